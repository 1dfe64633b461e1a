/*
 * Runs a dedicated looper thread that receives typed report messages and hands the real work to
 * background tasks on the shared executor from NosExecutor.getNOSExecutor(), so this thread only
 * schedules. Callers post through deliverMessage or deliverMessageDelay, which drop every message
 * until TaskMaker reports initialization. The handler exists only after onLooperPrepared has run
 * on the new thread, so start() must be called before anything is posted. Recurring work (the
 * online heartbeat, customer-and-message polling, keepalive) re-posts itself from handleMessage,
 * and the matching offline messages remove the pending repeat. The heartbeat token and its start
 * time live on this thread between an online and an offline message, while the overload counter is
 * shared with the push and interval tasks.
 */
package com.fendatro.reporter.async;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;
import android.support.annotation.NonNull;

import com.fendatro.reporter.ReportActionParams;
import com.fendatro.reporter.ReportAssemble;
import com.fendatro.reporter.Reporter;
import com.fendatro.reporter.TaskMaker;
import com.fendatro.reporter.async.task.AppsInfoTask;
import com.fendatro.reporter.async.task.CustomerAndMsgTask;
import com.fendatro.reporter.async.task.IntervalTask;
import com.fendatro.reporter.async.task.MultiplePushTask;
import com.fendatro.reporter.async.task.OnLineTask;
import com.fendatro.reporter.async.task.SinglePushTask;
import com.fendatro.reporter.util.Logger;
import com.fendatro.reporter.util.ReportUtil;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

public class ThreadWorker extends HandlerThread implements Handler.Callback {

    /**
     * Integer codes used as Message.what; with CLASS retention the annotation only marks which
     * ints the int parameters accept and is not visible to runtime reflection.
     */
    @Retention(RetentionPolicy.CLASS)
    public @interface RenderHorn {
        int MSG_RIGHT_NOW = 256;
        int MSG_INTERVAL = 257;
        int MSG_INTERVAL_CACHE = 258;
        int MSG_PUSH = 259;
        int MSG_ONLINE = 260;
        int MSG_OFFLINE = 261;
        int MSG_KEEPALIVE = 262;
        int MSG_CUSTOMERANDMSG = 263;
        int MSG_CUSTOMERANDMSG_OFFLINE = 264;
        int MSG_APPINFO_INTERVAL = 265;
    }

    private boolean enable = true;
    private ReportAssemble reportParams;
    /**
     * The same instance goes to every SinglePushTask, IntervalTask and MultiplePushTask, so those
     * tasks share one count across executor threads; being atomic keeps their updates consistent.
     */
    private AtomicInteger overLoadNumber = new AtomicInteger(0);
    /**
     * Created on the first online message and reused by every later heartbeat until MSG_OFFLINE
     * sets it back to null.
     */
    private String heartToken;
    private String onLineTime;
    Handler handler;

    public ThreadWorker(ReportAssemble reportParams) {
        super("ThreadWorker");
        this.reportParams = reportParams;
    }

    /**
     * Also stores the current time in onLineTime as a side effect, then hashes uuid, oaid, user_id
     * and that time joined together; a missing key joins in as the text "null".
     */
    private String getHeartToken(@NonNull HashMap<String, String> params) {
        onLineTime = String.valueOf(ReportActionParams.Value.getCurrentTime());
        String uuid = params.get("uuid");
        String oaid = params.get("oaid");
        String userId = params.get("user_id");
        return ReportUtil.getMD5String(uuid + oaid + userId + onLineTime);
    }

    /**
     * A new MSG_PUSH or MSG_CUSTOMERANDMSG first removes any queued message of the same type, so
     * only one stays pending; for example, a customer poll already scheduled by handleMessage is
     * replaced by this immediate one, which then schedules its own repeat.
     */
    public void deliverMessage(@RenderHorn int type, HashMap<String, String> params) {
        if (!TaskMaker.getInstance().isInitEd()) {
            Logger.i("it's not Initialized!");
            return;
        }

        if (type == RenderHorn.MSG_PUSH) {
            handler.removeMessages(RenderHorn.MSG_PUSH);
        }
        if (type == RenderHorn.MSG_CUSTOMERANDMSG) {
            handler.removeMessages(RenderHorn.MSG_CUSTOMERANDMSG);
        }

        // Obtaining with the handler sets the message target, which sendToTarget needs.
        Message message = Message.obtain(handler);
        message.what = type;
        message.obj = params;
        message.sendToTarget();

    }

    /**
     * Same as deliverMessage but delayed by delayTime milliseconds; here only MSG_PUSH collapses,
     * so a delayed customer message can sit in the queue beside one already pending.
     */
    public void deliverMessageDelay(@RenderHorn int type, HashMap<String, String> params, long delayTime) {
        if (!TaskMaker.getInstance().isInitEd()) {
            Logger.i("it's not Initialized!");
            return;
        }

        if (type == RenderHorn.MSG_PUSH) {
            handler.removeMessages(RenderHorn.MSG_PUSH);
        }

        Message message = Message.obtain();
        message.what = type;
        message.obj = params;

        handler.sendMessageDelayed(message, delayTime);
    }

