package com.fendatro.example;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.DialogFragment;
import android.widget.CheckBox;
import android.widget.EditText;

import com.fendatro.sdk.API;
import com.fendatro.sdk.dialog.BindingPhoneDialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.concurrent.Callable;

/** A player with a bound phone resets a forgotten password by SMS code and logs in with the new one. */
@RunWith(RobolectricTestRunner.class)
public class ForgetPasswordTest {

    @Test
    public void resetPasswordBySmsThenLogIn() {
        Host.startServers();
        SmsInbox sms = new SmsInbox();
        final FendatroGameActivity game = Robolectric.buildActivity(FendatroGameActivity.class).setup().get();
        assertTrue(Host.waitForResult(game, "onInitResult 1"));

        // The player registers (quick registration) and binds a phone.
        API.getInstance().login(game);
        DialogFragment login = Host.screen(game, "logindialog");
        final EditText regAccount = Host.view(login, "fendatro_account_login_account");
        assertTrue(Host.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return regAccount.getText().length() > 0;
            }
        }));
        String uname = regAccount.getText().toString();
        ((CheckBox) Host.view(login, "fendatro_cb_accept_agreement")).setChecked(true);
        Host.view(login, "fendatro_account_login_reg").performClick();
        assertTrue(Host.waitForResult(game, "onLoginResult " + uname));

        String phone = "13900139000";
        final boolean[] bound = new boolean[1];
        API.getInstance().bindPhone(game, new BindingPhoneDialog.BindPhoneListener() {
            @Override
            public void onSuccess() {
                bound[0] = true;
            }

            @Override
            public void onFail() {
            }
        });
        DialogFragment bind = Host.screen(game, "bindingPhoneDialog");
        ((EditText) Host.view(bind, "fendatro_account_phone")).setText(phone);
        String bindCode = sms.requestCode(Host.view(bind, "fendatro_btn_get_code"), phone);
        ((EditText) Host.view(bind, "fendatro_et_input_code")).setText(bindCode);
        Host.view(bind, "fendatro_btn_bind_phone").performClick();
        assertTrue(Host.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return bound[0];
            }
        }));
        API.getInstance().logout(game);
        assertTrue(Host.waitForResult(game, "onLogoutResult 8"));
        game.results.clear();

        // Later the player has forgotten the password: the account login screen's link.
        API.getInstance().login(game);
        login = Host.screen(game, "logindialog");
        Host.view(login, "fendatro_login_forget_password").performClick();
        final DialogFragment forget = Host.screen(game, "forgetPsdDialog");
        ((EditText) Host.view(forget, "fendatro_input_account")).setText(uname);
        ((EditText) Host.view(forget, "fendatro_input_phone")).setText(phone);
        String resetCode = sms.requestCode(Host.view(forget, "fendatro_btn_get_code"), phone);
        ((EditText) Host.view(forget, "fendatro_et_input_code")).setText(resetCode);
        Host.view(forget, "fendatro_btn_bind_phone").performClick();

        final DialogFragment setPsd = Host.screen(game, "setPsdDialog");
        assertNotNull(setPsd);
        String newPwd = "newpass88";
        ((EditText) Host.view(setPsd, "fendatro_input_newpsd")).setText(newPwd);
        ((EditText) Host.view(setPsd, "fendatro_input_newpsd_again")).setText(newPwd);
        Host.view(setPsd, "fendatro_btn_set_psd").performClick();
        assertTrue(Host.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return setPsd.getDialog() == null && forget.getDialog() == null;
            }
        }));

        // The new password logs in.
        ((EditText) Host.view(login, "fendatro_et_account_login_account")).setText(uname);
        ((EditText) Host.view(login, "fendatro_et_account_login_password")).setText(newPwd);
        Host.view(login, "fendatro_btn_login_account").performClick();
        assertTrue(Host.waitForResult(game, "onLoginResult " + uname));
    }
}
