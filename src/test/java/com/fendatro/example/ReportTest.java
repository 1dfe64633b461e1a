package com.fendatro.example;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.DialogFragment;

import com.fendatro.PayParams;
import com.fendatro.reporter.Reporter;
import com.fendatro.sdk.API;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import com.google.gson.JsonParser;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import standin.FendatroBackend;

/** Heartbeat and installed apps, click events and error logs, as the backend takes them around a login. */
@RunWith(RobolectricTestRunner.class)
public class ReportTest extends GamePlayer {

    @Test
    public void reportsReachTheBackend() {
        final FendatroBackend backend = Host.backend();
        // The player looks at the phone and account login forms before registering; the login screen's
        // events (20 quick registration shown, 70 phone login, 100 account login, 30 its form shown, 60 register,
        // 40 closed ...) are queued and sent in a batch once ten are queued.
        login();
        DialogFragment screen = Host.screen(game, "logindialog");
        for (String button : new String[]{"phonelogin", "registeraccount", "phonelogin", "registeraccount", "registeraccount"}) {
            Host.view(screen, "fendatro_tv_" + button).performClick();
            Host.waitFor(() -> true);
        }
        final String name = registerOnLoginScreen();
        assertTrue(Host.waitFor(() -> !backend.reports("event").isEmpty()));
        List<String> events = new ArrayList<>();
        for (Map<String, String> batch : backend.reports("event")) {
            JsonParser.parseString(batch.get("data")).getAsJsonArray()
                    .forEach(e -> events.add(e.getAsJsonObject().get("click_id").getAsString()));
        }
        assertTrue(events.containsAll(Arrays.asList("20", "50", "70", "100", "30")));

        // The first heartbeat comes right after login, with the session's token, start and interval (ms).
        assertTrue(Host.waitFor(() -> backend.reports("heart").stream().anyMatch(r -> name.equals(r.get("user_name")))));
        Map<String, String> beat = backend.reports("heart").stream()
                .filter(r -> name.equals(r.get("user_name"))).findFirst().get();
        assertEquals(32, beat.get("hToken").length());
        assertTrue(beat.get("sTime").matches("\\d{10}"));
        assertEquals("60000", beat.get("hSec"));
        assertTrue(Host.waitFor(() -> backend.reports("apps").stream()
                .anyMatch(r -> r.get("data").contains("\"" + game.getPackageName() + "\""))));

        // An order the backend refuses is logged as a failed API call and as a pay error.
        final long start = System.currentTimeMillis();
        Host.waitFor(() -> System.currentTimeMillis() - start >= 400);
        PayParams params = new PayParams();
        params.setPrice(0);
        params.setProductName("0金币");
        API.getInstance().pay(game, params);
        assertTrue(Host.waitForResult(game, "onPayResult 33"));
        assertTrue(Host.waitFor(() -> backend.reports("errorlog").stream()
                .anyMatch(r -> r.get("url").endsWith("/api/pay.php") && r.get("content").contains("金额错误")
                        && name.equals(r.get("uname")))));
        assertTrue(Host.waitFor(() -> backend.reports("error").stream()
                .anyMatch(r -> "2".equals(r.get("type")) && "下单失败".equals(r.get("msg")) && r.get("url").contains("金额错误"))));

        // Logging out ends the heartbeat's session.
        API.getInstance().logout(game);
        assertTrue(Host.waitForResult(game, "onLogoutResult 8"));
        assertTrue(Host.waitFor(() -> Reporter.copyGameParams().get("user_name") == null));

    }
}
