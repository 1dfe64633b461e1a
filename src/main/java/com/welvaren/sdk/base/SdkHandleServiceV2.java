/*
 * Adapts an Android Service to a download handler. onCreate builds a DownloadServiceHandler once
 * and starts it, onBind returns its binder, and onDestroy shuts it down and clears it without
 * ending the process. Start commands reach the handler only when the intent's "_ssjj_from_" extra
 * equals "base", ignoring case. The handler lives in a static field, so all instances share it.
 */
package com.welvaren.sdk.base;

import android.app.Service;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.IBinder;

import com.welvaren.sdk.DebugUtil;
import com.welvaren.sdk.WelvarenSDK;
import com.welvaren.sdk.base.handler.ServiceHandler;
import com.welvaren.sdk.base.handler.ServiceHandlerV2;
import com.welvaren.sdk.base.update.DownloadServiceHandler;

public class SdkHandleServiceV2 extends ServiceHandlerV2 implements NoProguard {
	
	private static final String TAG = SdkHandleServiceV2.class.getSimpleName();
	
	private static DownloadServiceHandler mDownloadServiceHandler = null;
	private ServiceHandler mServiceHandler = null;
	
	public SdkHandleServiceV2(Service service) {
		super(service);
		DebugUtil.dev(TAG, WelvarenSDK.SDK_VERSION + ", SdkHandleService()");
	}

	@Override
	public IBinder onBind(Intent intent) {
		DebugUtil.dev(TAG, WelvarenSDK.SDK_VERSION + ", onBind, " + intent);
		IBinder ret = null;
		// Before onCreate or after onDestroy there is no handler, so null is returned and binding
		// yields no interface.
		if(mDownloadServiceHandler!=null){
			ret = mDownloadServiceHandler.onBind(intent);
		}
		return ret;
	}


	@Override
	public void onCreate() {
		DebugUtil.dev(TAG, WelvarenSDK.SDK_VERSION + ", onCreate");
		if(mDownloadServiceHandler==null){
			mDownloadServiceHandler = new DownloadServiceHandler(getService());
		}
		mDownloadServiceHandler.onCreate();
	}

	@Override
	public void onDestroy() {
		DebugUtil.dev(TAG, WelvarenSDK.SDK_VERSION + ", onDestroy");
		if(mDownloadServiceHandler!=null){
			mDownloadServiceHandler.onDestroy();
			mDownloadServiceHandler = null;
		}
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
	public void onConfigurationChanged(Configuration newConfig) {
	}
	

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		DebugUtil.dev(TAG, WelvarenSDK.SDK_VERSION + ", onStartCommand, intent = " + intent);
		
		int ret = 0;
		// Null intents and those without the "base" marker are only logged; a missing extra gives
		// null, which fails equalsIgnoreCase.
		if (intent != null) {
			String from = intent.getStringExtra("_ssjj_from_");
			if (!"base".equalsIgnoreCase(from)) { // 不是base的调用
				DebugUtil.dev(TAG, "not base");
			} else {
				if(mDownloadServiceHandler!=null){
					 mDownloadServiceHandler.onStartCommand(intent, flags, startId);
				}
				
			} 
		}
		// Always 0, whatever the handler does.
		return ret;
	}

	public void stopSelf() {
		DebugUtil.dev(TAG, WelvarenSDK.SDK_VERSION + ", stop self");
		getService().stopSelf();
	}
}
