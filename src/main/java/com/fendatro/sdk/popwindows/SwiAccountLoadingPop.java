/*
 * Shows a full-screen, transparent popup that greets the account, says login is in progress and
 * offers a button to switch account. showPop displays it and starts a Timer whose ticks are passed
 * to mHandler. mHandler counts duration down and, about two seconds after showing, dismisses the
 * popup and reports timeOutLogin to the callback. Pressing the button stops the timer first, then
 * reports swiAccount and dismisses. setswiAccountCallBack must be called before either event for
 * the callback to hear it.
 */
package com.fendatro.sdk.popwindows;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.fendatro.sdk.dialog.callback.SwiAccountCallBack;
import com.fendatro.sdk.log.Log;
import com.fendatro.sdk.utils.DisplayUtil;
import com.fendatro.sdk.utils.RUtils;

import java.util.Timer;
import java.util.TimerTask;

public class SwiAccountLoadingPop extends PopupWindow implements View.OnClickListener {
    private Activity context;
    private View mFloatLayout;
    private Button fendatro_btn_swi_account;
    private TextView fendatro_tv_loading_text;
    private String name="";
    private Timer mTimer;
    private TimerTask mTask;
    // remaining time in milliseconds before the login is treated as timed out
    private long duration = 2000;
    private boolean isShowing = true;
    private SwiAccountCallBack swiAccountCallBack;

    public SwiAccountLoadingPop(Activity activity) {
        super(activity);
        this.context = activity;
        initView();
    }

    @SuppressLint({"ClickableViewAccessibility" , "InflateParams"})
    private void initView() {
        //获得浮动View布局
        mFloatLayout = LayoutInflater.from(context).inflate(RUtils.addRInfo("layout", "fendatro_pop_swiaccountloading"), null, false);
        //初始化PopupWindow属性
        name = RUtils.getStringKeyForValue(context, "fendatro_account");
        fendatro_btn_swi_account = (Button) mFloatLayout.findViewById(RUtils.addRInfo("id", "fendatro_btn_swi_account"));
        fendatro_btn_swi_account.setVisibility(View.VISIBLE);
        fendatro_btn_swi_account.setOnClickListener(this);
        fendatro_tv_loading_text = (TextView) mFloatLayout.findViewById(RUtils.addRInfo("id", "fendatro_tv_loading_text"));
        // The greeting is built once, from the account string read just above, and does not change
        // while the popup is shown.
        fendatro_tv_loading_text.setText("亲爱的" + name + "，登陆中");

        // The popup is neither focusable nor outside-touchable, so it does not take key focus and
        // touches outside do not close it; it closes through the timeout or the button.
        this.setFocusable(false);
        this.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        this.setHeight(ViewGroup.LayoutParams.MATCH_PARENT);

        this.setContentView(mFloatLayout);
        setOutsideTouchable(false);
        //设置浮动框的背景透明，这样就看不到背景样式
        this.setBackgroundDrawable(new ColorDrawable(0));
    }

    /**
     * Built without an explicit Looper, so it handles messages on the thread that created this
     * popup; the Timer thread only posts messages, and the countdown and dismiss run here. Each
     * message takes 1000 from duration: starting from 2000, the ticks leave 1000, then 0, then
     * -1000, and only that third tick, about two seconds after showPop, times out.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            duration = duration - 1000;
            Log.i("startTimer", "startTimer" + duration);
            if (duration < 0) {
                stopTimer();
                if (context != null && isShowing) {
                    dismiss();
                }
                if (swiAccountCallBack != null) {
                    swiAccountCallBack.timeOutLogin();
                }
            }
        }
    };

    /**
     * Cancels and clears both the task and the timer so that a later startTimer starts from
     * nothing; it does nothing when neither exists.
     */
    private void stopTimer() {
        try {
            if (mTask != null) {
                mTask.cancel();
                mTask = null;
            }
            if (mTimer != null) {
                mTimer.cancel();
                mTimer = null;
            }
        } catch (Exception e) {
            e.printStackTrace();
            Log.i("stopTimer:" + e.getMessage());
        }
    }

    @Override
    public void onClick(View view) {
        // Stopping first means no further ticks are scheduled to count down toward timeOutLogin
        // after the user has chosen to switch.
        stopTimer();
        if (swiAccountCallBack != null) {
            swiAccountCallBack.swiAccount();
        }
        dismiss();
    }

    public void setswiAccountCallBack(SwiAccountCallBack swiAccountCallBack) {
        this.swiAccountCallBack = swiAccountCallBack;
    }

    public void showPop(){
        // The isShowing() guard keeps a second call from starting a second Timer alongside the
        // first.
        if (!isShowing()) {
            showAtLocation(mFloatLayout, Gravity.TOP | Gravity.CENTER_HORIZONTAL, 0, DisplayUtil.dip2px(context , 10));
            startTimer();
        }
    }

    public void startTimer(){
        // Resets the countdown so each showing gets the full two seconds; schedule with delay 0
        // and period 1000 sends the first tick at once.
        duration = 2000;
        mTimer = new Timer();
        mTask = new TimerTask() {
            @Override
            public void run() {
                mHandler.sendEmptyMessage(1);
            }
        };
        mTimer.schedule(mTask, 0, 1000);
    }
}
