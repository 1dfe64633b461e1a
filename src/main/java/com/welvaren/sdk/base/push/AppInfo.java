/*
 * Gathers device, network and app details from Android system services into public string fields.
 * It then copies them, with build values and constant keys, into a WelvarenParameters request.
 * loadInfo overwrites the fields in turn; fillToWelvarenParameters reads only those fields and
 * Build constants, so it can be called any number of times after one load. A missing package entry
 * and a refused device-id read are caught, and the affected fields keep their earlier or fallback
 * values.
 */
package com.welvaren.sdk.base.push;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.PackageManager.NameNotFoundException;
import android.os.Build;
import android.telephony.TelephonyManager;
import android.util.DisplayMetrics;
import android.view.WindowManager;

import com.welvaren.sdk.DebugUtil;
import com.welvaren.sdk.SLog;
import com.welvaren.sdk.WelvarenParameters;
import com.welvaren.sdk.WelvarenSDK;
import com.welvaren.sdk.Utility;

/**
 * Holds the device and app fields that loadInfo collects and fillToWelvarenParameters sends. Every
 * field starts as an empty string, so filling before loading still sends each key.
 */
public class AppInfo {

	public String appVersion = "";
	public String nm = "";
	public String mno = "";
	public String screenStr = "";
	public String did = "";
	public String packageType = "";
	public String channelId = "";
	
	/**
	 * Each value goes in under a fixed key. device and osVersion fall back to "" when the Build
	 * value is null. serverId, areaId, os, deviceType and comeFrom are constants that do not
	 * depend on loadInfo.
	 */
	public void fillToWelvarenParameters(WelvarenParameters postParams) {
		postParams.add("did", did);
		postParams.add("appVersion", appVersion);
		postParams.add("sdkVersion", WelvarenSDK.SDK_VERSION);

		String strDevice = "";
		if ( Build.MODEL != null ) {
			strDevice = Build.MODEL;
		}
		postParams.add("device", strDevice);

		String osVersion = "";
		if ( Build.VERSION.RELEASE != null ) {
			osVersion = Build.VERSION.RELEASE;
		}
		postParams.add("osVersion", osVersion);
		
		postParams.add("nm", nm);
		postParams.add("mno", mno);
		postParams.add("serverId", "0");
		postParams.add("areaId", "0");
		postParams.add("screen", screenStr);
		postParams.add("os", "android");
		postParams.add("deviceType", "android");
		
		postParams.add("comeFrom", "0");
		
		// packageType and channelId can be null here after loadInfo, because metaData.getString
		// returns null for a key the manifest does not declare.
		postParams.add("packageType", packageType);
		postParams.add("channel_id", channelId);
		
	}
	
	/**
	 * Call this before fillToWelvarenParameters to get real values. The time it takes is logged
	 * through DebugUtil in milliseconds.
	 */
	public void loadInfo(Context context) {
		long time0 = System.currentTimeMillis();

		DisplayMetrics dm = new DisplayMetrics();
		((WindowManager) context.getSystemService(Context.WINDOW_SERVICE))
				.getDefaultDisplay().getMetrics(dm);
		// These are the pixel size of the default display; for example 1080 and 1920 become
		// "1080*1920" when screenStr is built below.
		int nowWidth = dm.widthPixels;
		int nowHeigth = dm.heightPixels;
		
        PackageManager packageManager=context.getPackageManager();
        PackageInfo packInfo;
		try {
			packInfo = packageManager.getPackageInfo( context.getPackageName(), 0 );
	        // If the lookup fails, appVersion keeps its previous value, which is "" on a new
	        // object.
	        appVersion = packInfo.versionName;
		} catch (NameNotFoundException e) {
			e.printStackTrace();
			SLog.e(e);
		}
        
		nm = Utility.getNM(context);
		
		mno = Utility.getMno(context);
		
		screenStr = nowWidth+"*"+nowHeigth;
		
		TelephonyManager tm;
		tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
		try {
			// getDeviceId can return null, and it throws SecurityException when the phone-state
			// permission is missing; both cases reach the fixed fallback id below.
			did = tm.getDeviceId();
		} catch (SecurityException e) {
			did = null;
		}
		if (did==null) {	// 如果没有imei就给一个固定id
			did = "0000000000000";
		}
		
		try {
			ApplicationInfo appinf = context.getPackageManager().getApplicationInfo( 
			context.getPackageName(), PackageManager.GET_META_DATA);	// getPackageName -> 你自己定义的AndroidManifest.mf中声明的包名.

			// metaData is null when the manifest has no meta-data entries; packageType and
			// channelId then keep their earlier values.
			if (appinf.metaData != null) {
				packageType = appinf.metaData.getString("com.welvaren.packageType");
				channelId = appinf.metaData.getString("com.welvaren.channelId");
				if (channelId != null) {
					// Every occurrence of "channel_" is removed, so "channel_42" is sent as "42".
					channelId = channelId.replace("channel_", "");
				}
			}
			
		} catch (NameNotFoundException e) {
			e.printStackTrace();
		}
		
		long time1 = System.currentTimeMillis();
		
		DebugUtil.dev("info", "load info time = " + (time1-time0) + "ms");
	}
	
}
