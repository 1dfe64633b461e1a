/*
 * Holds one update offer parsed from a server JSON reply, plus the patch path and client id
 * supplied by the caller. parse builds it, isAvailable checks the download address, and canUpdate
 * compares the offered version with the installed versionName.
 */
package com.welvaren.sdk.base.update;

import android.content.Context;
import android.content.pm.PackageManager;
import android.util.Log;

import com.welvaren.sdk.Utility;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

/**升级包下载对象*/
public class DownloadItem implements Serializable {
	String serverVersionCode = null;
	String downloadUrl = null;
	String localFile = null;
	String apkUrl = null;
	boolean forceUpdate = true;
	String updateDesc = null;
	boolean hasPatch = false;
	int fileSize = 0;
	String currApkPatch = null;
	String mClientId = null;
	
	/**解析服务端返回的升级信息*/
	static DownloadItem parse(String resp, String apkPatch, String clientId) {
		DownloadItem item = null;
		// A reply without the text versionCode is not parsed and yields null; getString throws for
		// any missing required key, which also ends in null.
		if (resp.contains("versionCode")) {
			try {
				item = new DownloadItem();
				item.currApkPatch = apkPatch;
				item.mClientId = clientId;
				JSONObject obj = new JSONObject(resp);
				item.serverVersionCode = obj.getString("versionCode");
				item.updateDesc = obj.getString("updateDesc");
				item.fileSize = 0;
				item.downloadUrl = obj.getString("downloadUrl");
				item.apkUrl = obj.has("apkUrl") ? obj.getString("apkUrl"): null;
				String val = obj.getString("forceUpdate");
				// Only the string "1" counts as true, here and for hasPatch.
				item.forceUpdate = "1".equalsIgnoreCase(val);
				val = obj.getString("hasPatch");
				item.hasPatch = "1".equalsIgnoreCase(val);
				
				if (item.updateDesc == null || item.updateDesc.trim().length() == 0 || "null".equalsIgnoreCase(item.updateDesc)) {
					if (item.forceUpdate) {
						item.updateDesc = "亲，由于添加了新的功能，需要下载新的包才能使用哦~";
					}else{
						item.updateDesc = "有最新的软件包哦，亲快下载吧~";
					}
				}
				
				// This must come after mClientId and downloadUrl are set, since the saved file
				// name is derived from both.
				item.localFile = DownloadUtil.getFullPathSaveFile(item);
			} catch (JSONException e) {
				item = null;
				Log.d("", "update: parse err");
				e.printStackTrace();
			}
		}
		return item;
	}
	
	/**下载地址是否合法*/
	boolean isAvailable() {
		// Rejects version "0" and a blank or literal "null" download URL.
		boolean ret = !"0".equalsIgnoreCase(serverVersionCode) && downloadUrl != null && downloadUrl.trim().length() != 0 && !"null".equals(downloadUrl);
		return ret;
	}
	
	/**是否需要升级*/
	boolean canUpdate(Context activity) {
		boolean ret = false;
		try {
			String packageVersionCode = activity.getPackageManager().getPackageInfo(activity.getPackageName(), 0).versionName;
			packageVersionCode = packageVersionCode.trim();
			// The offer counts as an update only when cmpVersion returns a positive number; a
			// package that cannot be found leaves the result false.
			int ret2 = Utility.cmpVersion(serverVersionCode, packageVersionCode);
			ret = ret2 > 0;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		return ret;
	}
}
