/*
 * Keeps events as JSON objects in an in-memory list and mirrors the list as a JSON array string in
 * a private SharedPreferences file. record restores the list from storage on first use, appends an
 * event and saves; before every 20th append it calls send. send moves the stored string to a
 * separate in-flight key, empties the main key and the list, and then uploads the batch on an
 * AsyncTask. A reply of "1" clears the in-flight key; any other reply merges the batch back ahead
 * of newer events. The synchronized methods share the class lock, while the upload itself runs
 * outside it.
 */
package com.welvaren.sdk;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.AsyncTask;

import com.welvaren.sdk.base.login.ServerLogManager;
import com.welvaren.sdk.base.util.NetUtil;
import com.welvaren.sdk.base.util.TextUtil;
import com.welvaren.xutils.HttpUtils;
import com.welvaren.xutils.http.RequestParams;
import com.welvaren.xutils.http.ResponseStream;
import com.welvaren.xutils.http.client.HttpRequest;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 事件日志：记录的事件缓存在SharedPreferences中，按批次上报到服务器
 */
public class EventLog {
    /**
     * Both record and backSend drop the oldest entries from the front once the list grows past
     * this.
     */
    private static final int MAX_RECORD_SIZE = 1000;
    private static final String EVENT_LOG_URL = "http://eventlog.example/event.php";
    private static final int NUM_TO_SEND = 20;
    private static final String TAG = "event";
    private static String EVENT_LOG_FILE = "event_log_base";
    private static String EVENT_LOG_FIELD = "events";
    /**
     * Holds the batch being uploaded, kept apart from EVENT_LOG_FIELD so that a failed or
     * unfinished upload can be merged back.
     */
    private static String EVENT_LOG_SEND = "event_sending";


    /**
     * Null means the list is not loaded yet, which makes the next record call rebuild it from
     * storage.
     */
    private static ArrayList<JSONObject> mEvents = null;
    /**
     * Set while an upload is in flight; send does nothing until onPostExecute clears it.
     */
    private static SendResultTask mSendResultTask = null;

    private static JSONObject mLastEvent = null;


    public synchronized static String getLastEventId() {
        return getLastEvent("id");
    }

