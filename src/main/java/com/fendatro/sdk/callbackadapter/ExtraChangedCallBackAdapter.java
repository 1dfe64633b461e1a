package com.fendatro.sdk.callbackadapter;

import android.os.Bundle;

/**
 * Hears the messages the game passes through API.extraChanged; does nothing unless overridden.
 */
public class ExtraChangedCallBackAdapter {

    public void onExtraChanged(int result, String msg, Bundle extras) {
    }
}
