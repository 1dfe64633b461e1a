package com.zennolio.example;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import com.fendatro.example.Host;
import com.zennolio.game.sdk.XXPayParams;
import com.zennolio.gamesdk.ControlCenter;
import com.zennolio.gamesdk.dialog.PayDialog;
import com.zennolio.reportbus.ReportBus;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;

/** The com.zennolio parts as the XX SDK core calls them: reports reach the server, its heartbeat reply shows the tip, pay opens its dialog. */
@RunWith(RobolectricTestRunner.class)
public class XxSdkTest {

    @Test
    public void reportsReachTheServerAndItsHeartbeatReplyShowsTheTip() throws Exception {
        Host.startServers();
        final XxGameActivity game = Robolectric.buildActivity(XxGameActivity.class).setup().get();
        assertFalse(ControlCenter.getInstance().isLogin(game)); // no session yet
        game.signIn("{\"uid\":\"20001\",\"uname\":\"xxplayer\",\"sm_s\":{\"login\":1}}");
        assertTrue(game.results.contains("onIdsAvalid false "));
        assertTrue(game.results.contains("isLogin true xxplayer"));

        game.reporter.onReport("SDK_SESSION_SWITCH",
                new JSONObject().put("SDK_SESSION_TIME", 60000).put("SDK_SESSION_SWITCH", false));
        game.reporter.onReport("SDK_SESSION_START", null);
        assertTrue(Host.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return ShadowAlertDialog.getLatestAlertDialog() != null;
            }
        }));
        assertEquals("防沉迷提示", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString());

        game.pay("alipay", new XXPayParams());
        assertTrue(Host.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return game.getFragmentManager().findFragmentByTag("xxPayDialog") != null;
            }
        }));
        assertEquals(PayDialog.class, game.getFragmentManager().findFragmentByTag("xxPayDialog").getClass());
        game.logout();
        assertFalse(ReportBus.isOnLine());

        List<String> got = new ArrayList<String>();
        for (Map<String, String> report : Host.xxReportBackend().reports) {
            got.add(report.get("path") + " " + report.get("event"));
        }
        assertEquals("[/sdk/trace 9, /sdk/heart heart]", got.toString());
        Map<String, String> launch = Host.xxReportBackend().reports.get(0);
        assertEquals("2001 3.6.2 ", launch.get("appid") + " " + launch.get("sdkversion") + " " + launch.get("oaid"));
        Map<String, String> heart = Host.xxReportBackend().reports.get(1);
        assertEquals("20001 1", heart.get("user_id") + " " + heart.get("fcm"));
    }
}
