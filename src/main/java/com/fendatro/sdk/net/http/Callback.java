/*
 * Turns a raw JSON response into a typed result: onAfter checks for a "ret" or "msg" field, parses
 * the body into the type given at construction, then calls onNext when ret is 1 or the error hooks
 * otherwise. The session id from a successful response goes to BaseInfo.tempPhpsessid, which both
 * builders later send as "phpsessid".
 */
package com.fendatro.sdk.net.http;

import android.text.TextUtils;

import com.fendatro.logreport.LogReportUtils;
import com.fendatro.sdk.model.BaseData;
import com.fendatro.sdk.net.status.BaseInfo;
import com.fendatro.sdk.utils.JsonUtils;
import com.fendatro.sdk.widget.LoadingDialog;

import java.lang.reflect.Type;

public abstract class Callback<T extends BaseData> {

    /**
     * Target type for JsonUtils.fromJson; it must describe T, because the parsed object is cast to
     * T.
     */
    protected Type mType;

    public Callback(Type mType) {
        this.mType = mType;
    }


    public Type getmType() {
        return mType;
    }


    public void inProgress(float progress) {
    }


    public void onAfter(String response, String url, HttpRequest httpRequest) {
        T data;
        // A null response or a missing "ret" skips parsing: the code is 10011 when "msg" is also
        // missing, and 10010 with the server's msg otherwise.
        if (!(response != null && !TextUtils.isEmpty(JsonUtils.getValue(response, "ret")))) {
            if (!(response != null && !TextUtils.isEmpty(JsonUtils.getValue(response, "msg")))) {
                LogReportUtils.getDefault().errorReport(url, (String) httpRequest.params.get("do"), response + "10011");
                    onError(10011, "请求数据失败:" + (String) httpRequest.params.get("do"));
            } else {
                LogReportUtils.getDefault().errorReport(url, (String) httpRequest.params.get("do"), response + "10010");
                onError(10010, JsonUtils.getValue(response, "msg"));
            }
            return;
        }

        // Any exception here is reported as 10000, including one from a null parsed object or one
        // thrown inside the hooks.
        try {
            data = (T) JsonUtils.fromJson(response, mType);
            // This also closes the dialog on the synchronous path, where RequestCall does not
            // close it.
            LoadingDialog.cancelDialogForLoading();
            if (data.getRet() == 1) {
                if (!TextUtils.isEmpty(data.getSessionid())) {
                    BaseInfo.tempPhpsessid = data.getSessionid();
                }
                onNext(data);
            } else {
                LogReportUtils.getDefault().errorReport(url, (String) httpRequest.params.get("do"), response );
                    onError(data.getRet(), data.getMsg());
                    onErrorData(data.getRet(), data.getMsg(), url, httpRequest.mParameters);
                onErrorJavaBean(data);
            }
        } catch (Exception e) {
            e.printStackTrace();
            LogReportUtils.getDefault().errorReport(url, (String) httpRequest.params.get("do"), response+"10000");
                onError(10000, "请求数据失败:" + (String) httpRequest.params.get("do"));
            onErrorData(10000, "请求数据失败:" + (String) httpRequest.params.get("do"), url, httpRequest.mParameters);
        }
    }

    protected abstract void onNext(T response);

    protected abstract void onError(int statusCode, String msg);

    public void onErrorData(int errorcode, String errormsg, String errorurl, String parameters) {
    }

    protected void onErrorJavaBean(T response) {
    }

    public void onAfter(String id) {
    }


    /**
     * RequestCall's transport codes (555, 302) reach onError without parsing.
     */
    public void onFailure(int statusCode, String msg) {
        onError(statusCode, msg);
    }
}
