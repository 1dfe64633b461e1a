package com.fendatro.example;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.DialogFragment;

import com.fendatro.sdk.dialog.LoginDialog_tencent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Quick register on the Tencent login screens, which a game built with FENDATRO_ISTENCENT shows first. */
@RunWith(RobolectricTestRunner.class)
public class TencentRegisterTest extends GamePlayer {

    @Test
    public void quickRegisterOnTheTencentScreenLogsIn() {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName())
                .applicationInfo.metaData.putBoolean("FENDATRO_ISTENCENT", true);
        login();
        DialogFragment tencent = Host.screen(game, "logindialog");
        assertTrue(tencent instanceof LoginDialog_tencent);
        register(tencent);
    }
}
