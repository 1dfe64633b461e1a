/*
 * Builds and drives an auto-login waiting dialog that is not cancelable by default. The
 * constructor lays out three bands inside an SdkDialogFrame: a title line, a row of five dots with
 * a fixed status caption, and a switch-account button. The caller sets the title with setTitle and
 * wires the button with setButtonOnClickListener. It then shows the dialog and calls movePoints
 * repeatedly to animate the dots. Every other method uses the views that initContentView creates,
 * so each depends on the constructor having run.
 */
package com.welvaren.sdk.base.ctrl;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.drawable.Drawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.welvaren.sdk.base.ui.Config;
import com.welvaren.sdk.base.ui.SdkDialog;
import com.welvaren.sdk.base.ui.SdkDialogFrame;

/**
 * 登入時等待動畫(5個點)標題顯示由外面傳入, 並且可以提供切換帳號按鈕.
 */
public class AutoLoginDialogCtrl {

    /**
     * Created once in the constructor and never reassigned, so show, dismiss and isShowing can be
     * called repeatedly on the same window.
     */
    private Dialog mDialog = null;

    private TextView mTvTitle;
    private Button mBtnSwitchUser;
    private LinearLayout mPointLayout;
    /**
     * Starts false, so back presses and outside touches do not close the waiting dialog until
     * setCancelable changes it.
     */
    private boolean cancelable =false;

    private Drawable mPointOn;
    private Drawable mPointOff;

    public AutoLoginDialogCtrl(Context context) {
        Config.init(context);
        mDialog = SdkDialog.getDialog(context);
        cancelable = false;
        mDialog.setCancelable(cancelable);
        mDialog.getWindow().setWindowAnimations(0);//關閉動畫
        initContentView(context);
    }

    /**
     * The flag and the cancel listener are applied only while a dialog exists, and the listener
     * replaces any earlier one.
     */
    public void setCancelable(boolean canCancel, DialogInterface.OnCancelListener listener) {
        if (mDialog != null) {
            this.cancelable = canCancel;
            mDialog.setCancelable(canCancel);

            mDialog.setOnCancelListener(listener);
        }
    }

