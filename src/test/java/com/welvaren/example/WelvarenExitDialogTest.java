package com.welvaren.example;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.ViewGroup;

import com.fendatro.example.Host;
import com.welvaren.net.OnWelvarenExitDialogManagerListener;
import com.welvaren.sdk.WelvarenExitDialogManager;
import com.welvaren.sdk.WelvarenSDK;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

/** The exit dialog: banners preloaded after login, the forum link, cancel and exit reaching the game. */
@RunWith(RobolectricTestRunner.class)
public class WelvarenExitDialogTest extends WelvarenPlayer {

    @Test
    public void exitDialogShowsTheBannersAndReachesTheGame() {
        login("leaver01");
        // The login preloads the dialog's banners from the stand-in into the SD card cache.
        assertTrue(Host.waitFor(() -> WelvarenExitDialogManager.getParams().contains("news\\/2")
                && WelvarenExitDialogManager.getParams().split("imgFile").length == 3));
        final List<String> heard = new ArrayList<String>();
        OnWelvarenExitDialogManagerListener listener = new OnWelvarenExitDialogManagerListener() {
            @Override
            public void onCancel() {
                heard.add("onCancel");
            }

            @Override
            public void onExit() {
                heard.add("onExit");
            }

            @Override
            public void onShowWeb() {
                heard.add("onShowWeb");
            }
        };

        WelvarenSDK.getInstance().showExitDialog(game, listener);
        Dialog dialog = shownDialog();
        ViewPager banners = pager((ViewGroup) dialog.getWindow().getDecorView());
        assertEquals(2, banners.getAdapter().getCount());
        click("进入论坛");
        Intent forum = shadowOf(game.getApplication()).getNextStartedActivity();
        assertEquals("http://bbs.welvaren.example/", forum.getDataString());
        assertEquals("[onShowWeb]", heard.toString());

        back();
        assertEquals("[onShowWeb, onCancel]", heard.toString());
        assertFalse(dialog.isShowing());

        WelvarenSDK.getInstance().showExitDialog(game, listener);
        click("退出游戏");
        assertEquals("[onShowWeb, onCancel, onExit]", heard.toString());

        WelvarenSDK.getInstance().showExitDialog(game, null); // A game that listens to nothing
        click("进入论坛");
        assertEquals("http://bbs.welvaren.example/", shadowOf(game.getApplication()).getNextStartedActivity().getDataString());
    }

    private static ViewPager pager(ViewGroup v) {
        for (int i = 0; i < v.getChildCount(); i++) {
            if (v.getChildAt(i) instanceof ViewPager) return (ViewPager) v.getChildAt(i);
            if (v.getChildAt(i) instanceof ViewGroup) {
                ViewPager p = pager((ViewGroup) v.getChildAt(i));
                if (p != null) return p;
            }
        }
        return null;
    }
}
