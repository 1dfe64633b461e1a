/*
 * A toast with a rounded light background and one centred line of text, placed near the top of the
 * screen, that can hide itself after a set number of milliseconds. show marks it live and displays
 * the view through the toast's internal TN object when reflection reaches it, otherwise through
 * the normal toast path. It then posts a delayed auto-cancel message to a main-looper handler.
 * cancel, hide and cancelDelay all work through that same handler and message code.
 */
package com.welvaren.sdk.base.ui;

import android.content.Context;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.welvaren.sdk.base.util.LayoutUtil;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

/**登录成功时的提示*/
public class UserLoginToast extends Toast {

    private static final int BG_COLOR = 0xDFFFFFFF;
    private static final int TXT_COLOR = 0xFF000000;
    private static final int TXT_SIZE = 14;

    /**
     * Message code for the delayed self-cancel; cancel and hide drop any pending ones.
     */
    private static final int MSG_AUTO_CANCEL = 991;
    private int mDuration;
    private TextView mUserNameText;
    private volatile boolean isCanceled;
    private Handler mHandler;

    public UserLoginToast(Context context, CharSequence text) {
        this(context, text, Toast.LENGTH_SHORT);
    }

    public UserLoginToast(Context context, CharSequence text, int duration) {
        super(context);
        // Negative durations become 0, which schedules no auto-cancel; the two-argument
        // constructor passes Toast.LENGTH_SHORT, which is 0.
        if (duration < 0)
            duration = 0;
        this.isCanceled = true;
        this.mDuration = duration;
        Handler.Callback mCallback = new Handler.Callback() {

            @Override
            public boolean handleMessage(Message msg) {
                switch (msg.what) {
                case MSG_AUTO_CANCEL:
                    // After a cancel by hand, a late message does nothing.
                    if (!isCanceled) {
                        cancel();
                    }
                    break;
                }
                return false;
            }
        };
        mHandler = new Handler(context.getMainLooper(), mCallback);
        if (Build.VERSION.SDK_INT >= 19) {//19是KitKat
            setGravity(Gravity.CENTER_HORIZONTAL | Gravity.TOP, 0, dpToPx(5));
        } else {
            setGravity(Gravity.CENTER_HORIZONTAL | Gravity.TOP, 0, dpToPx(30));
        }
        // getView has to run before the text is set, because it creates mUserNameText.
        setView(getView(context));
        mUserNameText.setText(text);
    }

    private View getView(Context context) {
        FrameLayout backgroundView = new FrameLayout(context);
        backgroundView.setBackgroundDrawable(LayoutUtil.getRoundedRect(5, BG_COLOR, 0, BG_COLOR));
        backgroundView.setPadding(dpToPx(1), dpToPx(1), dpToPx(1), dpToPx(1));

        mUserNameText = newTextView(context, TXT_SIZE, TXT_COLOR);
        mUserNameText.setPadding(dpToPx(6), dpToPx(2), dpToPx(6), dpToPx(2));
        mUserNameText.setBackgroundColor(0x00000000);
        mUserNameText.setGravity(Gravity.CENTER);
        FrameLayout.LayoutParams params2 = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
        params2.gravity = Gravity.CENTER;
        backgroundView.addView(mUserNameText, params2);
        return backgroundView;
    }

    int dpToPx(float dpiValue) {
        return Config.dpiToPx(dpiValue);
    }

    TextView newTextView(Context context, int textSize, int color) {
        TextView tv = new TextView(context);
        // The size goes through dpToPx and is then applied in pixel units.
        tv.setTextSize(TypedValue.COMPLEX_UNIT_PX, dpToPx(textSize));
        tv.setTextColor(color);
        return tv;
    }

    @Override
    public void show() {
        isCanceled = false;
        Field mTNField;
        try {
            // Reaches the private TN object and its mNextView field by name to show the view
            // directly; a missing mNextView is only logged and TN.show is still tried, while any
            // other failure falls back to super.show().
            mTNField = Toast.class.getDeclaredField("mTN");
            mTNField.setAccessible(true);
            Object mTN = mTNField.get(this);
            try {
                Field mNextViewField = mTN.getClass().getDeclaredField("mNextView");
                mNextViewField.setAccessible(true);
                mNextViewField.set(mTN, getView());
            } catch (NoSuchFieldException e) {
                e.printStackTrace();
            }
            Method showMethod = mTN.getClass().getDeclaredMethod("show");
            showMethod.setAccessible(true);
            showMethod.invoke(mTN);
        } catch (Exception e) {
            // Newer platforms have no TN.show(): the toast shows its view the ordinary way.
            super.show();
        }
        // mDuration counts milliseconds here; zero schedules no self-cancel.
        if (mDuration > 0) {
            Message msg = Message.obtain();
            msg.what = MSG_AUTO_CANCEL;
            mHandler.sendMessageDelayed(msg, mDuration);
        }
    }

    @Override
    public void cancel() {
        isCanceled = true;
        mHandler.removeMessages(MSG_AUTO_CANCEL);
        super.cancel();
        mHandler.removeCallbacksAndMessages(null);
    }

    @Override
    public void setText(CharSequence text) {
        mUserNameText.setText(text);
    }

    public boolean isCanceled() {
        return isCanceled;
    }

    public void cancelDelay(int duration) {
        // Replaces the stored duration and posts another auto-cancel without removing earlier
        // ones; whichever fires first cancels, and cancel() then clears the rest.
        this.mDuration = duration;
        Message msg = Message.obtain();
        msg.what = MSG_AUTO_CANCEL;
        mHandler.sendMessageDelayed(msg, mDuration);
    }

    public void hide() {
        // Drops pending messages and hides the toast as cancel does, but leaves isCanceled as it
        // was.
        mHandler.removeMessages(MSG_AUTO_CANCEL);
        mHandler.removeCallbacksAndMessages(null);
        super.cancel();
    }
}
