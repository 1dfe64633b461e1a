package com.welvaren.example;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.fendatro.example.Host;
import com.welvaren.sdk.WelvarenSDK;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Scanner;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/** The recharge centre: a web pay left unpaid, its native result page, and leaving through the confirm dialog. */
@RunWith(RobolectricTestRunner.class)
public class WelvarenPayTest extends WelvarenPlayer {

    @Test
    public void payOnTheWebPageAndLeave() throws Exception {
        login("payer01");
        final List<String> dismissed = new ArrayList<String>();
        WelvarenSDK.getInstance().pay(game, 10, "order-info-1", d -> dismissed.add("onDismiss"));
        assertTrue(shows("充值金额：10 元"));
        assertTrue(shows("充值公告")); // the stand-in's notice for this pay type
        click("网页支付");
        click("立即充值");

        WebView web = webView();
        String page = fetch(shadowOf(web).getLastLoadedUrl());
        assertTrue(page, page.contains("金额：10元"));
        follow(web, page, "我已完成支付"); // the stand-in's order stays unpaid
        assertTrue(shows("充值提示"));
        assertTrue(texts().toString(), texts().stream().anyMatch(t -> t.contains("订单尚未支付")));
        click("返回充值");
        assertTrue(shows("立即充值"));

        back();
        assertTrue(shows("充值未完成，您确定退出充值吗？ "));
        click("退出充值");
        assertTrue(Host.waitFor(() -> dismissed.size() == 1));
    }

    /** The shown web view of the recharge centre. */
    static WebView webView() {
        final WebView[] found = new WebView[1];
        Host.waitFor(() -> (found[0] = webView(shownDialog().getWindow().getDecorView())) != null);
        assertNotNull(found[0]);
        return found[0];
    }

    /** The web view shown at this moment, or null. */
    static WebView webViewNow() {
        return webView(shownDialog().getWindow().getDecorView());
    }

    private static WebView webView(View v) {
        if (v instanceof WebView && v.isShown()) return (WebView) v;
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                WebView w = webView(((ViewGroup) v).getChildAt(i));
                if (w != null) return w;
            }
        }
        return null;
    }

    /** What the web view's browser would get for the URL. */
    static String fetch(String url) throws Exception {
        try (InputStream in = new URL(url).openStream()) {
            return new Scanner(in, StandardCharsets.UTF_8.name()).useDelimiter("\\A").next();
        }
    }

    /** Taps the page's link with the text: the web view's client sees the navigation first. */
    static void follow(WebView web, String page, String text) {
        Matcher m = Pattern.compile("<a href=\"([^\"]+)\">" + Pattern.quote(text) + "</a>").matcher(page);
        assertTrue(page, m.find());
        String href = m.group(1).replace("&amp;", "&");
        if (!shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, href)) web.loadUrl(href);
    }
}
