package com.fendatro.example;

import android.app.DialogFragment;
import android.widget.CheckBox;
import android.widget.EditText;

import com.fendatro.sdk.API;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.concurrent.Callable;

/**
 * Runs the example game under Robolectric, as a player would: start, SDK init, login (a quick registration
 * on the login screen), logout and exit, printing each SDK result ([game]) and screen ([screen]).
 * Start it with: mvn -B test -Dtest=FendatroExample
 */
@RunWith(RobolectricTestRunner.class)
public class FendatroExample {

    @Test
    public void play() {
        Host.startServers();
        FendatroGameActivity game = Robolectric.buildActivity(FendatroGameActivity.class).setup().get();
        Host.waitForResult(game, "onInitResult 1");

        API.getInstance().login(game);
        DialogFragment login = Host.screen(game, "logindialog");
        final EditText account = Host.view(login, "fendatro_account_login_account");
        Host.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return account.getText().length() > 0;
            }
        });
        System.out.println("[player] registers " + account.getText());
        CheckBox agreement = Host.view(login, "fendatro_cb_accept_agreement");
        agreement.setChecked(true);
        Host.view(login, "fendatro_account_login_reg").performClick();
        Host.waitForResult(game, "onLoginResult " + account.getText());

        API.getInstance().logout(game);
        Host.waitForResult(game, "onLogoutResult 8");

        API.getInstance().exit(game);
        Host.waitForResult(game, "onExitResult true");
    }
}
