package com.lanvelor.fn.example;

import android.app.Dialog;

import com.fendatro.example.Host;
import com.lanvelor.fn.common.realname.core.RealNameConfigAbs;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.concurrent.Callable;

/**
 * Runs the anti-addiction play-time timers under Robolectric as the FN framework would for a game: a registered
 * player with a 10-minute daily allowance gets the tip dialog, then a guest with a 2-second allowance is told
 * that the play time is used up ([chenmi], [screen]).
 * Start it with: mvn -B test -Dtest=PlayTimeExample
 */
@RunWith(RobolectricTestRunner.class)
public class PlayTimeExample {

    @Test
    public void play() {
        final PlayTimeActivity game = Robolectric.buildActivity(PlayTimeActivity.class).setup().get();
        RealNameConfigAbs.TimeLimit limit = new RealNameConfigAbs.TimeLimit();
        limit.playTime = 10;
        limit.visitorPlayTime = 2 / 3600.0;
        limit.visitorGap = 15;

        game.startPlayTime(false, "10001", limit);
        Host.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return ShadowDialog.getLatestDialog() != null;
            }
        });
        Dialog tip = ShadowDialog.getLatestDialog();
        System.out.println("[screen] " + tip.getClass().getSimpleName());

        game.startPlayTime(true, "guest-1", limit);
        Host.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return game.results.contains("onExcessPlayTime guest");
            }
        });
    }
}
