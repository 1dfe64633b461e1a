package com.renreria.crash.util;

import com.google.gson.Gson;

public class JsonUtils {

    private static final Gson gson = new Gson();

    /**
     * Null for empty or malformed JSON.
     */
    public static <T> T fromJson(String json, Class<T> clazz) {
        try {
            return gson.fromJson(json, clazz);
        } catch (Exception e) {
            return null;
        }
    }
}
