package com.welvaren.example;

import static com.welvaren.example.WelvarenPlayer.reported;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.fendatro.example.Host;
import com.welvaren.sdk.SdkActivity;
import com.welvaren.sdk.SdkService;
import com.welvaren.sdk.WelvarenSDK;
import com.welvaren.sdk.base.handler.ActivityHandler;
import com.welvaren.sdk.base.push.PushConfig;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowNotificationManager;

import java.util.ArrayList;
import java.util.List;

import standin.PushGateway;

/** The Welvaren push jobs in the example game: messages from the push-gateway stand-in, and the push notice page. */
@RunWith(RobolectricTestRunner.class)
public class WelvarenPushTest {

    /** The login starts the push service; a message becomes a notification (once, however often it comes), a
     * payload message a broadcast to the game, and a tap on the notification opens its page; both are logged. */
    @Test
    public void pushedMessagesBecomeNotificationsBroadcastsAndPages() throws Exception {
        WelvarenPlayer.startAndRegister("push01");
        Application app = RuntimeEnvironment.getApplication();
        PushGateway gateway = PushGateway.start(4800);
        // The device runs the service that the login started.
        Intent start = shadowOf(app).getNextStartedService();
        assertEquals(SdkService.class.getName(), start.getComponent().getClassName());
        ServiceController<SdkService> service = Robolectric.buildService(SdkService.class, start).create().startCommand(0, 1);

        String notice = "{\"id\":\"101\",\"title\":\"Double drop\",\"description\":\"Tonight only\","
                + "\"trigger_operation\":\"open_url\",\"url\":\"http://m.gamesite.example/event\"}";
        gateway.send("1001", notice);
        gateway.send("1001", notice);
        gateway.send("1001", "{\"id\":\"102\",\"title\":\"\",\"description\":\"gift:42\",\"trigger_operation\":\"payload\"}");
        assertTrue(Host.waitFor(() -> broadcastTo(app, "com.fendatro.example.action.1001", "gift:42")));
        ShadowNotificationManager notifications = shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE));
        assertEquals(1, notifications.size());

        notifications.getAllNotifications().get(0).contentIntent.send();
        service.withIntent(shadowOf(app).getNextStartedService()).startCommand(0, 2);
        Intent page = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, page.getAction());
        assertEquals("http://m.gamesite.example/event", page.getDataString());
        assertTrue(Host.waitFor(() -> reported("push log ", "\"notify_receive\"", "\"msgId\":\"101\"")
                && reported("push log ", "\"notify_receive\"", "\"msgId\":\"102\"")
                && reported("push log ", "\"notify_click\"", "\"msgId\":\"101\"")));
    }

    /** A tapped push notice opens the SDK's page for it; the page's links switch push off and on and close it. */
    @Test
    public void noticePageSwitchesPushAndCloses() {
        Host.startServers();
        WelvarenGameActivity game = Robolectric.buildActivity(WelvarenGameActivity.class).setup().get();
        final List<String> changes = new ArrayList<String>();
        WelvarenSDK.getInstance().setOnChangedListener((module, event, data) -> changes.add(module + " " + event + " " + data));

        Intent tap = ActivityHandler.createIntent(game, "onclick_notification");
        tap.putExtra("_ssjj_json_data_", "{\"notice_id\":7,\"title\":\"Server merge\",\"description\":\"Read more\","
                + "\"url\":\"m.gamesite.example/notice/7\"}");
        SdkActivity page = Robolectric.buildActivity(SdkActivity.class, tap).setup().get();
        WebView web = find(page.getWindow().getDecorView());
        assertEquals("http://m.gamesite.example/notice/7", shadowOf(web).getLastLoadedUrl());

        shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "welvaren://config_push?isEnable=0");
        assertFalse(PushConfig.isEnable());
        shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "welvaren://config_push?isEnable=1");
        assertTrue(PushConfig.isEnable());
        assertEquals("[base onConfigPush 0, base onConfigPush 1]", changes.toString());
        shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "welvaren://close");
        assertTrue(page.isFinishing());
    }

    private static boolean broadcastTo(Application app, String action, String payLoadMsg) {
        for (Intent i : shadowOf(app).getBroadcastIntents()) {
            if (action.equals(i.getAction()) && payLoadMsg.equals(i.getStringExtra("payLoadMsg"))) return true;
        }
        return false;
    }

    private static WebView find(View v) {
        if (v instanceof WebView) return (WebView) v;
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                WebView w = find(((ViewGroup) v).getChildAt(i));
                if (w != null) return w;
            }
        }
        return null;
    }
}
