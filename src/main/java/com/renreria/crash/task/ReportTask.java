package com.renreria.crash.task;

import android.app.Activity;
import android.content.Context;
import android.os.Build;

import com.renreria.crash.Logger;
import com.renreria.crash.ZDCrash;
import com.renreria.crash.model.CrashMsgBean;
import com.renreria.crash.net.Okhttp.StringCallBackCrash;

import org.json.JSONObject;

import java.math.BigInteger;
import java.security.MessageDigest;
import java.util.IdentityHashMap;
import java.util.Map;
import java.util.TreeMap;

import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;

/**
 * Builds one crash report and posts it to the crash server.
 */
public abstract class ReportTask {

    public static final String URL_CRASH = "http://crash.fendatro.example/api/crash.php";

    private static final OkHttpClient client = new OkHttpClient();

    public interface IReportCallback {
        /**
         * @param index attempts left, this one included
         */
        void onError(int index);

        void onSuccess();
    }

    protected int repeatTime = 3;
    protected IdentityHashMap<String, String> maptosign;
    protected Context context = ZDCrash.getInstance().getContext();

    public ReportTask() {
    }

    public ReportTask(int index) {
        repeatTime = index;
    }

    public abstract void doAction();

    /**
     * Fills maptosign with the report.
     */
    public abstract void reportCrash(Context context, int index, IReportCallback iReportCallback);

    /**
     * The fields that the sign covers.
     */
    protected IdentityHashMap<String, String> generateSignMap(Context context, CrashMsgBean crashMsgBean) {
        IdentityHashMap<String, String> map = new IdentityHashMap<>();
        map.put("time", String.valueOf(System.currentTimeMillis() / 1000));
        map.put("package_name", context.getPackageName());
        map.put("model", Build.MODEL);
        map.put("system_version", Build.VERSION.RELEASE);
        return map;
    }

    /**
     * MD5 (hex) of "k1=v1&k2=v2..." with the keys in order.
     */
    protected String getSign(IdentityHashMap<String, String> map) {
        StringBuilder builder = new StringBuilder();
        for (Map.Entry<String, String> entry : new TreeMap<>(map).entrySet()) {
            if (builder.length() > 0) {
                builder.append('&');
            }
            builder.append(entry.getKey()).append('=').append(entry.getValue());
        }
        try {
            byte[] md5 = MessageDigest.getInstance("MD5").digest(builder.toString().getBytes("UTF-8"));
            return String.format("%032x", new BigInteger(1, md5));
        } catch (Exception e) {
            return "";
        }
    }

    /**
     * Posts the map as a form (values that are already URL-encoded stay as they are). A reply with
     * ret 1 is success; anything else goes to onError with the attempts left.
     */
    protected void doNet(IdentityHashMap<String, String> map, Context context, final int index,
                         final IReportCallback callback) {
        if (map == null) {
            return;
        }
        FormBody.Builder body = new FormBody.Builder();
        for (Map.Entry<String, String> entry : map.entrySet()) {
            body.addEncoded(entry.getKey(), entry.getValue() == null ? "" : entry.getValue());
        }
        Request request = new Request.Builder().url(URL_CRASH).post(body.build()).build();
        Activity activity = context instanceof Activity ? (Activity) context : null;
        client.newCall(request).enqueue(new StringCallBackCrash(activity) {
            @Override
            public void onResponse(String response) {
                boolean success;
                try {
                    success = new JSONObject(response).optInt("ret") == 1;
                } catch (Exception e) {
                    success = false;
                }
                if (success) {
                    callback.onSuccess();
                } else {
                    callback.onError(index);
                }
            }

            @Override
            public void onFail(Exception e) {
                Logger.i("crash report failed: " + e.getMessage());
                callback.onError(index);
            }
        });
    }
}
