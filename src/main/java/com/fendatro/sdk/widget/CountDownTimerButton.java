package com.fendatro.sdk.widget;

import android.content.Context;
import android.os.CountDownTimer;
import android.util.AttributeSet;
import android.widget.Button;

/**
 * "Get code" button: startTimer disables it for 60 s, showing the seconds left, then gives back
 * its own text.
 */
public class CountDownTimerButton extends Button {

    private static final long TOTAL_MS = 60 * 1000L;
    private CountDownTimer mTimer;
    private CharSequence mText;

    public CountDownTimerButton(Context context) {
        super(context);
    }

    public CountDownTimerButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void startTimer() {
        if (mTimer != null) {
            return;
        }
        mText = getText();
        setEnabled(false);
        mTimer = new CountDownTimer(TOTAL_MS, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                setText((millisUntilFinished / 1000) + "s");
            }

            @Override
            public void onFinish() {
                mTimer = null;
                setText(mText);
                setEnabled(true);
            }
        }.start();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (mTimer != null) {
            mTimer.cancel();
            mTimer = null;
        }
    }
}
