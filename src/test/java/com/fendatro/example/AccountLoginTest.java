package com.fendatro.example;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.DialogFragment;
import android.view.ViewGroup;
import android.widget.EditText;

import com.fendatro.sdk.API;
import com.fendatro.sdk.login.LoginByAccountView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** Login by account and password, with an account registered on the backend by a quick registration. */
@RunWith(RobolectricTestRunner.class)
public class AccountLoginTest extends GamePlayer {

    @Test
    public void accountLoginTakesOnlyTheRightPassword() {
        String name = quickRegister();
        API.getInstance().logout(game);
        assertTrue(Host.waitForResult(game, "onLogoutResult 8"));

        login();
        DialogFragment login = Host.screen(game, "logindialog");
        ViewGroup form = Host.view(login, "fendatro_linearlayout_logincontrol");
        assertTrue(form.getChildAt(0) instanceof LoginByAccountView);
        EditText account = Host.view(login, "fendatro_et_account_login_account");
        EditText pwd = Host.view(login, "fendatro_et_account_login_password");

        account.setText(name);
        pwd.setText(password + "x");
        Host.view(login, "fendatro_btn_login_account").performClick();
        assertTrue(Host.waitFor(() -> ShadowToast.showedToast("密码错误")));
        assertEquals(1, logins(name));

        pwd.setText(password);
        Host.view(login, "fendatro_btn_login_account").performClick();
        assertTrue(Host.waitFor(() -> logins(name) == 2));
    }
}
