package com.fendatro.example;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.fendatro.sdk.API;
import com.fendatro.sdk.floatView.FloatView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Logout and exit, after a quick registration logged the player in. */
@RunWith(RobolectricTestRunner.class)
public class LogoutExitTest extends GamePlayer {

    @Test
    public void logoutThenExit() {
        quickRegister();

        API.getInstance().logout(game);
        assertTrue(Host.waitForResult(game, "onLogoutResult 8"));
        assertFalse(autoLoginOn());
        assertFalse(FloatView.getInstance().isShowing());

        API.getInstance().exit(game);
        assertTrue(Host.waitForResult(game, "onExitResult true"));
    }
}
