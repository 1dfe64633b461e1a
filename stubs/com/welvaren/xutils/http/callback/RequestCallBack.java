/*
 * Stands in for the repackaged xUtils 2 request callback (com.welvaren.xutils): HttpHandler calls
 * these hooks on the main looper.
 */
package com.welvaren.xutils.http.callback;

import com.welvaren.xutils.exception.HttpException;
import com.welvaren.xutils.http.ResponseInfo;

public abstract class RequestCallBack<T> {
    private String requestUrl;

    public void onStart() {
    }

    public void onLoading(long total, long current, boolean isUploading) {
    }

    public abstract void onSuccess(ResponseInfo<T> responseInfo);

    /** msg is the message of error. */
    public abstract void onFailure(HttpException error, String msg);

    public void onCancelled() {
    }

    /** The full URL of the request, set before onStart. */
    public String getRequestUrl() {
        return requestUrl;
    }

    public void setRequestUrl(String requestUrl) {
        this.requestUrl = requestUrl;
    }
}
