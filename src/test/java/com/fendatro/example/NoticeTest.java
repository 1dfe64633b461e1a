package com.fendatro.example;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.DialogFragment;
import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.ListView;

import com.fendatro.sdk.activity.CommonWebActivity;
import com.fendatro.sdk.dialog.NoticeDialog;
import com.fendatro.sdk.utils.RUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The announcements from the user centre; opening the unread notice clears the centre's red dot. */
@RunWith(RobolectricTestRunner.class)
public class NoticeTest extends UserCenterPlayer {

    @Test
    public void readingTheNoticeClearsTheRedDot() {
        DialogFragment centre = openUserCenter();
        final View redDot = Host.view(centre, "fendatro_iv_red_dot");
        assertTrue(Host.waitFor(() -> redDot.getVisibility() == View.VISIBLE));
        Host.view(centre, "fendatro_tv_announcement").performClick();
        DialogFragment notices = Host.screen(game, "noticeDialog");
        final WebView newest = Host.view(notices, "fendatro_wv_notice");
        assertTrue(Host.waitFor(() -> "http://image.fendatro.example/notice/1".equals(shadowOf(newest).getLastLoadedUrl())));

        Host.view(notices, "fendatro_rb_select_history").performClick();
        final ListView list = (ListView) notices.getChildFragmentManager().findFragmentByTag("noticeListFragment")
                .getView().findViewById(RUtils.addRInfo("id", "listView"));
        assertTrue(Host.waitFor(() -> list.isShown() && list.getAdapter().getCount() == 1));
        list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
        Intent page = shadowOf(game).getNextStartedActivity();
        assertEquals(CommonWebActivity.class.getName(), page.getComponent().getClassName());
        assertEquals("http://image.fendatro.example/notice/1", page.getStringExtra("url"));
        assertTrue(Host.waitFor(() -> redDot.getVisibility() == View.GONE));

        // Rebuilt from its saved state, as after a rotation, the dialog switches between its restored tabs.
        NoticeDialog restored = new NoticeDialog();
        restored.setInitialSavedState(game.getFragmentManager().saveFragmentInstanceState(notices));
        restored.show(game.getFragmentManager(), "restoredNoticeDialog");
        DialogFragment again = Host.screen(game, "restoredNoticeDialog");
        Host.view(again, "fendatro_rb_new_notice").performClick();
        assertTrue(Host.waitFor(() -> again.getChildFragmentManager().findFragmentByTag("newMessageFragment").isVisible()));
    }
}
