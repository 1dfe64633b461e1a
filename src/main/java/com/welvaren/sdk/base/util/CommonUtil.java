/*
 * Static Android helpers for launching components: hasActivity checks whether an explicit activity
 * resolves, and showWeb uses it to prefer one browser activity when that activity is installed.
 * reboot and clearRebootPending schedule and cancel a relaunch of the app's launch activity
 * through AlarmManager. Both build an equal PendingIntent (request code 0, the package launch
 * intent, FLAG_IMMUTABLE), so the cancel matches the alarm that reboot set.
 */
package com.welvaren.sdk.base.util;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;

import java.util.Calendar;

public class CommonUtil {
	public static boolean hasActivity(Context mContext,String packageName, String className) {
		Intent intent = new Intent();
		intent.setClassName(packageName, className);
		// Resolving with flags 0 returns null when no installed activity matches the explicit
		// package and class, so false means the component is absent.
		return (mContext.getPackageManager().resolveActivity(intent, 0) != null);
	}
	
	/**
	 * 打开网页
	 * @param mContext
	 * @param url
	 */
	public static void showWeb(final Context mContext, String url) {
		LogUtil.i("sdk", "showWeb, " + url);
		Intent intent = new Intent(Intent.ACTION_VIEW,Uri.parse(url));
        String packageName = "com.android.browser";
        String className = "com.android.browser.BrowserActivity";
        // When the named browser is missing, the intent stays implicit and the system picks any
        // ACTION_VIEW handler for the URL.
        if(hasActivity(mContext,packageName, className)){
            intent.setClassName(packageName, className);
        }
        mContext.startActivity(intent);
	}
	
	/**
	 * 重启App
	 * @param delayMs 延迟 毫秒数
	 */
	public static void reboot(final Context mContext, int delayMs) {
		LogUtil.i("sdk", "reboot");
		try {
			PackageManager pm = mContext.getPackageManager();
			Intent mainIntent = pm.getLaunchIntentForPackage(mContext.getPackageName());
			
			PendingIntent restartIntent = PendingIntent.getActivity(mContext, 0, mainIntent,
					PendingIntent.FLAG_IMMUTABLE);
			AlarmManager mgr = (AlarmManager) mContext
					.getSystemService(Context.ALARM_SERVICE);
			// RTC_WAKEUP fires at wall-clock now plus delayMs and wakes the device; for example,
			// delayMs 500 relaunches about half a second after the process is killed below.
			mgr.set(AlarmManager.RTC_WAKEUP, Calendar.getInstance().getTimeInMillis()
					+ delayMs, restartIntent);

			android.os.Process.killProcess(android.os.Process.myPid());
			System.exit(0);    //此处很关键，执行后，activity被自己杀死，通过闹钟再重启 
		} catch (Exception e) { 
			e.printStackTrace();
		}
	}
	
	public static void clearRebootPending(Context mContext) {
		PackageManager pm = mContext.getPackageManager();
		Intent mainIntent = pm.getLaunchIntentForPackage(mContext.getPackageName());

		PendingIntent restartIntent = PendingIntent.getActivity(mContext, 0, mainIntent,
				PendingIntent.FLAG_IMMUTABLE);
		AlarmManager mgr = (AlarmManager) mContext
				.getSystemService(Context.ALARM_SERVICE);
		mgr.cancel(restartIntent);
	}
}
