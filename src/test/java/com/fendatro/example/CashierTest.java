package com.fendatro.example;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DialogFragment;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.fendatro.PayParams;
import com.fendatro.connect.ConnectSDK;
import com.fendatro.sdk.API;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;
import java.util.Arrays;
import java.util.stream.Collectors;

/** The official cashier's other branches, each on an order of its own, after one login. */
@RunWith(RobolectricTestRunner.class)
public class CashierTest extends GamePlayer {

    private long lastTap;

    @Test
    public void everyCashierBranchReachesTheGame() {
        quickRegister();
        lastTap = System.currentTimeMillis();
        installApp("com.tencent.mm");

        // The notice line (do=pmd), then the close button.
        DialogFragment cashier = openCashier();
        assertTrue(Host.waitFor(() -> Host.view(cashier, "fendatro_ll_notify").getVisibility() == View.VISIBLE));
        assertEquals("开服公告", Host.<TextView>view(cashier, "fendatro_tv_notify").getText().toString());
        tap(cashier, "fendatro_iv_close_dia");
        assertPayResults(33);

        // What a pay app hands back to the game's onActivityResult while the cashier waits (WeChat web pay open).
        for (String payResult : new String[]{"fail", "NOTPAY", "success"}) {
            tap(openCashier(), "fendatro_ll_wxpay");
            assertTrue(Host.waitFor(() -> shadowOf(game).peekNextStartedActivityForResult() != null));
            shadowOf(game).getNextStartedActivityForResult();
            game.onActivityResult(0, Activity.RESULT_OK, new Intent().putExtra("pay_result", payResult));
            assertTrue(Host.waitFor(() -> game.getFragmentManager().findFragmentByTag("payDialog") == null));
        }
        assertPayResults(33, 11, 33, 10);

        // The pay libraries' app branches: their stand-ins answer cancelled.
        Host.backend().setPayType("wx_switch", "wftWxApp", "w_htm");
        payWith("fendatro_ll_wxpay");
        installApp("com.eg.android.AlipayGphone");
        Host.backend().setPayType("ali_switch", "AliAppOfficial", "w_ym");
        payWith("fendatro_ll_zfbpay");
        Host.backend().setPayType("wx_switch", "w_xcx", "w_htm");
        payWith("fendatro_ll_wxpay");
        assertPayResults(33, 11, 33, 10, 33, 33, 33);

        // Scan-code mode: Alipay is not on the phone; the cashier shows the code and polls the order.
        shadowOf(game.getPackageManager()).removePackage("com.eg.android.AlipayGphone");
        DialogFragment scan = openCashier();
        tap(scan, "fendatro_ll_zfbpay");
        assertTrue(Host.waitFor(() -> Host.view(scan, "fendatro_ll_saoma").getVisibility() == View.VISIBLE
                && Host.<ImageView>view(scan, "fendatro_iv_saoma").getDrawable() != null));
        assertEquals("使用支付宝扫一扫，快速支付", Host.<TextView>view(scan, "fendatro_tv_saoma").getText().toString());
        Host.backend().setPaid(ConnectSDK.getInstance().getPayParams().getOrderID()); // the player scans and pays
        assertTrue(Host.waitFor(() -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1)); // time passes: a query every 5 s
            return game.getFragmentManager().findFragmentByTag("payDialog") == null;
        }));
        assertPayResults(33, 11, 33, 10, 33, 33, 33, 10);
    }

    private void installApp(String packageName) {
        PackageInfo app = new PackageInfo();
        app.packageName = packageName;
        shadowOf(game.getPackageManager()).installPackage(app);
    }

    /** A new order of 6 yuan, on the cashier. */
    private DialogFragment openCashier() {
        waitTap();
        PayParams params = new PayParams();
        params.setPrice(6);
        params.setProductName("60金币");
        params.setRoleId("r1");
        params.setRoleName("勇者");
        params.setServerId("s1");
        params.setServerName("一区");
        API.getInstance().pay(game, params);
        lastTap = System.currentTimeMillis();
        DialogFragment cashier = Host.screen(game, "payDialog");
        assertNotNull(cashier);
        return cashier;
    }

    /** Pays a new order with the given button; the cashier closes with the result. */
    private void payWith(String button) {
        tap(openCashier(), button);
        assertTrue(Host.waitFor(() -> game.getFragmentManager().findFragmentByTag("payDialog") == null));
    }

    /** The SDK drops a tap within 300-400 ms of the one before. */
    private void tap(DialogFragment screen, String view) {
        waitTap();
        Host.view(screen, view).performClick();
        lastTap = System.currentTimeMillis();
    }

    private void waitTap() {
        Host.waitFor(() -> System.currentTimeMillis() - lastTap >= 400);
    }

    private void assertPayResults(Integer... codes) {
        assertTrue(Host.waitFor(() -> game.results.stream().filter(r -> r.startsWith("onPayResult")).count() >= codes.length));
        assertEquals(Arrays.stream(codes).map(c -> "onPayResult " + c).collect(Collectors.toList()),
                game.results.stream().filter(r -> r.startsWith("onPayResult")).collect(Collectors.toList()));
    }
}
