package com.welvaren.example;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.fendatro.example.Host;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import standin.WelvarenBackend;

/** A player of the Welvaren example game: starts it and logs in on the SDK's own screens, as WelvarenLoginTest does. */
final class WelvarenPlayer {

    private WelvarenPlayer() {
    }

    /** Starts the game against the stand-in servers and registers a new account on the SDK's login screen. */
    static ActivityController<WelvarenGameActivity> startAndRegister(String username) {
        Host.startServers();
        ActivityController<WelvarenGameActivity> controller = Robolectric.buildActivity(WelvarenGameActivity.class).setup();
        final WelvarenGameActivity game = controller.get();
        game.login();
        click("帐号注册");
        click("用户名注册");
        type("用户名（3-20个字符）", username);
        type("密码（6-20个字符）", "secret123");
        click("完成注册");
        assertTrue(Host.waitFor(() -> game.results.contains("onLoginSuccess " + username)));
        return controller;
    }

    /** Clicks the shown control that carries the text, as a player taps it. */
    static void click(String text) {
        View v = find(text, false);
        while (!v.isClickable()) v = (View) v.getParent();
        v.performClick();
    }

    /** Clears the field and types the text. */
    static void type(String hint, String text) {
        EditText edit = (EditText) find(hint, true);
        edit.requestFocus();
        edit.setText("");
        edit.append(text);
    }

    /** Waits for a shown view on the SDK's current dialog whose text (or hint) is the given one. */
    private static View find(final String text, final boolean hint) {
        final View[] found = new View[1];
        Host.waitFor(() -> {
            found[0] = ShadowDialog.getLatestDialog() == null ? null
                    : find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), text, hint);
            return found[0] != null;
        });
        assertNotNull("no shown view says " + text, found[0]);
        return found[0];
    }

    private static View find(View v, String text, boolean hint) {
        if (!v.isShown()) return null;
        if (v instanceof TextView && (hint ? v instanceof EditText && text.equals(String.valueOf(((TextView) v).getHint()))
                : text.equals(String.valueOf(((TextView) v).getText())))) {
            return v;
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                View f = find(((ViewGroup) v).getChildAt(i), text, hint);
                if (f != null) return f;
            }
        }
        return null;
    }

    /** Whether one report to the stand-in servers starts with the prefix and holds every part. */
    static boolean reported(String prefix, String... parts) {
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
