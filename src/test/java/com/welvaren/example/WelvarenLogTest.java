package com.welvaren.example;

import static com.welvaren.example.WelvarenPlayer.reported;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.fendatro.example.Host;
import com.welvaren.sdk.WelvarenSDK;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import standin.WelvarenBackend;

/** The Welvaren funnel logs and the remote-switched error upload, as the stand-in servers receive them. */
@RunWith(RobolectricTestRunner.class)
public class WelvarenLogTest {

    /** The funnel from opening the game to the role's level, with the server and role the game set. */
    @Test
    public void funnelLogsCarryTheServerAndRole() {
        WelvarenGameActivity game = WelvarenPlayer.startAndRegister("funnel01").get();
        WelvarenSDK.getInstance().setServerId("7");
        WelvarenSDK.getInstance().logSelectServer(game);
        WelvarenSDK.getInstance().logCreateRole(game, "hero01");
        WelvarenSDK.getInstance().setRoleLevel(game, "2");
        assertTrue(Host.waitFor(() -> reported("sdkdcs / ", "\"open_game\":[")
                && reported("sdkdcs / ", "\"login_success\":[")
                && reported("sdkdcs / ", "\"select_server\":[", "\"serverId\":\"7\"")
                && reported("sdkdcs / ", "\"create_role\":[", "\"roleName\":\"hero01\"")
                && reported("sdkdcs / ", "\"role_level_change\":[", "\"roleLevel\":\"2\"")));
    }

    /** With the error upload switched on at the server, the game's start uploads the saved timelines. */
    @Test
    public void switchedOnErrorUploadSendsTheTimelines() {
        WelvarenBackend.errorUploadOn = true;
        try {
            Host.startServers();
            WelvarenGameActivity game = Robolectric.buildActivity(WelvarenGameActivity.class).setup().get();
            assertTrue(Host.waitFor(() -> reported("dpdcs /front_error.php ", "\"errorInfo\"")));
            assertTrue(game.getSharedPreferences("saveLog", Context.MODE_PRIVATE).getBoolean("persist_log", false));
        } finally {
            WelvarenBackend.errorUploadOn = false;
        }
    }
}
