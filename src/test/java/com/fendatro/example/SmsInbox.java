package com.fendatro.example;

import android.view.View;

import java.io.ByteArrayOutputStream;
import java.io.OutputStream;
import java.io.PrintStream;
import java.util.concurrent.Callable;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * The player's phone: the stand-in backend "sends" each SMS code by printing it to stdout, so this
 * copies stdout and reads the newest code sent to a number, as the player reads the SMS.
 */
final class SmsInbox {
    private final ByteArrayOutputStream copy = new ByteArrayOutputStream();

    SmsInbox() {
        final PrintStream out = System.out;
        System.setOut(new PrintStream(new OutputStream() {
            @Override
            public void write(int b) {
                write(new byte[]{(byte) b}, 0, 1);
            }

            @Override
            public void write(byte[] b, int off, int len) {
                out.write(b, off, len);
                synchronized (copy) {
                    copy.write(b, off, len);
                }
            }
        }, true));
    }

    /**
     * Taps the screen's get-code button, waits until the screen has the reply (the button counts
     * down) and the SMS has come, and returns the code.
     */
    String requestCode(final View getCodeButton, String phone) {
        getCodeButton.performClick();
        String code = nextCode(phone);
        Host.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return !getCodeButton.isEnabled();
            }
        });
        return code;
    }

    /** Waits for the next code sent to phone after the messages already read, and returns it. */
    private String nextCode(final String phone) {
        final String[] code = new String[1];
        Host.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                String text;
                synchronized (copy) {
                    text = copy.toString();
                }
                Matcher m = Pattern.compile("\\[FendatroBackend\\] SMS code (\\d{6}) for " + phone).matcher(text);
                while (m.find()) {
                    code[0] = m.group(1);
                }
                if (code[0] != null) {
                    synchronized (copy) {
                        copy.reset();
                    }
                }
                return code[0] != null;
            }
        });
        return code[0];
    }
}
