/*
 * Routes every resource request through the singleton WebViewCacheInterceptorInst from the
 * cachewebviewlib library, and reports pages that finish loading, other than empty or
 * "about:blank" pages, to a WebViewLoadProcess.
 */
package com.fendatro.sdk.webview;

import android.annotation.TargetApi;
import android.os.Build;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.Log;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.fendatro.sdk.webview.callback.WebViewLoadProcess;

import ren.yale.android.cachewebviewlib.WebViewCacheInterceptorInst;

public class WzWebViewClient extends WebViewClient{
    private WebViewLoadProcess mH5WebviewLoadCallback;

    public WzWebViewClient(WebViewLoadProcess callback) {
        this.mH5WebviewLoadCallback = callback;
    }

    public void onPageFinished(WebView view, String url) {
        Log.i("fendatro", "load finish");
        if(!TextUtils.isEmpty(view.getUrl()) && !view.getUrl().equals("about:blank")){
            Log.i("fendatro", "url isn't blank");
            // The callback has no null check here, so it must be non-null whenever a real page
            // finishes loading.
            mH5WebviewLoadCallback.onLoadFinish();
        }
        super.onPageFinished(view, url);
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    @Nullable
    @Override
    public WebResourceResponse shouldInterceptRequest(WebView webView, WebResourceRequest webResourceRequest) {
        // API 21 and later call this overload; per WebViewClient, a null result lets the WebView
        // fetch the resource itself.
        return WebViewCacheInterceptorInst.getInstance().interceptRequest(webResourceRequest);
    }

    @Nullable
    @Override
    public WebResourceResponse shouldInterceptRequest(WebView webView, String url) {
        // Older systems call this URL-only overload, which goes to the same interceptor.
        return WebViewCacheInterceptorInst.getInstance().interceptRequest(url);
    }
}
