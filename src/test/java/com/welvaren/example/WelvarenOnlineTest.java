package com.welvaren.example;

import static com.welvaren.example.WelvarenPlayer.reported;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.content.Context;

import com.fendatro.example.Host;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlarmManager;

/** The Welvaren online-time job after a login in the example game, as the stand-in statistics server receives it. */
@RunWith(RobolectricTestRunner.class)
public class WelvarenOnlineTest {

    /** The login starts the online time, each pause and resume of the game is reported as it happens, and when the beats stop
     * the watchdog alarm reports the player offline through SdkReceiver. */
    @Test
    public void onlineTimeFollowsTheGameAndTheWatchdogReportsOffline() {
        ActivityController<WelvarenGameActivity> game = WelvarenPlayer.startAndRegister("online01");
        assertTrue(Host.waitFor(() -> reported("sdkdcs / ", "\"s\":\"1\"")));
        game.pause().resume().pause().stop().destroy();
        assertTrue(Host.waitFor(() -> reported("sdkdcs / ", "\"s\":\"3\"") && reported("sdkdcs / ", "\"s\":\"2\"")));

        ShadowAlarmManager alarms = shadowOf((AlarmManager) game.get().getSystemService(Context.ALARM_SERVICE));
        ShadowAlarmManager.ScheduledAlarm watchdog = alarms.peekNextScheduledAlarm();
        assertNotNull(watchdog);
        alarms.fireAlarm(watchdog);
        assertTrue(Host.waitFor(() -> reported("sdkdcs / ", "\"s\":\"4\"")));
    }
}
