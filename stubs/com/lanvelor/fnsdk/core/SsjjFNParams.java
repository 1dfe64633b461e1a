/*
 * Stand-in for the FN plug-in framework's parameter bag (lanvelor FN host): a string key/value
 * map whose typed getters fall back to a default when a key is missing or not a number.
 */
package com.lanvelor.fnsdk.core;

import java.util.HashMap;

public class SsjjFNParams extends HashMap<String, String> {

    public String get(String key, String def) {
        String value = get(key);
        return value == null ? def : value;
    }

    public int get(String key, int def) {
        try {
            return Integer.parseInt(get(key).trim());
        } catch (Exception e) {
            return def;
        }
    }

    public long get(String key, long def) {
        try {
            return Long.parseLong(get(key).trim());
        } catch (Exception e) {
            return def;
        }
    }
}
