package com.fendatro.example;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.DialogFragment;
import android.widget.EditText;

import com.fendatro.sdk.dialog.PayDialog;
import com.fendatro.sdk.webview.H5Webview;
import com.fendatro.sdk.webview.js.WebJs;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowWebView;

/** The H5 game in the SDK's web view; the page's h5And calls reach the SDK's jobs and answer the page. */
@RunWith(RobolectricTestRunner.class)
public class H5GameTest extends GamePlayer {

    @Override
    @Before
    public void startGame() {
        Host.startServers();
        game = Robolectric.buildActivity(H5GameActivity.class).setup().get();
        assertTrue(Host.waitForResult(game, "onInitResult 1"));
    }

    @Test
    public void pageCallsReachTheSdk() {
        H5Webview page = ((H5GameActivity) game).webView;
        ShadowWebView engine = shadowOf(page);
        assertEquals(H5GameActivity.GAME_URL, engine.getLastLoadedUrl());
        engine.getWebViewClient().onPageFinished(page, H5GameActivity.GAME_URL); // the engine has loaded the page
        assertTrue(game.results.contains("onLoadFinish"));
        quickRegister();
        WebJs h5And = (WebJs) engine.getJavascriptInterface("h5And");

        h5And.getDeviceInfo("onDevice");
        assertTrue(Host.waitFor(() -> engine.getLastLoadedUrl().startsWith("javascript:onDevice({")));
        assertTrue(engine.getLastLoadedUrl().contains("\"model\":\"robolectric\""));

        h5And.forceVerify("realname", "onVerified");
        Host.view(Host.screen(game, "AuthenticationNoticeDialog"), "fendatro_btn_authenticate").performClick();
        DialogFragment form = Host.screen(game, "authenticationDialog");
        Host.<EditText>view(form, "fendatro_et_authentication").setText("张三");
        Host.<EditText>view(form, "fendatro_et_input_id").setText("110101199001011234");
        Host.view(form, "fendatro_btn_submit").performClick();
        assertTrue(Host.waitFor(() -> engine.getLastLoadedUrl().startsWith("javascript:onVerified({\"realname\":1,\"age\":")));

        h5And.pay("{\"price\":6,\"productId\":\"gold60\",\"productName\":\"60金币\",\"productDesc\":\"60金币礼包\","
                + "\"roleId\":\"r1\",\"roleName\":\"勇者\",\"serverId\":\"s1\",\"serverName\":\"一区\"}");
        assertTrue(Host.screen(game, "payDialog") instanceof PayDialog);

        h5And.switchUser();
        assertTrue(Host.waitForResult(game, "onLogoutResult 8"));
    }
}
