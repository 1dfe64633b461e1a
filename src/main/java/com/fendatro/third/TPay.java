package com.fendatro.third;

import android.app.Activity;

import com.fendatro.PayInterface;
import com.fendatro.PayParams;

/**
 * The channel pay plug-in (PluginFactory type 2): orders go to the channel through Tsdk.
 */
public class TPay implements PayInterface {

    public TPay(Activity activity) {
    }

    @Override
    public boolean isSupportMethod(String method) {
        return "pay".equals(method);
    }

    @Override
    public void pay(PayParams params) {
        Tsdk.getInstance().paySDK(params);
    }
}
