package com.welvaren.example;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;

import com.fendatro.example.Host;
import com.welvaren.net.WelvarenVersionUpdateListener;
import com.welvaren.sdk.WelvarenSDK;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Self-update against the versions published on the stand-in: none newer, an optional update left, and a
 * forced one downloaded as a patch to the installed game, patched and handed to the installer.
 */
@RunWith(RobolectricTestRunner.class)
public class WelvarenUpdateTest extends WelvarenPlayer {

    @Test
    public void checkDownloadPatchAndInstall() throws Exception {
        login("updater01");
        final List<String> heard = new ArrayList<String>();
        WelvarenVersionUpdateListener listener = new WelvarenVersionUpdateListener() {
            public void onNetWorkError() { heard.add("onNetWorkError"); }
            public void onCheckVersionFailure() { heard.add("onCheckVersionFailure"); }
            public void onNotNewVersion() { heard.add("onNotNewVersion"); }
            public void onCancelForceUpdate() { heard.add("onCancelForceUpdate"); }
            public void onCancelNormalUpdate() { heard.add("onCancelNormalUpdate"); }
        };
        WelvarenSDK.getInstance().checkUpdate(game, listener); // nothing published for the game's package yet
        assertTrue(Host.waitFor(() -> heard.contains("onCheckVersionFailure")));

        byte[] installed = Files.readAllBytes(new File(game.getApplicationInfo().sourceDir).toPath()); // the game's package
        Host.welvarenBackend().publish("1", "1.0", false, "", installed);
        WelvarenSDK.getInstance().checkUpdate(game, listener);
        assertTrue(Host.waitFor(() -> heard.contains("onNotNewVersion")));

        Host.welvarenBackend().publish("1", "1.1", false, "新地图", "the example game, version 1.1".getBytes(StandardCharsets.UTF_8));
        WelvarenSDK.getInstance().checkUpdate(game, listener);
        assertTrue(shows("新版本：1.1"));
        back();
        click("退出更新");
        assertTrue(Host.waitFor(() -> heard.contains("onCancelNormalUpdate")));

        byte[] forced = Arrays.copyOf(installed, installed.length + 64); // a version that has grown
        Host.welvarenBackend().publish("1", "1.2", true, "", forced);
        WelvarenSDK.getInstance().checkUpdate(game, listener);
        assertTrue(shows("新版本：1.2"));
        click("开始更新");
        assertTrue(shows("立即安装"));
        click("立即安装");
        Intent install = shadowOf(game).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals("application/vnd.android.package-archive", install.getType());
        String apk = Uri.parse(install.getDataString()).getPath();
        assertArrayEquals(forced, Files.readAllBytes(new File(apk).toPath()));
        assertTrue(new File(apk + ".temp").length() < forced.length / 10); // what came down was the patch
        back();
        click("退出游戏");
        assertTrue(Host.waitFor(() -> heard.contains("onCancelForceUpdate")));
        assertEquals("[onCheckVersionFailure, onNotNewVersion, onCancelNormalUpdate, onCancelForceUpdate]", heard.toString());
    }
}
