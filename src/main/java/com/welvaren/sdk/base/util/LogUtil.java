/*
 * Gated logging and toasts: i and e write to Logcat only while isLog is on, which openLog can
 * change at runtime, and toast shows only when isToast is set.
 */
package com.welvaren.sdk.base.util;

import android.content.Context;
import android.util.Log;
import android.widget.Toast;

import com.welvaren.sdk.DebugUtil;

public class LogUtil {

	private static boolean isLog = DebugUtil.debugDev;
	private static boolean isToast = DebugUtil.debugToast;
	
	public static void openLog(boolean open) {
		isLog = open;
	}
	
	public static void i(String Tag, String msg) {
		if(isLog) {
			// Appending "" turns a null message into "null" instead of throwing, and the replace
			// repeats the prefix on each continuation line.
			msg += "";
			msg = msg.replace("\n", "\nsdk: [base]: ");
			Log.i(Tag + "", "sdk: [base]: " + msg);
		}
	}
	
	public static void e(String Tag, String msg) {
		if(isLog) {
			msg += "";
			msg = msg.replace("\n", "\nsdk: [base]: ");
			Log.e(Tag + "", "sdk: [base]: " + msg);
		}
	}

	public static void toast(Context mContext, String msg) {
		if(isToast) {
			Toast.makeText(mContext, msg + "", Toast.LENGTH_SHORT).show();
		}
	}
}
