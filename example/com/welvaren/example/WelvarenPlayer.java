package com.welvaren.example;

import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.os.Environment;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.fendatro.example.Host;

import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import standin.WelvarenBackend;

/**
 * The player on the Welvaren SDK's screens: starts the example game, finds a shown control on the SDK's dialogs by
 * its text or hint, taps and types as a player does, (the codes the stand-in backend "sends" are read
 * through Host.code). A test that extends it gets the game started before each test and a login by a new account.
 */
public abstract class WelvarenPlayer {
    protected WelvarenGameActivity game;

    @Before
    public void openGame() {
        game = startGame();
    }

    /** Registers the account on the SDK's login screen and waits until the game is logged in with it. */
    protected void login(String username) {
        register(game, username);
    }

    /** Starts the game, with the stand-in servers up, on a device whose card (where the SDK keeps its accounts) is empty. */
    public static WelvarenGameActivity startGame() {
        return start().get();
    }

    /** Starts the game and registers a new account on the SDK's login screen. */
    public static ActivityController<WelvarenGameActivity> startAndRegister(String username) {
        ActivityController<WelvarenGameActivity> controller = start();
        register(controller.get(), username);
        return controller;
    }

    private static ActivityController<WelvarenGameActivity> start() {
        Host.startServers();
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        return Robolectric.buildActivity(WelvarenGameActivity.class).setup();
    }

    private static void register(final WelvarenGameActivity game, final String username) {
        game.login();
        click("帐号注册");
        click("用户名注册");
        type("用户名（3-20个字符）", username);
        type("密码（6-20个字符）", "secret123");
        click("完成注册");
        assertTrue(Host.waitFor(() -> game.results.contains("onLoginSuccess " + username)));
    }

    /** Clicks the shown control that carries the text, as a player taps it. */
    public static void click(String text) {
        View v = find(text, false);
        // A title may say the same as a button: the button is the one that takes taps.
        View button = find(shownDialog().getWindow().getDecorView(), text, false, true);
        if (button != null) v = button;
        while (!v.isClickable()) v = (View) v.getParent();
        System.out.println("[player] taps " + text);
        v.performClick();
    }

    /** Clears the field (a saved password's mask goes at the first key) and types the text. */
    public static void type(String hint, String text) {
        EditText edit = (EditText) find(hint, true);
        edit.requestFocus();
        edit.setText("");
        edit.append(text);
    }

    /** The player presses Back on the dialog on top. */
    public static void back() {
        shownDialog().dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        shownDialog().dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
    }

    /** The dialog on top: the latest one still showing. */
    public static Dialog shownDialog() {
        List<Dialog> dialogs = ShadowDialog.getShownDialogs();
        for (int i = dialogs.size() - 1; i >= 0; i--) {
            if (dialogs.get(i).isShowing()) return dialogs.get(i);
        }
        return null;
    }

    /** Whether a shown view on the dialog on top says the text within the wait. */
    public static boolean shows(final String text) {
        return Host.waitFor(() -> shownDialog() != null && find(shownDialog().getWindow().getDecorView(), text, false, false) != null);
    }

    /** The texts shown on the dialog on top, for messages. */
    public static List<String> texts() {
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

    /** Waits for a shown view on the SDK's dialogs whose text (or hint) is the given one. */
    public static View find(final String text, final boolean hint) {
        final View[] found = new View[1];
        Host.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                found[0] = shown(text, hint);
                return found[0] != null;
            }
        });
        if (found[0] == null) throw new AssertionError("no shown view says " + text + " among " + texts());
        return found[0];
    }

    /** The shown view with the text (or hint) on a showing dialog, the newest dialog first; null if none. */
    public static View shown(String text, boolean hint) {
        List<Dialog> dialogs = ShadowDialog.getShownDialogs();
        for (int i = dialogs.size() - 1; i >= 0; i--) {
            if (!dialogs.get(i).isShowing()) continue;
            View v = find(dialogs.get(i).getWindow().getDecorView(), text, hint, false);
            if (v != null) return v;
        }
        return null;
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

    /** Whether one report to the stand-in servers starts with the prefix and holds every part. */
    public static boolean reported(String prefix, String... parts) {
        synchronized (WelvarenBackend.REPORTS) {
            for (String r : WelvarenBackend.REPORTS) {
                boolean all = r.startsWith(prefix);
                for (String part : parts) all &= r.contains(part);
                if (all) return true;
            }
        }
        return false;
    }
}
