package com.fendatro.imp;

import com.fendatro.PayInterface;
import com.fendatro.PayParams;
import com.fendatro.SDK;
import com.fendatro.sdk.log.Log;

/**
 * Pay used when the channel has no pay plugin: it supports nothing and answers every order with
 * pay fail (11).
 */
public class SimpleDefaultPay implements PayInterface {

    @Override
    public boolean isSupportMethod(String method) {
        return false;
    }

    @Override
    public void pay(PayParams params) {
        Log.e("no pay plugin, order " + params.getOrderID() + " not paid");
        SDK.getInstance().onResult(11, "pay fail");
    }
}
