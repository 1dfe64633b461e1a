/*
 * Adapts an Android Service to a push client. onCreate builds the PushClientService once and
 * forwards the call to it, and onStartCommand passes each start through. onDestroy tears it down
 * and then kills the whole process. The handler is held in a static field, so it is shared by
 * every instance in the process until onDestroy clears it.
 */
package com.welvaren.sdk.base;

import android.app.Service;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.IBinder;

import com.welvaren.push.PushClientService;
import com.welvaren.sdk.DebugUtil;
import com.welvaren.sdk.WelvarenSDK;
import com.welvaren.sdk.base.handler.ServiceHandler;

import java.util.Timer;
import java.util.TimerTask;

public class SdkHandleService extends ServiceHandler implements NoProguard {
	
	private static final String TAG = SdkHandleService.class.getSimpleName();
	
	private static PushClientService mPushHandler = null;
	private ServiceHandler mServiceHandler = null;
	
	public SdkHandleService(Service service) {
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
			mPushHandler = new PushClientService(getService());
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
		
		// Runs after the push handler is destroyed and nulled, and ends every component in this
		// process, not just this service.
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
		
		// Returns 0 whatever the push handler does.
		int ret = 0;
		if (mPushHandler != null) {
			mPushHandler.onStartCommand(intent, flags, startId);
		}
		
		return ret;
	}
	
	private void stopDelay(int delayMs) {
		// A positive delay stops the service from a Timer thread after delayMs milliseconds; zero
		// or a negative value stops at once.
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
