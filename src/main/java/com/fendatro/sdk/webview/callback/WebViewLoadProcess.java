package com.fendatro.sdk.webview.callback;

/**
 * 网页加载进度回调：页面（非 about:blank）加载完成时调用
 */
public interface WebViewLoadProcess {
    void onLoadFinish();
}
