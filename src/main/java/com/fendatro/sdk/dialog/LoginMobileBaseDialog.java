/*
 * A dialog that holds a single phone verification panel. It subscribes to EventBus when its view
 * is built and adds the panel to a container. On start it sizes its window to a square, 80% of the
 * shorter screen side. A LoginEvent with code 1 closes it, and code 2 rebuilds the panel.
 */
package com.fendatro.sdk.dialog;

import android.util.DisplayMetrics;
import android.view.View;
import android.widget.LinearLayout;

import com.fendatro.demo.eventbus.LoginEvent;
import de.greenrobot.event.EventBus;
import com.fendatro.sdk.login.LoginByPhoneNunView_tencent;
import com.fendatro.sdk.utils.RUtils;

public class LoginMobileBaseDialog extends BaseDialogFragment implements View.OnClickListener {

    /**
     * Holds the phone panel; it is cleared before the panel is rebuilt.
     */
    private LinearLayout mBaseChildView;


    private LinearLayout.LayoutParams getChildViewParams() {
        return new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
    }

    @Override
    public String getLayoutId() {
        return "fendatro_login_mobile";
    }

    @Override
    public void initView(View mRootView) {
        // Unregistered in both dismiss and onDestroy.
        EventBus.getDefault().register(this);
        mBaseChildView = (LinearLayout) mRootView.findViewById(RUtils.addRInfo("id", "fendatro_linearlayout_logincontrol"));
        showSendVerificationCode();
    }

    @Override
    public void onClick(View view) {

    }

    private void showSendVerificationCode() {
        // The panel gets this dialog so it can act on it.
        LoginByPhoneNunView_tencent loginByPhoneNunView_tencent = new LoginByPhoneNunView_tencent(mContext,this);
        mBaseChildView.addView(loginByPhoneNunView_tencent, getChildViewParams());
    }


    @Override
    public void onStart() {
        super.onStart();
        DisplayMetrics outMetrics = new DisplayMetrics();
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(outMetrics);
        // 设置宽高
        if (getDialog() != null && getDialog().getWindow() != null) {
            // Uses the shorter side for both dimensions; for example, a 1920x1080 landscape screen
            // gives a square of 1080 * 0.8 = 864 pixels.
            if (outMetrics.widthPixels > outMetrics.heightPixels) {
                getDialog().getWindow().setLayout(
                        (int) (outMetrics.heightPixels * 0.8),
                        (int) (outMetrics.heightPixels * 0.8));
            } else {
                getDialog().getWindow().setLayout(
                        (int) (outMetrics.widthPixels * 0.8),
                        (int) (outMetrics.widthPixels * 0.8));
            }
        }
        // A tap outside the dialog does not close it.
        getDialog().setCanceledOnTouchOutside(false);
    }
    @Override
    public void dismiss() {
        super.dismiss();
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    public void onEventMainThread(LoginEvent event) {
        // Code 1 closes the dialog; code 2 replaces the panel with a new instance, which drops
        // what was entered.
        if (event.getCode()==1){  //登录成功
            dismiss();
        }else if ((event.getCode() == 2)){
            //检测短信功能不可用的时候
            mBaseChildView.removeAllViews();
            LoginByPhoneNunView_tencent loginByPhoneNunView = new LoginByPhoneNunView_tencent(mContext,this);
            mBaseChildView.addView(loginByPhoneNunView, getChildViewParams());
        }
    }
}
