/*
 * Collects analytics events for the SDK and posts them as signed JSON over HTTP, keeping unsent
 * data in SharedPreferences until the server answers with code "1". Flow events go through
 * sendLog(Context,String): getCommonJson builds a flat record, appendSaveLog merges it into the
 * stored batch for that event name, and a LogTimerTask resends the batch up to three times while
 * raising retry counters. Error and phone-registration reports are sent once, with no stored copy.
 * Online status uses a second store with two arrays: new entries added by updateOnline, and an
 * in-flight array owned by sendOnline0, driven by the single shared timerOnline. The static role
 * fields feed every record built after they are set.
 */
package com.welvaren.sdk.base.login;

import android.content.Context;
import android.content.SharedPreferences;
import android.telephony.TelephonyManager;
import android.util.Log;

import com.welvaren.net.WelvarenException;
import com.welvaren.sdk.DebugUtil;
import com.welvaren.sdk.SLog;
import com.welvaren.sdk.WelvarenParameters;
import com.welvaren.sdk.WelvarenSDK;
import com.welvaren.sdk.TimeLog;
import com.welvaren.sdk.Utility;
import com.welvaren.sdk.base.data.AppInfo;
import com.welvaren.sdk.base.data.UserInfo;
import com.welvaren.sdk.base.util.LogUtil;
import com.welvaren.sdk.base.util.TextUtil;
import com.welvaren.sdk.debuglog.RecordData;
import com.welvaren.xutils.HttpUtils;
import com.welvaren.xutils.exception.HttpException;
import com.welvaren.xutils.http.RequestParams;
import com.welvaren.xutils.http.ResponseInfo;
import com.welvaren.xutils.http.callback.RequestCallBack;
import com.welvaren.xutils.http.client.HttpRequest;

import java.util.Iterator;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Holds only static members, so its state lives in static fields and in the two SharedPreferences
 * files.
 */
public final class ServerLogManager {

	private static String TAG = "sendlog";
	/**
	 * Refreshed on each sendLog(Context,String) call and used there to disable the sensor after
	 * server selection.
	 */
	private static AppInfo mAppInfo;
	/**
	 * Target for batched event logs and online reports; SERVER is a base to which per-report
	 * script names are appended.
	 */
	private static String SERVER_NEW = "http://sdkdcs.example/";
	private static String SERVER = "http://dpdcs.example/";

	// 通知
	public static String NAME_NOTIFY_RECEIVE = "notify_receive"; // 推送接收
	public static String NAME_NOTIFY_CLICK = "notify_click"; // 推送点击

	// 启动流程顺序
	public static String NAME_OPEN_APP = "open_game"; // 打开游戏
	public static String NAME_OPEN_LOGIN = "open_login"; // 进入登陆
	public static String NAME_LOGIN_SUCCESS = "login_success"; // 登陆成功
	public static String NAME_SELECT_SERVER = "select_server"; // 选服
	public static String NAME_CREATE_ROLE = "create_role"; // 开始角色
	public static String NAME_ROLE_LEAVE_CHANGE = "role_level_change"; // 角色变化
	public static String NAME_SEND_ONLINE = "send_online"; // 在线
	public static String NAME_SEND_PHONE_REG = "send_phone_reg"; //手机注册
	public static String NAME_SEND_ERROR = "send_error"; //错误日志

	// 文件相关
	private static String EVENT_LOG_FILE = "statistics_log_base";
	private static String EVENT_LOG_FIELD = "logData";

	/**
	 * Read into every record by getCommonJson and getDataJsonEvent at build time, so callers must
	 * set these before the event they belong to; a later change does not touch records already
	 * built or stored.
	 */
	public static String roleName = "";
	public static String roleLevel = "0";
	public static String msgId = "0";
	//手机号注册相关记录
	public static String NAME_PHONE_REG_PHONE_SEND = "phone_send";
	public static String NAME_PHONE_REG_PHONE_SHOW = "phone_show";
	public static String NAME_PHONE_REG_PHONE_CLICK = "phone_click";
	public static String NAME_PHONE_REG_PHONE_REGISTER = "phone_register";

