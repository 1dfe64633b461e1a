package com.fendatro.example;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.DialogFragment;
import android.content.Intent;
import android.view.View;

import com.fendatro.sdk.versionupdates.TwDownloadTipsDialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The forced update by browser (type 3, down_type 1): no close, the browser opens and the update screen stays. */
@RunWith(RobolectricTestRunner.class)
public class ForcedUpdateTest {

    @Test
    public void forcedUpdateOpensTheBrowserAndStays() {
        Host.startServers();
        Host.backend().publish(3, "3", "1", "必须更新到新版本");
        FendatroGameActivity game = Robolectric.buildActivity(FendatroGameActivity.class).setup().get();

        DialogFragment update = Host.screen(game, "versionUpdateDialog");
        assertEquals(View.GONE, Host.view(update, "fendatro_iv_close_dia").getVisibility());
        Host.view(update, "fendatro_tv_confirm").performClick();
        Intent browser = shadowOf(game).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, browser.getAction());
        assertEquals("http://sdk.fendatro.example/download/game_3.apk", browser.getDataString());
        assertTrue(Host.screen(game, "tipsDialog") instanceof TwDownloadTipsDialog);
        assertTrue(update.getDialog().isShowing());
    }
}
