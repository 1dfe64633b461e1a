/*
 * Turns a server JSON response into a list of PushItem objects and a polling interval. The string
 * overload returns null when the text is not JSON. The object overload always returns an object,
 * filled up to the first field that fails.
 */
package com.welvaren.sdk.base.push;

import android.util.Log;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PushData {
	
	/**
	 * Stays null when the response has no "pushList"; entries that PushItem.parse rejects are
	 * skipped.
	 */
	public List<PushItem> itemList;
	/**
	 * In milliseconds; 0 when the response has no "interval".
	 */
	public int interval = 	0;		
	
	public static PushData parse(String jsonStr) {
		PushData ret = null;
		try {
			JSONObject jsonObj = new JSONObject(jsonStr);
			
			ret = parse(jsonObj);
		} catch (JSONException e) {
			Log.d("", ""+jsonStr);
			e.printStackTrace();
		}
		return ret;
	}
	
	public static PushData parse(JSONObject jsonObj) {
		PushData ret = new PushData();
		
		try {
			if (jsonObj.has("pushList")) {							
				JSONArray arr = jsonObj.getJSONArray("pushList");
				ret.itemList = new ArrayList<PushItem>();
				for (int i=0; i<arr.length(); ++i) {
					PushItem item = PushItem.parse(arr.getJSONObject(i));
					if (item!=null) {
						ret.itemList.add(item);
					}
				}
			}
			if (jsonObj.has("interval")) {
				// For example, 300 becomes 300000. The product is int arithmetic, so values above
				// 2147483 seconds overflow.
				ret.interval = jsonObj.getInt("interval")*1000;	// 服务器返回的是秒,转为毫秒
			}
		} catch (JSONException e) {
			Log.d("", ""+jsonObj);
			e.printStackTrace();
		}
		
		return ret;
	}
	
}
