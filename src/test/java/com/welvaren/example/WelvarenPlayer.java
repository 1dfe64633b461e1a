package com.welvaren.example;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.fendatro.example.Host;

import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

/**
 * The player's side of the Welvaren tests: the example game started with the stand-in backend, a login by a new
 * account registered on the SDK's screens (as in WelvarenLoginTest), and taps and typing on the SDK's dialogs.
 */
public abstract class WelvarenPlayer {

    protected WelvarenGameActivity game;

    @Before
    public void startGame() {
        Host.startServers();
        game = Robolectric.buildActivity(WelvarenGameActivity.class).setup().get();
    }

    /** Registers the account on the SDK's login screen and waits until the game is logged in with it. */
    protected void login(String username) {
        game.login();
        click("帐号注册");
        click("用户名注册");
        type("用户名（3-20个字符）", username);
        type("密码（6-20个字符）", "secret123");
        click("完成注册");
        assertTrue(Host.waitFor(() -> game.results.contains("onLoginSuccess " + username)));
    }

    /** Clicks the shown control that carries the text, as a player taps it. */
    protected static void click(String text) {
        View v = find(text, false);
        // A title may say the same as a button: the button is the one that takes taps.
        View button = find(shownDialog().getWindow().getDecorView(), text, false, true);
        if (button != null) v = button;
        while (!v.isClickable()) v = (View) v.getParent();
        v.performClick();
    }

    /** Clears the field and types the text. */
    protected static void type(String hint, String text) {
        EditText edit = (EditText) find(hint, true);
        edit.requestFocus();
        edit.setText("");
        edit.append(text);
    }

    /** Waits for a shown view on the latest dialog whose text (or hint) is the given one. */
    protected static View find(final String text, final boolean hint) {
        final View[] found = new View[1];
        Host.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                Dialog d = shownDialog();
                found[0] = d == null ? null : find(d.getWindow().getDecorView(), text, hint);
                return found[0] != null;
            }
        });
        assertNotNull("no shown view says " + text + " among " + texts(), found[0]);
        return found[0];
    }

    /** The player presses Back on the dialog on top. */
    protected static void back() {
        shownDialog().dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        shownDialog().dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
    }

    /** The dialog on top: the latest one still showing. */
    protected static Dialog shownDialog() {
        List<Dialog> dialogs = ShadowDialog.getShownDialogs();
        for (int i = dialogs.size() - 1; i >= 0; i--) {
            if (dialogs.get(i).isShowing()) return dialogs.get(i);
        }
        return null;
    }

    /** Whether a shown view on the latest dialog says the text within 10 s. */
    protected static boolean shows(final String text) {
        return Host.waitFor(() -> shownDialog() != null && find(shownDialog().getWindow().getDecorView(), text, false) != null);
    }

    /** The texts shown on the latest dialog, for messages. */
    protected static List<String> texts() {
        List<String> out = new ArrayList<String>();
        Dialog d = shownDialog();
        if (d != null) texts(d.getWindow().getDecorView(), out);
        return out;
    }

    private static void texts(View v, List<String> out) {
        if (!v.isShown()) return;
        if (v instanceof TextView && ((TextView) v).getText().length() > 0) out.add(((TextView) v).getText().toString());
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) texts(((ViewGroup) v).getChildAt(i), out);
        }
    }

    private static View find(View v, String text, boolean hint) {
        return find(v, text, hint, false);
    }

    private static View find(View v, String text, boolean hint, boolean clickable) {
        if (!v.isShown()) return null;
        if (v instanceof TextView && (!clickable || v.isClickable()) && (hint ? v instanceof EditText && text.equals(String.valueOf(((TextView) v).getHint()))
                : text.equals(String.valueOf(((TextView) v).getText())))) {
            return v;
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                View f = find(((ViewGroup) v).getChildAt(i), text, hint, clickable);
                if (f != null) return f;
            }
        }
        return null;
    }
}
