package com.fendatro.example;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.DialogFragment;
import android.content.pm.PackageInfo;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.fendatro.PayParams;
import com.fendatro.sdk.API;
import com.fendatro.sdk.dialog.AuthenticationNoticeDialog;
import com.fendatro.sdk.dialog.AuthenticationNoticeDialogn;
import com.fendatro.sdk.net.status.BaseInfo;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Calendar;

/**
 * The anti-addiction notice from the heartbeat and from a refused order, and the real-name gate before pay,
 * in a game whose players must give their real name (the stand-in backend's game 1002).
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
        // The heartbeat after login brings the notice, which the player may put off.
        DialogFragment notice = Host.screen(game, "authenticationNoticeDialogn");
        assertTrue(notice instanceof AuthenticationNoticeDialogn);
        assertTrue(Host.<TextView>view(notice, "fendatro_txt_authentication_content").getText().toString().contains("实名认证"));
        assertEquals(View.VISIBLE, Host.view(notice, "btn_autonym").getVisibility());
        assertEquals(View.GONE, Host.view(notice, "btn_submit_logout").getVisibility());
        Host.view(notice, "btn_wait_autonym").performClick();
        assertTrue(Host.waitFor(() -> game.getFragmentManager().findFragmentByTag("authenticationNoticeDialogn") == null));

        // The cashier stops the pay and asks for the real name first.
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

        // From an order error: the player gives a minor's real name, and the backend refuses the order
        // with the notice, which the player closes.
        DialogFragment form = Host.screen(game, "authenticationDialog");
        Host.<EditText>view(form, "fendatro_et_authentication").setText("李四");
        Host.<EditText>view(form, "fendatro_et_input_id")
                .setText("110101" + (Calendar.getInstance().get(Calendar.YEAR) - 10) + "01011234");
        Host.view(form, "fendatro_btn_submit").performClick();
        assertTrue(Host.waitFor(() -> BaseInfo.gSessionObj.getInfo().getFcm() == 1));
        API.getInstance().pay(game, params);
        assertTrue(Host.waitForResult(game, "onPayResult 33"));
        notice = Host.screen(game, "authenticationNoticeDialogn");
        assertTrue(Host.<TextView>view(notice, "fendatro_txt_authentication_content").getText().toString().contains("未成年人"));
        assertEquals(View.GONE, Host.view(notice, "btn_wait_autonym").getVisibility());
        Host.view(notice, "btn_submit_close_dialog").performClick();
        assertTrue(Host.waitFor(() -> game.getFragmentManager().findFragmentByTag("authenticationNoticeDialogn") == null));
    }
}
