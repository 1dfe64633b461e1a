/*
 * Hands out request builders, each bound to one endpoint address taken from BaseService, through
 * one shared instance. Callers get the instance from getInstance, pick the method for the endpoint
 * they need, then fill and send the returned builder.
 */
package com.fendatro.sdk.utils;

import com.fendatro.sdk.net.http.GetBuilder;
import com.fendatro.sdk.net.http.PostFormBuilder;
import com.fendatro.sdk.net.service.BaseService;

public class HttpUtils {
    public static HttpUtils mInstance;

    /**
     * The outer null test skips the lock once the instance exists, and the inner test under the
     * class lock stops two first callers from each creating one.
     */
    public static HttpUtils getInstance() {
        if (mInstance == null) {
            synchronized (HttpUtils.class) {
                if (mInstance == null) {
                    mInstance = new HttpUtils();
                }
            }
        }
        return mInstance;
    }

    public PostFormBuilder postBASE_URL() {
        // The address is read from BaseService on every call, not cached here.
        return new PostFormBuilder(BaseService.getURL_ADDRESSES());
    }

    public PostFormBuilder postPayChange_URL() {
        return new PostFormBuilder(BaseService.getURL_PAY_CHANGE());
    }

    public PostFormBuilder postPay_URL() {
        return new PostFormBuilder(BaseService.getURL_PAY());
    }


    public GetBuilder getJH_URL() {
        return new GetBuilder(BaseService.getURL_TJ());
    }

    public PostFormBuilder postTTREPORT_SUC() {
        return new PostFormBuilder(BaseService.getURL_TTREPORT_SUC());
    }

    public PostFormBuilder postREPORT_URL() {
        return new PostFormBuilder(BaseService.getURL_REPORT());
    }

    public PostFormBuilder postLOGIN_URL() {
        return new PostFormBuilder(BaseService.getURL_LOGIN());
    }

    /**
     * Same address as getJH_URL, but built as a form POST instead of a GET.
     */
    public PostFormBuilder postJH_URL() {
        return new PostFormBuilder(BaseService.getURL_TJ());
    }

    public PostFormBuilder postERRORLOG_URL() {
        return new PostFormBuilder(BaseService.getURL_ERRORLOG());
    }

    public PostFormBuilder postTHIRD_LOGIN_URL() {
        return new PostFormBuilder(BaseService.getURL_THIRD_LOGIN());
    }

    /**
     * Uses the no-argument constructor, so no BaseService address is set, unlike the other
     * methods.
     */
    public PostFormBuilder post() {
        return new PostFormBuilder();
    }
}
