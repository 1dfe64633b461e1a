package com.fendatro.example;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.DialogFragment;
import android.content.pm.PackageInfo;
import android.view.View;
import android.widget.TextView;

import com.fendatro.PayParams;
import com.fendatro.sdk.API;
import com.fendatro.sdk.dialog.AuthenticationNoticeDialog;
import com.fendatro.sdk.dialog.AuthenticationNoticeDialogn;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * J30 the anti-addiction notice from the heartbeat, and J31 the real-name gate before pay, in a game whose players
 * must give their real name (the stand-in backend's game 1002).
 */
@RunWith(RobolectricTestRunner.class)
public class AntiAddictionTest extends GamePlayer {

    @Override
    @Before
    public void startGame() {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName())
                .applicationInfo.metaData.putInt("FENDATRO_GAME_ID", 1002);
        super.startGame();
    }

    @Test
    public void aPlayerWithoutRealNameIsAskedForIt() {
        quickRegister();
        // J30: the heartbeat after login brings the notice, which the player may put off.
        DialogFragment notice = Host.screen(game, "authenticationNoticeDialogn");
        assertTrue(notice instanceof AuthenticationNoticeDialogn);
        assertTrue(Host.<TextView>view(notice, "fendatro_txt_authentication_content").getText().toString().contains("实名认证"));
        assertEquals(View.VISIBLE, Host.view(notice, "btn_autonym").getVisibility());
        assertEquals(View.GONE, Host.view(notice, "btn_submit_logout").getVisibility());
        Host.view(notice, "btn_wait_autonym").performClick();
        assertTrue(Host.waitFor(() -> game.getFragmentManager().findFragmentByTag("authenticationNoticeDialogn") == null));

        // J31: the cashier stops the pay and asks for the real name first.
        PackageInfo alipay = new PackageInfo();
        alipay.packageName = "com.eg.android.AlipayGphone";
        shadowOf(game.getPackageManager()).installPackage(alipay);
        PayParams params = new PayParams();
        params.setPrice(6);
        params.setProductName("60金币");
        API.getInstance().pay(game, params);
        DialogFragment cashier = Host.screen(game, "payDialog");
        final long shown = System.currentTimeMillis();
        Host.waitFor(() -> System.currentTimeMillis() - shown >= 400);
        Host.view(cashier, "fendatro_ll_zfbpay").performClick();
        DialogFragment gate = Host.screen(game, "AuthenticationNoticeDialog");
        assertTrue(gate instanceof AuthenticationNoticeDialog);
        assertEquals(game.getString(game.getResources().getIdentifier("fendatro_authentication_beforepay", "string",
                game.getPackageName())), Host.<TextView>view(gate, "fendatro_txt_authentication_content").getText().toString());
        assertNull(shadowOf(game).peekNextStartedActivityForResult());
        Host.view(gate, "fendatro_btn_authenticate").performClick();
        assertTrue(Host.screen(game, "authenticationDialog") != null);
    }
}
