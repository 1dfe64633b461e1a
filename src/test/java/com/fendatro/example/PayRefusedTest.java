package com.fendatro.example;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.DialogFragment;
import android.widget.EditText;
import android.widget.TextView;

import com.fendatro.PayParams;
import com.fendatro.sdk.API;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** In a real-name game the backend refuses a verified minor's order with the anti-addiction pop-up; the game gets 33. */
@RunWith(RobolectricTestRunner.class)
public class PayRefusedTest extends UserCenterPlayer {

    @Before
    @Override
    public void startGame() {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName())
                .applicationInfo.metaData.putInt("FENDATRO_GAME_ID", 1002); // the stand-in's real-name game
        super.startGame();
    }

    @Test
    public void minorsOrderIsRefused() {
        Host.view(openAccount(), "fendatro_tv_registration").performClick();
        DialogFragment auth = Host.screen(game, "authenticationDialog");
        Host.<EditText>view(auth, "fendatro_et_authentication").setText("李四");
        Host.<EditText>view(auth, "fendatro_et_input_id").setText("110101201501011234"); // born 2015
        Host.view(auth, "fendatro_btn_submit").performClick();
        assertTrue(Host.waitFor(() -> game.getFragmentManager().findFragmentByTag("authenticationDialog") == null));

        PayParams params = new PayParams();
        params.setPrice(6);
        params.setRoleId("r1");
        params.setServerId("s1");
        API.getInstance().pay(game, params);
        assertTrue(Host.waitForResult(game, "onPayResult 33"));
        DialogFragment notice = Host.screen(game, "authenticationNoticeDialogn");
        assertEquals("根据国家防沉迷规定，本游戏不为未成年人提供充值服务。",
                Host.<TextView>view(notice, "fendatro_txt_authentication_content").getText().toString());
        assertNull(game.getFragmentManager().findFragmentByTag("payDialog"));
    }
}
