/*
 * Detects rapid taps by comparing each call's time with the previous call's, kept in static state
 * shared by isFastClick and isTenClick.
 */
package com.fendatro.sdk.utils;

import com.fendatro.sdk.log.Log;

public class IsFastClickUtils {
	private static long lastClickTime;
	private static int totalClick;
	
	/** 判断是否快速点击 **/
	public static boolean isFastClick(long MinTime) {
		long time = System.currentTimeMillis();
		long timeD = time - lastClickTime;
		boolean isFast = timeD < MinTime;
		// Stored even when not fast, so each call measures against the one just before it.
		lastClickTime = time;
		return isFast;
	}
	
	/** 判断是否快速连续点击超过10次 **/
	public static boolean isTenClick() {
		String totalStr;
		if(isFastClick(500)) {
			totalClick ++;
			totalStr = "totalClick = " + totalClick;
		} else {
			totalClick = 0;
			totalStr = "totalClick = " + totalClick;
		}
		Log.i(totalStr);
		// True once more than 10 consecutive calls each came within 500 ms of the previous call.
		if(totalClick > 10) {
			Log.i("totalClick > 10");
			return true;
		} else {
			Log.i("totalClick <= 10");
			return false;
		}
	}

	public static void resetTenClick() {
		totalClick = 0;
	}
}
