/*
 * Runs a built request through OkHttpManger and delivers the outcome to a Callback. The
 * asynchronous path checks connectivity, can show a loading dialog from the ParamsBean, and posts
 * with the stored method. It then closes the dialog and passes the body to Callback.onAfter, or
 * the exception message to onFailure. The synchronous path posts without the method or dialog. It
 * returns the body, or passes it to onAfter and returns "".
 */
package com.fendatro.sdk.net.http;

import android.app.Dialog;
import android.content.DialogInterface;

import com.fendatro.sdk.Okhttp.OkHttpManger;
import com.fendatro.sdk.Okhttp.StringCallBack;
import com.fendatro.sdk.log.Log;
import com.fendatro.sdk.net.status.BaseInfo;
import com.fendatro.sdk.statistics.util.ToastUtils;
import com.fendatro.sdk.utils.CommonUtils;
import com.fendatro.sdk.widget.LoadingDialog;

public class RequestCall implements DialogInterface.OnCancelListener {
    private HttpRequest httpRequest;
    private int method;
    private long readTimeOut;
    private long writeTimeOut;
    private long connTimeOut;
    /**
     * Only execute(Callback) sets this. execute() reuses any earlier callback, and with none the
     * response is only logged.
     */
    private Callback<?> callback;

    public RequestCall(HttpRequest httpRequest, int method) {
        this.httpRequest = httpRequest;
        this.method = method;
    }

    public long getConnTimeOut() {
        return connTimeOut;
    }

    public void setConnTimeOut(long connTimeOut) {
        this.connTimeOut = connTimeOut;
    }

    public long getReadTimeOut() {
        return readTimeOut;
    }

    public void setReadTimeOut(long readTimeOut) {
        this.readTimeOut = readTimeOut;
    }

    public long getWriteTimeOut() {
        return writeTimeOut;
    }

    public void setWriteTimeOut(long writeTimeOut) {
        this.writeTimeOut = writeTimeOut;
    }

    public void execute() {
        doGetData();
    }

    public void execute(Callback callback) {
        this.callback = callback;
        doGetData();
    }

    public String executeSync(Callback<?> callback,String loginTag) {
        return doGetDataSync(callback, loginTag);
    }

    public String executeSync(Callback<?> callback) {
        return doGetDataSync(callback, "fendatro");
    }

    public String executeSync() {
        return doGetDataSync(null, "fendatro");
    }
    public String executeSync(String loginTag) {
        return doGetDataSync(null, loginTag);
    }


    public String doGetDataSync(Callback<?> callback,String logTag) {
        // logTag only labels the two log lines. No connectivity check is made here, unlike
        // doGetData.
        Log.e(logTag,"sync request : " + httpRequest.url+ "?" + httpRequest.mParameters);
        String result = OkHttpManger.getInstance().postSynBackString(httpRequest.url, httpRequest.connectType, httpRequest.mParameters);
        Log.e(logTag,"sync result : " + httpRequest.url+ "?" + httpRequest.mParameters+"\n" + result);
        if (callback != null) {
            callback.onAfter(result, httpRequest.url, httpRequest);
            // The callback has consumed the body, so callers get "". Without a callback they get
            // the raw result.
            result = "";
        }
        return result;
    }

    /**
     * 执行网络请求，并处理请求结果
     */
    public void doGetData() {
        // With no network nothing is sent: a toast is shown and the callback gets 555, which
        // onFailure forwards to onError.
        if (!CommonUtils.isNetWorkAvailable(BaseInfo.gContext)) {
            Log.e("网络错误");
            ToastUtils.toastShow(BaseInfo.gContext,"网络错误");
            if (callback != null) {
                callback.onFailure(555, "网络异常");
            }
            return;
        }
        if (httpRequest.paramsBean.isShowprogressDia()){
            // This object becomes the dialog's cancel listener. A null dialog gets no listener.
            Dialog mLoadingDialog = LoadingDialog.showDialogForLoading(httpRequest.paramsBean.getmActivity(),httpRequest.paramsBean.getDiaMsg(),true);
            if (null != mLoadingDialog){
                mLoadingDialog.setOnCancelListener(this);
            }
        }
        Log.e("request : " +httpRequest.url+ "?" + httpRequest.mParameters);
        OkHttpManger.getInstance().postAsynBackString(httpRequest.url, method, httpRequest.connectType, httpRequest.mParameters, new StringCallBack() {
            @Override
            public void onFail(Exception e) {
                // Both outcomes close the dialog before calling back. A failure reaches the
                // callback as 302 with the exception message.
                LoadingDialog.cancelDialogForLoading();
                Log.e("onFail(),url : " +httpRequest.url+" \n parameters :"+httpRequest.mParameters+"\nerrorMessage :"+e.getMessage()+"\n");
                if (RequestCall.this.callback != null) {
                    RequestCall.this.callback.onFailure(302, e.getMessage());
                }
            }

            @Override
            public void onResponse(String response) {
                LoadingDialog.cancelDialogForLoading();
                Log.e("onResponse," +httpRequest.url+" \n "+httpRequest.mParameters+"\n"+response);
                if (RequestCall.this.callback != null) {
                    // The HttpRequest is passed on so that Callback can read "do" and mParameters
                    // for its error reports.
                    RequestCall.this.callback.onAfter(response, httpRequest.url, httpRequest);
                }
            }
        });


    }

    @Override
    public void onCancel(DialogInterface dialog) {
    }


}
