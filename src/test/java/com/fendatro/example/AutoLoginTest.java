package com.fendatro.example;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.widget.PopupWindow;
import android.widget.TextView;

import com.fendatro.sdk.API;
import com.fendatro.sdk.popwindows.SwiAccountLoadingPop;
import com.fendatro.sdk.utils.RUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Auto-login with the saved account: a quick registration turns auto-login on. */
@RunWith(RobolectricTestRunner.class)
public class AutoLoginTest extends GamePlayer {

    @Test
    public void nextLoginLogsInBySavedAccountAfterCountdown() {
        String name = quickRegister();

        login();
        PopupWindow[] pop = new PopupWindow[1];
        assertTrue(Host.waitFor(() -> {
            pop[0] = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
            return pop[0] instanceof SwiAccountLoadingPop && pop[0].isShowing();
        }));
        TextView text = pop[0].getContentView().findViewById(RUtils.addRInfo("id", "fendatro_tv_loading_text"));
        assertEquals("亲爱的" + name + "，登陆中", text.getText().toString());
        assertTrue(Host.waitFor(() -> logins(name) == 2));
        assertFalse(pop[0].isShowing());
    }
}
