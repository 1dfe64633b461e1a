/*
 * JavaScript bridge that receives an authentication ticket from the page. It parses the ticket
 * into TicketData on the UI thread and passes it to the supplied listener.
 */
package com.fendatro.sdk.webview.js;

import android.app.Activity;
import android.webkit.JavascriptInterface;

import com.fendatro.TicketData;
import com.fendatro.sdk.log.Log;
import com.fendatro.sdk.utils.JsonUtils;

public class AndExt {

    Activity mActivity;
    CheckVerifyListner checkVerifyListner;

    public AndExt(Activity mActivity, CheckVerifyListner checkVerifyListner) {
        this.mActivity = mActivity;
        this.checkVerifyListner = checkVerifyListner;
    }

    @JavascriptInterface
    public void authResult(final String ticket) {
        Log.i("ticket is " + ticket);
        // Bridge methods are called off the UI thread, so the parsing and the listener call are
        // posted to it.
        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                TicketData ticketData = JsonUtils.fromJson(ticket, TicketData.class);
                // A ticket that does not parse is logged and dropped, so the listener is never
                // called with null.
                if (ticketData == null) {
                    Log.i("ticketData is null");
                    return;
                }
                checkVerifyListner.onCheckVerifyResult(ticketData);
            }

        });
    }

    public interface CheckVerifyListner {
        void onCheckVerifyResult(final TicketData ticketData);
    }

}
