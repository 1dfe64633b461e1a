/*
 * Runs guest account login against the login server. startLogin reads a stored sykey; if there is
 * none, getSykey fetches one over HTTP and saves it, and login then uses the key to look up a
 * stored sydid before startTempLogin sends the temp_login request. A successful reply stores the
 * returned sykey and sydid and passes the JSON to the listener; the failure paths report a tip
 * string and record an event code. The HTTP callbacks all read mOnTempUserLoginListener, so
 * startLogin must run first to set it, and cancel stops later results from reaching it.
 */
package com.welvaren.sdk.base.login;

import android.content.Context;
import android.util.Log;

import com.welvaren.sdk.DebugUtil;
import com.welvaren.sdk.EventLog;
import com.welvaren.sdk.SLog;
import com.welvaren.sdk.Utility;
import com.welvaren.sdk.base.data.AppInfo;
import com.welvaren.sdk.base.util.LogUtil;
import com.welvaren.sdk.base.util.MsgUtil;
import com.welvaren.sdk.base.util.NetUtil;
import com.welvaren.sdk.base.util.TextUtil;
import com.welvaren.xutils.HttpUtils;
import com.welvaren.xutils.exception.HttpException;
import com.welvaren.xutils.http.RequestParams;
import com.welvaren.xutils.http.ResponseInfo;
import com.welvaren.xutils.http.client.HttpRequest;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 游客帐号管理
 */
final class TempUserManager {
	private static String TAG = "temp";
	private final AppInfo mAppInfo;
	private final DataManager mDataManager;
	private final Context mContext;
	/**
	 * Active listener. It is null until startLogin copies it from the backup, and null again after
	 * cancel, so pending callbacks then report nothing.
	 */
	private OnTempUserLoginListener mOnTempUserLoginListener = null;
	/**
	 * Listener given to the constructor, kept so that each startLogin can restore it after a
	 * cancel.
	 */
	private OnTempUserLoginListener mOnTempUserLoginListenerBak = null;
	/**
	 * Number of sykey fetches in the current attempt. login fetches a fresh key only while this is
	 * below 1, so each attempt refetches at most once.
	 */
	private int mGetSykeyCnt = 0;
	
	
	TempUserManager(Context context, OnTempUserLoginListener listener) {
		mContext = context;
		mOnTempUserLoginListenerBak = listener;
		mAppInfo = AppInfo.getDefault(context);
		mDataManager = new DataManager(context);
	}
	
	/**
	 * 游客登录回调
	 */
	protected interface OnTempUserLoginListener {
		
		/**
		 * 登录成功
		 * @param jo 登录返回的数据
		 */
		public void onLoginSuccess(JSONObject jo);
		
		/**
		 * 登录失败
		 * @param tip 失败原因
		 */
		public void onLoginFail(String tip);
	}
	
	/**
	 * 获取sykey的回调
	 */
	protected interface OnGetSykeyListener {
		
		/**
		 * 获取sykey成功
		 * @param sykey
		 */
		public void onSuccess(String sykey);
		
		/**
		 * 获取sykey失败
		 * @param tip 失败原因
		 */
		public void onFail(String tip);
	}
	
	/**
	 * 取消
	 */
	protected void cancel() {
		// Requests already sent are not stopped here, but their results no longer reach the caller
		// through this listener.
		mOnTempUserLoginListener = null;
	}

	/**
	 * 开始
	 */
	protected void startLogin() {
		// Reset on each attempt so that a new startLogin may again refetch once when the stored
		// key proves invalid.
		mGetSykeyCnt = 0;
		mOnTempUserLoginListener = mOnTempUserLoginListenerBak;
		
		// A saved key skips the fetch and goes straight to login.
		String sykeySaved = mDataManager.getDecryptSykeyFromSave();
		if (TextUtil.isEmpty(sykeySaved)) {
			EventLog.record(mContext, "login_temp", "login_temp_get", "");
			getSykeyAndLogin();
		}else{
			EventLog.record(mContext, "login_temp", "login_temp_login", "");
			login(sykeySaved);
		}
	}

	
	/**
	 * 删除游客帐号
	 */
	protected void deleteTemp() {
		//删除缓存文件
		mDataManager.deleteAllSyFile();
	}
	
	/**
	 * 获取sykey和登录
	 */
	private void getSykeyAndLogin() {
		// The request completes later, and its result arrives through this listener.
		getSykey(mContext, mAppInfo, new OnGetSykeyListener() {
			
			@Override
			public void onSuccess(String sykey) {
				//使用sykey登录
				mDataManager.saveSykey(sykey);
				// The key is saved before login so that later startLogin calls reuse it.
				login(sykey);
			}
			
			@Override
			public void onFail(String tip) {
				if (mOnTempUserLoginListener != null) {
					mOnTempUserLoginListener.onLoginFail(tip);
				}
				EventLog.record(mContext, "login_temp", "login_temp_failed", "2");
			}
		});
		// The count rises when the request is sent, so it is already at least 1 when the reply
		// reaches login. A second invalid result then ends in failure instead of another fetch.
		mGetSykeyCnt ++;
	}
	