    /**
     * Returns "" when no event has been recorded or the key is absent.
     */
    private synchronized static String getLastEvent(String key) {
        String ret = "";
        try {
            if (mLastEvent != null) {
                ret = mLastEvent.getString(key);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return ret;
    }

    public synchronized static void record(Context context, String id, String name, String value) {
        try {
            DebugUtil.dev(TAG, "-- "+id + ", " +name + ", " +value);

            SharedPreferences settings = context.getSharedPreferences(EVENT_LOG_FILE, context.MODE_PRIVATE);
            SharedPreferences.Editor editor = settings.edit();

            if (mEvents == null) {
                backSend(context);
            }

            JSONObject eventJson = new JSONObject();
            // id-name-time-value
            if (TextUtil.isNotEmpty(id)) {
                try {
                    eventJson.put("id", id);
                    eventJson.put("n", name);
                    eventJson.put("v", value);
                    // Whole seconds as a string; for example, 1500 ms gives "1".
                    eventJson.put("t", "" + System.currentTimeMillis()/1000L);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            mLastEvent = eventJson;

            // With 19 events buffered, send ships those 19 and resets mEvents, so the new event
            // starts the next batch. If send returns early, because there is no network or a task
            // is in flight, the list keeps growing and send is tried again at 39, 59 and so on.
            if ((mEvents.size() % NUM_TO_SEND) == NUM_TO_SEND - 1) {
                send(context);
            }

            // The trim runs before the append, so the list can hold MAX_RECORD_SIZE + 1 entries.
            while (mEvents.size() > MAX_RECORD_SIZE) {
                mEvents.remove(0);
            }

            mEvents.add(eventJson);

            String event = arrToStr(mEvents);

            editor.putString(EVENT_LOG_FIELD, event);
            editor.commit();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Rebuilds the list with the in-flight batch first and the newer stored events after it; for
     * example, 19 in flight plus 5 stored gives 24 in that order. It writes the result back under
     * EVENT_LOG_FIELD and empties EVENT_LOG_SEND, so the same batch is not merged twice.
     */
    private synchronized static void backSend(Context context) {
        SharedPreferences settings = context.getSharedPreferences(EVENT_LOG_FILE, context.MODE_PRIVATE);
        String eventsSend =  settings.getString(EVENT_LOG_SEND, "");
        String eventsOld = settings.getString(EVENT_LOG_FIELD, "");

        ArrayList<JSONObject> arr = new ArrayList<JSONObject>();
        if (!TextUtil.isEmpty(eventsSend)) {
            strToArr(arr, eventsSend);
        }

        if (!TextUtil.isEmpty(eventsOld)) {
            strToArr(arr, eventsOld);
        }

        while (arr.size() > MAX_RECORD_SIZE) {
            arr.remove(0);
        }

        String eventsNew = arrToStr(arr);
        settings.edit().putString(EVENT_LOG_FIELD, eventsNew).putString(EVENT_LOG_SEND, "").commit();
        mEvents = arr;
    }

    private static String arrToStr(ArrayList<JSONObject> list) {
        JSONArray eventArray = new JSONArray();

        for (int i=0; i<list.size(); ++i) {
            eventArray.put(list.get(i));
        }

        return eventArray.toString();
    }

    /**
     * Appends parsed objects to arr. On malformed text or a non-object element it returns false
     * and keeps whatever was appended before the failure.
     */
    private static boolean strToArr(ArrayList<JSONObject> arr, String str) {
        boolean ret = true;
        try {
            JSONArray oldJson = new JSONArray(str);
            for (int i=0; i<oldJson.length(); ++i) {
                arr.add((JSONObject) oldJson.get(i));
            }

        } catch (Exception e) {
            ret = false;
        }
        return ret;
    }


    private synchronized static void clearEventLog(Context context) {

        SharedPreferences settings = context.getSharedPreferences(EVENT_LOG_FILE, context.MODE_PRIVATE);
        settings.edit().putString(EVENT_LOG_FIELD, "").commit();
    }

    private synchronized static String readEventLog(Context context) {

        SharedPreferences settings = context.getSharedPreferences(EVENT_LOG_FILE, context.MODE_PRIVATE);

        String events = settings.getString(EVENT_LOG_FIELD, "");

        return events;
    }

    /**
     * This runs on the AsyncTask thread without holding the EventLog class lock, so record and send
     * do not wait for the network call to finish.
     */
    private static String sendEventLog(Context context, String eventLogs) {

        RequestParams params = ServerLogManager.getEventLogParams(context, eventLogs);
        HttpUtils http = new HttpUtils();
        String url = EVENT_LOG_URL;
        String ret = "";

        http.configUserAgent("android - examplesdk " + WelvarenSDK.SDK_VERSION);
        params.addHeader("Cookie", "");
        http.getHttpClient().getParams().setParameter("http.protocol.allow-circular-redirects", true);
        try {
            // Any exception leaves ret as "", which onPostExecute treats as a failure.
            ResponseStream rs = http.sendSync(HttpRequest.HttpMethod.POST, url, params);
            ret = rs.readString();
            rs.close();
        } catch (Exception e) {
            e.printStackTrace();
        }

        return ret;
    }


    static private class SendResultTask extends AsyncTask<String, Void, String> {
        private long start = System.currentTimeMillis();
        private Context context;

        private SendResultTask(Context context) {
            this.context = context;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Resetting start here makes the logged time cover the time from execution to the
            // result, not from construction.
            start = System.currentTimeMillis();
        }

        @Override
        protected String doInBackground(String... params) {
            String ret ;
            try {
                String eventLogs = params[0];
                ret = sendEventLog(context, eventLogs);
            } catch (Exception e) {
                e.printStackTrace();
                SLog.e(e);
                // A null result becomes the string "null" in onPostExecute and counts as a
                // failure.
                ret = null;
            }

            return ret;
        }

        @Override
        protected void onPostExecute(String result) {
            DebugUtil.dev(TAG, "-- event result = " + result + ", time = " + (System.currentTimeMillis()-start));
            // Only a reply of "1", ignoring case and surrounding whitespace, counts as success.
            if ("1".equalsIgnoreCase(("" + result).trim())) {
                onSucceed();
            } else {
                onFailed();
            }
            // Cleared after the callbacks run, which lets the next send start.
            mSendResultTask = null;
        }

        void onSucceed() {
        }

        void onFailed() {
        }
    }

    public synchronized static void send(final Context context) {
        if (mSendResultTask == null) {
            if (!NetUtil.hasNet(context)) {
                DebugUtil.dev(TAG, "-- send event cancel: NO_NET!");
                return;
            }

            final String events = readEventLog(context);

            DebugUtil.dev(TAG, "-- send event: \n"+ events.replace("},{", "},\n{"));

            if (TextUtil.isEmpty(events)) {
                DebugUtil.dev(TAG, "-- send event empty");

            } else {

                final SharedPreferences sp = context.getSharedPreferences(EVENT_LOG_FILE, Context.MODE_PRIVATE);
                // The batch is copied to EVENT_LOG_SEND before the main key is cleared. If the
                // upload fails or the process ends first, backSend merges the batch back.
                sp.edit().putString(EVENT_LOG_SEND, events).commit();
                clearEventLog(context);
                // A fresh empty list lets record keep collecting the next batch while this one
                // uploads.
                mEvents = new ArrayList<JSONObject>();

                // The task is posted 100 ms later on the Activity's decor view, so context must be
                // an Activity; the unchecked cast throws otherwise.
                int delayTime = 100;
                final SendResultTask task = new SendResultTask(context) {
                    @Override
                    void onSucceed() {
                        DebugUtil.dev(TAG, "-- send event ok!");
                        // Emptying the in-flight key after success stops backSend from merging
                        // this batch back.
                        sp.edit().putString(EVENT_LOG_SEND, "").commit();
                    }

                    @Override
                    void onFailed() {
                        DebugUtil.dev(TAG, "-- send event failed!");
                        mEvents = null;
                        // backSend rebuilds the list from storage, putting the failed batch ahead
                        // of the events recorded meanwhile.
                        backSend(context);
                    }
                };
                mSendResultTask = task;
                ((Activity) context).getWindow().getDecorView().postDelayed(new Thread() {
                    @Override
                    public void run() {
                        task.execute(events);

                    }
                }, delayTime);
            }
        }
    }
}
