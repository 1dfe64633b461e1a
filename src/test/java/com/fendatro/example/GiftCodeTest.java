package com.fendatro.example;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.app.DialogFragment;
import android.app.Fragment;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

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
    }
}
