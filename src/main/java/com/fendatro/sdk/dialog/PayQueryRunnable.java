/*
 * Sends one Payquery request with the dialog's order ID and app ID, after setting
 * Constants.ISWEBPAY to false, and leaves the answer to PayQueryCallback.
 */
package com.fendatro.sdk.dialog;

import com.fendatro.sdk.model.WebPayPayquery;
import com.fendatro.sdk.net.status.BaseInfo;
import com.fendatro.sdk.utils.Constants;
import com.fendatro.sdk.utils.HttpUtils;

class PayQueryRunnable implements Runnable {

    final PayDialogZFB dialog;

    PayQueryRunnable(PayDialogZFB payDialogZFB) {
        dialog = payDialogZFB;
    }

    @Override
    public void run() {
        // The flag is cleared before the request is sent.
        Constants.ISWEBPAY = false;
        HttpUtils.getInstance().postPay_URL()
                .addParams("op", "Payquery")
                .addParams("oi", dialog.mPayParams.getOrderID())
                .addParams("gmi", BaseInfo.gAppId)
                .build()
                .execute(new PayQueryCallback(dialog,WebPayPayquery.class));
    }
}
