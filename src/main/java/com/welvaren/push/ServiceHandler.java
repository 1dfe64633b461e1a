/*
 * Base for delegates that receive a Service's lifecycle calls, with no-op defaults, plus static
 * helpers that start or stop that service through an explicit intent. Each intent names the same
 * service class in the given package and carries the sender's package name and fixed origin and
 * version extras.
 */
package com.welvaren.push;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.IBinder;

public abstract class ServiceHandler {
	private Service mService = null;

	public ServiceHandler(Service service) {
		mService = service;
	}

	public static void stopServiceIntent(Context context) {
		// The intent still carries the "stop" action extra, though stopService identifies the
		// service by its component.
		Intent intent = newServiceIntent(context, "stop");
		context.stopService(intent);
	}

	/**
	 * 发送后台指令
	 */
	public static void startServiceIntent(Context context, String action) {
		Intent intent = newServiceIntent(context, action);
		context.startService(intent);
	}

	public static Intent newServiceIntent(Context context, String action) {
		return newServiceIntent(context, context.getPackageName(), action);
	}

	/**
	 * A null, empty or blank action, such as "  ", which trims to length 0, leaves the action
	 * extra out.
	 */
	public static Intent newServiceIntent(Context fromContext, String toPackage, String action) {
		Intent intent = new Intent();
		intent.setClassName(toPackage, "com.welvaren.sdk.SdkService");
		intent.putExtra("_ssjj_from_", "base");
		intent.putExtra("_ssjj_from_package_", fromContext.getPackageName());
		intent.putExtra("_ssjj_version_", "1.0.0.20");
		if(action != null && action.trim().length() > 0)
		{
			intent.putExtra("_ssjj_action_", action);
		}
		return intent;
	}

	protected Service getService() {
		return mService;
	}

	public void onCreate() {
	}

	public void onConfigurationChanged(Configuration newConfig) {
	}

	public void onStart(Intent intent, int startId) {
	}

	/**
	 * 0 is the value of Service.START_STICKY_COMPATIBILITY.
	 */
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
