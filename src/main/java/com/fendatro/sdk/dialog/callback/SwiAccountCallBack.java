package com.fendatro.sdk.dialog.callback;

/**
 * Answers of the auto-login popup: the player asked to switch account, or the countdown ran out
 * and the saved account should log in.
 */
public interface SwiAccountCallBack {
    void swiAccount();

    void timeOutLogin();
}
