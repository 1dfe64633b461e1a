package com.welvaren.example;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.fendatro.example.Host;
import com.welvaren.sdk.WelvarenSDK;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

/** J11 the recharge centre: a web pay left unpaid, and leaving through the confirm dialog. */
@RunWith(RobolectricTestRunner.class)
public class WelvarenPayTest extends WelvarenPlayer {

    @Test
    public void payOnTheWebPageAndLeave() {
        login("payer01");
        final List<String> dismissed = new ArrayList<String>();
        WelvarenSDK.getInstance().pay(game, 10, "order-info-1", d -> dismissed.add("onDismiss"));
        assertTrue(shows("支付宝"));
        System.out.println(texts());
    }
}
