/*
 * Debug output helpers that write log lines through android.util.Log and show short toasts, each
 * gated by a static flag, while dev logs every time.
 */
package com.welvaren.push;

import android.content.Context;
import android.util.Log;
import android.widget.Toast;

public class DebugUtil {

	protected static boolean debug = true;
	public static boolean debugToast = true;
	protected static boolean debugDev=true;
	
	/**
	 * While debugDev stays true, closeDebug alone does not silence this method.
	 */
	public static void debug(String tag, String msg) {
		if (debug || debugDev)
			Log.d(tag, msg);
	}

	public static void dev(String tag, String msg)
	{
		Log.d(tag,msg);
	}
	
	public static void openDebug() {
		debug = true;
	}

	public static void closeDebug() {
		debug = false;
	}

	public static void toast(Context ctx, final String msg) {
    	if(!debugToast) return;
    	
    	Toast.makeText(ctx, msg, Toast.LENGTH_SHORT).show();
    }
}
