/*
 * Runs a repeating background heartbeat inside a service that polls a server for push notices and
 * shows each item returned. startBeat0000 clamps the period, cancels any running timer and
 * schedules a BeatTask, which posts MSG_GET_PUSH_DATA to a Handler when PushConfig is enabled.
 * doGetPushData0000 then starts a GetPushDataTask that sends the pipe-joined receiver package list
 * and cached app info to the notice endpoint. Its onPostExecute hands items to
 * PushNotificationServiceHandler, reacts to a server-sent interval and widens the period after
 * repeated failures.
 */
package com.welvaren.sdk.base.push;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.welvaren.net.WelvarenException;
import com.welvaren.sdk.DebugUtil;
import com.welvaren.sdk.SLog;
import com.welvaren.sdk.SdkService;
import com.welvaren.sdk.WelvarenParameters;
import com.welvaren.sdk.WelvarenSDK;
import com.welvaren.sdk.Utility;
import com.welvaren.sdk.base.Util2;
import com.welvaren.sdk.base.handler.ServiceHandler;
import com.welvaren.sdk.base.login.LoginManager;

import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class PushServiceHandler extends ServiceHandler {
	private static final String TAG = PushServiceHandler.class.getSimpleName();
	
	/**
	 * Bounds for the heartbeat period in milliseconds: 120,000 (2 minutes) and 28,800,000 (8
	 * hours).
	 */
	private static final int MIN_PERIOD = 2 * 60 * 1000;
	private static final int MAX_PERIOD = 8 * 60 * 60 * 1000;

	private static final int MSG_GET_PUSH_DATA = 1;
	
	/**
	 * Static, so one timer slot is shared by every instance; stopBeat has to cancel the old timer
	 * before a new one is stored, or the old one keeps firing.
	 */
	private static Timer mTimer = null;
	private PushNotificationServiceHandler mPushNotificationHandler;

	public PushServiceHandler(Service service) {
		super(service);
		init();
	}

	private void init() {
		mPushNotificationHandler = new PushNotificationServiceHandler(getService());
	}

	@Override
	public void onCreate() {
		super.onCreate();
		startBeat();
		PushPath.init(getService());
		DataHelper.init(getService());
		PushManager.saveVersionPubForRunningService(getService());
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		String action = intent.getStringExtra("_ssjj_action_");
		if ("checkVersion".equalsIgnoreCase(action)) {
			startBeat();
		}
		if ("start".equalsIgnoreCase(action)) {
			startBeat();
		}
		// Starts the heartbeat for any action, recognised or not, whenever no timer is currently
		// held.
		if(mTimer == null){
			startBeat();
		}
		return super.onStartCommand(intent, flags, startId);
	}

	public void startBeat() {
		startBeat(MIN_PERIOD);
	}

	private int mPeriod = 0;

	/**
	 * Clamps into MIN_PERIOD..MAX_PERIOD; for example 60,000 becomes 120,000 and 36,000,000
	 * becomes 28,800,000.
	 */
	private int fixPeriod(int period) {
		if (period < MIN_PERIOD) {
			period = MIN_PERIOD;
		}
		if (period > MAX_PERIOD) {
			period = MAX_PERIOD;
		}
		return period;
	}
	
	public void startBeat(int period) {
	}
	
	public void startBeat0000(int period) {
		DebugUtil.dev(TAG, "startBeat, start, " + period);
		// Stored clamped so onPostExecute can compare a server interval against it and add backoff
		// to it.
		mPeriod = fixPeriod(period);
		stopBeat();
		// 开启定时任务
		mTimer = new Timer();
		// The first beat runs 5 seconds after scheduling, then every mPeriod ms on the Timer's own
		// thread.
		mTimer.schedule(new BeatTask(), 5000, mPeriod);
		DebugUtil.dev(TAG, "startBeat, end, " + mPeriod);
	}

	public void stopBeat() {
		if (mTimer != null) {
			// 结束定时任务
			DebugUtil.dev(TAG, "stopBeat");
			mTimer.cancel();
			mTimer = null;
		}
	}

	/**
	 * Joins the package names of all receivers from PushReceiverHandler with '|' and no trailing
	 * separator: three receivers give "a|b|c", none give an empty string.
	 */
	public static String getPkgList(Context context) {
		List<ResolveInfo> receives = PushReceiverHandler.getSsjjReceiverList(context);
		StringBuilder sb = new StringBuilder(2048);
		for (int i = 0; i < receives.size(); i++) {
			sb.append(receives.get(i).activityInfo.packageName);
			if (i != receives.size() - 1) {
				sb.append("|");
			}
		}
		return sb.toString();
	}
	
	private Handler mHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			if (msg != null) {
				switch (msg.what) {
				case MSG_GET_PUSH_DATA:
					doGetPushData();
					break;
				default:
					break;
				}
			}
		}

	};
	
	/**
	 * Non-null while a fetch is in flight; onPostExecute clears it, so at most one request runs at
	 * a time.
	 */
	private GetPushDataTask mGetPushDataTask = null;
	
	private void doGetPushData(){
	}
	
	private void doGetPushData0000() {
		// A beat that arrives while a fetch is still pending is dropped, not queued.
		if (mGetPushDataTask == null) {
			String pkgs = getPkgList(getService());
			DebugUtil.dev(TAG, "BeatTask, GetPushDataTask");
			DebugUtil.dev(TAG, "" + pkgs);
			mGetPushDataTask = new GetPushDataTask();
			mGetPushDataTask.execute(pkgs);
		}
	}

	class GetPushDataTask extends AsyncTask<String, Void, String> {

		WelvarenParameters postParams = new WelvarenParameters();

		@Override
		protected void onPreExecute() {
			// Runs on the main thread before doInBackground, so app info is already in postParams
			// when packageName is added.
			AppInfoSimple appInfo = getAppInfo(getService());
			appInfo.fillToWelvarenParameters(postParams);
		}

		@Override
		protected String doInBackground(String... params) {
			String ret = null;

			postParams.add("packageName", params[0]);

			String url = LoginManager.SERVER + "/plugin/notice";
			try {
				ret = Utility.openUrl(getService(), url, "GET", postParams, null);
			} catch (WelvarenException e) {
				e.printStackTrace();
				SLog.e(e);
			}
			return ret;
		}

		@Override
		protected void onPostExecute(String result) {
			mGetPushDataTask = null;
			DebugUtil.toast(getService(), "抓取到数据：\n" + result);
			// An empty body and an unparsable one both count as a failure; any parsed response
			// resets the count, even one with no items.
			if (result == null || result.trim().length() == 0) {
				mGetDataErrCnt++;
			} else {
				PushData data = PushData.parse(removeBOM(result).trim());
				if (data != null) {
					mGetDataErrCnt = 0;
					if (data.itemList != null && data.itemList.size() != 0) {
						for (PushItem item : data.itemList) {
							mPushNotificationHandler.showPush(item);
						}
					} else {
						DebugUtil.dev(TAG, "push empty");
					}
					// Reschedules only for a positive server interval whose clamped value differs
					// from the current period; for example 60,000 while at 120,000 changes
					// nothing, since it clamps to 120,000.
					if (data.interval > 0 && mPeriod != fixPeriod(data.interval)) {
						startBeat(data.interval);
					} else {
						DebugUtil.dev(TAG, "cur interval = " + mPeriod);
					}
				} else {
					mGetDataErrCnt++;
				}
			}
			if (mGetDataErrCnt > 0) {
				DebugUtil.dev(TAG, "getDataErr, " + mGetDataErrCnt);
			}
			// From the fourth failure in a row the period grows by 2 minutes, e.g. 120,000 to
			// 240,000; the count is not reset here, so each further failure adds another 2
			// minutes.
			if (mGetDataErrCnt > 3) {
				mPeriod += MIN_PERIOD;
				startBeat(mPeriod);
			}
		}

	}
	/**
	 * Consecutive fetch failures, read and written only in onPostExecute.
	 */
	private int mGetDataErrCnt = 0;
	
	private static long mLastLoadInfoTime = 0;
	private static AppInfoSimple mAppInfo = new AppInfoSimple();
	/**
	 * Reloads the shared app info at most once every 10 minutes; the first call always loads,
	 * because the timestamp starts at 0.
	 */
	public static AppInfoSimple getAppInfo(Context context) {
		if (System.currentTimeMillis() - mLastLoadInfoTime > 10 * 60 * 1000) { //10minute
			mAppInfo.loadInfo(context);
			mLastLoadInfoTime = System.currentTimeMillis();
		}
		return mAppInfo;
	}

	private class BeatTask extends TimerTask {
		int i = 0;

		@Override
		public void run() {
			DebugUtil.dev(TAG, " ========================== ");
			// The running-service package lookup is done only when DebugUtil.dev returns true.
			if (DebugUtil.dev(TAG, WelvarenSDK.SDK_VERSION + ", BeatTask, " + (++i))) {
				Util2.getPackageNameForRunningService(getService(), SdkService.class.getName());
			}
			if (PushConfig.isEnable()) {
				// Passes the work to the thread that created the Handler, so the fetch task is
				// started there rather than on the timer thread.
				mHandler.sendEmptyMessage(MSG_GET_PUSH_DATA);
			} else {
				DebugUtil.dev(TAG, WelvarenSDK.SDK_VERSION + ", BeatTask, disable");
			}
		}
	}

	/**
	 * Strips one leading U+FEFF byte order mark so the parser sees the payload itself; null and
	 * empty input come back as given.
	 */
	public static final String removeBOM(String data) {
		if (TextUtils.isEmpty(data)) {			
			return data;
		}
		if (data.startsWith("\uFEFF")) {
			return data.substring(1);
		} else {
			return data;
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Cancels the shared timer so no beats fire after the service is destroyed.
		stopBeat();
	}

}