    public void enable(boolean enable) {
        this.enable = enable;
    }

    @Override
    protected void onLooperPrepared() {
        super.onLooperPrepared();
        // Built on the looper thread once it is ready; before this, handler is null.
        handler = new Handler(getLooper(), this);
        // The first keepalive fires after 10 seconds and then re-posts itself every 30 seconds, so
        // the queue always holds a pending message.
        handler.sendEmptyMessageDelayed(RenderHorn.MSG_KEEPALIVE, TimeUnit.SECONDS.toMillis(10));
    }

    @Override
    public boolean handleMessage(Message msg) {

        switch (msg.what) {

            case RenderHorn.MSG_RIGHT_NOW:
                // A message without a payload is dropped; the task receives the Map without
                // copying.
                if (msg.obj != null) {
                    NosExecutor.getNOSExecutor().execute(new SinglePushTask((Map) msg.obj, overLoadNumber));
                }
                break;

            case RenderHorn.MSG_INTERVAL:
                if (msg.obj != null) {
                    NosExecutor.getNOSExecutor().execute(new IntervalTask((Map) msg.obj, overLoadNumber));
                }
                break;

            case RenderHorn.MSG_PUSH:
                NosExecutor.getNOSExecutor().execute(new MultiplePushTask(overLoadNumber));
                break;

            case RenderHorn.MSG_ONLINE:
                // do/while(false) lets each check leave with break, skipping both the task and the
                // re-post; the break below then leaves the switch.
                do {
                    if (!reportParams.useHeart()) {
                        Logger.e("MSG_ONLINE : heartbreak is disable");
                        break;
                    }

                    if (Reporter.getGameParam() == null) {
                        Logger.e("MSG_ONLINE : GameParams are null");
                        break;
                    }

                    HashMap<String, String> params = Reporter.getGameParam().getGameParams();
                    if (params == null) {
                        Logger.e("MSG_ONLINE : GameParams are null");
                        break;
                    }

                    Logger.d("MSG_ONLINE :" + ReportActionParams.Value.getCurrentTime());
                    // A caller's map is used directly; otherwise game params are shallow-cloned so
                    // the heartbeat keys added next stay out of the shared map.
                    HashMap<String, String> onLineParams = msg.obj == null ? (HashMap<String, String>) params.clone() : (HashMap<String, String>) msg.obj;
                    // Because the token is made only once, hToken and sTime stay the same across
                    // heartbeats until MSG_OFFLINE clears them.
                    if (heartToken == null) heartToken = getHeartToken(onLineParams);
                    onLineParams.put("hToken", heartToken);
                    onLineParams.put("sTime", onLineTime);
                    // The same session time value is sent as hSec and used below as the re-post
                    // delay.
                    onLineParams.put("hSec", reportParams.getSessionTime() + "");
                    NosExecutor.getNOSExecutor().execute(new OnLineTask(onLineParams));
                    // The re-post carries no obj, so each later round clones fresh game params
                    // while keeping the token.
                    Message message = Message.obtain();
                    message.what = RenderHorn.MSG_ONLINE;
                    handler.sendMessageDelayed(message, reportParams.getSessionTime());

                } while (false);
                break;

            case RenderHorn.MSG_OFFLINE:
                // Clearing the token makes the next online message start a new token and time;
                // removing MSG_ONLINE ends the heartbeat chain.
                heartToken = null;
                Reporter.setUserUniqueId(null, null);
                handler.removeMessages(RenderHorn.MSG_ONLINE);
                break;

            case RenderHorn.MSG_KEEPALIVE:
                handler.sendEmptyMessageDelayed(RenderHorn.MSG_KEEPALIVE,
                        TimeUnit.SECONDS.toMillis(30));
                break;

            case RenderHorn.MSG_CUSTOMERANDMSG:
                do {
                    // Runs when custom or msg is enabled; with both off, neither the task nor the
                    // repeat is scheduled, so the polling chain ends.
                    if (!reportParams.isUseCustom() && !reportParams.isUseMsg()) {
                        Logger.e("MSG_ONLINE : customMsg heartbreak is disable");
                        break;
                    }

                    NosExecutor.getNOSExecutor().execute(new CustomerAndMsgTask());
                    handler.sendEmptyMessageDelayed(RenderHorn.MSG_CUSTOMERANDMSG, reportParams.getCustomerAndMsgCenterTime());

                } while (false);
                break;

            case RenderHorn.MSG_CUSTOMERANDMSG_OFFLINE:
                // Stops the polling chain; a task already handed to the executor still runs.
                handler.removeMessages(RenderHorn.MSG_CUSTOMERANDMSG);
                break;

            case RenderHorn.MSG_APPINFO_INTERVAL:
                // Runs once; nothing re-posts this message.
                NosExecutor.getNOSExecutor().execute(new AppsInfoTask());
                break;
        }

        // Returning true for every code, unmatched ones included, tells the Handler that the
        // message was consumed.
        return true;
    }

}
