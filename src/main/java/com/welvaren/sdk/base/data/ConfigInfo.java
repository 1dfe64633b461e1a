/*
 * Holds two login settings read from a JSON reply, plus one shared instance. parse builds a fresh
 * object, leaving each absent key at its default, and setDefault installs it for getDefault to
 * return.
 */
package com.welvaren.sdk.base.data;

import org.json.JSONException;
import org.json.JSONObject;

public class ConfigInfo {
	public static final int LOGIN_TYPE_DEFAULT = 0;
	public static final int LOGIN_TYPE_TEMP = 1;
	public static final int LOGIN_TYPE_REG_NAME = 2;
	public static final int LOGIN_TYPE_REG_SMS = 3;
	public static final int LOGIN_TYPE_REG_PHONE = 4;

	public static final int LOGIN_TYPE_BY_GAME_BOX = 5;

	/**
	 * needLogin starts at LOGIN_TYPE_NOT_GET; parse sets LOGIN_TYPE_GET_FAIL only for a null json.
	 */
	public static final int LOGIN_TYPE_NOT_GET = -2;
	public static final int LOGIN_TYPE_GETING = -3;
	public static final int LOGIN_TYPE_GET_FAIL = -1;

	private static ConfigInfo mConfigInfo = null;

	public int needLogin = LOGIN_TYPE_NOT_GET;
	public final static int ACTION_FILL_RANDOM_NAME_DISABLE = 0;
	public final static int ACTION_FILL_RANDOM_NAME_ENABLE = 1;
	//是否自动填充随机用户名，默认为自动生成
	public int fillRandomName = ACTION_FILL_RANDOM_NAME_ENABLE;

	/**
	 * Creates a default instance when none has been set, with needLogin at LOGIN_TYPE_NOT_GET.
	 */
	public static ConfigInfo getDefault() {
		if (mConfigInfo == null) {
			mConfigInfo = new ConfigInfo();
		}
		return mConfigInfo;
	}
	public static void setDefault(ConfigInfo configInfo) {
		mConfigInfo = configInfo;
	}

	public static ConfigInfo parse(JSONObject json) {
		ConfigInfo info = new ConfigInfo();
		if (json == null) {
			info.needLogin = LOGIN_TYPE_GET_FAIL;
		} else {
			try {
				if (json.has("needLogin")) {
					info.needLogin = json.getInt("needLogin");
				}
				if(json.has("fillRandomName")){
					info.fillRandomName = json.getInt("fillRandomName");
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return info;
	}
}
