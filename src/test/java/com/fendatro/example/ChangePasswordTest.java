package com.fendatro.example;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.DialogFragment;
import android.widget.EditText;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** J21a: change the password on the account page; the player is logged out and only the new password logs in. */
@RunWith(RobolectricTestRunner.class)
public class ChangePasswordTest extends UserCenterPlayer {

    @Test
    public void newPasswordLogsInAndTheOldOneNot() {
        Host.view(openAccount(), "fendatro_change_psd").performClick();
        DialogFragment change = Host.screen(game, "changePsdDialog");
        String old = password, changed = "secret" + old;
        Host.<EditText>view(change, "fendatro_old_psd").setText(old);
        Host.<EditText>view(change, "fendatro_new_psd").setText(changed);
        Host.view(change, "fendatro_btn_login_account").performClick();
        assertTrue(ShadowToast.showedToast(Host.<EditText>view(change, "fendatro_again_new_psd").getHint().toString()));
        Host.<EditText>view(change, "fendatro_again_new_psd").setText(changed + "x");
        Host.view(change, "fendatro_btn_login_account").performClick();
        assertEquals("您两次输入的密码不一致!", ShadowToast.getTextOfLatestToast());

        Host.<EditText>view(change, "fendatro_again_new_psd").setText(changed);
        Host.view(change, "fendatro_btn_login_account").performClick();
        DialogFragment notice = Host.screen(game, "TwLogoutAfterUpdataAccountDialog");
        Host.view(notice, "fendatro_tv_back_login").performClick();
        assertTrue(Host.waitForResult(game, "onLogoutResult 8"));

        login();
        DialogFragment login = Host.screen(game, "logindialog");
        Host.<EditText>view(login, "fendatro_et_account_login_account").setText(name);
        Host.<EditText>view(login, "fendatro_et_account_login_password").setText(old);
        Host.view(login, "fendatro_btn_login_account").performClick();
        assertTrue(Host.waitFor(() -> ShadowToast.showedToast("密码错误")));
        Host.<EditText>view(login, "fendatro_et_account_login_password").setText(changed);
        Host.view(login, "fendatro_btn_login_account").performClick();
        assertTrue(Host.waitFor(() -> logins(name) == 2));
    }
}
