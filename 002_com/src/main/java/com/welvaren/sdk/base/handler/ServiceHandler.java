package com.welvaren.sdk.base.handler;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.IBinder;

import com.welvaren.sdk.WelvarenSDK;

/**
 * Does the work of an SDK service: the service shell hands each lifecycle call on to it.
 */
public abstract class ServiceHandler {
	private Service mService;

	public ServiceHandler(Service service) {
		mService = service;
	}

	public Service getService() {
		return mService;
	}

	/** An intent for this package's com.welvaren.sdk.SdkService with the given _ssjj_action_. */
	public static Intent newServiceIntent(Context context, String action) {
		return newServiceIntent(context, context.getPackageName(), action);
	}

	public static Intent newServiceIntent(Context fromContext, String toPackage, String action) {
		Intent intent = new Intent();
		intent.setClassName(toPackage, "com.welvaren.sdk.SdkService");
		intent.putExtra("_ssjj_from_", "base");
		intent.putExtra("_ssjj_from_package_", fromContext.getPackageName());
		intent.putExtra("_ssjj_version_", WelvarenSDK.SDK_VERSION);
		if (action != null && action.trim().length() > 0) {
			intent.putExtra("_ssjj_action_", action);
		}
		return intent;
	}

	public void onCreate() {
	}

	public void onConfigurationChanged(Configuration newConfig) {
	}

	public void onStart(Intent intent, int startId) {
	}

	public int onStartCommand(Intent intent, int flags, int startId) {
		return 0;
	}

	public IBinder onBind(Intent intent) {
		return null;
	}

	public void onRebind(Intent intent) {
	}

	public boolean onUnbind(Intent intent) {
		return false;
	}

	public void onDestroy() {
	}
}
