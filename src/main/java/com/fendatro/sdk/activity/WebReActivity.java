package com.fendatro.sdk.activity;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Window;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.fendatro.sdk.log.Log;
import com.fendatro.sdk.utils.Constants;

import java.util.HashMap;
import java.util.Map;

/**
 * Web pay page, started for result by the pay dialogs with the extras "pay_url", "now" and "sU".
 * It loads pay_url with sU as the Referer, hands links that are not http(s) (the pay apps'
 * schemes) to the system, and marks a web pay as under way so the pay dialog queries the order
 * when this page closes.
 */
public class WebReActivity extends Activity {

    private WebView mWebView;
    private final Map<String, String> mHeaders = new HashMap<String, String>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        Constants.ISWEBPAY = true;
        String payUrl = getIntent().getStringExtra("pay_url");
        String referer = getIntent().getStringExtra("sU");
        Log.i("web pay " + payUrl + " now=" + getIntent().getStringExtra("now"));
        if (!TextUtils.isEmpty(referer)) {
            mHeaders.put("Referer", referer);
        }
        mWebView = new WebView(this);
        mWebView.getSettings().setJavaScriptEnabled(true);
        mWebView.getSettings().setDomStorageEnabled(true);
        mWebView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                if (url.startsWith("http://") || url.startsWith("https://")) {
                    view.loadUrl(url, mHeaders);
                    return true;
                }
                try {
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
                } catch (Exception e) {
                    Log.e("no app for " + url + ": " + e.getMessage());
                }
                return true;
            }
        });
        setContentView(mWebView);
        mWebView.loadUrl(payUrl, mHeaders);
    }

    @Override
    protected void onDestroy() {
        mWebView.destroy();
        super.onDestroy();
    }
}
