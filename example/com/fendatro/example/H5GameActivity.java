package com.fendatro.example;

import android.os.Bundle;

import com.fendatro.sdk.webview.H5Webview;
import com.fendatro.sdk.webview.H5WebviewManager;
import com.fendatro.sdk.webview.callback.WebViewLoadProcess;

/**
 * The example H5 game: the game's Activity (it initialises the SDK and hands it its lifecycle, as
 * FendatroGameActivity does) shows the game's pages in the SDK's H5Webview, whose "h5And" bridge lets a page call
 * the SDK (pay, switch user, report the role, verify the player, ask for the device).
 */
public class H5GameActivity extends FendatroGameActivity {

    /** The H5 game's start page (the game's own server; under Robolectric the web view loads nothing). */
    public static final String GAME_URL = "http://h5.game.example/index.html";

    public H5Webview webView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        webView = new H5Webview(this);
        setContentView(webView);
        webView.setCallback(new WebViewLoadProcess() {
            @Override
            public void onLoadFinish() {
                result("onLoadFinish");
            }
        });
        H5WebviewManager.loadUrl(webView, GAME_URL);
    }
}
