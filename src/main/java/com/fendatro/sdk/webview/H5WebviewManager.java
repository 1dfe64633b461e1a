/*
 * Chooses the loading path by Android version. Lollipop and later load URLs straight into the
 * WebView. Older versions route loads and in-page navigation through the cache interceptor
 * library.
 */
package com.fendatro.sdk.webview;

import android.annotation.TargetApi;
import android.os.Build;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.fendatro.sdk.log.Log;
import com.fendatro.sdk.webview.callback.WebViewLoadProcess;

import ren.yale.android.cachewebviewlib.WebViewCacheInterceptorInst;

public class H5WebviewManager {


    public static void loadUrl(final WebView webView , String url){
        Log.i("the gameUrl is " + url);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // On Lollipop and later the cache library is not used here, and the page loads
            // directly.
            webView.loadUrl(url);
        } else {
            WebViewCacheInterceptorInst.getInstance().loadUrl(webView, url);
        }
    }


    /**
     * 返回WebViewClient
     */
    public static WebViewClient getWebViewClient(final WebView webView, WebViewLoadProcess callback) {


        // On Lollipop and later, a plain WzWebViewClient is returned. Below that, a subclass
        // reloads every navigation through the cache interceptor and returns true, so the WebView
        // does not also handle the URL itself.
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP ? new WzWebViewClient(callback) : new WzWebViewClient(callback) {

            @TargetApi(Build.VERSION_CODES.LOLLIPOP)
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
                WebViewCacheInterceptorInst.getInstance().loadUrl(webView, request.getUrl().toString());

                return true;
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                WebViewCacheInterceptorInst.getInstance().loadUrl(webView, url);
                return true;
            }
        };
    }

}
