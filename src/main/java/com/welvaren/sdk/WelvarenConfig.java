/*
 * Holds process-wide string settings in a static HashMap and defines shared key and value
 * constants. setConfig replaces any earlier value for a key, and getConfig returns null for keys
 * never set.
 */
package com.welvaren.sdk;

import java.util.HashMap;

public class WelvarenConfig {
    public static final String VALUE_NONE = "0";
    public static final String VALUE_LEFT = "1";
    public static final String VALUE_RIGHT = "2";
	public static final String VALUE_TRUE = "true";
	public static final String VALUE_FALSE = "false";

    public static final String KEY_SWITCH_USER_POSITION = "switch_user_position";
    public static final String KEY_REBOOT_WHEN_SWITCH_USER = "reboot_when_switch_user";
    private static HashMap<String, String> mConfigMap = new HashMap<String, String>();

    public static void setConfig(String key, String value) {
        mConfigMap.put(key, value);
    }

    public static String getConfig(String key) {
        return mConfigMap.get(key);
    }
}
