/*
 * Shows a non-cancelable dialog that counts a button label down from three seconds and then logs
 * the user out, or logs out at once when the button is tapped. A java.util.Timer ticks every
 * second on its own thread and hands label updates and the final logout to the UI thread through
 * the button's post. Both paths call the optional LogOutListern first, then
 * API.getInstance().logout, then dismiss. The notify text must be set before initView runs, while
 * the listener is read only when logout fires.
 */
package com.fendatro.sdk.dialog;

import android.app.Activity;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.fendatro.sdk.API;
import com.fendatro.sdk.dialog.callback.LogOutListern;
import com.fendatro.sdk.net.status.BaseInfo;
import com.fendatro.sdk.utils.RUtils;

import java.util.Timer;
import java.util.TimerTask;

public class LogoutAfterUpdataAccountDialog extends BaseDialogFragment {

    private TextView fendatro_tv_back_login;
    private TextView fendatro_tv_back_login_notify;

    /**
     * One timer per dialog instance; once cancelled or cleared by onDestroyView it cannot schedule
     * again, so a second initView on the same instance fails at schedule and the catch below
     * dismisses the dialog.
     */
    private Timer timer = new Timer();
    /**
     * Seconds left, counted down from 3. Only the timer thread reads and decrements it; the UI
     * thread gets a copy of each value.
     */
    private int cnt = 3;
    private LogOutListern logOutListern;
    private String backLoginNotifyText;

    @Override
    public String getLayoutId() {
        return "fendatro_dialog_logout_afterupdataaccount";
    }

    @Override
    public void initView(View mRootView) {

        fendatro_tv_back_login = (TextView) mRootView
                .findViewById(RUtils.addRInfo("id", "fendatro_tv_back_login"));
        fendatro_tv_back_login_notify = (TextView) mRootView
                .findViewById(RUtils.addRInfo("id", "fendatro_tv_back_login_notify"));
        fendatro_tv_back_login.setText("返回登录(" + cnt + "s)");

        try {
            timer.schedule(new TimerTask() {

                @Override
                public void run() {
                    // The tick's value is copied so the posted Runnable shows it even after cnt
                    // moves on. Trace with period 1000 ms and no delay: ticks at 0, 1, 2 and 3 s
                    // show 3, 2, 1 and 0; the tick at 4 s sees -1 and logs out.
                    final int shown = cnt;
                    cnt--;
                    if (shown >= 0) {
                        fendatro_tv_back_login.post(new Runnable() {

                            @Override
                            public void run() {
                                fendatro_tv_back_login.setText("返回登录(" + shown + "s)");
                            }
                        });
                    }
                    if (shown < 0) {
                        cnt = 3;
                        // Cancelling from inside the task makes this its last run, so the timer
                        // starts the logout below only once.
                        timer.cancel();
                        fendatro_tv_back_login.post(new Runnable() {

                            @Override
                            public void run() {
                                if (logOutListern != null) {
                                    logOutListern.logOut();
                                }

                                // BaseInfo.gContext must be an Activity here, or the cast throws
                                // on the UI thread.
                                API.getInstance().logout((Activity) BaseInfo.gContext);

                                dismissAllowingStateLoss();
                            }
                        });

                    }

                }
            }, 0, 1000);
        } catch (Exception e) {
            e.printStackTrace();
            dismissAllowingStateLoss();
        }

        // Back presses and outside taps do not close the dialog, leaving only the countdown and
        // the button as exits.
        setCancelable(false);
        // Null or empty text keeps the layout's own notify text.
        if (!TextUtils.isEmpty(backLoginNotifyText)) {
            fendatro_tv_back_login_notify.setText(backLoginNotifyText);
        }

        fendatro_tv_back_login.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (logOutListern != null) {
                    logOutListern.logOut();
                }

                API.getInstance().logout((Activity) BaseInfo.gContext);
                dismissAllowingStateLoss();
                // Cancelling stops further ticks so the countdown does not start a second logout
                // after the tap.
                if (timer != null) {
                    timer.cancel();
                }
            }
        });

    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();

        try {
            // Stops the ticks once the view is gone, since each tick posts to a button of that
            // view.
            if (timer != null) {
                timer.cancel();
                timer = null;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onStart() {
        super.onStart();

        DisplayMetrics metrics = new DisplayMetrics();
        mContext.getWindowManager().getDefaultDisplay().getMetrics(metrics);

        if (getDialog() != null && getDialog().getWindow() != null) {
            // Sizes the window from the longer screen side, 45% by 35% of it: on a 1920x1080
            // screen, either way round, that is 864 by 672 pixels.
            if (metrics.widthPixels > metrics.heightPixels) {
                getDialog().getWindow().setLayout(
                        (int) (metrics.widthPixels * 0.45),
                        (int) (metrics.widthPixels * 0.35));
            } else {
                getDialog().getWindow().setLayout(
                        (int) (metrics.heightPixels * 0.45),
                        (int) (metrics.heightPixels * 0.35));
            }
        }
    }

    public void setBackLoginNotifyText(String backLoginNotifyText) {
        this.backLoginNotifyText = backLoginNotifyText;
    }

    public void setLogOutListern(LogOutListern logOutListern) {
        this.logOutListern = logOutListern;
    }


}
