/*
 * Sends "checkVersion" broadcasts for the SDK receiver action, either once after a delay or
 * repeatedly through AlarmManager, and records the SDK version in shared preferences. Every sender
 * starts from getBroadcastIntent, which adds the sender package and SDK version; individual
 * methods may then overwrite those extras. Each delayed broadcast starts a new Timer whose single
 * task fires after 3 s and then cancels that Timer.
 */
package com.welvaren.sdk.base.push;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;

import com.welvaren.sdk.DebugUtil;
import com.welvaren.sdk.SdkReceiver;
import com.welvaren.sdk.WelvarenSDK;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Timer;
import java.util.TimerTask;

public class PushManager {
	private static final String TAG = PushManager.class.getSimpleName(); 
	
	public static void broadcastCheckVersion(final Context context) {
		// The latest-package extra is sent as "" rather than left out.
		broadcastCheckVersion(context, WelvarenSDK.SDK_VERSION, "");
	}
	
	public static void broadcastCheckVersion(final Context context, final String version, final String latestPackage) {
		DebugUtil.dev(TAG, WelvarenSDK.SDK_VERSION+", broadcast CheckVersion");
		
		final Intent intent = getBroadcastIntent(context);
		intent.putExtra("_ssjj_action_", "checkVersion");
		// putExtra replaces the SDK version that getBroadcastIntent stored under the same key.
		intent.putExtra("_ssjj_version_", version);
		intent.putExtra("_ssjj_latest_version_package_", latestPackage);
		
		final Timer timer = new Timer();
		timer.schedule(new TimerTask(){

			@Override
			public void run() {
				context.sendBroadcast(intent);
				// Cancelling after the single run ends the Timer's background thread.
				timer.cancel();
			}
		}, 3000);	// 等待3秒再发广播
	}
	
	public static void broadcastToPackageCheckVersion(final Context context, final String toPackage) {
		DebugUtil.dev(TAG, WelvarenSDK.SDK_VERSION+", broadcast CheckVersion to "+toPackage);
		
		final Intent intent = getBroadcastIntent(context);
		intent.putExtra("_ssjj_action_", "checkVersion");
		
		// setClassName makes the intent explicit, so only SdkReceiver inside toPackage receives
		// it.
		intent.setClassName(toPackage, SdkReceiver.class.getName());
		
		final Timer timer = new Timer();
		timer.schedule(new TimerTask(){
			
			@Override
			public void run() {
				context.sendBroadcast(intent);
				timer.cancel();
			}
		}, 3000);	// 等待3秒再发广播
	}

	public static void setAlarm(final Context context) {
		final Intent intent = getBroadcastIntent(context);
		intent.putExtra("_ssjj_action_", "checkVersion");
		// Replaces the package name set by getBroadcastIntent with "" for alarm-driven broadcasts.
		intent.putExtra("_ssjj_from_package_", "");
		intent.putExtra("_ssjj_from_type_", "alarm");

		// Request code 0 and an intent equal apart from extras yield the same PendingIntent on
		// every call, which is what lets am.cancel below remove the earlier alarm.
		PendingIntent sender = PendingIntent.getBroadcast(context, 0, intent, 0);

		Calendar calendar = Calendar.getInstance();
		calendar.setTimeInMillis(System.currentTimeMillis());
		
		calendar.add(Calendar.DAY_OF_MONTH, 1);
		// For example, 10:00 today becomes 22:00 tomorrow.
		calendar.add(Calendar.HOUR_OF_DAY, 12);	// 从现在起一天半后开始
		
		// That is 64,800,000 ms, which fits in an int.
		long repeatTime = 1000*60*60*18;	// 18小时重复一次

		AlarmManager am = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
		am.cancel(sender);	// 取消之前设置的闹钟
		
		am.set(AlarmManager.RTC, calendar.getTimeInMillis(), sender);
		// Both calls use the same PendingIntent, so this repeating alarm replaces the one-shot set
		// just above.
		am.setRepeating(AlarmManager.RTC, calendar.getTimeInMillis(), repeatTime, sender);
		
		// The "kk" pattern prints hours 1 to 24, so midnight shows as 24.
		DebugUtil.dev(TAG, "setAlarm, "+new SimpleDateFormat("yyyy-MM-dd kk:mm:ss").format(calendar.getTime()));
	}
	
	public static Intent getBroadcastIntent(Context context) {
		Intent intent = new Intent();
		intent.setAction("com.welvaren.sdk.action.SDK_RECEIVER");
		intent.putExtra("_ssjj_from_", "base");
		intent.putExtra("_ssjj_from_package_", context.getPackageName());
		intent.putExtra("_ssjj_version_", WelvarenSDK.SDK_VERSION);
		
		return intent;
	}

	/**
	 * All four version methods share one preferences file, the package name plus
	 * ".pub_version_base", opened private (Android 7 refuses world-readable files to apps that target
	 * it). "version" and "version_running" are separate keys.
	 */
	public static void saveVersionForPub(Context context) {
		SharedPreferences pref = context.getSharedPreferences(context.getPackageName()+".pub_version_base", Context.MODE_PRIVATE);
		Editor edit = pref.edit();
		edit.putString("version", WelvarenSDK.SDK_VERSION);
		edit.commit();
	}
	
	public static String getVersionForPub(Context context) {
		SharedPreferences pref = context.getSharedPreferences(context.getPackageName()+".pub_version_base", Context.MODE_PRIVATE);
		// Returns "0" until saveVersionForPub has run in this app.
		String ret = pref.getString("version", "0");
		return ret;
	}
	
	public static void saveVersionPubForRunningService(Context context) {
		SharedPreferences pref = context.getSharedPreferences(context.getPackageName()+".pub_version_base", Context.MODE_PRIVATE);
		Editor edit = pref.edit();
		edit.putString("version_running", WelvarenSDK.SDK_VERSION);
		edit.commit();
	}
	
	public static String getVersionPubForRunningService(Context context) {
		SharedPreferences pref = context.getSharedPreferences(context.getPackageName()+".pub_version_base", Context.MODE_PRIVATE);
		// Returns "0" until saveVersionPubForRunningService has run.
		String ret = pref.getString("version_running", "0");
		return ret;
	}
	
}
