// Stand-in for the XX SDK's report bus (com.zennolio.reportbus.ReportBus), whose core is not in the
// repo. It keeps its observers and hands them the server's replies: events go to the trace address on
// a worker thread (interval events one session time later), and while online, unless sessions are
// skipped, a heartbeat goes to the heart address every session time. Each report carries the game
// params, the values set here, the event name and its params as JSON under "data". On its first init it
// asks the device for its ids (MdidObserver) and reports them, keeping an OAID that the game set.
package com.zennolio.reportbus;

import android.content.Context;
import android.os.Handler;
import android.os.HandlerThread;
import android.text.TextUtils;

import com.zennolio.reportbus.async.net.HttpServer;
import com.zennolio.reportbus.async.observer.IMdidObserver;
import com.zennolio.reportbus.async.observer.IReportObserver;
import com.zennolio.reportbus.util.BusObserver;
import com.zennolio.reportbus.util.Logger;
import com.zennolio.reportbus.util.MdidObserver;
import com.zennolio.reportbus.util.UrlConfig;

import org.json.JSONObject;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

public final class ReportBus {

    public interface Callback {
        void onSuccess();

        void onFail(String msg);
    }

    private static final BusObserver observers = new BusObserver();
    private static final Map<String, String> values = Collections.synchronizedMap(new HashMap<String, String>());
    private static volatile UrlConfig urlConfig;
    private static volatile IGameParam gameParam;
    private static volatile boolean skipSession;
    private static volatile boolean onLine;
    private static volatile long sessionTime = 60 * 1000;
    private static Handler worker;

    private static final Runnable heart = new Runnable() {
        @Override
        public void run() {
            if (!onLine)
                return;
            if (!skipSession)
                observers.onHeartArrived(HttpServer.post(urlConfig.getHeartUrl(), null, report("heart", null)));
            worker.postDelayed(this, sessionTime);
        }
    };

    public static synchronized void init(Context context, BusDriver driver, Callback callback) {
        if (context == null || driver == null || driver.getUrlConfig() == null) {
            callback.onFail("ReportBus needs a context, a driver and its url config");
            return;
        }
        Inspector.getInspector().setApplication(context.getApplicationContext());
        Logger.DEBUG = driver.isDebug();
        urlConfig = driver.getUrlConfig();
        skipSession = driver.isSkipSession();
        if (worker == null) {
            HandlerThread thread = new HandlerThread("ReportBus");
            thread.start();
            worker = new Handler(thread.getLooper());
            new MdidObserver(context.getApplicationContext(), new IMdidObserver() {
                @Override
                public void MdidValid(String oaid, String vaid, String aaid) {
                    synchronized (values) {
                        if (TextUtils.isEmpty(values.get("oaid")))
                            values.put("oaid", oaid);
                        values.put("vaid", vaid);
                        values.put("aaid", aaid);
                    }
                }
            }).start();
        }
        callback.onSuccess();
    }

    public static void setGameParam(IGameParam param) {
        gameParam = param;
    }

    public static void setOaid(String oaid) {
        values.put("oaid", oaid);
    }

    public static void setUserUniqueId(String userId, String userName) {
        values.put("user_id", userId);
        values.put("user_name", userName);
    }

    public static void setExtraParam(String key, String value) {
        values.put(key, value);
    }

    public static void addBusObserver(IReportObserver observer) {
        observers.add(observer);
    }

    public static void onBus(String action) {
        onBus(action, null);
    }

    public static void onBus(String action, JSONObject params) {
        send(action, params, 0);
    }

    public static void onIntervalBus(String action, JSONObject params) {
        send(action, params, sessionTime);
    }

    public static void skipSession(boolean skip) {
        skipSession = skip;
    }

    public static void setSessionTime(long time) {
        sessionTime = time;
    }

    public static synchronized void onLine() {
        if (worker == null || onLine)
            return;
        onLine = true;
        worker.removeCallbacks(heart);
        worker.post(heart);
    }

    public static synchronized void offLine() {
        onLine = false;
        if (worker != null)
            worker.removeCallbacks(heart);
    }

    public static boolean isOnLine() {
        return onLine;
    }

    private static void send(final String action, final JSONObject params, long delay) {
        if (worker == null) {
            Logger.i("ReportBus is not initialized, dropped: " + action);
            return;
        }
        worker.postDelayed(new Runnable() {
            @Override
            public void run() {
                observers.onDataArrived(HttpServer.post(urlConfig.getTraceUrl(), null, report(action, params)));
            }
        }, delay);
    }

    private static HashMap<String, String> report(String action, JSONObject params) {
        HashMap<String, String> data = new HashMap<>();
        if (gameParam != null && gameParam.getGameParams() != null)
            data.putAll(gameParam.getGameParams());
        synchronized (values) {
            data.putAll(values);
        }
        data.put("event", action);
        data.put("time", String.valueOf(System.currentTimeMillis() / 1000));
        data.put("data", params == null ? "{}" : params.toString());
        return data;
    }
}
