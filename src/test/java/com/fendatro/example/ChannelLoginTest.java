package com.fendatro.example;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;

import com.fendatro.SDK;
import com.fendatro.sdk.API;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.concurrent.Callable;

/** Login on a channel build, through the channel plug-in and the server's extLogin check. */
@RunWith(RobolectricTestRunner.class)
public class ChannelLoginTest {

    @Test
    public void channelLoginReachesTheGame() {
        Host.startServers();
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName())
                .applicationInfo.metaData.putInt("FENDATRO_CHANNELID", 12);

        final FendatroGameActivity game = Robolectric.buildActivity(FendatroGameActivity.class).setup().get();
        // Init is answered by the channel SDK (initback "0") once the plug-in is built.
        assertTrue(Host.waitForResult(game, "onInitResult 1"));

        API.getInstance().login(game);
        assertTrue(Host.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return game.results.size() > 1;
            }
        }));
        String user = SDK.getInstance().getUser().getUsername();
        assertTrue(user, user.startsWith("c12_"));
        assertEquals("onLoginResult " + user, game.results.get(1));
        assertTrue(API.getInstance().getUid().matches("\\d+"));
    }
}
