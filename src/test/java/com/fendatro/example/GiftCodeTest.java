package com.fendatro.example;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.app.DialogFragment;
import android.app.Fragment;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.fendatro.sdk.dialog.GiftBagDialog;
import com.fendatro.sdk.utils.RUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Claim a gift code from the gift bag (a class of its own: the SDK keeps its login screen in a singleton). */
@RunWith(RobolectricTestRunner.class)
public class GiftCodeTest extends UserCenterPlayer {

    @Test
    public void claimGiftCode() {
        Host.view(openUserCenter(), "fendatro_tv_gift_bag").performClick();
        final DialogFragment gifts = Host.screen(game, "giftBagDialog");
        final ListView list = Host.view(gifts, "fendatro_lv_gift_bag");
        assertTrue(Host.waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() == 1));
        Button claim = list.getAdapter().getView(0, null, list).findViewById(RUtils.addRInfo("id", "fendatro_btn_getgift"));
        assertEquals("领取", claim.getText().toString());
        claim.performClick();

        assertTrue(Host.waitFor(() -> {
            Fragment f = gifts.getChildFragmentManager().findFragmentByTag("getGiftCodeDialog");
            return f != null && ((DialogFragment) f).getDialog() != null && ((DialogFragment) f).getDialog().isShowing();
        }));
        AlertDialog shown = (AlertDialog) ((DialogFragment) gifts.getChildFragmentManager()
                .findFragmentByTag("getGiftCodeDialog")).getDialog();
        String code = ((TextView) shown.findViewById(android.R.id.message)).getText().toString();
        assertTrue(code, code.matches("[A-Z0-9]{12}"));

        // The list is reloaded: the gift is now claimed.
        assertTrue(Host.waitFor(() -> {
            Button b = list.getAdapter().getView(0, null, list).findViewById(RUtils.addRInfo("id", "fendatro_btn_getgift"));
            return "已领取".contentEquals(b.getText()) && !b.isEnabled();
        }));

        // Rebuilt from its saved state, as after a rotation, the gift bag shows the code and the gift's details again.
        list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
        assertTrue(Host.waitFor(() -> gifts.getChildFragmentManager().findFragmentByTag("giftContentDialog") != null));
        GiftBagDialog restored = new GiftBagDialog();
        restored.setInitialSavedState(game.getFragmentManager().saveFragmentInstanceState(gifts));
        restored.show(game.getFragmentManager(), "restoredGiftBagDialog");
        DialogFragment again = Host.screen(game, "restoredGiftBagDialog");
        assertTrue(Host.waitFor(() -> {
            Fragment f = again.getChildFragmentManager().findFragmentByTag("getGiftCodeDialog");
            return f != null && ((DialogFragment) f).getDialog() != null && ((DialogFragment) f).getDialog().isShowing();
        }));
        shown = (AlertDialog) ((DialogFragment) again.getChildFragmentManager().findFragmentByTag("getGiftCodeDialog")).getDialog();
        assertEquals(code, ((TextView) shown.findViewById(android.R.id.message)).getText().toString());
        assertTrue(Host.waitFor(() -> ((DialogFragment) again.getChildFragmentManager().findFragmentByTag("giftContentDialog")).getDialog().isShowing()));
    }
}
