/*
 * Dispatches a command name passed in from outside the SDK to the matching WelvarenSDK or
 * DebugUtil action and returns whether a handler reported success.
 */
package com.welvaren.sdk.base.ctrl;

import android.content.Context;

import com.welvaren.sdk.DebugUtil;
import com.welvaren.sdk.WelvarenSDK;

/**
 * 用于處理一些SDK外部的調用處理.
 */
public class ExInvokeCtrl {

    private static final String TAG = "sdk";

    /**
     * The name is trimmed and compared case-insensitively, so " OnDestroy " matches onDestroy.
     * Only onDestroy and openDebugLog return true. exitApp runs its action but falls through to
     * false, as do null, blank and unrecognised names.
     */
    public static Object invokePlugin(Context context, String plugin, Object param) {
        if (plugin == null || plugin.trim().length() == 0)
            return false;

        String cmd = plugin.trim();

        if (cmd.equalsIgnoreCase("onDestroy")) {
            return doOnDestroy(context, cmd, param);

        } else if (cmd.equalsIgnoreCase("openDebugLog")) {
            return doDebugLog(context, cmd, param);

        } else if (cmd.equalsIgnoreCase("exitApp")) {
            WelvarenSDK.getInstance().exitApp();

        } else if (cmd.equalsIgnoreCase("yourAction")) {
        }

        return false;
    }

    private static Object doDebugLog(Context context, String cmd, Object param) {
        // param is cast to Boolean, so any other type throws ClassCastException and null fails
        // when unboxed.
        DebugUtil.openDebugLog((Boolean)param);
        return true;
    }

    private static Object doOnDestroy(Context context, String cmd, Object param) {
        WelvarenSDK.getInstance().onDestroy();
        return true;
    }

}
