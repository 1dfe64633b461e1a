package com.welvaren.example;

import static com.welvaren.example.WelvarenPlayer.reported;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.fendatro.example.Host;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

/** The Welvaren UI event log after a login in the example game, as the stand-in event-log server receives it. */
@RunWith(RobolectricTestRunner.class)
public class WelvarenEventLogTest {

    /** The SDK's screens record UI events; the twentieth goes out with the batch to event.php. */
    @Test
    public void uiEventsGoToTheEventLogInBatches() {
        WelvarenGameActivity game = WelvarenPlayer.startAndRegister("event01").get();
        game.login();
        WelvarenPlayer.click("切换帐号");
        Host.listen();
        for (int i = 0; i < 12 && !reported("eventlog "); i++) {
            int toasts = ShadowToast.shownToastCount();
            WelvarenPlayer.type("密码", "wrong-password");
            WelvarenPlayer.click("立即登录");
            Host.waitFor(() -> ShadowToast.shownToastCount() > toasts || WelvarenPlayer.shown("看不清楚换一张", false) != null);
            if (WelvarenPlayer.shown("看不清楚换一张", false) != null) { // after two wrong passwords: the image code first
                WelvarenPlayer.type("请输入验证码", Host.code("\\[captcha\\] for event01: (\\d+)"));
                WelvarenPlayer.click("确定");
                Host.waitFor(() -> ShadowToast.shownToastCount() > toasts);
            }
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        }
        assertTrue(Host.waitFor(() -> reported("eventlog /event.php", "reg_submit", "login_success")));
    }
}
