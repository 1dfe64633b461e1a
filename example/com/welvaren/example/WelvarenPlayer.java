package com.welvaren.example;

import android.app.Dialog;
import android.os.Environment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.fendatro.example.Host;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.ByteArrayOutputStream;
import java.io.OutputStream;
import java.io.PrintStream;
import java.util.concurrent.Callable;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * The player on the Welvaren SDK's screens: finds a shown control on the SDK's dialogs by its text or hint, taps
 * and types as a player does, and reads the codes the stand-in backend "sends" (printed to stdout).
 */
public final class WelvarenPlayer {
    private static ByteArrayOutputStream printed;

    private WelvarenPlayer() {
    }

    /** Starts the game, with the stand-in servers up, on a device whose card (where the SDK keeps its accounts) is empty. */
    public static WelvarenGameActivity startGame() {
        Host.startServers();
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        return Robolectric.buildActivity(WelvarenGameActivity.class).setup().get();
    }

    /** Clicks the shown control that carries the text, as a player taps it. */
    public static void click(String text) {
        View v = find(text, false);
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

    /** Waits for a shown view on the SDK's dialogs whose text (or hint) is the given one; null if none shows. */
    public static View find(final String text, final boolean hint) {
        final View[] found = new View[1];
        Host.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                found[0] = shown(text, hint);
                return found[0] != null;
            }
        });
        if (found[0] == null) throw new AssertionError("no shown view says " + text);
        return found[0];
    }

    /** The shown view with the text (or hint) on a showing dialog, the newest dialog first; null if none. */
    public static View shown(String text, boolean hint) {
        java.util.List<Dialog> dialogs = ShadowDialog.getShownDialogs();
        for (int i = dialogs.size() - 1; i >= 0; i--) {
            if (!dialogs.get(i).isShowing()) continue;
            View v = find(dialogs.get(i).getWindow().getDecorView(), text, hint);
            if (v != null) return v;
        }
        return null;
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

    /** Starts reading what the backend prints (SMS and image codes); call it before the code is asked for. */
    public static synchronized void listen() {
        if (printed != null) return;
        printed = new ByteArrayOutputStream();
        final PrintStream out = System.out;
        System.setOut(new PrintStream(new OutputStream() {
            @Override
            public void write(int b) {
                write(new byte[]{(byte) b}, 0, 1);
            }

            @Override
            public void write(byte[] b, int off, int len) {
                out.write(b, off, len);
                synchronized (printed) {
                    printed.write(b, off, len);
                }
            }
        }, true));
    }

    /** Waits for the newest printed code that the pattern's first group finds, and forgets what was read. */
    public static String code(String pattern) {
        final Pattern p = Pattern.compile(pattern);
        final String[] code = new String[1];
        Host.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                synchronized (printed) {
                    Matcher m = p.matcher(new String(printed.toByteArray(), java.nio.charset.StandardCharsets.UTF_8));
                    while (m.find()) code[0] = m.group(1);
                    if (code[0] != null) printed.reset();
                }
                return code[0] != null;
            }
        });
        return code[0];
    }
}
