/*
 * Registers a user by phone SMS: getSmsAndSend fetches a destination number, login code and check
 * code, has PhoneUtil send the login code by SMS, then starts a background task polling the server
 * with the check code while a one-second timer counts down on the loading text. The poll result
 * cancels the countdown, countdown expiry cancels the poll, and a failed send cancels both. UI
 * calls go to mOnPhoneRegListener, which getSmsAndSend copies from the backup and cancel() nulls.
 */
package com.welvaren.sdk.base.login;

import android.content.Context;
import android.os.AsyncTask;
import android.view.View;

import com.welvaren.sdk.EventLog;
import com.welvaren.sdk.base.data.AppInfo;
import com.welvaren.sdk.base.util.LogUtil;
import com.welvaren.sdk.base.util.PhoneUtil;
import com.welvaren.sdk.base.util.TextUtil;
import com.welvaren.xutils.HttpUtils;
import com.welvaren.xutils.exception.HttpException;
import com.welvaren.xutils.http.RequestParams;
import com.welvaren.xutils.http.ResponseInfo;
import com.welvaren.xutils.http.ResponseStream;
import com.welvaren.xutils.http.client.HttpRequest;

import java.io.IOException;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 短信注册
 */
class PhoneSmsRegManager {
	private static final String TAG = PhoneSmsRegManager.class.getSimpleName();
	private OnPhoneSmsRegListener mOnPhoneRegListener = null;
	private OnPhoneSmsRegListener mOnPhoneRegListenerBackup = null;
	PhoneUtil.OnSendSMSListener mOnSendSMSListener = null;

	private RegisterCheckTask mRegisterCheckTask = null;
	private Timer mTimer = null;
	private TimerTask mTimerTask = null;
	
	private Context mContext;

	interface OnPhoneSmsRegListener {
		View getViewForPost();

		void onShowRegPhone();

		void onShowLoading(String title);

		void onHideLoading();

		void onRegTimeOut();

		void onRegSuccess(JSONObject data);

		void onRegFail();

		void onShowForgetPsw(String account);
	}

	/**
	 * Null is rejected because getSmsAndSend and its HTTP callback use the restored listener
	 * without null checks.
	 */
	PhoneSmsRegManager(Context context, OnPhoneSmsRegListener listener) {
		mContext = context;
		if (listener == null)
			throw new IllegalArgumentException("listener should not be null!");
		mOnPhoneRegListenerBackup = listener;
	}

	/**
	 * Only detaches the listener; the timer, task and SMS callback keep running but skip UI calls
	 * through their null checks.
	 */
	void cancel() {
		mOnPhoneRegListener = null;
	}

	/**
	 * 取消发送短信的回调
	 */
	private void cancelOnSendSMSListenerCallback() {
		if (mOnSendSMSListener != null) {
			mOnSendSMSListener.cancelCallback(mContext);
			mOnSendSMSListener = null;
		}
	}

	/**
	 * 短信发送成功
	 * 
	 * @param checkCode
	 */
	void doSendSMSSussess(String checkCode) {
		// Called right after PhoneUtil.sendSMS, so polling and the countdown start without waiting
		// for the send result; a later send failure rolls them back through doSendSMSFail.
		LogUtil.i(TAG, "send sms ok");
		mOnPhoneRegListener.onShowLoading("正在注册...");
		startRegisterCheckTask(checkCode);
		
		String prefixStr = "正在注册...";
		//1分钟
		int timeOutS = 60;
		// Matches the poll task's 60000 ms TRY_DURATION.
		startTimer(prefixStr, timeOutS);
	}

	/**
	 * 短信发送失败
	 */
	void doSendSMSFail() {
		// The timer stops first so it cannot post a timeout after the failure UI; hasCancel makes
		// the task's onPostExecute skip the listener.
		cancelTimer();
		cancelOnSendSMSListenerCallback();
		cancelRegisterCheckTask();
		LogUtil.i(TAG, "send sms fail");
		if (mOnPhoneRegListener != null) {
			mOnPhoneRegListener.onHideLoading();
			mOnPhoneRegListener.onShowRegPhone();
		}
	}