	/**
	 * 使用有效的sykey登录
	 * @param sykeySaved
	 * @see TempUserManager#startLogin()
	 */
	private void login(String sykeySaved){
		LogUtil.i(TAG, "temp start");
		// Three outcomes. Null means there is no stored sydid, and login goes ahead with an empty
		// one. An empty string, or the text "null" in any case, marks the key invalid. Any other
		// value is sent as it is.
		String sydidSaved = mDataManager.synchronizeAndGetDecryptSydid(sykeySaved);
		if (sydidSaved != null
				&& (sydidSaved.length() == 0
				|| sydidSaved.equalsIgnoreCase("null"))) {
			// Example: the first invalid result, with the count at 0, triggers one fetch. After
			// that the count is 1, so the next invalid result reports failure with event code 3.
			if (mGetSykeyCnt < 1) {
				getSykeyAndLogin();
			}else{
				if (mOnTempUserLoginListener != null) {
					mOnTempUserLoginListener.onLoginFail("游客登录失败(游客帐号无效)，请注册或者使用正式帐号登录！");
				}
				EventLog.record(mContext, "login_temp", "login_temp_failed", "3");
			}
		}else{
			// 没有保存的sydid时以空值登录
			if (sydidSaved == null) {
				sydidSaved = "";
			}
			startTempLogin(sydidSaved);
		}
	}
	
