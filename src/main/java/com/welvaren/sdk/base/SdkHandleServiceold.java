/*
 * Adapts an Android Service to a push service handler, which onCreate creates once in a static
 * field and onDestroy tears down before killing the process. onStartCommand accepts only intents
 * whose "_ssjj_from_" extra is "base" and reads their "_ssjj_action_" extra. For "stop" or
 * "stop_older" it asks the service to stop, then still forwards the same intent to the handler.
 */
package com.welvaren.sdk.base;

import android.app.Service;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.IBinder;

import com.welvaren.sdk.DebugUtil;
import com.welvaren.sdk.WelvarenSDK;
import com.welvaren.sdk.base.handler.ServiceHandler;
import com.welvaren.sdk.base.push.PushServiceHandler;

import java.util.Timer;
import java.util.TimerTask;

public class SdkHandleServiceold extends ServiceHandler implements NoProguard {
	
	private static final String TAG = SdkHandleServiceold.class.getSimpleName();
	
	private static PushServiceHandler mPushHandler = null;
	private ServiceHandler mServiceHandler = null;
	
	public SdkHandleServiceold(Service service) {
		super(service);
		DebugUtil.dev(TAG, WelvarenSDK.SDK_VERSION + ", SdkHandleService()");
	}

	@Override
	public IBinder onBind(Intent intent) {
		DebugUtil.dev(TAG, WelvarenSDK.SDK_VERSION + ", onBind, " + intent);
		return null;
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
	}

	@Override
	public void onCreate() {
		DebugUtil.dev(TAG, WelvarenSDK.SDK_VERSION + ", onCreate");
		if (mPushHandler == null) {
			mPushHandler = new PushServiceHandler(getService());
		}
		mPushHandler.onCreate();
	}

	@Override
	public void onDestroy() {
		DebugUtil.dev(TAG, WelvarenSDK.SDK_VERSION + ", onDestroy");
		if (mPushHandler != null) {
			mPushHandler.onDestroy();
			mPushHandler = null;
		}
		
		// Ends the whole process once the handler has been destroyed and cleared.
		android.os.Process.killProcess(android.os.Process.myPid());
	}

	@Override
	public void onRebind(Intent intent) {
	}

	@Override
	public boolean onUnbind(Intent intent) {
		return false;
	}

	@Override
	public void onStart(Intent intent, int startId) {
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		DebugUtil.dev(TAG, WelvarenSDK.SDK_VERSION + ", onStartCommand, intent = " + intent);
		
		int ret = 0;
		if (intent != null) {
			String from = intent.getStringExtra("_ssjj_from_");
			if (!"base".equalsIgnoreCase(from)) { // 不是base的调用
				DebugUtil.dev(TAG, "not base");
			} else {
				String action = intent.getStringExtra("_ssjj_action_");
				// "checkVersion" and "init" change nothing here and "start" is only logged; every
				// accepted intent still reaches the push handler below.
				if ("checkVersion".equalsIgnoreCase(action)) {
					
				} else if ("init".equalsIgnoreCase(action)) {
					
				} else if ("start".equalsIgnoreCase(action)) {
					DebugUtil.dev(TAG, WelvarenSDK.SDK_VERSION + ", action start");
				}else if ("stop".equalsIgnoreCase(action)) {
					// With a zero delay, stopDelay calls stopSelf at once, so the stop is
					// requested before the push handler sees this intent.
					int delay = 0;
					stopDelay(delay);
				}else if("stop_older".equalsIgnoreCase(action)){
					int delay = 0;
					stopDelay(delay);
				}
				
				if (mPushHandler != null) {
					mPushHandler.onStartCommand(intent, flags, startId);
				}
				
			} 
		}
		// Returns 0 whether or not the intent was handled.
		return ret;
	}
	
	private void stopDelay(int delayMs) {
		// Positive delays stop from a Timer thread after delayMs milliseconds; otherwise the stop
		// happens immediately.
		if (delayMs > 0) {
			// 延迟退出服务进程
			Timer timer = new Timer();
			TimerTask task = new TimerTask() {
				@Override
				public void run() {
					stopSelf();
				}
			};
			timer.schedule(task, delayMs);
		} else {
			stopSelf();
		}
	}
	
	public void stopSelf() {
		DebugUtil.dev(TAG, WelvarenSDK.SDK_VERSION + ", stop self");
		getService().stopSelf();
	}
}
