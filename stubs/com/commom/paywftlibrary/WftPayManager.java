// Stand-in for the WFT mini-program pay library. No billing is done here: every order is answered
// as cancelled, handed to the activity's onActivityResult ("pay_result" = "cancel").
package com.commom.paywftlibrary;

import android.app.Activity;
import android.content.Intent;
import android.util.Log;

import com.commom.paywftlibrary.bean.RequestParm;

import java.lang.reflect.Method;

public class WftPayManager {
    private final Activity activity;

    public WftPayManager(Activity activity) {
        this.activity = activity;
    }

    public void payXcx(RequestParm parm) {
        Log.i("WftPayManager", "payXcx (stand-in: cancelled)");
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {
                    Method m = Activity.class.getDeclaredMethod("onActivityResult", int.class, int.class, Intent.class);
                    m.setAccessible(true);
                    m.invoke(activity, 0, Activity.RESULT_CANCELED, new Intent().putExtra("pay_result", "cancel"));
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }
}
