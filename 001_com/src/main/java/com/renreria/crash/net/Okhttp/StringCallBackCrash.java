/*
 * Turns OkHttp's background callbacks into String results delivered on an Activity's UI thread.
 * The response body is read on the calling OkHttp thread, and the outcome is then posted through
 * runOnUiThread to the abstract onResponse(String) or onFail(Exception). Transport errors,
 * unreadable bodies and non-200 codes all reach onFail as a plain Exception carrying a message.
 * With a null activity, nothing reaches the subclass; the case is only logged.
 */
package com.renreria.crash.net.Okhttp;

import android.app.Activity;
import android.support.annotation.NonNull;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;
import com.renreria.crash.Logger;

import java.io.IOException;

public abstract class StringCallBackCrash implements Callback {

    /**
     * Callbacks are delivered only when this is non-null, since it supplies the UI thread to post
     * to.
     */
    Activity activity;

    public StringCallBackCrash(Activity activity) {
        this.activity = activity;
    }

    abstract public void onResponse(String body);

    abstract public void onFail(Exception e);

    /**
     * Funnels every failure path into onFail the same way; msg can be null when the IOException
     * has no message.
     */
    private void onFailByException(String msg) {
        Exception exception = new Exception(msg);
        onFail(exception);
    }

    @Override
    public void onFailure(@NonNull final Call call, @NonNull final IOException e) {
        // With no Activity there is no UI thread to post to, so the failure is logged and dropped.
        if (activity == null) {
            Exception exception = new Exception("activity is null in StringCallBackCrash");
            Logger.i(exception.toString());
            return;
        }
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                String msg = e.getMessage();
                onFailByException(msg);
            }
        });
    }

    @Override
    public void onResponse(@NonNull final Call call, @NonNull final Response response) {
        if (activity == null) {
            Exception exception = new Exception("activity is null in StringCallBackCrash");
            Logger.i(exception.toString());
            // The body is never read on this path, so closing here releases the response.
            response.close();
            return;
        }
        String text = null;
        boolean readFailed = false;
        // string() reads the whole body on this OkHttp thread before posting, so the UI thread
        // does no I/O.
        try {
            if (response.body() != null)
                text = response.body().string();
        } catch (Exception e) {
            e.printStackTrace();
            readFailed = true;
        }
        final String bodyText = text;
        final boolean bodyReadFailed = readFailed;
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (bodyReadFailed) {
                    onFailByException("数据异常");
                    return;
                }
                // Only 200 counts as success; a 404, for example, reports the server's body text
                // as the failure message, and the network-error text is used only when no body was
                // read.
                if (response.code() == 200) {
                    if (bodyText != null && response.isSuccessful()) {
                        onResponse(bodyText);
                    } else {
                        onFailByException("数据异常");
                    }
                } else {
                    String body = "网络异常";
                    if (response != null && bodyText != null)
                        body = bodyText;
                    onFailByException(body);
                }
            }
        });
    }


}
