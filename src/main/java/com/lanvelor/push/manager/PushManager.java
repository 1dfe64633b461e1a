/*
 * Starts the push service for a user and keeps the registration values (app id, uid, game version,
 * family and tags) both in static fields and in the "UserInfo" shared preferences, so later calls
 * can read them back. startPushService must run first, because it records the context and loads
 * the tag map that SetTag and getTag use. GetAppId and GetAppUid return a cached field when they
 * may and otherwise reread the preferences, while GetUid and GetGameVersion always reread them.
 * SetTag keeps a ";"-separated list of tag names under TAGNAME and stores each tag value under its
 * own name.
 */
package com.lanvelor.push.manager;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import com.welvaren.push.InfoManager;
import com.welvaren.push.LogUtil;
import com.welvaren.push.ServiceHandler;

import java.util.HashMap;

public class PushManager {	
	public static final String VERSION="1.0.0.20";
	public static final String SERVICE_NAME = "com.welvaren.sdk.SdkService";
	private static String UID;
	private static String APPUID;
	public static String APPID;
	private static String gameVer;	
	private static HashMap<String, String> tag;
	/**
	 * Set to 1 only by RegistApp, so in a process that never registered, GetAppId falls back to
	 * the preferences.
	 */
	private static int registFlag = 0;
	private static Context ctx = null;
	/**
	 * Only read when the start intent is built, so initFLog has to be called before
	 * startPushService for the flag to reach the service.
	 */
	private static boolean flogFlag = false;
	
	// PushService Management	
	
	public static void startPushService(Context context, String servicename, String appId, String gameVersion, String uid, String family) {
		
		LogUtil.i("PUSH SDK", "Start Push Service with UID : "+uid);
	    if (isEmpty(uid)) return; //如果UID为空,推送服务不启动
		// Registration is written to the preferences before the intent is sent, so anything the
		// intent starts already finds the values there.
		RegistApp(context, appId, uid, gameVersion, family);
	    APPUID = InfoManager.CheckAppIdInfo(context);     
	    if (isEmpty(APPUID)) {
	    	LogUtil.i("PUSH SDK", "On start service Get APPUID NULL !");
	    }
		// ctx must be set before InitTag, which reads the preferences through it.
		ctx = context;
	    InitTag();
	
		Intent service = ServiceHandler.newServiceIntent(context, "start");
		service.putExtra("flogFlag", flogFlag);
		service.putExtra("family", family);
		service.putExtra("uid", uid);		
	    context.startService(service); 	   
	    LogUtil.i("PUSH SDK", "Start Push Service End");
	}
		
	private static void RegistApp(Context context, String appId, String uid, String gameVersion, String family) {
		LogUtil.i("PUSH SDK", "REGISTE appid,"+appId+" ,uid "+uid);
		registFlag = 1;
		// ""+appId turns a null id into the text "null", which isEmpty treats as empty.
		APPID = ""+appId;
		UID = uid;
		gameVer = gameVersion;
		SharedPreferences sp = context.getSharedPreferences("UserInfo", Context.MODE_MULTI_PROCESS);  		
		SharedPreferences.Editor editor = sp.edit();
		editor.putString("APPID", ""+appId);
		editor.putString("UID", uid);
		editor.putString("GAMEVERSION", gameVersion);
		editor.putString("FAMILY", family);
		// commit writes synchronously, so the values are stored before startPushService goes on to
		// send the intent.
		editor.commit();			
	}
		
	public static String GetAppId(Context context) {
		if(registFlag == 1) {
			return APPID;
		}
		else {
			SharedPreferences sp = context.getSharedPreferences("UserInfo", Context.MODE_MULTI_PROCESS);  		
			APPID = sp.getString("APPID", null);
			LogUtil.i("PUSH SDK", "Get APPID : "+APPID);
			return APPID;
		}
	}
	