	/**
	 * 开始游客登录
	 */
	private void startTempLogin(final String sydidSaved){
		String url = new StringBuffer().append(LoginManager.SERVER).append("oauth2/temp_login").toString();
		RequestParams params = new RequestParams();
		params.addQueryStringParameter("sydid", sydidSaved);
		// The sign is the lowercase MD5 of did followed by clientKey, trimmed. getSykey signs the
		// same pair without trimming or lowercasing.
		params.addQueryStringParameter("sign", Utility.md5(new StringBuffer().append(mAppInfo.did).append(mAppInfo.clientKey).toString().trim()).toLowerCase());
		// Timestamp in whole seconds, e.g. 12345678 ms becomes 12345.
		params.addQueryStringParameter("_ts", "" + System.currentTimeMillis()/1000);
		mAppInfo.fillCommon(params);
		
		HttpUtils http = new HttpUtils();
		http.configCurrentHttpCacheExpiry(1);
		// Socket read timeout of 30 seconds.
		http.configSoTimeout(30000);
		http.send(HttpRequest.HttpMethod.GET, url, params, new RequestCallBackLogin() {
			
			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				super.onSuccess(responseInfo);
				log(TAG, responseInfo);
				
				// Returns without reporting anything when the callback reports cancellation.
				if (hasCancel()) return;
				
				String tip = null;
				String dataStr = responseInfo.result;

				// An HTML body is passed through as the failure text, with event code 4.
				if (TextUtil.isHtml(dataStr)) {
					if (mOnTempUserLoginListener != null) {
						mOnTempUserLoginListener.onLoginFail(dataStr);
					}
					EventLog.record(mContext, "login_temp", "login_temp_failed", "4");
				} else {
					if (TextUtil.isNotEmpty(dataStr)) {
						try {
							boolean needLogin = false;
							final JSONObject dataJo = new JSONObject(dataStr);
							
							//先判断错误
							if (dataJo.has("error_code")) {
								int error_code = dataJo.getInt("error_code");
								// Only 104 sets a tip. Other codes leave tip null, and null is
								// still passed to onLoginFail below.
								switch (error_code) {
								case 104://被绑定的 引导用户登录
									if (dataJo.has("bind_account")) {
										String bind_account = dataJo.getString("bind_account");
										tip = "您的游客帐号已被绑定到4399帐号\n" + bind_account + "，请使用该帐号登录。";
									}else{
										tip = "此游客帐号已绑定，请用绑定的帐号登录";
									}
									break;
								default:
									break;
								}
								Log.i("", TAG + " " + error_code);
							} else {
								//needLogin 需要手动登录
								if (dataJo.has("needLogin")) {
									int needLoginInt = dataJo.getInt("needLogin");
									// Values 1 and 2 both block guest login. The tip includes the
									// channel and the value, e.g. channel 7 with value 2 ends "(7,
									// 2)".
									if (needLoginInt == 1) {
										needLogin = true;
										Log.i("", "needLogin = " + needLogin);
									}else if (needLoginInt == 2) {
										needLogin = true;
										Log.i("", "needLogin = " + needLogin);
									}
									
									if (needLogin) {
										tip = "暂不支持游客登录，请注册或者使用正式帐号登录！(" + mAppInfo.channel_id + ", " + needLoginInt + ")";
									}
								}
								
								// Success needs a non-empty suid. If the suid key is missing, tip
								// stays null.
								if (!needLogin) {
									//suid为空  没游客帐号可用了,不自动登录,要求注册或者使用正式帐号登录
									if (dataJo.has("suid")) {
										String paramSuid = dataJo.getString("suid");
										if (TextUtil.isNotEmpty(paramSuid)) {//保存sykey和sydid
											String paramSykey = dataJo.getString("sykey");
											String paramSydid = dataJo.getString("sydid");
											// Both values are stored before the callback so that
											// the next startLogin finds the key and its sydid.
											mDataManager.saveSykey(paramSykey);
											mDataManager.saveSydid(paramSydid, paramSykey);
											
											if (!dataJo.has("isTempAccount")) {
												// The flag is added only when absent, so a value
												// sent by the server is kept.
												dataJo.put("isTempAccount", "1");
											}
											
											//登录结果回调
											if (mOnTempUserLoginListener != null) {
												mOnTempUserLoginListener.onLoginSuccess(dataJo);
												// The return skips the failure report below. With no
												// listener, control falls through to that report and
												// records event code 6.
												return;
											}
										}else{
											Log.i("", "temp suid is empty");
											tip = "游客登录失败(返回uid空)，请注册或者使用正式帐号登录！(" + mAppInfo.channel_id + ")";
										}
									}
								}
							}
							
						} catch (JSONException e) {
							e.printStackTrace();
							if (TextUtil.isHtml(dataStr)) {
								Log.w("", "" + dataStr);
								tip = "游客登录失败，请检查网络！";
							}
						}
					}
					
					// Every path in this branch that does not return ends here, including an empty
					// body, with event code 6.
					if (mOnTempUserLoginListener != null) {
						mOnTempUserLoginListener.onLoginFail(tip);
					}
					EventLog.record(mContext, "login_temp", "login_temp_failed", "6");
				}
			}
			
			@Override
			public void onFailure(HttpException error, String msg) {
				super.onFailure(error, msg);
				log(TAG, error, msg);
				
				if (hasCancel()) return;
				
				String tip = "网络错误";
				// A positive code from NetUtil replaces the generic tip with its message.
				int errorCode = NetUtil.getErrorCodeForNet(msg);
				if (errorCode > 0) {
					tip = NetUtil.getErrorMsgForNet(mContext, errorCode);
				}
				
				//登录结果回调
				if (mOnTempUserLoginListener != null) {
					mOnTempUserLoginListener.onLoginFail(tip);
				}
				EventLog.record(mContext, "login_temp", "login_temp_failed", "5");
			}
		});
	}
	
	/**
	 * 获取游客帐号
	 * @param context
	 * @param appInfo
	 * @param listener
	 * @see TempUserManager#getSykeyAndLogin()
	 */
	protected static void getSykey(final Context context, AppInfo appInfo, final OnGetSykeyListener listener) {
		// Requests a new sykey for this device from the temp_key service. It is static so it can
		// be called without an instance, and it reports only through the given listener.
		String url = new StringBuffer().append(LoginManager.SERVER).append("service/verify/temp_key").toString();
		RequestParams params = new RequestParams();
		params.addQueryStringParameter("client_id", appInfo.clientId);
		params.addQueryStringParameter("did", appInfo.did);
		params.addQueryStringParameter("sign", Utility.md5(new StringBuffer().append(appInfo.did).append(appInfo.clientKey).toString()));
		
		HttpUtils http = new HttpUtils();
		http.configCurrentHttpCacheExpiry(0);
		http.send(HttpRequest.HttpMethod.GET, url, params, new RequestCallBackLogin() {
			
			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				super.onSuccess(responseInfo);
				log("sk", responseInfo);
				
				if (hasCancel()) return;

				DebugUtil.dev(TAG, "log finish");
				String dataStr = responseInfo.result;
				// An HTML body shows a toast and reports failure to the listener.
				if (TextUtil.isHtml(dataStr)) {
					MsgUtil.toastClear(context, "获取数据错误，请检查网络！\n" + dataStr);
					if (listener != null) {
						listener.onFail("获取游客帐号失败，请注册或者使用正式帐号登录！");
					}
				}else{
					boolean isOK = false;
					if (TextUtil.isNotEmpty(dataStr)) {
						// Any occurrence of "error" in the raw text counts as failure, without
						// parsing.
						isOK = dataStr.indexOf("error") < 0;
						if (isOK) {
							try {
								JSONObject dataJo = new JSONObject(dataStr);
								String sykey = dataJo.getString("sykey");
								if (listener != null) {
									listener.onSuccess(sykey);
								}
								// The return skips the shared onFail below. A parse error or a
								// missing sykey falls through to it.
								return;
							} catch (JSONException e) {
								e.printStackTrace();
								SLog.e(e);
							}
						}
					}
					
					if (listener != null) {
						listener.onFail("获取游客帐号失败，请注册或者使用正式帐号登录！");
					}
				}
			}
			
			@Override
			public void onFailure(HttpException error, String msg) {
				super.onFailure(error, msg);
				log("sk", error, msg);
				
				if (hasCancel()) return;
				
				// The raw message is appended, unless NetUtil maps it to a positive code whose
				// message replaces the tip.
				String tip = "获取游客帐号失败，请注册或者使用正式帐号登录！\n" + msg;
				int errorCode = NetUtil.getErrorCodeForNet(msg);
				if (errorCode > 0) {
					tip = NetUtil.getErrorMsgForNet(context, errorCode);
				}
				
				if (listener != null) {
					listener.onFail(tip);
				}
			}
		});
	}
	
}
