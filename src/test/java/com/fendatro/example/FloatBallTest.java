package com.fendatro.example;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Instrumentation;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.PopupWindow;

import com.fendatro.sdk.API;
import com.fendatro.sdk.floatView.FloatView;
import com.fendatro.sdk.floatView.MenuLeft;
import com.fendatro.sdk.floatView.MenuRight;
import com.fendatro.sdk.utils.RUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The float ball after login: shown and hidden, dragged to an edge where it shrinks, and its menus' items. */
@RunWith(RobolectricTestRunner.class)
public class FloatBallTest extends GamePlayer {

    private View ball;

    @Test
    public void floatBallAndItsMenus() {
        quickRegister();
        ball = FloatView.getInstance().getContentView().findViewById(RUtils.addRInfo("id", "img_floatwindows"));
        assertTrue(FloatView.getInstance().isShowing());
        assertEquals(View.VISIBLE, ball.getVisibility());
        API.getInstance().hideFloatView();
        assertEquals(View.GONE, ball.getVisibility());
        API.getInstance().showFloatView();
        assertEquals(View.VISIBLE, ball.getVisibility());
        new Instrumentation().callActivityOnPause(game);
        assertEquals(View.INVISIBLE, ball.getVisibility());
        new Instrumentation().callActivityOnResume(game);
        assertEquals(View.VISIBLE, ball.getVisibility());

        tapMenu(MenuLeft.class, "fendatro_rbtn_float_account_left");
        Host.screen(game, "userCenterDialog").dismiss();

        // Dragged to the right half, the ball snaps to the right edge, then shrinks partly past it.
        int width = RUtils.getScreenWidth(game);
        drag(width / 2 + 40, 200);
        assertEquals(width - ball.getWidth(), x());
        assertTrue(Host.waitFor(() -> x() > width - ball.getWidth()));
        touch();
        tapMenu(MenuRight.class, "fendatro_rbtn_float_gift_left");
        Host.screen(game, "contactCustomerServicesDialog").dismiss();
        tapMenu(MenuRight.class, "fendatro_rbtn_float_package_left");
        Host.screen(game, "giftBagDialog").dismiss();
        tapMenu(MenuRight.class, "fendatro_rbtn_float_customservice_left");
        assertTrue(Host.waitForResult(game, "onLogoutResult 8"));
        assertFalse(autoLoginOn());
    }

    /** Taps the ball, finds the menu it opens, and taps the menu's item. */
    private void tapMenu(Class<? extends PopupWindow> side, String item) {
        ball.performClick();
        PopupWindow menu = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertEquals(side, menu.getClass());
        assertTrue(menu.isShowing());
        menu.getContentView().findViewById(RUtils.addRInfo("id", item)).performClick();
        assertFalse(menu.isShowing());
    }

    private int x() {
        int[] at = new int[2];
        ball.getLocationOnScreen(at);
        return at[0];
    }

    /** A finger touches the ball and lifts: the shrunk ball (it shrinks after a real-time delay) is only restored. */
    private void touch() {
        long t = SystemClock.uptimeMillis();
        ball.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, 10, 0));
        ball.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_UP, 10, 10, 0));
        Host.waitFor(() -> true);
    }

    /** A finger on the ball moves it to (x, y) and lifts. */
    private void drag(final int x, int y) {
        touch();
        long t = SystemClock.uptimeMillis();
        PopupWindow menu = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        if (menu instanceof MenuLeft && menu.isShowing()) {
            menu.dismiss(); // the ball was not shrunk yet: the touch was a tap
        }
        ball.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, 10, 0));
        ball.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, x, y, 0));
        assertTrue(Host.waitFor(() -> x() == x - 10));
        ball.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, x, y, 0));
        Host.waitFor(() -> x() != x - 10);
    }
}
