package com.fendatro.sdk.Okhttp;

import android.os.Handler;
import android.os.Looper;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

/**
 * 在主线程回调OkHttp的结果：HTTP 200的内容给onResponse，其他情况给onFail
 */
public abstract class StringCallBack implements Callback {

    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    public abstract void onResponse(String result);

    public abstract void onFail(Exception e);

    @Override
    public void onFailure(Call call, final IOException e) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                onFail(e);
            }
        });
    }

    @Override
    public void onResponse(Call call, Response response) {
        String body = null;
        Exception error = null;
        try {
            body = response.body() == null ? null : response.body().string();
            if (response.code() != 200) {
                error = new Exception(body == null ? "网络异常" : body);
            } else if (body == null) {
                error = new Exception("数据异常");
            }
        } catch (IOException e) {
            error = e;
        } finally {
            response.close();
        }
        final String result = body;
        final Exception fail = error;
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (fail != null) {
                    onFail(fail);
                } else {
                    onResponse(result);
                }
            }
        });
    }
}
