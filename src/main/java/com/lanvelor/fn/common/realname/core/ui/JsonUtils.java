/*
 * Safe-lookup helpers for JSONObject that return null or a given default instead of throwing.
 */
package com.lanvelor.fn.common.realname.core.ui;

import android.text.TextUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class JsonUtils {

    public static JSONObject getJsonObject(JSONObject _jo, String key) {
        // A null object or an empty key skips the lookup entirely.
        if (_jo == null || TextUtils.isEmpty(key)) return null;

        if (_jo.has(key)) {
            try {
                JSONObject jo = _jo.getJSONObject(key);
                return jo;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        return null;
    }

    public static String getString(JSONObject _jo, String key, String default_value) {
        if (_jo == null || TextUtils.isEmpty(key)) return default_value;

        if (_jo.has(key)) {
            try {
                String str = _jo.getString(key);
                return str;
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        return default_value;
    }
}
