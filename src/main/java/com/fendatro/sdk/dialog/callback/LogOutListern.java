package com.fendatro.sdk.dialog.callback;

/**
 * Told when a dialog has logged the account out, so the dialogs that opened it can close.
 */
public interface LogOutListern {
    void logOut();
}
