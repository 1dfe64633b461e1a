// Stand-in for the SwiftPass (WFT) pay library's entry. No billing is done here: every order is
// answered as cancelled, handed to the calling activity's onActivityResult like the library's
// result screen would ("resultCode" = "cancel").
package com.swiftfintech.pay.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.swiftfintech.pay.bean.RequestMsg;

import java.lang.reflect.Method;

public class PayPlugin {

    public static void unifiedH5Pay(Context context, RequestMsg msg) {
        Log.i("PayPlugin", "unifiedH5Pay (stand-in: cancelled)");
        if (!(context instanceof Activity)) {
            return;
        }
        final Activity activity = (Activity) context;
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {
                    Method m = Activity.class.getDeclaredMethod("onActivityResult", int.class, int.class, Intent.class);
                    m.setAccessible(true);
                    m.invoke(activity, 0, Activity.RESULT_CANCELED, new Intent().putExtra("resultCode", "cancel"));
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }
}
