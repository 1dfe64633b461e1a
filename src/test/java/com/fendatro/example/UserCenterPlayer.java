package com.fendatro.example;

import static org.junit.Assert.assertTrue;

import android.app.DialogFragment;

import com.fendatro.sdk.API;
import com.fendatro.sdk.dialog.AccountDialog;
import com.fendatro.sdk.dialog.UserCenterDialog;

/** The player after a quick registration, opening the user centre (API.accountCenter) and its account page. */
public abstract class UserCenterPlayer extends GamePlayer {

    protected String name;

    protected DialogFragment openUserCenter() {
        name = quickRegister();
        API.getInstance().accountCenter(game);
        DialogFragment centre = Host.screen(game, "userCenterDialog");
        assertTrue(centre instanceof UserCenterDialog);
        return centre;
    }

    /** The account page (AccountDialog, shown under the user centre's tag, on top of it). */
    protected DialogFragment openAccount() {
        Host.view(openUserCenter(), "fendatro_tv_account").performClick();
        DialogFragment account = Host.screen(game, "userCenterDialog");
        assertTrue(account instanceof AccountDialog);
        return account;
    }
}
