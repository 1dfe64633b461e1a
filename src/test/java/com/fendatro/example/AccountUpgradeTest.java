package com.fendatro.example;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.DialogFragment;
import android.view.View;
import android.widget.EditText;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** J21b: upgrade the quick account to a chosen name (after binding a phone), then log in again with it. */
@RunWith(RobolectricTestRunner.class)
public class AccountUpgradeTest extends UserCenterPlayer {

    @Test
    public void upgradedAccountLogsInUnderItsNewName() {
        SmsInbox sms = new SmsInbox();
        DialogFragment account = openAccount();
        final View upgrade = Host.view(account, "fendatro_tv_account_upgrade");
        assertTrue(Host.waitFor(() -> upgrade.getVisibility() == View.VISIBLE));
        upgrade.performClick();
        Host.view(Host.screen(game, "accountUpgradeHintDialog"), "fendatro_btn_upgrade_account").performClick();
        DialogFragment bind = Host.screen(game, "bindingPhoneDialog");
        Host.<EditText>view(bind, "fendatro_account_phone").setText("13700137001");
        Host.<EditText>view(bind, "fendatro_et_input_code").setText(sms.requestCode(Host.view(bind, "fendatro_btn_get_code"), "13700137001"));
        Host.view(bind, "fendatro_btn_bind_phone").performClick();
        assertTrue(Host.waitFor(() -> game.getFragmentManager().findFragmentByTag("bindingPhoneDialog") == null));

        upgrade.performClick();
        DialogFragment form = Host.screen(game, "accountUpgradeDialog");
        String newName = "player_" + name, newPassword = "secret123";
        Host.<EditText>view(form, "fendatro_account_input_account").setText(newName);
        Host.<EditText>view(form, "fendatro_et_ungraccount_password").setText(newPassword);
        Host.<EditText>view(form, "fendatro_verificationcode_input").setText(sms.requestCode(Host.view(form, "fendatro_btn_getverificationcode"), "13700137001"));
        long sent = System.currentTimeMillis(); // the form drops a tap within 300 ms of the one before
        Host.waitFor(() -> System.currentTimeMillis() - sent >= 300);
        Host.view(form, "fendatro_btn_upgrade_account").performClick();
        Host.view(Host.screen(game, "logoutAfterUpdataAccountDialog"), "fendatro_tv_back_login").performClick();
        assertTrue(Host.waitForResult(game, "onLogoutResult 8"));

        login();
        DialogFragment login = Host.screen(game, "logindialog");
        Host.<EditText>view(login, "fendatro_et_account_login_account").setText(newName);
        Host.<EditText>view(login, "fendatro_et_account_login_password").setText(newPassword);
        Host.view(login, "fendatro_btn_login_account").performClick();
        assertTrue(Host.waitForResult(game, "onLoginResult " + newName));
        assertEquals(1, logins(name));
    }
}
