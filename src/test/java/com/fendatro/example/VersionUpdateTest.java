package com.fendatro.example;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.DialogFragment;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.Environment;
import android.view.View;
import android.widget.TextView;

import com.fendatro.sdk.versionupdates.DownLoadDialog;
import com.fendatro.sdk.versionupdates.DownloadManagerUtils;
import com.fendatro.sdk.versionupdates.VersionUpdateDialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

/** The server offers a newer package at init; the player takes the optional update, it downloads and installs. */
@RunWith(RobolectricTestRunner.class)
public class VersionUpdateTest {

    @Test
    public void optionalUpdateDownloadsAndStartsTheInstall() throws Exception {
        Host.startServers();
        Host.backend().publish(2, "2", "0", "新版本：修复已知问题");
        PackageInfo downloads = new PackageInfo();
        downloads.packageName = "com.android.providers.downloads"; // the phone's download manager
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(downloads);
        ShadowEnvironment.setExternalStoragePublicDirectory(Environment.getExternalStorageDirectory().toPath());
        FendatroGameActivity game = Robolectric.buildActivity(FendatroGameActivity.class).setup().get();

        DialogFragment update = Host.screen(game, "versionUpdateDialog");
        assertTrue(update instanceof VersionUpdateDialog);
        assertEquals("新版本：修复已知问题", Host.<TextView>view(update, "fendatro_tv_version_upgrade").getText().toString());
        assertEquals(View.VISIBLE, Host.view(update, "fendatro_iv_close_dia").getVisibility());
        Host.view(update, "fendatro_tv_confirm").performClick();
        assertTrue(Host.screen(game, "downLoadDialog") instanceof DownLoadDialog);

        Host.runStartedServices();
        Host.completeDownloads(game);
        assertTrue(Host.waitFor(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null));
        Intent install = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals("application/vnd.android.package-archive", install.getType());
        assertEquals("com.fendatro.example.fendatro.fileProvider", install.getData().getAuthority());
        assertEquals("/fendatro_download/game_2.apk", install.getData().getPath());
        File apk = new File(Environment.getExternalStoragePublicDirectory(DownloadManagerUtils.StoragePublicDirectory), "game_2.apk");
        assertEquals("game package 2", new String(Files.readAllBytes(apk.toPath()), StandardCharsets.UTF_8));
        assertTrue(Host.waitFor(() -> game.getFragmentManager().findFragmentByTag("downLoadDialog") == null));
    }
}