	/**
	 * 发送用户操作记录
	 * 
	 * @param context
	 * @param name
	 */
	public static void sendLog(Context context, String name) {

		// A null context or an empty name sends nothing. The name also keys the stored batch, so
		// events with the same name share one array.
		if (context == null || TextUtil.isEmpty(name)) {
			return;
		}
		mAppInfo = AppInfo.getDefault(context);

		// 参数设置
		String url = SERVER_NEW;
		if (TextUtil.isNotEmpty(url)) {

			JSONObject json = getCommonJson(context);
			// appendSaveLog strips the common keys from json and returns the whole stored batch
			// with this record appended, shaped like {"data":{"common":{...},"open_game":[...]}}.
			JSONObject sendJson = appendSaveLog(context, json, name);
			String sendUrl = url;
			String sendName = name;
			Timer timer = new Timer();
			// The batch is written before the first send so it is kept if the process ends. With
			// period 8000 ms the task runs at 0, 8 and 16 seconds and then cancels itself, or
			// stops earlier when a response carries code "1".
			saveLog(context, sendJson, name);
			timer.schedule(new LogTimerTask(context, sendJson, sendUrl, sendName, timer), 0, 8000);

			// 只有几个正常流程才记录操作日志
			String recordName = null;
			// eq ignores case, so "OPEN_GAME" matches as well. Five of these names pick a debug
			// record file; every other name leaves recordName null.
			if (eq(name, NAME_OPEN_APP)) {
				recordName = "activity_open.txt";
			} else if (eq(name, NAME_OPEN_LOGIN)) {
				recordName = "activity_before_login.txt";
			} else if (eq(name, NAME_LOGIN_SUCCESS)) {
				// 登陆成功不记录
			} else if (eq(name, NAME_SELECT_SERVER)) {
				String serverId = AppInfo.getDefault(context).serverId;
				// A missing server id only logs a hint; the event itself was already built with
				// serverId "0".
				if(TextUtil.isEmpty(serverId) || "0".equals(serverId)){
					Log.i("sdk", "调用选服日志，检测到serverId 为 0 或 空。");
					Log.i("sdk", "请先调用 设置服务器id接口Ssjjsy.getInstance().setServerId(serverId)，再调用选服日志接口！");
				}
				recordName = "login_server_log.txt";
				// 选服后disable sensor
				mAppInfo.disableSensor(context);
			} else if (eq(name, NAME_CREATE_ROLE)) {
				recordName = "create_role_log.txt";
			} else if (eq(name, NAME_ROLE_LEAVE_CHANGE)) {
				recordName = "role_level_log.txt";
			}

			if (DebugUtil.isDebugLog() && TextUtil.isNotEmpty(recordName)) {
				// appendSaveLog has taken the common keys out of json; the viewer reads them, so the
				// record is a whole one.
				RecordData.saveData(recordName, getCommonJson(context));
			}
		}
	}

