package com.fendatro.example;

import android.view.View;

import java.util.concurrent.Callable;

/**
 * The player's phone: the stand-in backend "sends" each SMS code by printing it to stdout, so this
 * reads the newest code sent to a number from what Host copies of stdout, as the player reads the SMS.
 */
final class SmsInbox {

    SmsInbox() {
        Host.listen();
    }

    /**
     * Taps the screen's get-code button, waits until the screen has the reply (the button counts
     * down) and the SMS has come, and returns the code.
     */
    String requestCode(final View getCodeButton, String phone) {
        getCodeButton.performClick();
        String code = Host.code("\\[FendatroBackend\\] SMS code (\\d{6}) for " + phone);
        Host.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return !getCodeButton.isEnabled();
            }
        });
        return code;
    }
}
