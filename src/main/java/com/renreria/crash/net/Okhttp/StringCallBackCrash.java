/*
 * Turns OkHttp's background-thread callbacks into two hooks, onResponse(String) and
 * onFail(Exception), which run on the UI thread of the stored activity. The body is read on the
 * calling thread before anything is posted, and the posted runnable then chooses success or
 * failure. If the activity is null, both paths only log, and neither hook fires.
 */
package com.renreria.crash.net.Okhttp;

import android.app.Activity;
import android.support.annotation.NonNull;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;
import com.renreria.crash.Logger;

import java.io.IOException;

/**
 * OkHttp callback that delivers the response body as a string on the UI thread of the given activity.
 */
public abstract class StringCallBackCrash implements Callback {


    /**
     * Activity whose UI thread runs every hook call. When it is null, results are logged and
     * dropped.
     */
    Activity activity;

    public StringCallBackCrash(Activity activity) {
        this.activity = activity;
    }

    @Override
    public void onFailure(@NonNull Call call, @NonNull IOException e) {
        if (activity == null) {
            Logger.i(new Exception("activity is null in StringCallBackCrash").toString());
        } else {
            activity.runOnUiThread(new Runnable() {
                public void run() {
                    // getMessage() may be null, so onFail can receive an exception with a null
                    // message.
                    String cause = e.getMessage();
                    onFailByException(cause);
                }
            });
        }

    }


    private void onFailByException(String msg) {

        onFail(new Exception(msg));
    }

    public abstract void onFail(Exception e);


    @Override
    public void onResponse(@NonNull final Call call, @NonNull final Response response) {
        if (activity == null) {
            Logger.i(new Exception("activity is null in StringCallBackCrash").toString());
            // The body is never read on this path, so closing the response here releases the
            // connection.
            response.close();
        } else {
            // The body is read on this thread, before posting. A read error is recorded so that
            // the UI runnable reports a failure instead of a result.
            String text = null;
            boolean readFailed = false;
            try {
                if (response.body() != null) {
                    text = response.body().string();
                }
            } catch (Exception e) {
                e.printStackTrace();
                readFailed = true;
            }
            final String bodyText = text;
            final boolean bodyReadFailed = readFailed;
            activity.runOnUiThread(new Runnable() {
                public void run() {
                    if (bodyReadFailed) {
                        onFailByException("数据异常");
                        return;
                    }
                    // Only exactly 200 counts as success. A 204, for example, takes the else
                    // branch and becomes a failure whose message is the body text.
                    if (response.code() == 200) {
                        if (response.body() != null && response.isSuccessful()) {
                            String result = bodyText;
                            StringCallBackCrash.this.onResponse(result);
                        } else {
                            onFailByException("数据异常");
                        }
                    } else {
                        String msg = "网络异常";
                        if (response != null && response.body() != null) {
                            // For a non-200 status with a body, the body text replaces the default
                            // message, so an empty body gives an empty message.
                            msg = bodyText;
                        }
                        onFailByException(msg);

                    }
                }
            });
        }

    }


    public abstract void onResponse(String response);

}
