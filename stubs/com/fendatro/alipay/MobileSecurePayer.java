// Stand-in for the Alipay app-pay wrapper. No billing is done here: every order is answered as
// cancelled, handed to the activity's onActivityResult ("pay_result" = "cancel").
package com.fendatro.alipay;

import android.app.Activity;
import android.content.Intent;
import android.util.Log;

import java.lang.reflect.Method;

public class MobileSecurePayer {

    public void pay(String orderInfo, final Activity activity) {
        Log.i("MobileSecurePayer", "pay (stand-in: cancelled)");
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