	public static String GetAppUid(Context context) {
		LogUtil.i("PUSH SDK", "Get APPUID in PushManager");
		// An empty or "null" cached APPUID falls through to the preferences, where a missing key
		// gives null.
		if (!isEmpty(APPUID)) {
			LogUtil.i("PUSH SDK", "Get APPUID is not NULL : "+APPUID);
			return APPUID;
		} else {
			SharedPreferences sp = context.getSharedPreferences("UserInfo", Context.MODE_MULTI_PROCESS);  		
			APPUID = sp.getString("APPUID", null);
			LogUtil.i("PUSH SDK", "Get APPUID : "+APPUID);
			if (!isEmpty(APPUID))
				LogUtil.i("PUSH SDK", "Get APPUID : "+APPUID);
			return APPUID;
		}		
	}
	
	public static String GetUid(Context context) {
		SharedPreferences sp = context.getSharedPreferences("UserInfo", Context.MODE_MULTI_PROCESS);  		
		UID = sp.getString("UID", null);
		LogUtil.i("PUSH SDK", "Get UID : "+UID);
		return UID;
	}
	
	public static String GetGameVersion(Context context) {
		SharedPreferences sp = context.getSharedPreferences("UserInfo", Context.MODE_MULTI_PROCESS);  		
		gameVer = sp.getString("GAMEVERSION", null);
		LogUtil.i("PUSH SDK", "Get GAMEVERSION : "+gameVer);
		return gameVer;
	}
	
	public static boolean isEmpty(String value) {
	    // For example, null, "  " and "NULL" count as empty, but "0" does not.
	    return value == null || value.trim().length() == 0 ||
	        "null".equalsIgnoreCase(value)?true:false;
	}
	
	public static HashMap<String, String> getTag() {
		return tag;
	}
			
	/**
	 * Precondition: startPushService has run, since ctx and tag are only set there. Every path
	 * that returns gives true.
	 */
	public static boolean SetTag(String tagName, String tagValue) {
		APPUID = InfoManager.CheckAppIdInfo(ctx);
		tag.put(tagName, tagValue);
		SharedPreferences sp = ctx.getSharedPreferences("UserInfo", Context.MODE_MULTI_PROCESS);
		SharedPreferences.Editor editor = sp.edit();
		String tagNameList = sp.getString("TAGNAME", null);
		// Example: TAGNAME "level;vip;" with tagName "vip" finds a match and rewrites only the
		// value. A new name "zone" is appended instead, giving "level;vip;zone;".
		if(!isEmpty(tagNameList)) {			
			String[] tmpList = tagNameList.split(";");
			for(String item : tmpList) {
				if(tagName.equals(item)) {
					LogUtil.i("PUSH SDK", "Update Tag : "+tagName);
					editor.putString(tagName, tagValue);
					editor.commit();
					InfoManager.UpdateUserInfo(ctx, APPID, UID, APPUID, gameVer, 0, tag);
					return true;
				}
			}
			tagNameList += tagName + ";";
			editor.putString("TAGNAME", tagNameList);
			
		} else {
			tagNameList = tagName + ";";
			editor.putString("TAGNAME", tagNameList);			
		}		
		editor.putString(tagName, tagValue);
		editor.commit();
		InfoManager.UpdateUserInfo(ctx, APPID, UID, APPUID, gameVer, 0, tag);
		return true;
	}
	
	/**
	 * The body is empty, so calling this has no effect.
	 */
	public static void unBindService(Context context) {
	}
	
	private static void InitTag() {
		// Each start replaces the map with one rebuilt from the preferences.
		if(tag != null) {
			tag = null;
		}
		tag = new HashMap<String, String>();
		SharedPreferences sp = ctx.getSharedPreferences("UserInfo", Context.MODE_MULTI_PROCESS);
		String tagNameList = sp.getString("TAGNAME", null);
		if(tagNameList != null) {
			LogUtil.i("PUSH SDK", "Get tag name list : "+tagNameList);
			// split drops the trailing empty piece, so "a;b;" gives [a, b]. A name with no stored
			// value maps to null.
			String[] tagName = tagNameList.split(";");
			for(String str : tagName) {
				String valTmp = sp.getString(str, null);
				tag.put(str, valTmp);
			}
			LogUtil.i("PUSH SDK", "Init tag complete Tag : "+tag);
		} else {
			LogUtil.i("PUSH SDK", "Get tag name list error");
		}
	}
	
	/**
	 * 初始化日志（true为打印日志，false关闭日志）
	 */
	public static void initFLog(Context context, boolean flag){
		flogFlag = flag;
		
	}	
}
