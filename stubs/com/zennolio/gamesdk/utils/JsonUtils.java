// Stand-in for the XX SDK's JSON helper (com.zennolio.gamesdk.utils.JsonUtils), whose core is not in
// the repo; Gson does the work.
package com.zennolio.gamesdk.utils;

import com.google.gson.Gson;

public class JsonUtils {
    private static final Gson GSON = new Gson();

    public static <T> T fromJson(String json, Class<T> cls) {
        return GSON.fromJson(json, cls);
    }
}
