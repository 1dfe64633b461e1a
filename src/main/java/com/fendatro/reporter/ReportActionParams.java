package com.fendatro.reporter;

import org.json.JSONArray;

import java.util.HashMap;

/**
 * Builds the parameters of one click event.
 */
public class ReportActionParams {

    public static class Value {

        /**
         * Seconds since the epoch.
         */
        public static long getCurrentTime() {
            return System.currentTimeMillis() / 1000;
        }
    }

    /**
     * The extra arguments are kept as a JSON array, e.g. ("12", 6) gives "[\"12\",6]".
     */
    public static HashMap<String, String> create(String userId, String event, Object... args) {
        HashMap<String, String> params = new HashMap<>();
        params.put("user_id", userId);
        params.put("click_id", event);
        params.put("click_time", String.valueOf(Value.getCurrentTime()));
        JSONArray array = new JSONArray();
        if (args != null) {
            for (Object arg : args) {
                array.put(arg);
            }
        }
        params.put("additional_parameters", array.toString());
        return params;
    }
}
