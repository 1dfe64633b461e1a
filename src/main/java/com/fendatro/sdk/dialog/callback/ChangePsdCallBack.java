package com.fendatro.sdk.dialog.callback;

/**
 * Told by SetPsdDialog once the server has reset the password.
 */
public interface ChangePsdCallBack {
    void changePsdSucceed();
}
