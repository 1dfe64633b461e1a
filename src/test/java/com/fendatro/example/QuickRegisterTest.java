package com.fendatro.example;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.widget.TextView;

import com.fendatro.sdk.API;
import com.fendatro.sdk.floatView.FloatView;
import com.fendatro.sdk.utils.IsFastClickUtils;
import com.fendatro.sdk.utils.LoginInfoUtils;
import com.fendatro.sdk.utils.RUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Field;

/** Login start, quick register and post-login handling (with the saved-account list). */
@RunWith(RobolectricTestRunner.class)
public class QuickRegisterTest extends GamePlayer {

    @Test
    public void quickRegistrationLogsInAndKeepsTheUser() throws Exception {
        login();
        // a second tap within 300 ms of the first (the SDK's click time set to now, however slow the machine): dropped
        Field lastClick = IsFastClickUtils.class.getDeclaredField("lastClickTime");
        lastClick.setAccessible(true);
        lastClick.setLong(null, System.currentTimeMillis());
        API.getInstance().login(game);
        String name = registerOnLoginScreen();
        int loginTypeRequests = 0;
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            TextView msg = d.findViewById(RUtils.addRInfo("id", "tv_loadview_msg"));
            loginTypeRequests += msg != null && "正在初始化，请稍后".contentEquals(msg.getText()) ? 1 : 0;
        }
        assertEquals(1, loginTypeRequests);

        assertTrue(API.getInstance().getUid().matches("\\d+"));
        assertTrue(LoginInfoUtils.isHaveAccountFormSDCard(name));
        assertEquals(name, RUtils.getStringKeyForValue(game, "fendatro_account"));
        assertTrue(autoLoginOn());
        assertTrue(FloatView.getInstance().isShowing());
        assertNull(game.getFragmentManager().findFragmentByTag("logindialog"));
    }
}