    private void initContentView(Context context) {
        Config.init(context);
        SdkDialogFrame frame = new SdkDialogFrame(context);
        frame.setTitleHeight(Config.pxToDpi(100));
        frame.setContentHeight(Config.pxToDpi(220));
        frame.setFootHeight(Config.pxToDpi(110));

        mTvTitle = new TextView(context);

        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(-2, -2);
        params.gravity = Gravity.LEFT | Gravity.CENTER;
        mTvTitle.setLayoutParams(params);
        mTvTitle.setGravity(Gravity.LEFT | Gravity.CENTER);
        mTvTitle.setPadding(15, 0, 0, 0);
        // Text size is 2/5 of the title band height in pixels, using integer division; for
        // example, a 100 px band gives 40 px text.
        mTvTitle.setTextSize(TypedValue.COMPLEX_UNIT_PX, frame.titleHeightPx * 2 / 5);
        mTvTitle.setTextColor(0xff333333);//灰色
        // Shown until setTitle replaces it.
        mTvTitle.setText("Hi, 123456789");
        frame.titleLayout.addView(mTvTitle);

        /* 切換帳號按鈕 */
        mBtnSwitchUser = new Button(context);
        Drawable btnBackground = Config.getDrawable("btn_switch_user.9.png", "btn_switch_user_pressed.9.png");
        params = Config.getFrameLayoutParamsFitHeightDpi(btnBackground, 28);
        params.gravity = Gravity.CENTER;
        // Button width is 40% of the foot layout's width parameter, passed through dpiToPx; for
        // example, a width of 500 gives dpiToPx(200).
        params.width = Config.dpiToPx((float) (frame.footLayout.getLayoutParams().width * 0.4));
        params.height = Config.dpiToPx(40);
        mBtnSwitchUser.setLayoutParams(params);
        mBtnSwitchUser.setBackgroundDrawable(btnBackground);
        mBtnSwitchUser.setText("切换帐号");
        mBtnSwitchUser.setTextSize(TypedValue.COMPLEX_UNIT_PX, Config.dpiToPx(18));
        mBtnSwitchUser.setTextColor(0xffffffff);
        mBtnSwitchUser.setPadding(0, 0, 0, 0);

        frame.footLayout.setGravity(Gravity.TOP|Gravity.CENTER_HORIZONTAL);
        frame.footLayout.addView(mBtnSwitchUser);

        //初始化, 等点點亮起的圖
        mPointOn = Config.getDrawable("point_on.png");
        mPointOff = Config.getDrawable("point_off.png");

        mPointLayout = new LinearLayout(context);
        mPointLayout.setOrientation(LinearLayout.HORIZONTAL);
        mPointLayout.setGravity(Gravity.CENTER_HORIZONTAL|Gravity.CENTER_VERTICAL);
        // Each dot is twice the on-image width scaled by frame.scale; for example, an 8 px image
        // at scale 1.5 gives 24 px.
        int pointW = (int) (frame.scale * mPointOn.getIntrinsicWidth() * 2);
        int pointH = (int) (frame.scale * mPointOn.getIntrinsicWidth() * 2);

        // Half a dot width goes on each side, so neighbouring dots are one full dot width apart;
        // 24 px dots get 12 px margins.
        int padding = pointW/2;
        // Exactly five dots are created, all off, and movePoints relies on child indexes 0 to 4
        // existing.
        for (int i=0 ; i < 5 ; i++) {
            View point = new View(context);
            LinearLayout.LayoutParams pointParams = new LinearLayout.LayoutParams(pointW, pointH);
            pointParams.leftMargin = padding;
            pointParams.rightMargin = padding;
            point.setLayoutParams(pointParams);
            point.setBackgroundDrawable(mPointOff);
            mPointLayout.addView(point);
        }
        frame.contentLayout.addView(mPointLayout);

        TextView tv = new TextView(context);
        FrameLayout.LayoutParams tvParams = new FrameLayout.LayoutParams(-2, -2);
        tvParams.gravity = Gravity.LEFT | Gravity.CENTER;
        // Top padding of half a dot height keeps the caption clear of the dot row, which shares
        // the same content layout.
        tv.setPadding(0,pointH/2, 0, 0);
        tv.setLayoutParams(tvParams);
        tv.setTextSize(TypedValue.COMPLEX_UNIT_PX, frame.titleHeightPx * 2 / 6);
        tv.setTextColor(0xff333333);//灰色
        tv.setText("正在自动登录…");
        frame.contentLayout.addView(tv);

        mDialog.setContentView(frame.topLayout);
    }

    /**
     * Tick counter for movePoints; it only grows, and its value modulo 6 picks the step.
     */
    private int mPointMoveCnt = 0;

    /**
     * Each call advances one step of a six-step cycle: steps 0 to 4 light dots 0 to 4 in turn and
     * leave earlier dots lit, and step 5 turns all five off. For example, the eighth call sees
     * count 7, 7 % 6 = 1, so dot 1 lights. Nothing here schedules the calls, so the caller must
     * invoke it on the UI thread at its own pace.
     */
    public void movePoints() {
        int cur = (mPointMoveCnt % 6);
        if (cur == 5) {
            for (int i = 0; i < 5; i++) {
                mPointLayout.getChildAt(i).setBackgroundDrawable(mPointOff);
            }
        } else {
            mPointLayout.getChildAt(mPointMoveCnt % 6).setBackgroundDrawable(mPointOn);
        }
        mPointMoveCnt++;
    }

    public void setTitle(CharSequence text) {
        if (mTvTitle != null) {
            mTvTitle.setText(text);
        }
    }

    /**
     * The class does not dismiss the dialog when the button is clicked, so the listener must call
     * dismiss itself if the dialog should close.
     */
    public void setButtonOnClickListener(View.OnClickListener listener) {
        if (mBtnSwitchUser != null) {
            mBtnSwitchUser.setOnClickListener(listener);
        }
    }

    public boolean isShowing() {
        return mDialog.isShowing();
    }

    public void show() {
        mDialog.show();
    }

    public void dismiss() {
        mDialog.dismiss();
    }
}
