/*
 * Handles broadcasts through a ReceiverHandler. Intents whose "_ssjj_from_" extra is not "base"
 * (ignoring case) are dropped after a dev log. For the "action_send1" action, the one
 * OnlineManager's alarm uses, it records STATE_OFFLINE and sends the online state through
 * ServerLogManager. Any exception there is logged instead of thrown.
 */
package com.welvaren.sdk;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.welvaren.sdk.base.handler.ReceiverHandler;
import com.welvaren.sdk.base.login.ServerLogManager;
import com.welvaren.sdk.base.util.LogUtil;

public class OnlineReceiverHandler extends ReceiverHandler {
    private static String TAG = OnlineReceiverHandler.class.getSimpleName();

    public OnlineReceiverHandler(BroadcastReceiver receiver) {
        super(receiver);
    }


    @Override
    public void onReceive(Context context, Intent intent) {
        if (context == null || intent == null) {
            return;
        }

        String from = intent.getStringExtra("_ssjj_from_");
        if (!"base".equalsIgnoreCase(from)) {DebugUtil.dev(TAG, WelvarenSDK.SDK_VERSION+ ", not base");
            return;
        }



        String action = intent.getStringExtra("_ssjj_action_");
        String from_package = "" + intent.getStringExtra("_ssjj_from_package_");

        if ("action_send1".equalsIgnoreCase(action)) {
            LogUtil.i(TAG, "offline...");

            try {
                ServerLogManager.updateOnline(context, OnlineManager.STATE_OFFLINE);
                ServerLogManager.sendOnline(context);

            } catch (Exception e) {
                LogUtil.i("crush", e.toString());
            }
        }
    }
}
