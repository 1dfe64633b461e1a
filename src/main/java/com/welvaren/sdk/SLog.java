package com.welvaren.sdk;

import android.util.Log;

import com.welvaren.sdk.base.util.LogUtil;

/**
 * Logs caught exceptions through LogUtil (so only while logging is on).
 */
public class SLog {
	public static void e(Throwable e) {
		LogUtil.e("SLog", Log.getStackTraceString(e));
	}
}
