package com.fendatro.example;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.DialogFragment;
import android.app.DownloadManager;
import android.app.Fragment;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;

import com.fendatro.sdk.utils.RUtils;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.PrintStream;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowDownloadManager;

import standin.FendatroBackend;
import standin.PushGateway;
import standin.WelvarenBackend;
import standin.XxReportBackend;

/**
 * The host: what a device and the game's servers give the SDK here. It starts the stand-in backend on this
 * machine's port 80 (the *.example hosts resolve here through -Djdk.net.hosts.file), runs the main thread while
 * the SDK waits for replies, and finds the screens and views a player would see.
 */
public final class Host {
    private static FendatroBackend backend;
    private static WelvarenBackend welvarenBackend;
    private static XxReportBackend xxReportBackend;
    private static ByteArrayOutputStream printed;

    private Host() {
    }

    public static synchronized void startServers() {
        if (backend == null) {
            backend = FendatroBackend.start(80);
        }
        if (welvarenBackend == null) {
            welvarenBackend = WelvarenBackend.start(80);
        }
        if (xxReportBackend == null) {
            xxReportBackend = XxReportBackend.start(80);
        }
        PushGateway.start(4800);
    }

    /** The XX report server's stand-in, with the reports it got. */
    public static XxReportBackend xxReportBackend() {
        return xxReportBackend;
    }

    /** The stand-in Fendatro backend, with the reports it took, for the settings a test makes (pay types, a paid order). */
    public static FendatroBackend backend() {
        startServers();
        return backend;
    }

    /** Runs the main thread until the condition holds, for at most 30 s; answers whether it held. */
    public static boolean waitFor(Callable<Boolean> condition) {
        long end = System.currentTimeMillis() + 30000;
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

    /** Runs the services that the app has started, as the system would: created, then started with their intent. */
    @SuppressWarnings("unchecked")
    public static void runStartedServices() throws ClassNotFoundException {
        Application app = RuntimeEnvironment.getApplication();
        Intent intent;
        while ((intent = shadowOf(app).getNextStartedService()) != null) {
            Class<? extends Service> service = (Class<? extends Service>) Class.forName(intent.getComponent().getClassName());
            Robolectric.buildService(service, intent).create().get().onStartCommand(intent, 0, 1);
            // Until a queued download runs, the download manager knows no size for it (-1).
            for (ShadowDownloadManager.ShadowRequest download : downloads(app)) {
                if (download.getStatus() != DownloadManager.STATUS_SUCCESSFUL && download.getTotalSize() == 0) {
                    download.setTotalSize(-1);
                }
            }
        }
    }

    /**
     * The device's download manager: fetches each queued request from its server into its destination, marks it
     * successful and tells the app (ACTION_DOWNLOAD_COMPLETE).
     */
    public static void completeDownloads(Context context) throws Exception {
        for (ShadowDownloadManager.ShadowRequest download : downloads(context)) {
            if (download.getStatus() == DownloadManager.STATUS_SUCCESSFUL) {
                continue;
            }
            File file = new File(download.getDestination().getPath());
            file.getParentFile().mkdirs();
            long size = 0;
            try (InputStream in = new URL(download.getUri().toString()).openStream();
                 OutputStream out = new FileOutputStream(file)) {
                byte[] buffer = new byte[8192];
                for (int n; (n = in.read(buffer)) > 0; size += n) {
                    out.write(buffer, 0, n);
                }
            }
            download.setTotalSize(size);
            download.setBytesSoFar(size);
            download.setStatus(DownloadManager.STATUS_SUCCESSFUL);
            context.sendBroadcast(new Intent(DownloadManager.ACTION_DOWNLOAD_COMPLETE)
                    .putExtra(DownloadManager.EXTRA_DOWNLOAD_ID, download.getId()));
        }
    }

    private static List<ShadowDownloadManager.ShadowRequest> downloads(Context context) {
        ShadowDownloadManager manager = shadowOf((DownloadManager) context.getSystemService(Context.DOWNLOAD_SERVICE));
        List<ShadowDownloadManager.ShadowRequest> queued = new ArrayList<ShadowDownloadManager.ShadowRequest>();
        for (long id = 0; id <= manager.getRequestCount(); id++) {
            DownloadManager.Request request = manager.getRequest(id);
            if (request != null) {
                queued.add(Shadow.<ShadowDownloadManager.ShadowRequest>extract(request));
            }
        }
        return queued;
    }

    /** The Welvaren stand-in backend (started if it is not yet), e.g. to publish a game version. */
    public static WelvarenBackend welvarenBackend() {
        startServers();
        return welvarenBackend;
    }

    /** Starts reading what the stand-in servers print (the SMS and image codes they "send"); call it before a code is asked for. */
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
