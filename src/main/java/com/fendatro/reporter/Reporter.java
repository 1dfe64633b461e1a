package com.fendatro.reporter;

import android.content.Context;

import com.fendatro.basecommonlibrary.model.HeartCallbackWraper;
import com.fendatro.reporter.async.ThreadWorker;
import com.fendatro.reporter.async.ThreadWorker.RenderHorn;
import com.fendatro.reporter.observer.IReportObserver;
import com.fendatro.reporter.util.Logger;
import com.fendatro.reporter.util.UrlConfig;

import java.util.HashMap;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Entry point of the reporter: heartbeat on/off line, click events, the customer-service/message
 * poll and the installed-app list. Everything runs on the worker thread of TaskMaker.
 */
public class Reporter {

    private static IGameParam gameParam;
    private static final List<IReportObserver> observers = new CopyOnWriteArrayList<>();

    public static void init(Context context, ReportAssemble assemble, TaskMaker.InitCallback callback) {
        TaskMaker.getInstance().init(context, assemble, callback);
    }

    public static void reSetUrl(UrlConfig urlConfig) {
        TaskMaker.getInstance().getReportAssemble().setUrlConfig(urlConfig);
    }

    public static void setGameParam(IGameParam param) {
        gameParam = param;
    }

    public static IGameParam getGameParam() {
        return gameParam;
    }

    /**
     * A copy of the game parameters, or an empty map before setGameParam.
     */
    public static HashMap<String, String> copyGameParams() {
        return gameParam == null || gameParam.getGameParams() == null
                ? new HashMap<String, String>() : new HashMap<>(gameParam.getGameParams());
    }

    public static void setOaid(String oaid) {
        putParam("oaid", oaid);
    }

    public static void setFcm(String fcm) {
        putParam("fcm", fcm);
    }

    public static void setUserUniqueId(String userId, String userName) {
        putParam("user_id", userId);
        putParam("user_name", userName);
    }

    /**
     * Values go into the shared game parameters, so every later report carries them.
     */
    private static void putParam(String key, String value) {
        if (gameParam != null && gameParam.getGameParams() != null) {
            gameParam.getGameParams().put(key, value);
        }
    }

    public static void addBusObserver(IReportObserver observer) {
        observers.add(observer);
    }

    /**
     * Hands a server reply to every observer.
     */
    public static void dispatch(HeartCallbackWraper wraper) {
        for (IReportObserver observer : observers) {
            observer.onDataArrived(wraper);
        }
    }

    public static void onLine() {
        deliver(RenderHorn.MSG_ONLINE, null);
    }

    public static void offLine() {
        deliver(RenderHorn.MSG_OFFLINE, null);
    }

    public static void customMsgOnline() {
        deliver(RenderHorn.MSG_CUSTOMERANDMSG, null);
    }

    public static void offCustomMsgLine() {
        deliver(RenderHorn.MSG_CUSTOMERANDMSG_OFFLINE, null);
    }

    public static void onAppInfo() {
        deliver(RenderHorn.MSG_APPINFO_INTERVAL, null);
    }

    /**
     * Sends the event at once.
     */
    public static void reportRightNow(String event, Object... args) {
        deliver(RenderHorn.MSG_RIGHT_NOW, ReportActionParams.create(userId(), event, args));
    }

    /**
     * Queues the event; queued events are sent in batches.
     */
    public static void reportInterval(String event, Object... args) {
        deliver(RenderHorn.MSG_INTERVAL, ReportActionParams.create(userId(), event, args));
    }

    private static String userId() {
        return gameParam == null || gameParam.getGameParams() == null ? null : gameParam.getGameParams().get("user_id");
    }

    public static void deliver(int type, HashMap<String, String> params) {
        ThreadWorker worker = TaskMaker.getInstance().getThreadWorker();
        if (worker == null) {
            Logger.i("it's not Initialized!");
            return;
        }
        worker.deliverMessage(type, params);
    }
}
