package com.fendatro.third;

/**
 * Base of a channel SDK bridge. A channel without a logout of its own reports logout success (8)
 * at once.
 */
public abstract class SDKAdapter extends BaseTUserPay {

    @Override
    protected void logout() {
        logoutSucc();
    }
}
