package com.welvaren.example;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.fendatro.example.Host;
import com.welvaren.sdk.base.data.UserInfo;
import com.welvaren.sdk.base.login.LoginManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.Callable;

/** The Welvaren account jobs as a player meets them on the SDK's own screens, against WelvarenBackend. */
@RunWith(RobolectricTestRunner.class)
public class WelvarenLoginTest {

    @Test
    public void registerByUsernameLogsTheGameIn() {
        Host.startServers();
        final WelvarenGameActivity game = Robolectric.buildActivity(WelvarenGameActivity.class).setup().get();

        game.login();
        click("帐号注册");
        click("用户名注册");
        type("用户名（3-20个字符）", "player01");
        type("密码（6-20个字符）", "secret123");
        click("完成注册");
        assertTrue(Host.waitFor(() -> game.results.contains("onLoginSuccess player01")));
        UserInfo user = LoginManager.getInstance().getUser();
        assertEquals("player01", user.username);
        assertFalse(user.suid.isEmpty());
        assertFalse(user.access_token.isEmpty());

        // Switching to the same account with a wrong password logs nobody in; the right one does.
        game.login();
        click("切换帐号");
        type("密码", "wrong-password");
        click("立即登录");
        assertTrue(Host.waitFor(() -> "密码错误".equals(ShadowToast.getTextOfLatestToast())));
        assertEquals(1, game.results.size());
        type("密码", "secret123");
        click("立即登录");
        assertTrue(Host.waitFor(() -> game.results.size() == 2));
        assertEquals("onLoginSuccess player01", game.results.get(1));
    }

    /** Clicks the shown control that carries the text, as a player taps it. */
    private static void click(String text) {
        View v = find(text, false);
        while (!v.isClickable()) v = (View) v.getParent();
        v.performClick();
    }

    /** Clears the field (a saved password's mask goes at the first key) and types the text. */
    private static void type(String hint, String text) {
        EditText edit = (EditText) find(hint, true);
        edit.requestFocus();
        edit.setText("");
        edit.append(text);
    }

    /** Waits for a shown view on the SDK's current dialog whose text (or hint) is the given one. */
    private static View find(final String text, final boolean hint) {
        final View[] found = new View[1];
        Host.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                found[0] = ShadowDialog.getLatestDialog() == null ? null
                        : find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), text, hint);
                return found[0] != null;
            }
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
}
