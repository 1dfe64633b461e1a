package com.fendatro.sdk.utils;

import android.content.Context;

import com.fendatro.sdk.model.SDKUser;

/**
 * Keeps the logged-in user as JSON in the "fendatro_user" preferences under a key.
 */
public class UserUtils {
    private static final String PREFS_NAME = "fendatro_user";

    public static void saveUserData(String key, SDKUser user, Context context) {
        context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE).edit()
                .putString(key, user == null ? null : JsonUtils.toJson(user)).apply();
    }

    /**
     * The user in memory is the login state (logging out clears it), so the saved copy is read
     * only while a user is logged in, and then carries what was saved under key for the same user.
     */
    public static SDKUser getUserData(String key, Context context, SDKUser user) {
        if (user == null || context == null) {
            return user;
        }
        SDKUser saved = JsonUtils.fromJson(context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE)
                .getString(key, null), SDKUser.class);
        return saved != null && user.getUserID() != null && user.getUserID().equals(saved.getUserID()) ? saved : user;
    }
}
