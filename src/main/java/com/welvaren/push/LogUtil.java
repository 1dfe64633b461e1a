/*
 * Sends info logs to Android Log while debugEnv holds, else returns -1.
 */
package com.welvaren.push;

import android.util.Log;

public class LogUtil {

	private static boolean debugEnv = true;

	public static int i(String tag,String msg){		
		return debugEnv ? Log.i(tag,msg) : -1;
	}
	
}
