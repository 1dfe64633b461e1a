package com.fendatro.sdk.permission;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.DialogFragment;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.provider.Settings;
import android.widget.TextView;

import com.fendatro.example.FendatroGameActivity;
import com.fendatro.example.Host;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowActivity.PermissionsRequest;

/** The game asks for the storage and phone permissions through PermissionManager, one at a time. */
@RunWith(RobolectricTestRunner.class)
public class PermissionManagerTest {

    private static final int[] GRANTED = {PackageManager.PERMISSION_GRANTED};
    private static final int[] DENIED = {PackageManager.PERMISSION_DENIED};

    private FendatroGameActivity game;
    private final PermissionManager manager = PermissionManager.getDefault();
    private boolean allGranted;
    private final PermissionListener listener = new PermissionListener() {
        @Override
        public void onAllPermissionGranted() {
            allGranted = true;
        }
    };

    @Before
    public void startGame() {
        Host.startServers();
        game = Robolectric.buildActivity(FendatroGameActivity.class).setup().get();
        manager.init(game);
    }

    /** Answers the last request as the player did, the way the game hands the answer to the manager. */
    private String answer(int[] result) {
        PermissionsRequest asked = shadowOf(game).getLastRequestedPermission();
        assertEquals(1, asked.requestCode);
        assertEquals(1, asked.requestedPermissions.length);
        if (result == GRANTED) {
            shadowOf(game.getApplication()).grantPermissions(asked.requestedPermissions);
        }
        manager.onRequestPermissionsResult(game, asked.requestCode, asked.requestedPermissions, result, listener);
        return asked.requestedPermissions[0];
    }

    @Test
    public void grantsAskForEachPermissionInTurn() {
        assertTrue(manager.isNeedrequestPermissons(game));
        assertEquals(Manifest.permission.READ_EXTERNAL_STORAGE, answer(GRANTED));
        assertEquals(Manifest.permission.WRITE_EXTERNAL_STORAGE, answer(GRANTED));
        assertFalse(allGranted);
        assertEquals(Manifest.permission.READ_PHONE_STATE, answer(GRANTED));
        assertTrue(allGranted);
    }

    @Test
    public void refusalShowsPermissionSettings() {
        manager.isNeedrequestPermissons(game);
        // 确定 asks again three times, then sends the player to the app's settings.
        for (int i = 0; i < 4; i++) {
            answer(DENIED);
            DialogFragment dialog = Host.screen(game, "showRequestDialog");
            assertEquals("权限设置", Host.<TextView>view(dialog, "fendatro_tv_dialog_title").getText().toString());
            assertTrue(Host.<TextView>view(dialog, "fendatro_tv_dialog_content").getText().toString()
                    .contains("读取储存卡权限"));
            assertFalse(dialog.isCancelable());
            PermissionsRequest before = shadowOf(game).getLastRequestedPermission();
            Host.view(dialog, "fendatro_tv_dialog_right").performClick();
            shadowOf(Looper.getMainLooper()).idle();
            assertFalse(dialog.isAdded());
            if (i < 3) {
                assertNotSame(before, shadowOf(game).getLastRequestedPermission());
            }
        }
        ShadowActivity.IntentForResult started = shadowOf(game).getNextStartedActivityForResult();
        assertEquals(PermissionManager.PERMISSIONREQUEST, started.requestCode);
        Intent settings = started.intent;
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, settings.getAction());
        assertEquals("package:" + game.getPackageName(), settings.getDataString());
        // 取消 ends the game.
        answer(DENIED);
        Host.view(Host.screen(game, "showRequestDialog"), "fendatro_tv_dialog_lift").performClick();
        assertTrue(game.isFinishing());
    }
}
