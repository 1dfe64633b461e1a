package com.fendatro.example;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DialogFragment;
import android.app.Fragment;
import android.os.Looper;
import android.view.View;

import com.fendatro.sdk.utils.RUtils;

import java.util.concurrent.Callable;

import standin.FendatroBackend;
import standin.WelvarenBackend;

/**
 * The host: what a device and the game's servers give the SDK here. It starts the stand-in backend on this
 * machine's port 80 (the *.example hosts resolve here through -Djdk.net.hosts.file), runs the main thread while
 * the SDK waits for replies, and finds the screens and views a player would see.
 */
public final class Host {
    private static FendatroBackend backend;
    private static WelvarenBackend welvarenBackend;

    private Host() {
    }

    public static synchronized void startServers() {
        if (backend == null) {
            backend = FendatroBackend.start(80);
        }
        if (welvarenBackend == null) {
            welvarenBackend = WelvarenBackend.start(80);
        }
    }

    /** The Welvaren stand-in backend, to which the carrier hands on the SMS a phone sends. */
    public static WelvarenBackend welvarenBackend() {
        return welvarenBackend;
    }

    /** Runs the main thread until the condition holds, for at most 10 s; answers whether it held. */
    public static boolean waitFor(Callable<Boolean> condition) {
        long end = System.currentTimeMillis() + 10000;
        try {
            while (System.currentTimeMillis() < end) {
                shadowOf(Looper.getMainLooper()).idle();
                if (condition.call()) {
                    return true;
                }
                Thread.sleep(20);
            }
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
        return false;
    }

    /** Waits until the game has received the given SDK result. */
    public static boolean waitForResult(final FendatroGameActivity game, final String result) {
        return waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return game.results.contains(result);
            }
        });
    }

    /** The dialog shown under the given tag, once it is on screen; null if none shows within 10 s. */
    public static DialogFragment screen(final Activity activity, final String tag) {
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                Fragment f = activity.getFragmentManager().findFragmentByTag(tag);
                return f instanceof DialogFragment && ((DialogFragment) f).getDialog() != null
                        && ((DialogFragment) f).getDialog().isShowing();
            }
        });
        Fragment f = activity.getFragmentManager().findFragmentByTag(tag);
        if (f != null) {
            System.out.println("[screen] " + f.getClass().getSimpleName());
        }
        return (DialogFragment) f;
    }

    /** A view of a screen by its resource name, as the SDK looks it up. */
    @SuppressWarnings("unchecked")
    public static <T extends View> T view(DialogFragment screen, String name) {
        return (T) screen.getDialog().findViewById(RUtils.addRInfo("id", name));
    }
}