	/**
	 * Only records the send result; on failure it also rolls everything back.
	 */
	private class SsjjOnSendSMSListener extends PhoneUtil.OnSendSMSListener {
		/** 请求注册参数 */
		private String checkCode = "";

		SsjjOnSendSMSListener(String checkCode) {
			this.checkCode = checkCode;
		}

		@Override
		public void onSuccess() {
			EventLog.record(mContext, "reg_sms", "reg_sms_send_sms", "1");
			ServerLogManager.sendLogPhoneReg(mContext,
					ServerLogManager.NAME_PHONE_REG_PHONE_SEND, true);
		}

		@Override
		public void onFailure() {
			EventLog.record(mContext, "reg_sms", "reg_sms_send_sms", "0");
			ServerLogManager.sendLogPhoneReg(mContext,
					ServerLogManager.NAME_PHONE_REG_PHONE_SEND, false);
			// 发送短信失败
			doSendSMSFail();
		}
	}

	/**
	 * 获取注册校验码，并且发送短信
	 */
	void getSmsAndSend() {
		// Reattaches the listener, undoing any earlier cancel().
		mOnPhoneRegListener = mOnPhoneRegListenerBackup;
		RequestParams params = new RequestParams();
		AppInfo.getDefault(mContext).fillSign(params);
		AppInfo.getDefault(mContext).fillCommon(params);// sign之后调用
		String url = LoginManager.SERVER + "oauth2/phone_login_code/";
		HttpUtils http = new HttpUtils();

		// 停留在当前页面
		mOnPhoneRegListener.onShowLoading("请稍候...");
		// Extending RequestCallBackLogin lets cancelAll flag this callback; hasCancel() then makes
		// both handlers ignore the response, and the super calls unregister it.
		http.send(HttpRequest.HttpMethod.GET, url, params, new RequestCallBackLogin() {

			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				super.onSuccess(responseInfo);
				log("get code", responseInfo);
				if (!hasCancel()) {
					try {
						JSONObject json = new JSONObject(responseInfo.result);
						// A missing key throws JSONException into the catch below; check_code,
						// unlike the other two, is not checked for emptiness.
						String phoneNumber = json.getString("send_phone");
						String loginCode = json.getString("login_code");
						String checkCode = json.getString("check_code");
						if (TextUtil.isNotEmpty(phoneNumber)
								&& TextUtil.isNotEmpty(loginCode)) {
							EventLog.record(mContext, "reg_sms",
									"reg_sms_get_sms", "1");
							mOnPhoneRegListener.onShowLoading("正在发送短信...");
							if (mOnSendSMSListener != null) {
								mOnSendSMSListener.cancelCallback(mContext);
							}
							mOnSendSMSListener = new SsjjOnSendSMSListener(
									checkCode);
							PhoneUtil.sendSMS(mContext, phoneNumber, loginCode,
									mOnSendSMSListener);
							// 发送短信成功
							doSendSMSSussess(checkCode);
						} else {
							EventLog.record(mContext, "reg_sms",
									"reg_sms_get_sms", "0");
							mOnPhoneRegListener.onHideLoading();
							mOnPhoneRegListener.onShowRegPhone();
						}

					} catch (JSONException e) {
						e.printStackTrace();
						EventLog.record(mContext, "reg_sms", "reg_sms_get_sms",
								"0");
						// 获取账号失败
						mOnPhoneRegListener.onHideLoading();
						mOnPhoneRegListener.onShowRegPhone();
					}
				}

			}

			@Override
			public void onFailure(HttpException error, String msg) {
				super.onFailure(error, msg);
				log("get code", error, msg);
				if (!hasCancel()) {
					// 获取账号失败
					EventLog.record(mContext, "reg_sms", "reg_sms_get_sms", "0");
					mOnPhoneRegListener.onHideLoading();
					mOnPhoneRegListener.onShowRegPhone();
				}

			}
		});

	}

	/**
	 * 取消查询注册信息的任务
	 */
	private void cancelRegisterCheckTask() {
		if (mRegisterCheckTask != null) {
			// hasCancel is what onPostExecute checks if the task has already finished;
			// cancel(true) interrupts a sleeping poll, which then ends with time_out.
			mRegisterCheckTask.hasCancel = true;
			if (!mRegisterCheckTask.isCancelled()) {
				mRegisterCheckTask.cancel(true);
			}
			mRegisterCheckTask = null;
		}
	}

	// ************************** logic **********************************
	/**
	 * 启动注册校验任务
	 * 
	 * @param checkCode
	 */
	private void startRegisterCheckTask(String checkCode) {
		cancelRegisterCheckTask();
		mRegisterCheckTask = new RegisterCheckTask();
		mRegisterCheckTask.execute(checkCode);
	}

	/**
	 * 注册校验
	 */
	private class RegisterCheckTask extends
			AsyncTask<String, Integer, String> {
		/**
		 * Polls every 2 s, 20 s per request, for at most 35 requests or 60 s. The 34 sleeps alone
		 * take 68 s, so with quick replies the time check ends the loop first, after about 31
		 * requests, with time_out.
		 */
		private final static int TRY_PERIOD = 2000;
		public final static int TRY_COUNT = 30 + 5;
		
		/** 尝试注册总时长 */
		private final static int TRY_DURATION = 60000;
		private final static int TIME_OUT = 20000;

		boolean hasCancel = false;
		String CODE_TIME_OUT = "time_out";
		String CODE_ERROR = "reg_error";
		String CODE_PHONE_HAS_REG = "phone_has_reg";

		@Override
		protected String doInBackground(String... codes) {
			String ret = null;
			String checkCode = codes[0];
			RequestParams params = new RequestParams();
			AppInfo.getDefault(mContext).fillCommon(params);
			AppInfo.getDefault(mContext).fillSign(params);
			params.addQueryStringParameter("check_code", checkCode);
			String url = LoginManager.SERVER + "oauth2/phone_login/";

			int tryCount = TRY_COUNT;
			long start = 0;
			boolean hasLogUrl = false;
			do {
				// The first pass sends at once and starts the 60 s window.
				if (start == 0) {
					start = System.currentTimeMillis();
				} else {
					try {
						//等待
						Thread.sleep(TRY_PERIOD);
					} catch (InterruptedException e) {
						e.printStackTrace();
						ret = CODE_TIME_OUT;
						break;
					}
				}
				HttpUtils http = new HttpUtils();
				http.configTimeout(TIME_OUT);
				try {
					ResponseStream resp = http.sendSync(HttpRequest.HttpMethod.GET, url,
							params);
					if (!hasLogUrl) {
						// 只log一次url
						LogUtil.i(TAG, "" + resp.getRequestUrl());
						hasLogUrl = true;
					}
					// ret changes only when a request succeeds; after an exception the checks
					// below reuse the previous body, or null on the first pass.
					ret = "" + resp.readString();
					LogUtil.i(TAG, tryCount + ", " + ret);
					resp.close();
				} catch (HttpException e) {
					e.printStackTrace();
				} catch (IOException e) {
					e.printStackTrace();
				}

				// A body containing autoStr is success; any other body containing error is parsed
				// for error_code.
				if (ret != null && ret.indexOf("autoStr") >= 0) {
					break;
				} else if (ret != null && ret.indexOf("error") >= 0) {
					// error_code
					try {
						JSONObject json = new JSONObject(ret);
						int errorCode = json.getInt("error_code");
						// 393 and unlisted codes keep polling, 102 and 103 end with CODE_ERROR,
						// 301 with CODE_PHONE_HAS_REG; a non-JSON body also keeps polling.
						switch (errorCode) {
						case 393:
							//未收到短信
							LogUtil.i(TAG, "not received sms...");
							break;
						case 102:
						case 103:
							ret = CODE_ERROR;
							return ret;
						case 301:
							//使用过手机注册
							ret = CODE_PHONE_HAS_REG;
							LogUtil.i(TAG, "this phone has reg...");
							return ret;
						default:
							break;
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}

				tryCount--;
				if (System.currentTimeMillis() - start > TRY_DURATION) {
					ret = CODE_TIME_OUT;
					break;
				}
			} while (tryCount > 0);
			// A null ret becomes the string null, so onPostExecute never receives null and reports
			// onRegFail for it.
			ret = "" + ret;
			return ret;
		}

		@Override
		protected void onPostExecute(String result) {
			LogUtil.i("phone reg", "" + result);
			// Clearing the field lets a later cancelRegisterCheckTask skip this finished task.
			mRegisterCheckTask = null;
			if (!hasCancel && mOnPhoneRegListener != null) {
				// Ending the countdown here keeps its expiry from reporting a second timeout.
				cancelTimer();
				mOnPhoneRegListener.onHideLoading();
				if (result.equalsIgnoreCase(CODE_TIME_OUT)) {
					mOnPhoneRegListener.onRegTimeOut();
				} else if (result.equalsIgnoreCase(CODE_ERROR)) {
					mOnPhoneRegListener.onRegFail();
				} else if (result.equalsIgnoreCase(CODE_PHONE_HAS_REG)) {
					mOnPhoneRegListener.onShowForgetPsw("");
				} else if (result.indexOf("autoStr") >= 0) {
					try {
						JSONObject json = new JSONObject(result);
						// 注册成功
						mOnPhoneRegListener.onRegSuccess(json);
					} catch (JSONException e) {
						e.printStackTrace();
						mOnPhoneRegListener.onRegFail();
					}
				} else {
					mOnPhoneRegListener.onRegFail();
				}
			}
		}
	}

	/**
	 * 取消定时器
	 */
	private void cancelTimer() {
		// Timer allows cancelling from its own task, as countdown expiry does here.
		if (mTimerTask != null) {
			mTimerTask.cancel();
			mTimerTask = null;
		}
		if (mTimer != null) {
			mTimer.cancel();
			mTimer = null;
		}
	}

	private void startTimer(final String prefixStr, final int timeOutS) {
		cancelTimer();
		mTimer = new Timer();
		// run() executes on the Timer thread, so UI calls are posted to the main thread through
		// the listener's view and recheck the listener, which cancel() may clear meanwhile.
		mTimerTask = new TimerTask() {

			// For timeOutS 60: the tick at 1 s shows (60), the tick at 60 s shows (1), and at 61 s
			// second is 0, so everything is cancelled and a timeout is reported.
			int second = timeOutS;

			@Override
			public void run() {
				if (second <= 0) {
					cancelTimer();
					cancelOnSendSMSListenerCallback();
					cancelRegisterCheckTask();
					if (mOnPhoneRegListener != null) {
						// The Thread objects serve only as Runnables; View.post runs their run()
						// on the main thread without starting a thread.
						mOnPhoneRegListener.getViewForPost().post(
								new Thread() {

									@Override
									public void run() {
										if (mOnPhoneRegListener != null) {
											mOnPhoneRegListener.onHideLoading();
											mOnPhoneRegListener.onRegTimeOut();
										}
									}

								});
					}
				} else {
					if (mOnPhoneRegListener != null) {
						final int finalSecond = second;
						mOnPhoneRegListener.getViewForPost().post(
								new Thread() {

									@Override
									public void run() {
										if (mOnPhoneRegListener != null) {
											mOnPhoneRegListener
													.onShowLoading(prefixStr + "("
															+ finalSecond + ")");
										}
									}

								});

					}
				}

				second--;
			}
		};
		mTimer.schedule(mTimerTask, 1000, 1000);
	}

}
