package com.lanvelor.fn.common.realname.core.chenmi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.view.View;

import com.fendatro.example.Host;
import com.lanvelor.fn.common.realname.IRealNameDataProvider;
import com.lanvelor.fn.common.realname.IRealResultCallback;
import com.lanvelor.fn.common.realname.core.RealNameConfigAbs;
import com.lanvelor.fn.common.realname.core.RealNameControl;
import com.lanvelor.fn.example.PlayTimeActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;

/** The host starts the anti-addiction timer; it tells the host when play time or the allowed hours run out. */
@RunWith(RobolectricTestRunner.class)
public class ChenMiManagerTest {

    private static final long DAY = 24 * 60 * 60;

    private Activity game;
    /* What the host got: "play normal", "ban normal", "play guest"... */
    private final List<String> events = Collections.synchronizedList(new ArrayList<String>());
    /* The queries the server got: "record_online_time isRecord=0"... */
    private final List<String> queries = Collections.synchronizedList(new ArrayList<String>());

    private final IChenMiListener listener = new IChenMiListener() {
        @Override
        public void onExcessPlayTime(String userType, String msg) {
            events.add("play " + userType);
        }

        @Override
        public void onExcessBanTime(String userType, String msg) {
            events.add("ban " + userType);
        }
    };

    @Before
    public void startGame() {
        game = Robolectric.buildActivity(Activity.class).setup().get();
    }

    @After
    public void stopTimer() {
        ChenMiManager.getInstance().stop();
    }

    /** A server that answers record_online_time with its clock and the minutes the player has played today. */
    private IRealNameDataProvider server(final long serverTime, final int playedMinutes) {
        return new IRealNameDataProvider() {
            @Override
            public void getData(String type, Map<String, String> params, IRealResultCallback<String> callback) {
                queries.add(type + " isRecord=" + params.get("isRecord"));
                callback.onSuccess(1, "ok", type,
                        "{\"server_time\":\"" + serverTime + "\",\"online_time\":\"" + playedMinutes + "\"}");
            }
        };
    }

    private static RealNameConfigAbs.TimeLimit limit(int playMinutes, String banStart, String banEnd) {
        RealNameConfigAbs.TimeLimit limit = new RealNameConfigAbs.TimeLimit();
        limit.playTime = playMinutes;
        limit.startTime = banStart;
        limit.endTime = banEnd;
        return limit;
    }

    /** Today at the given local hour and minute, in seconds. */
    private static long today(int hour, int minute) {
        Calendar c = Calendar.getInstance();
        c.set(Calendar.HOUR_OF_DAY, hour);
        c.set(Calendar.MINUTE, minute);
        c.set(Calendar.SECOND, 0);
        return c.getTimeInMillis() / 1000;
    }

    private String waitForEvent() {
        Host.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return !events.isEmpty();
            }
        });
        ChenMiManager.getInstance().stop();
        String first = events.isEmpty() ? null : events.get(0);
        events.clear();
        return first;
    }

    private SharedPreferences saved() {
        return game.getSharedPreferences("ssjj_rn", Context.MODE_PRIVATE);
    }

    /** Through its host (the FN framework's part): the registered player gets the tip with the server's text, the guest runs out. */
    @Test
    public void hostStartsTheTimerForARegisteredPlayerAndAGuest() {
        final PlayTimeActivity host = Robolectric.buildActivity(PlayTimeActivity.class).setup().get();
        RealNameConfigAbs.TimeLimit limit = limit(10, "", "");
        limit.visitorPlayTime = 2 / 3600.0;
        host.startPlayTime(false, "p", limit);
        assertTrue(Host.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return ShadowDialog.getLatestDialog() != null;
            }
        }));
        ArrayList<View> shown = new ArrayList<View>();
        ShadowDialog.getLatestDialog().getWindow().getDecorView().findViewsWithText(shown,
                RealNameControl.getInstance().getTipByIndex(6), View.FIND_VIEWS_WITH_TEXT);
        assertEquals(1, shown.size());

        host.startPlayTime(true, "g", limit);
        assertTrue(Host.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return !host.results.isEmpty();
            }
        }));
        assertEquals("[onExcessPlayTime guest]", host.results.toString());
    }

    @Test
    public void normalUserWhoseAllowanceIsUsedGetsExcessPlayTime() {
        long now = today(10, 0);
        // 30 minutes a day; the server says 30 minutes are played already.
        ChenMiManager.getInstance().start(game, false, limit(30, "", ""), "u1", now, server(now, 30), listener);

        assertEquals("play normal", waitForEvent());
        assertEquals("record_online_time isRecord=0", queries.get(0));
        assertEquals(0, saved().getLong("u1remain_play_time", -1));
        assertEquals(30 * 60, saved().getLong("u1oneline_time", -1));
    }

    @Test
    public void banWindowAndGuestAllowance() {
        ChenMiManager manager = ChenMiManager.getInstance();
        // Inside a window of the same day, and on both sides of midnight in one that crosses it.
        long[] banned = {today(13, 0), today(23, 30), today(7, 30)};
        String[][] windows = {{"12:00", "14:00"}, {"22:00", "08:00"}, {"22:00", "08:00"}};
        for (int i = 0; i < banned.length; i++) {
            manager.start(game, false, limit(60, windows[i][0], windows[i][1]), "b" + i, banned[i],
                    server(banned[i], 1), listener);
            assertEquals(windows[i][0] + " at " + i, "ban normal", waitForEvent());
        }
        // Outside the window only the allowance counts.
        long morning = today(10, 0);
        manager.start(game, false, limit(1, "22:00", "08:00"), "b3", morning, server(morning, 1), listener);
        assertEquals("play normal", waitForEvent());
        // A guest may play 2 s (visitorPlayTime is in hours) while the game is in the foreground.
        RealNameConfigAbs.TimeLimit guest = new RealNameConfigAbs.TimeLimit();
        guest.visitorPlayTime = 2 / 3600.0;
        guest.visitorGap = 15;
        manager.start(game, true, guest, "g", morning, null, listener);
        assertEquals("play guest", waitForEvent());
        assertEquals(2, saved().getLong("goneline_time", -1));
        // The next day the used time still counts; after visitorGap days it starts again from 0.
        manager.start(game, true, guest, "g", morning + DAY, null, listener);
        assertEquals(2, saved().getLong("goneline_time", -1));
        assertEquals("play guest", waitForEvent());
        manager.start(game, true, guest, "g", morning + 15 * DAY, null, listener);
        assertEquals(0, saved().getLong("goneline_time", -1));
        assertEquals(morning + 15 * DAY, saved().getLong("gguest_first_play_time", -1));
        assertEquals("play guest", waitForEvent());
    }
}
