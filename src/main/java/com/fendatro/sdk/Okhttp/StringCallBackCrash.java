/*
 * Turns OkHttp's raw callbacks into two string-level callbacks run on the given Activity's UI
 * thread. onResponse(String) gets the body of an HTTP 200 reply. onFail gets every other outcome,
 * as an Exception whose message is the error body or a fixed message. With a null activity, no
 * callback runs at all.
 */
package com.fendatro.sdk.Okhttp;

import android.app.Activity;
import android.support.annotation.NonNull;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;
import com.fendatro.sdk.log.Log;

import java.io.IOException;

public abstract class StringCallBackCrash implements Callback {
    Activity activity;

    public StringCallBackCrash(Activity activity) {
        this.activity = activity;
    }

    public abstract void onResponse(String result);

    public abstract void onFail(Exception e);

    /**
     * Wraps every failure text in a plain Exception so subclasses handle just one failure type.
     */
    private void onFailByException(String msg) {
        Exception e = new Exception(msg);
        onFail(e);
    }

    @Override
    public void onFailure(@NonNull Call call, @NonNull final IOException e) {
        // With no activity there is no UI thread to post to, so the failure is only logged and
        // onFail never runs.
        if (activity == null) {
            Log.i(new Exception("activity is null in StringCallBackCrash").toString());
        } else {
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    String msg = e.getMessage();
                    onFailByException(msg);
                }
            });
        }
    }

    @Override
    public void onResponse(@NonNull Call call, @NonNull final Response response) {

        if (activity == null) {
            Log.i(new Exception("activity is null in StringCallBackCrash").toString());
            // The body is never read here, so it is closed to give the connection back to the
            // pool.
            response.close();
        } else {
            String text;
            boolean ok = false;
            // The body is read on OkHttp's background thread, because string() does blocking I/O
            // that must not run on the UI thread.
            try {
                int code = response.code();
                if (code == 200) {
                    if (response.body() == null || !response.isSuccessful()) {
                        text = "数据异常";
                    } else {
                        text = response.body().string();
                        ok = true;
                    }
                } else {
                    // A non-200 reply is always a failure. Its body text becomes the failure
                    // message, and "网络异常" is kept only when there is no body.
                    text = "网络异常";
                    if (response != null && response.body() != null) {
                        text = response.body().string();
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
                // A read error, such as a dropped connection, turns the call into a failure with
                // "数据异常".
                text = "数据异常";
            }
            // final copies are needed because the anonymous Runnable captures these values.
            final String result = text;
            final boolean success = ok;
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (success) {
                        onResponse(result);
                    } else {
                        onFailByException(result);
                    }
                }
            });
        }

    }
}
