package com.welvaren.example;

import static com.welvaren.example.WelvarenPlayer.click;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.Context;
import android.os.Environment;
import android.os.Process;

import com.fendatro.example.Host;
import com.welvaren.sdk.WelvarenSDK;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowProcess;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.concurrent.TimeUnit;

/**
 * The SDK's smaller parts as a game of channel 9 (whose guest login is off) meets them: the splash, the API trace
 * file, the debug-log viewer and the commands of invoke.
 */
@RunWith(RobolectricTestRunner.class)
public class WelvarenToolsTest {

    @Test
    public void splashTraceDebugLogAndInvoke() throws Exception {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        RuntimeEnvironment.getApplication().getSharedPreferences("welvaren_infos", Context.MODE_PRIVATE).edit()
                .putString("ssjjsylocalchannelid", "channel_9").commit();
        // The developer turned the API trace on by creating its file.
        File trace = new File(Environment.getExternalStorageDirectory(),
                "welvaren/" + RuntimeEnvironment.getApplication().getPackageName() + ".base.api.log");
        trace.getParentFile().mkdirs();
        trace.createNewFile();
        WelvarenGameActivity game = WelvarenPlayer.startGame();

        // The splash with the game's logo (no toast about a missing image), gone after its time.
        game.splash();
        ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
        Dialog splash = ShadowDialog.getLatestDialog();
        assertTrue(splash.isShowing());
        assertNull(ShadowToast.getTextOfLatestToast());
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
        assertFalse(splash.isShowing());
        assertEquals("onSplashDismiss", game.results.get(0));

        // Channel 9 has no guest login.
        game.login();
        click("一键试玩");
        assertTrue(Host.waitFor(() -> String.valueOf(ShadowToast.getTextOfLatestToast()).startsWith("暂不支持游客登录")));
        assertEquals(1, game.results.size());

        String text = new String(Files.readAllBytes(trace.toPath()), StandardCharsets.UTF_8);
        assertTrue(text, text.contains("init 1001") && text.contains("login"));

        // The debug log is on: the viewer lists what the SDK recorded since the game opened.
        WelvarenSDK.getInstance().showDebugLog(game);
        click("    打开游戏日志    ");
        WelvarenPlayer.find("1001", false);
        // Turned off, the viewer clears the records instead.
        assertEquals(true, WelvarenSDK.getInstance().invoke("openDebugLog", false));
        WelvarenSDK.getInstance().showDebugLog(game);
        assertEquals(0, new File(Environment.getExternalStorageDirectory(), "welvaren/sdklog").list().length);

        assertEquals(true, WelvarenSDK.getInstance().invoke("onDestroy", null));
        assertEquals(false, WelvarenSDK.getInstance().invoke("exitApp", null));
        assertTrue(ShadowProcess.wasKilled(Process.myPid()));
    }
}