	/**
	 * 会循环累加retry
	 * 
	 * @param dataJsonObject
	 * @param nodeId
	 * @return
	 */
	private static JSONObject modifyJsonWithRetry(JSONObject dataJsonObject, String nodeId) {
		// Raises retry on every entry of data[nodeId] in place and returns the same object;
		// entries without retry are left alone. It is called once per timer run, so a record
		// stored with retry 0 goes out with 1, 2 and 3.
		try {
			if (!dataJsonObject.isNull("data")) {
				JSONObject nodeDataJson = dataJsonObject.getJSONObject("data");
				if (!nodeDataJson.isNull(nodeId)) {
					JSONArray nodeJsonArray = nodeDataJson.getJSONArray(nodeId);
					int len = nodeJsonArray.length();
					for (int i = 0; i < len; i++) {
						JSONObject jb = nodeJsonArray.getJSONObject(i);
						if (!jb.isNull("retry")) {
							jb.put("retry", jb.getInt("retry")+1);
						}
					}
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return dataJsonObject;
	}

	/* 将需要发送的数据封装成RequestParams对象 */
	public static RequestParams getEventLogParams(Context context, String eventInfo) {

		// 参数获取
		JSONObject json = getCommonJson(context);
		try {
			// Adds the event text to a fresh common record; the result is signed and placed by
			// getEventRequestParams but not sent here.
			json.put("event", eventInfo);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return getEventRequestParams(json);
	}

	/**
	 * 发送错误统计日志
	 * 
	 * @param context
	 * @param errorInfo
	 */
	public static void sendErrorLog(Context context, String errorInfo) {
		// Posted once to the error script with no stored copy and no retry; the response is not
		// checked for this name.
		String url = SERVER + "front_error.php";
		JSONObject json = getCommonJson(context);
		try {
			json.put("errorInfo", errorInfo);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		sendLog(context, json, url, NAME_SEND_ERROR);
	}
	/**
	 * 手机号注册相关日志上传
	 * @param context
	 * @param isOk
	 */
	protected static void sendLogPhoneReg(Context context, String name,
			boolean isOk) {
		// Any name other than the four phone-registration names leaves url null, and nothing is
		// sent.
		String url = null;
		if (eq(name, NAME_PHONE_REG_PHONE_SEND)) {
			url = SERVER + "phone_send.php";
		} else if (eq(name, NAME_PHONE_REG_PHONE_SHOW)) {
			url = SERVER + "phone_show.php";
		} else if (eq(name, NAME_PHONE_REG_PHONE_CLICK)) {
			url = SERVER + "phone_click.php";
		} else if (eq(name, NAME_PHONE_REG_PHONE_REGISTER)) {
			url = SERVER + "phone_register.php";
		}
		if (TextUtil.isNotEmpty(url)) {
			JSONObject json = getCommonJson(context);
			sendLog(context, json, url, name);
		}
	}

	private static RequestParams getEventRequestParams(JSONObject json) {

		// Seconds since the epoch; the same value goes into the query and into the signature, so
		// both must come from this one reading.
		final String time = String.valueOf((int) (System.currentTimeMillis() / 1000));
		String data = json.toString();

		RequestParams params = new RequestParams();
		params.addQueryStringParameter("time", time);
		// flag is the lowercase MD5 of the JSON text followed by time and a fixed key, so data
		// must reach the server exactly as signed.
		params.addQueryStringParameter("flag", Utility.md5(new StringBuffer(data).append(time).append("YOUR_SIGN_KEY").toString()).toLowerCase());

		// Short payloads go in the query string and longer ones in the POST body; for example, a
		// 200-character batch goes in the body.
		if (data.length() < 128) {
			params.addQueryStringParameter("data", data);
		} else {
			params.addBodyParameter("data", data);
			LogUtil.i("", "" + data);
		}

		return params;
	}

	/**
	 * 直接发包一次，不使用定时重试
	 * 
	 * @param context
	 * @param json
	 * @param url
	 * @param name
	 */
	private static void sendLog(final Context context, JSONObject json, String url, final String name) {
		sendLog(context, json, url, name, null);
	}

	/**
	 * timer is the retry timer to stop on success, or null for a one-shot send.
	 */
	private static void sendLog(final Context context, JSONObject json, String url, final String name, final Timer timer) {
		RequestParams params = getEventRequestParams(json);
		HttpUtils http = new HttpUtils();
		http.send(HttpRequest.HttpMethod.POST, url, params, new RequestCallBackLogin() {

			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				super.onSuccess(responseInfo);
				log("log ok", responseInfo);
				// Only flow and notification names have a stored batch to clear; for any other
				// name the response is ignored.
				if (eq(name, NAME_OPEN_APP) || eq(name, NAME_OPEN_LOGIN) || eq(name, NAME_LOGIN_SUCCESS) || eq(name, NAME_SELECT_SERVER) || eq(name, NAME_CREATE_ROLE) || eq(name, NAME_ROLE_LEAVE_CHANGE) ||  eq(name, NAME_NOTIFY_CLICK)
						|| eq(name, NAME_NOTIFY_RECEIVE)
						) {
					try {

						if (responseInfo.result != null && !"".equals(responseInfo.result)) {
							JSONObject jback = new JSONObject(responseInfo.result);
							if (!jback.isNull("code")) {
								String code = jback.getString("code");
								// Code "1" ends the retries and clears the stored batch for this
								// name; any other code or a non-JSON body leaves both in place.
								if ("1".equals(code)) {
									if (timer != null) {
										timer.cancel();
									}
									clearEventLog(context, name);
								}
							}
						}

					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			}

			@Override
			public void onFailure(HttpException error, String msg) {
				super.onFailure(error, msg);
				log("log fail", error, msg);
			}
		});
	}

	/**
	 * Builds one flat record of 24 keys from AppInfo, the logged-in user and the static role
	 * fields, stamped with the current second. uid is "0" when there is no user, and serverId is
	 * "0" when unset.
	 */
	private static JSONObject getCommonJson(Context context) {

		// 参数获取
		final String time = String.valueOf((int) (System.currentTimeMillis() / 1000));
		AppInfo appInfo = AppInfo.getDefault(context);
		UserInfo user = LoginManager.getInstance().getUser();
		JSONObject json = new JSONObject();
		try {
			json.put("eventId", "0");
			json.put("ip", "0");
			json.put("did", appInfo.did);
			json.put("appVersion", appInfo.appVersion);
			json.put("sdkVersion", WelvarenSDK.SDK_VERSION);
			json.put("channelId", appInfo.channel_id);
			json.put("gameId", appInfo.clientId);
			json.put("os", "android");
			json.put("osVersion", appInfo.osVersion);
			json.put("device", appInfo.device);
			json.put("deviceType", "android");
			json.put("screen", appInfo.screenStr);
			json.put("mno", appInfo.mno);
			json.put("nm", appInfo.nm);
			json.put("retry", 0);
			json.put("areaId", "1");
			json.put("roleLevel", roleLevel);
			json.put("roleName", roleName);
			json.put("nickname", "");
			json.put("serverId", TextUtil.isEmpty(appInfo.serverId) ? "0" : appInfo.serverId );
			json.put("uid", (user == null ? "0" : user.suid));
			json.put("eventTime", time);
			json.put("msgId", msgId);
			// ic packs three AppInfo values into one string, Base64-encodes it and adds an M
			// prefix.
			String ic = String.format("%s|bk:%s|cd:%s", AppInfo.gs, appInfo.bk, appInfo.cd);
			String ic1 = new String(Utility.base64Encode(ic.getBytes()));// base64编码
			json.put("ic", "M"+ic1);  // 加上前缀M
		} catch (JSONException e) {
			e.printStackTrace();
		}

		return json;
	}

	/* 添加事件记录到日志 */
	public static JSONObject appendSaveLog(final Context context, JSONObject sendJson, String nodeId) {

		// Keys moved from each record into the shared common object; getCommonJson supplies ten of
		// them: eventId, did, os, osVersion, device, deviceType, screen, mno, gameId and areaId.
		String[] commonString = { "client_secret", "client_id", "did", "device", "redirect_uri", "eventId", "os", "response_type", "osVersion", "mac", "mno", "screen", "gameId", "areaId", "deviceType", "device_id" };

		JSONObject saveLogJson = null;
		JSONObject commonJsonObject = null;
		JSONObject dataJsonObject = null;
		JSONArray nodeJsonArray = null;
		try {
			// Stored text that does not parse is cleared and the batch restarts empty, losing the
			// earlier unsent records of this name.
			String saveLog = readEventLog(context, nodeId);
			if (saveLog != null && !"".equals(saveLog)) {
				try {
					saveLogJson = new JSONObject(saveLog);
				} catch (Exception e) {
					clearEventLog(context, nodeId);
					saveLogJson = new JSONObject();
					e.printStackTrace();
				}
			} else {
				saveLogJson = new JSONObject();
			}
			if (!saveLogJson.isNull("data")) {
				dataJsonObject = saveLogJson.getJSONObject("data");
			}
			if (dataJsonObject == null) {
				dataJsonObject = new JSONObject();
			}
			// 提取 common common 从各个节点剔除,这里只进行剔除
			if (!dataJsonObject.isNull("common")) {
				commonJsonObject = dataJsonObject.getJSONObject("common");
			}
			if (commonJsonObject == null) {
				commonJsonObject = new JSONObject();
			}
			// 获取节点
			if (!dataJsonObject.isNull(nodeId)) {
				nodeJsonArray = dataJsonObject.getJSONArray(nodeId);
			}
			if (nodeJsonArray == null) {
				nodeJsonArray = new JSONArray();
			}
			// 先添加到common
			Iterator<String> mIterator = sendJson.keys();
			while (mIterator.hasNext()) {
				String mkey = mIterator.next();
				// getString turns non-string values into text, so common holds strings; values
				// from the newest record overwrite older ones.
				String mVaulue = sendJson.getString(mkey);
				for (int i = 0; i < commonString.length; i++) {
					if (mkey.equals(commonString[i])) {
						commonJsonObject.put(mkey, mVaulue);
					}
				}
			}
			// 再将common 相同的从各个节点剔除
			Iterator<String> distinctIterator = commonJsonObject.keys();
			while (distinctIterator.hasNext()) {
				String distinctKey = distinctIterator.next();
				// Removes from the caller's sendJson every key now in common, including keys added
				// by earlier records, so the caller's object is changed.
				sendJson.remove(distinctKey);
			}
			// 将剔除好的 放到节点
			nodeJsonArray.put(sendJson);
			// Entries accumulate in order; the array is emptied only by clearEventLog.
			dataJsonObject.put(nodeId, nodeJsonArray);
			// common 添加到data
			dataJsonObject.put("common", commonJsonObject);
			// 将data 添加到整个json
			saveLogJson.put("data", dataJsonObject);

		} catch (Exception e) {
			e.printStackTrace();
		}

		return saveLogJson;
	}

	/**
	 * Writes an empty string rather than removing the key; readEventLog and appendSaveLog treat
	 * that as no batch.
	 */
	private static void clearEventLog(Context context, String field) {
		SharedPreferences sp = context.getSharedPreferences(EVENT_LOG_FILE, Context.MODE_PRIVATE);
		sp.edit().putString(EVENT_LOG_FIELD + "_" + field, "").commit();
	}

	/**
	 * Each event name has its own key, logData_<name>, in the statistics_log_base file; a missing
	 * key reads as empty.
	 */
	private static String readEventLog(Context context, String field) {
		SharedPreferences sp = context.getSharedPreferences(EVENT_LOG_FILE, Context.MODE_PRIVATE);
		String events = sp.getString(EVENT_LOG_FIELD + "_" + field, "");
		return events;
	}

	/**
	 * commit() writes synchronously, so the batch is stored before the timer is scheduled.
	 */
	private static void saveLog(Context context, JSONObject jsonObject, String field) {
		SharedPreferences sp = context.getSharedPreferences(EVENT_LOG_FILE, Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = sp.edit();
		String log = jsonObject.toString();
		editor.putString(EVENT_LOG_FIELD + "_" + field, log);
		editor.commit();
	}

	private static class LogTimerTask extends TimerTask {
		Context context;
		JSONObject sendJson;
		String sendUrl;
		String sendName;
		Timer timer = null;
		/**
		 * Counts down once per run; the third run cancels the timer after starting its send.
		 */
		int reTry = 3;

		LogTimerTask(Context context, JSONObject sendJson, String sendUrl, String sendName, Timer timer) {
			this.context = context;
			this.sendJson = sendJson;
			this.sendUrl = sendUrl;
			this.sendName = sendName;
			this.timer = timer;
		}

		@Override
		public void run() {
			// The retry counts are raised and saved before sending, so the stored batch records
			// each attempt even if the request never finishes.
			reTry--;
			// 累加重试次数
			JSONObject addRetryJson = modifyJsonWithRetry(sendJson, sendName);
			// 重新保存
			saveLog(context, addRetryJson, sendName);
			// 发送
			sendLog(context,addRetryJson, sendUrl, sendName, timer);
			// The cancel comes after the third send is started, so that send's response can still
			// clear the batch.
			if (reTry <= 0) {
				if (timer != null) {
					timer.cancel();
				}
			}
		}
	}

	/**
	 * 判断字符串是否相等（忽略大小写）
	 * 
	 * @param dest
	 * @param src
	 * @return
	 */
	private static boolean eq(String dest, String src) {
		// Case-insensitive match; dest must be non-null.
		return dest.equalsIgnoreCase(src);
	}

	/**
	 * 检测后台标记位
	 * 
	 * @param context
	 */
	public static void checkUploadErrorFlag(final Context context) {
		// Runs the check on a new thread so the caller returns at once.
		new Thread() {

			@Override
			public void run() {
				try {
					TimeLog.init(context);
					WelvarenParameters postParams = new WelvarenParameters();
					String deviceId = null;
					try {
						// Without the phone permission the SecurityException is caught and
						// deviceId stays null.
						deviceId = ((TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE)).getDeviceId();
					} catch (SecurityException e) {
						e.printStackTrace();
					}
					postParams.add("did", deviceId);

					String isUploadFlag = Utility.openUrl(context, "http://api.example/plugin/error/check", "GET", postParams, null);
					// Only a body of exactly "1" turns persist_log on and uploads the saved
					// TimeLog steps through sendErrorLog; any other answer turns it off, and a
					// WelvarenException skips both.
					if (isUploadFlag != null && "1".equals(isUploadFlag)) {
						SharedPreferences mPref = context.getSharedPreferences("saveLog", Context.MODE_PRIVATE);
						mPref.edit().putBoolean("persist_log", true).commit();
						String steps = TimeLog.getAllSave(context);
						if (steps != null && !"".equals(steps)) {
							ServerLogManager.sendErrorLog(context, steps);
							// The saved steps are cleared as soon as the send is started, without
							// waiting for its result.
							TimeLog.clearAllSave(context);
						}
					} else {
						SharedPreferences mPref = context.getSharedPreferences("saveLog", Context.MODE_PRIVATE);
						mPref.edit().putBoolean("persist_log", false).commit();
					}

				} catch (WelvarenException e) {
					e.printStackTrace();
					SLog.e(e);
				}
			}

		}.start();
	}

	/**
	 * The device-level part of getCommonJson's fields, sent once per online batch as common.
	 */
	private static JSONObject getDataJsonCommon(Context context) {
		// 参数获取
		AppInfo appInfo = AppInfo.getDefault(context);
		JSONObject json = new JSONObject();
		try {
			json.put("screen", appInfo.screenStr);
			json.put("os", "android");
			json.put("osVersion", appInfo.osVersion);
			json.put("eventId", "0");
			json.put("mno", appInfo.mno);
			json.put("gameId", appInfo.clientId);
			json.put("deviceType", "android");
			json.put("device", appInfo.device);
			json.put("did", appInfo.did);
			json.put("areaId", "1");
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return json;
	}

	/**
	 * The per-event part, stamped with the current second; together with getDataJsonCommon it
	 * covers 22 of getCommonJson's 24 keys, leaving out msgId and ic.
	 */
	private static JSONObject getDataJsonEvent(Context context) {
		final String time = String.valueOf((int) (System.currentTimeMillis() / 1000));
		AppInfo appInfo = AppInfo.getDefault(context);
		UserInfo user = LoginManager.getInstance().getUser();
		JSONObject json = new JSONObject();
		try {
			json.put("uid", (user == null ? "0" : user.suid));
			json.put("nickname", "");
			json.put("channelId", appInfo.channel_id);
			json.put("roleLevel", roleLevel);
			json.put("roleName", roleName);
			json.put("sdkVersion", WelvarenSDK.SDK_VERSION);
			json.put("ip", "0");
			json.put("appVersion", appInfo.appVersion);
			json.put("eventTime", time);
			json.put("serverId", TextUtil.isEmpty(appInfo.serverId)? "0": appInfo.serverId );
			json.put("nm", appInfo.nm);
			json.put("retry", 0);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		
		return json;
	}

	/**
	 * Two keys in data_ol: data holds entries not yet sent, and data2 holds entries handed to the
	 * last send that still await code "1".
	 */
	private static final String ONLINE_FILE = "data_ol";
	private static final String ONLINE_KEY_DATA = "data";
	private static final String ONLINE_KEY_DATA2 = "data2";
	/**
	 * At most one online retry timer exists at a time; sendOnline replaces it, and its cancel
	 * override sets this back to null.
	 */
	private static Timer timerOnline = null;

	/**
	 * @param context
	 * @param state 在线状态
	 */
	public static synchronized void updateOnline(Context context, int state) {

		// Static synchronized, like sendOnline0, so both lock the class and the data array is
		// never rewritten by both at once.
		boolean isStateChange = false;
		JSONObject json = getDataJsonEvent(context);
		
		String time = (System.currentTimeMillis() / 1000) + "";
		try {
			// s is the state and t the second of this update; both are strings, so the comparison
			// below is textual.
			json.put("s", "" + state);
			json.put("t", "" + time);
		} catch (JSONException e) {}

		String old = readOnline(context, ONLINE_KEY_DATA);
		JSONArray jsonArr = null;
		if (TextUtil.isNotEmpty(old)) {
			try {
				jsonArr = new JSONArray(old);
			} catch (JSONException e) {
			}
		}
		// Stored text that does not parse is dropped and a new array is started.
		if (jsonArr == null) {
			jsonArr = new JSONArray();
		}
		
		if (jsonArr.length() == 0) {
			jsonArr.put(json);
		} else {
			// 先比较上条和当前，忽略t、eventTime和retry，如果相同，则不新增，只更新eventTime和t
			boolean isSameWithLast = true;
			// Compares every key of the last entry except t, eventTime and retry, s included. For
			// example, with a last entry of {s:"1",roleLevel:"5"}, state 1 at level 5 only
			// refreshes the times, while state 0 or level 6 appends a new entry.
			JSONObject lastJson = null;
			try {
				lastJson = jsonArr.getJSONObject(jsonArr.length() - 1);
			
				Iterator<String> keys = lastJson.keys();
				while (keys.hasNext()) {
					String key = keys.next();
					if (key.equals("t") || key.equals("eventTime") || key.equals("retry")) {
						continue;
					}
					String lastVal = ""+ lastJson.getString(key);
					if(!lastVal.equals(json.getString(key)) ){
						isSameWithLast = false;
						break;
					}
				}
			} catch (JSONException e) {}

			if (isSameWithLast && lastJson != null) {
				try {
					lastJson.put("eventTime", ""+time);
					lastJson.put("t", ""+time);
					if (!(""+state).equals(lastJson.getString("s"))) {
						isStateChange = true;
					} else {
						isStateChange = false;
					}
				} catch (JSONException e) {
				}
			} else {
				jsonArr.put(json);
				// A new entry triggers an immediate send only when s differs from the last entry;
				// a level change with the same state is stored and waits for a later send.
				if (lastJson != null && !(""+state).equals(lastJson.optString("s"))) {
					isStateChange = true;
				}
			}
		}
		// Saved on every call, so the last entry's times follow the most recent update.
		saveOnline(context, ONLINE_KEY_DATA, jsonArr.toString());
		if (isStateChange) {
			sendOnline(context);
		}
	}

	private static synchronized void sendOnline0(final Context context, final Timer timer) {
		if (context == null) {
			return;
		}
		
		// Merges unsent entries (data) with unconfirmed ones (data2): if data is empty only data2
		// goes out, if data2 is empty data goes out, and otherwise data2's entries are appended
		// after data's.
		String old = readOnline(context, ONLINE_KEY_DATA);
		JSONArray jsonArrOld = null;
		if (TextUtil.isNotEmpty(old)) {
			try {
				jsonArrOld = new JSONArray(old);
			} catch (JSONException e1) {
			}
		}
		
		String send = readOnline(context, ONLINE_KEY_DATA2);
		JSONArray jsonArrSend = null;
		if (TextUtil.isNotEmpty(send)) {
			try {
				jsonArrSend = new JSONArray(send);
			} catch (JSONException e1) {
			}
		}

		if (jsonArrOld == null || jsonArrOld.length() <= 0) {// old = 空，只发送 send
		} else if (jsonArrSend == null || jsonArrSend.length() == 0) {// old > 0, send = null
			jsonArrSend = jsonArrOld;
		} else {// old >0;  send > 0
			for (int i = 0; i < jsonArrSend.length(); i++) {
				try {
					jsonArrOld.put(jsonArrSend.get(i));
				} catch (JSONException e1) {
				}
			}
			jsonArrSend = jsonArrOld;
		}
		LogUtil.i(TAG, "online send:\n" + jsonArrSend);
		if (jsonArrSend == null || jsonArrSend.length() == 0) {
			return;
		}

		for (int i = 0; i < jsonArrSend.length(); i++) {
			try {
				JSONObject json = (JSONObject) jsonArrSend.get(i);
				// Each entry's retry rises by one per attempt; two new entries plus one from data2
				// at retry 1 go out as 1, 1 and 2.
				json.put("retry", json.getInt("retry") + 1);
			} catch (JSONException e1) {
			}
		}
		
		// Everything moves into data2 and data is emptied before the request, so updates that
		// arrive meanwhile start a fresh data array and join the next attempt.
		saveOnline(context, ONLINE_KEY_DATA2, jsonArrSend.toString());
		saveOnline(context, ONLINE_KEY_DATA, "");
		
		
		// Payload shape is {"data":{"common":{...},"send_online":[...]}}, the same layout
		// appendSaveLog builds for events.
		JSONObject json0 = new JSONObject();
		try {
			json0.put("common", getDataJsonCommon(context));
			json0.put(NAME_SEND_ONLINE, jsonArrSend);
		} catch (JSONException e1) {
		}
		JSONObject json = new JSONObject();
		try {
			json.put("data", json0);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		String url = SERVER_NEW;
		RequestParams params = getEventRequestParams(json);
		HttpUtils http = new HttpUtils();
		http.send(HttpRequest.HttpMethod.POST, url, params, new RequestCallBack<String>() {

			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				LogUtil.i("online ok", "req: " + getRequestUrl() + "\n" + responseInfo.result);
				try {
					if (responseInfo.result != null && !"".equals(responseInfo.result)) {
						JSONObject json = new JSONObject(responseInfo.result);
						if (!json.isNull("code")) {
							String code = json.getString("code");
							// Code "1" drops data2 and stops retries; a failure or any other code
							// keeps data2 for the next run.
							if ("1".equals(code)) {
								saveOnline(context, ONLINE_KEY_DATA2, "");
								try {
									if (timer != null) {
										timer.cancel();
									}
								} catch (Exception e) {
								}
							}
						}
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}

			@Override
			public void onFailure(HttpException error, String msg) {
				LogUtil.i("online fail", "req: " + getRequestUrl() + "\n" + error + ", " + msg);
			}
		});
	}

	public static void sendOnline(final Context context) {
		if (context == null) {
			return;
		}
		// Cancels any earlier online timer so only one retry sequence runs.
		if (timerOnline != null) {
			timerOnline.cancel();
		}
		timerOnline = null;
		timerOnline = new Timer() {
			// This override also clears timerOnline when this timer is cancelled while it is
			// still the current one: here, on success or after the last retry.
			@Override
			public void cancel() {
				super.cancel();
				if (timerOnline == this) {
					timerOnline = null;
				}
			};
		};
		
		// First run after 10 ms, then every 8000 ms; LogOnlineTimerTask cancels the timer after
		// its third run.
		timerOnline.schedule(new LogOnlineTimerTask(context, timerOnline), 10, 8000);
	}

	private static class LogOnlineTimerTask extends TimerTask {

		Context context;
		Timer timer = null;
		/**
		 * Counts down once per run; at 0 the timer is cancelled and dropped.
		 */
		int reTry = 3;

		LogOnlineTimerTask(Context context, Timer timer) {
			this.context = context;
			this.timer = timer;
		}

		@Override
		public void run() {
			reTry--;
			try {
				// Exceptions from a run are caught here, because an uncaught one would end the
				// Timer thread.
				sendOnline0(context, timer);
				// 重试次数达到，销毁
				if (reTry <= 0) {
					if (timer != null) {
						timer.cancel();
					}
					timer = null;
				}
			} catch (Exception e) {
			}
		}
	}

	/**
	 * Does nothing for a null context; write errors are printed and otherwise ignored.
	 */
	private static void saveOnline(Context context, String key, String val) {
		if (context == null) {
			return;
		}
		try {
			SharedPreferences sp = context.getSharedPreferences(ONLINE_FILE, Context.MODE_PRIVATE);
			sp.edit().putString(key, val).commit();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Returns "" for a null context, a missing key or a read error, and callers treat that as no
	 * entries.
	 */
	private static String readOnline(Context context, String key) {
		String ret = "";
		if (context == null) {
			return ret;
		}
		try {
			SharedPreferences sp = context.getSharedPreferences(ONLINE_FILE, Context.MODE_PRIVATE);
			ret = sp.getString(key, "");
		} catch (Exception e) {
			e.printStackTrace(); 
		}
		return ret;
	}
}
