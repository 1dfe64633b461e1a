package com.fendatro.example;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.app.DialogFragment;
import android.content.pm.PackageInfo;
import android.widget.TextView;

import com.fendatro.PayParams;
import com.fendatro.connect.ConnectSDK;
import com.fendatro.sdk.API;
import com.fendatro.sdk.activity.WebReActivity;
import com.fendatro.sdk.dialog.PayDialog;
import com.fendatro.sdk.utils.RUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

/** Order creation and official cashier: a web pay the player leaves unpaid. */
@RunWith(RobolectricTestRunner.class)
public class PayTest extends GamePlayer {

    @Test
    public void payOnTheCashierAndComeBackUnpaid() {
        quickRegister();
        PackageInfo alipay = new PackageInfo();
        alipay.packageName = "com.eg.android.AlipayGphone"; // the app is on the phone: no scan-code mode
        shadowOf(game.getPackageManager()).installPackage(alipay);
        PayParams params = new PayParams();
        params.setPrice(6);
        params.setProductId("gold60");
        params.setProductName("60金币");
        params.setProductDesc("60金币礼包");
        params.setRoleId("r1");
        params.setRoleName("勇者");
        params.setServerId("s1");
        params.setServerName("一区");
        final long start = System.currentTimeMillis();
        Host.waitFor(() -> System.currentTimeMillis() - start >= 400); // the player pays a moment after login
        API.getInstance().pay(game, params);
        API.getInstance().pay(game, params); // a second tap at once: dropped

        DialogFragment cashier = Host.screen(game, "payDialog");
        assertTrue(cashier instanceof PayDialog);
        assertTrue(ConnectSDK.getInstance().getPayParams().getOrderID().matches("\\d+"));
        assertEquals("勇者", Host.<TextView>view(cashier, "fendatro_tv_game_name").getText().toString());
        assertEquals("【一区】- ", Host.<TextView>view(cashier, "fendatro_tv_service_name").getText().toString());
        assertEquals("金额：6.0元", Host.<TextView>view(cashier, "fendatro_tv_price").getText().toString());
        int orderRequests = 0;
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            TextView msg = d.findViewById(RUtils.addRInfo("id", "tv_loadview_msg"));
            orderRequests += msg != null && "正在获取订单...".contentEquals(msg.getText()) ? 1 : 0;
        }
        assertEquals(1, orderRequests);

        final long shown = System.currentTimeMillis();
        Host.waitFor(() -> System.currentTimeMillis() - shown >= 400); // the player reads, then taps Alipay
        Host.view(cashier, "fendatro_ll_zfbpay").performClick();
        final ShadowActivity shadowGame = shadowOf(game);
        assertTrue(Host.waitFor(() -> shadowGame.peekNextStartedActivityForResult() != null));
        ShadowActivity.IntentForResult web = shadowGame.getNextStartedActivityForResult();
        assertEquals(123, web.requestCode);
        assertEquals(WebReActivity.class.getName(), web.intent.getComponent().getClassName());
        assertTrue(web.intent.getStringExtra("pay_url").contains(params.getOrderID()));

        // The player leaves the cashier page without paying.
        WebReActivity page = Robolectric.buildActivity(WebReActivity.class, web.intent).setup().get();
        page.onBackPressed();
        assertTrue(page.isFinishing());
        shadowGame.receiveResult(web.intent, shadowOf(page).getResultCode(), shadowOf(page).getResultIntent());
        assertTrue(Host.waitForResult(game, "onPayResult 11"));
        assertTrue(Host.waitFor(() -> game.getFragmentManager().findFragmentByTag("payDialog") == null));
        assertEquals(1, game.results.stream().filter(r -> r.startsWith("onPayResult")).count());
    }
}
