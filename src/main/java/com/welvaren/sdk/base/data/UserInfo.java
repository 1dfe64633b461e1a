/*
 * Carries one account's login token, identity and flags, and converts it to and from JSONObject
 * and Bundle. All four conversions use the same thirteen keys, and every field is a string. A null
 * field is written as the text "null" by the "" + concatenation, while parse(Bundle) stores null
 * for a missing key and parse(JSONObject) stores "".
 */
package com.welvaren.sdk.base.data;

import android.os.Bundle;

import com.welvaren.sdk.base.util.TextUtil;

import org.json.JSONException;
import org.json.JSONObject;

public class UserInfo {
	public String suid = "";
	public String username = "";
	public String access_token = "";
	public String autoStr = "";
	public String scope = "";
	public String timestamp = "";
	public String expires_in = "";
	public String signStr = "";
	public String targetServerId = "";
	public String comeFrom = "";
	public String verifyToken = "";

	public String isTempAccount = ""; // 是否是游客帐号，"1"为游客
	public String bindPhone = ""; // 是否已绑定手机号

	/**
	 * Only exactly "1" counts; "true", "" or null give false.
	 */
	public boolean isTempAccount() {
		return "1".equals(isTempAccount);
	}

	/**
	 * Both suid and username must pass TextUtil.isNotEmpty.
	 */
	public boolean isAvailable() {
		return TextUtil.isNotEmpty(suid) &&
		TextUtil.isNotEmpty(username);
	}

	/**
	 * 反解析一个用户信息
	 */
	public static UserInfo parse(JSONObject json) {
		UserInfo user = new UserInfo();
		// A null json gives a null result, not an empty user, so callers must check.
		if (json == null) {
			user = null;
		} else {
			try {
				user.suid = getString(json, "suid");
				user.username = getString(json, "username");
				user.access_token = getString(json, "access_token");
				user.autoStr = getString(json, "autoStr");
				user.scope = getString(json, "scope");
				user.timestamp = getString(json, "timestamp");
				user.expires_in = getString(json, "expires_in");
				user.signStr = getString(json, "signStr");
				user.targetServerId = getString(json, "targetServerId");
				user.comeFrom = getString(json, "comeFrom");
				user.verifyToken = getString(json, "verifyToken");

				user.isTempAccount = getString(json, "isTempAccount");
				user.bindPhone = getString(json, "bindPhone");
			} catch (JSONException e) {
				e.printStackTrace();
				user = null;
			}
		}
		return user;
	}

	/**
	 * 反解析一个用户信息
	 */
	public static UserInfo parse(Bundle bundle) {
		UserInfo user = new UserInfo();
		if (bundle == null) {
			user = null;
		} else {
			// Bundle.getString returns null for a missing key, so fields here can be null, unlike
			// parse(JSONObject).
			user.suid = bundle.getString("suid");
			user.username = bundle.getString("username");
			user.access_token = bundle.getString("access_token");
			user.autoStr = bundle.getString("autoStr");
			user.scope = bundle.getString("scope");
			user.timestamp = bundle.getString("timestamp");
			user.expires_in = bundle.getString("expires_in");
			user.signStr = bundle.getString("signStr");
			user.targetServerId = bundle.getString("targetServerId");
			user.comeFrom = bundle.getString("comeFrom");
			user.verifyToken = bundle.getString("verifyToken");

			user.isTempAccount = bundle.getString("isTempAccount");
			user.bindPhone = bundle.getString("bindPhone");
		}
		return user;
	}
	public JSONObject toJson() {
		JSONObject  json = new JSONObject();

		try {

			// The "" + form turns a null field into "null" instead of dropping the key.
			json.put("suid", ""+suid);
			json.put("username", ""+username);
			json.put("access_token", ""+access_token);
			json.put("autoStr", ""+autoStr);
			json.put("scope", ""+scope);
			json.put("timestamp", ""+timestamp);
			json.put("expires_in", "" + expires_in);
			json.put("signStr", "" + signStr);
			json.put("targetServerId", "" + targetServerId);
			json.put("comeFrom", "" + comeFrom);
			json.put("verifyToken", "" + verifyToken);

			json.put("isTempAccount", "" + isTempAccount);
			json.put("bindPhone", "" + bindPhone);
		} catch (JSONException e) {
			e.printStackTrace();
		}

		return json;
	}
	public Bundle toBundle() {
		Bundle bundle = new Bundle();

		bundle.putString("suid", ""+suid);
		bundle.putString("username", ""+username);
		bundle.putString("access_token", ""+access_token);
		bundle.putString("autoStr", ""+autoStr);
		bundle.putString("scope", ""+scope);
		bundle.putString("timestamp", ""+timestamp);
		bundle.putString("expires_in", ""+ expires_in);
		bundle.putString("signStr", "" + signStr);
		bundle.putString("targetServerId", "" + targetServerId);
		bundle.putString("comeFrom", "" + comeFrom);
		bundle.putString("verifyToken", "" + verifyToken);

		bundle.putString("isTempAccount", "" + isTempAccount);
		bundle.putString("bindPhone", "" + bindPhone);

		return bundle;
	}

	/**
	 * An absent key gives "". Present values of any type come back as text, so 123 gives "123" and
	 * a JSON null gives "null".
	 */
	private static String getString(JSONObject json, String key)
			throws JSONException {
		if (json.has(key)) {
			return json.getString(key);
		}
		return "";
	}
}
