package com.fendatro.example;

import static org.junit.Assert.assertTrue;

import android.app.DialogFragment;
import android.preference.PreferenceManager;
import android.widget.CheckBox;
import android.widget.EditText;

import com.fendatro.sdk.API;
import com.fendatro.sdk.dialog.LoginDialog;

import org.junit.Before;
import org.robolectric.Robolectric;

import java.util.Collections;

/**
 * The player's side of the login tests: the example game started with the stand-in backend, and a quick
 * registration on the SDK's login screen. The SDK keeps one LoginDialog for the process and Android restores its
 * fields when it shows again, so each login test has a class (a JVM) of its own.
 */
public abstract class GamePlayer {

    protected FendatroGameActivity game;
    /** The generated password of the last quick registration. */
    protected String password;
    private long lastLogin;

    @Before
    public void startGame() {
        Host.startServers();
        game = Robolectric.buildActivity(FendatroGameActivity.class).setup().get();
        assertTrue(Host.waitForResult(game, "onInitResult 1"));
    }

    /**
     * The player taps the game's login button (API.login). The SDK drops a tap within 300 ms of the one before,
     * so a later tap comes after that.
     */
    protected void login() {
        Host.waitFor(() -> System.currentTimeMillis() - lastLogin >= 300);
        API.getInstance().login(game);
        lastLogin = System.currentTimeMillis();
    }

    /** login(), then a quick registration on the login screen. */
    protected String quickRegister() {
        login();
        return registerOnLoginScreen();
    }

    /** On the official LoginDialog: registers the generated account and waits for the game's login result. */
    protected String registerOnLoginScreen() {
        DialogFragment login = Host.screen(game, "logindialog");
        assertTrue(login instanceof LoginDialog);
        return register(login);
    }

    /** On a login screen's quick-register form: registers the generated account and waits for the game's login result. */
    protected String register(DialogFragment login) {
        final EditText account = Host.view(login, "fendatro_account_login_account");
        assertTrue(Host.waitFor(() -> account.getText().length() > 0));
        String name = account.getText().toString();
        password = Host.<EditText>view(login, "fendatro_account_login_password").getText().toString();
        Host.<CheckBox>view(login, "fendatro_cb_accept_agreement").setChecked(true);
        Host.view(login, "fendatro_account_login_reg").performClick();
        assertTrue(Host.waitForResult(game, "onLoginResult " + name));
        return name;
    }

    protected int logins(String name) {
        return Collections.frequency(game.results, "onLoginResult " + name);
    }

    protected boolean autoLoginOn() {
        return PreferenceManager.getDefaultSharedPreferences(game).getBoolean("isautologin", false);
    }
}
