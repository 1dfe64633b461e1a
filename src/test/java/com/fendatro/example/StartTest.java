package com.fendatro.example;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.os.Looper;
import android.text.TextUtils;

import com.fendatro.ActivityCallbackAdapter;
import com.fendatro.CrashHandler;
import com.fendatro.FendatroApplication;
import com.fendatro.SDK;
import com.fendatro.sdk.API;
import com.fendatro.sdk.callbackadapter.ExtraChangedCallBackAdapter;
import com.fendatro.sdk.net.status.BaseInfo;
import com.fendatro.sdk.utils.SPUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

/** The start of the Fendatro SDK in the example game: bootstrap, init, activation, lifecycle and pass-throughs. */
@RunWith(RobolectricTestRunner.class)
public class StartTest {

    @Before
    public void servers() {
        Host.startServers();
    }

    // The manifest's Application reads the developer config and meta-data, and installs the crash handler.
    @Test
    public void applicationBootstrapsTheSdk() {
        Application app = RuntimeEnvironment.getApplication();
        assertTrue(app instanceof FendatroApplication);
        assertSame(app, SDK.getInstance().getApplication());
        assertEquals("example", SDK.getInstance().getSDKParams().getString("gkid"));
        assertEquals(1001, SDK.getInstance().getSDKParams().getInt("gameid"));
        assertEquals("example_app_key", SDK.getInstance().getMetaData().getString("FENDATRO_APP_KEY"));
        assertSame(CrashHandler.getInstance(), Thread.getDefaultUncaughtExceptionHandler());
    }

    // Init (after the device ids) answers 1 to the game, and on the way activates the install once and reports the environment.
    @Test
    public void initReachesTheGameAndActivatesOnce() {
        BaseInfo.gOAId = null;
        final FendatroGameActivity game = Robolectric.buildActivity(FendatroGameActivity.class).setup().get();
        assertTrue(Host.waitForResult(game, "onInitResult 1"));
        assertEquals("1001", BaseInfo.gAppId);
        // The device-id SDK (MDIDHelper) answered before init: the stand-in has no ids.
        assertEquals("", BaseInfo.gOAId);
        assertTrue(Host.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return (Boolean) SPUtils.get(game, "jihuo", false)
                        && "SIMULATOR".equals(SPUtils.get(game, "SIMULATOR", ""));
            }
        }));
        assertFalse(TextUtils.isEmpty(BaseInfo.gDes));
    }

    // Without the app key the game gets the non-cancelable "参数不全" dialog, whose 退出游戏 ends the game.
    @Test
    public void missingAppKeyStopsTheGame() {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName())
                .applicationInfo.metaData.remove("FENDATRO_APP_KEY");
        FendatroGameActivity game = Robolectric.buildActivity(FendatroGameActivity.class).setup().get();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(dialog.isShowing());
        assertEquals("ERROR : 参数不全", shadowOf(dialog).getTitle().toString());
        assertFalse(shadowOf(dialog).isCancelable());
        dialog.getButton(AlertDialog.BUTTON_NEUTRAL).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(game.isFinishing());
    }

    // A registered activity callback hears the game's pause, resume and activity result.
    @Test
    public void lifecycleReachesTheActivityCallback() {
        final List<String> heard = new ArrayList<String>();
        SDK.getInstance().setActivityCallback(new ActivityCallbackAdapter() {
            @Override
            public void onPause(Activity activity) {
                heard.add("pause");
            }

            @Override
            public void onResume(Activity activity) {
                heard.add("resume");
            }

            @Override
            public void onActivityResult(int requestCode, int resultCode, Intent data) {
                heard.add("result " + requestCode + " " + resultCode + " " + data.getStringExtra("k"));
            }

            @Override
            public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
                heard.add("permissions " + requestCode + " " + permissions[0]);
            }
        });
        ActivityController<FendatroGameActivity> controller =
                Robolectric.buildActivity(FendatroGameActivity.class).setup();
        FendatroGameActivity game = controller.get();
        heard.clear();
        controller.pause().resume();
        Intent asked = new Intent(Intent.ACTION_PICK);
        game.startActivityForResult(asked, 7);
        shadowOf(game).receiveResult(asked, Activity.RESULT_OK, new Intent().putExtra("k", "v"));
        game.onRequestPermissionsResult(8, new String[]{"p"}, new int[]{0});
        assertEquals("[pause, resume, result 7 -1 v, permissions 8 p]", heard.toString());
    }

    // Orientation, pass-through messages and the channel.
    @Test
    public void passThroughsReachTheSdk() {
        final List<String> heard = new ArrayList<String>();
        SDK.getInstance().setExtraChangedCallBack(new ExtraChangedCallBackAdapter() {
            @Override
            public void onExtraChanged(int result, String msg, Bundle extras) {
                heard.add(result + " " + msg + " " + extras.getString("k"));
            }
        });
        FendatroGameActivity game = Robolectric.buildActivity(FendatroGameActivity.class).setup().get();
        API.getInstance().setScreenOrientation(API.SCREEN_ORIENTATION_LANDSCAPE);
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE, BaseInfo.screenOrientation);
        Bundle bundle = new Bundle();
        bundle.putString("k", "v");
        API.getInstance().extraChanged(3, "data", bundle);
        assertEquals("[3 data v]", heard.toString());
        assertEquals("1", API.getInstance().getChannel());
    }
}
