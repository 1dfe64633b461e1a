package com.welvaren.sdk;

import android.app.Service;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.IBinder;

import com.welvaren.sdk.base.SdkHandleService;
import com.welvaren.sdk.base.handler.ServiceHandler;

/**
 * The push service; hands its lifecycle on to SdkHandleService.
 */
public class SdkService extends Service {
	private final ServiceHandler mHandler = createHandler();

	ServiceHandler createHandler() {
		return new SdkHandleService(this);
	}

	@Override
	public void onCreate() {
		super.onCreate();
		mHandler.onCreate();
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		mHandler.onConfigurationChanged(newConfig);
	}

	@Override
	public void onStart(Intent intent, int startId) {
		mHandler.onStart(intent, startId);
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		return mHandler.onStartCommand(intent, flags, startId);
	}

	@Override
	public IBinder onBind(Intent intent) {
		return mHandler.onBind(intent);
	}

	@Override
	public void onRebind(Intent intent) {
		mHandler.onRebind(intent);
	}

	@Override
	public boolean onUnbind(Intent intent) {
		return mHandler.onUnbind(intent);
	}

	@Override
	public void onDestroy() {
		mHandler.onDestroy();
		super.onDestroy();
	}
}
