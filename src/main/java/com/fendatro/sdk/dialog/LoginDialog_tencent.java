/*
 * A login dialog variant with image buttons. "One-key enter" shows the account login panel in a
 * container. The verification code button opens LoginMobileBaseDialog and closes this dialog. The
 * QQ and WeChat buttons only write a log line. Panels receive this dialog, so they can call the
 * public show methods to switch. The first panel depends on whether saved logins exist. A
 * LoginEvent with code 1 closes the dialog.
 */
package com.fendatro.sdk.dialog;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fendatro.demo.eventbus.LoginEvent;
import de.greenrobot.event.EventBus;
import com.fendatro.sdk.log.Log;
import com.fendatro.sdk.login.LoginByAccountView_tencent;
import com.fendatro.sdk.login.RegisterQuickView_tencent;
import com.fendatro.sdk.utils.LoginInfoUtils;
import com.fendatro.sdk.utils.RUtils;

/**
 * 主要功能：登录界面
 */
public class LoginDialog_tencent extends BaseDialogFragment implements View.OnClickListener {

    private LinearLayout mBaseChildView;
    private ImageView mOneKeyEnter; //一键进入
    private ImageView mSendVerificationCode;//发送验证码
    private ImageView mQuickRegister;//快速注册
    private ImageView mBtnQQLogin;
    private ImageView mBtnWXLogin;
    private TextView fendatro_tv_versioncode;
    /**
     * Keeps the phone login dialog that was opened last.
     */
    private LoginMobileBaseDialog mLoginMobileBaseDialog;


    private LinearLayout.LayoutParams getChildViewParams() {
        return new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
    }

    @Override
    public String getLayoutId() {
        return "fendatro_login_child_tencent";
    }

    @Override
    public void initView(View mRootView) {
        // Registered here and unregistered in both dismiss and onDestroy.
        EventBus.getDefault().register(this);
        fendatro_tv_versioncode = (TextView) mRootView.findViewById(RUtils.addRInfo("id", "fendatro_tv_versioncode"));
        fendatro_tv_versioncode.setText("v1.2.0");
        mBaseChildView = (LinearLayout) mRootView.findViewById(RUtils.addRInfo("id", "fendatro_linearlayout_logincontrol"));
        mOneKeyEnter = (ImageView) mRootView.findViewById(RUtils.addRInfo("id", "fendatro_img_onekeyenter"));
        mSendVerificationCode = (ImageView) mRootView.findViewById(RUtils.addRInfo("id", "fendatro_img_verificationcode"));
        mBtnQQLogin = (ImageView) mRootView.findViewById(RUtils.addRInfo("id", "fendatro_img_qqlogin"));
        mBtnWXLogin= (ImageView) mRootView.findViewById(RUtils.addRInfo("id", "fendatro_img_wxlogin"));
        mOneKeyEnter.setOnClickListener(this);
        mSendVerificationCode.setOnClickListener(this);
        mBtnQQLogin.setOnClickListener(this);
        mBtnWXLogin.setOnClickListener(this);
        // Adds the first panel after all buttons have listeners.
        showLoginView();
    }

    @Override
    public void onClick(View view) {
        if (view == mOneKeyEnter) {
            showAccountLoginView();
        } else if (view == mSendVerificationCode){
            // The phone dialog is shown first and this dialog is closed afterwards; the state-loss
            // variant avoids an exception if the activity state is already saved.
            mLoginMobileBaseDialog = new LoginMobileBaseDialog();
            mLoginMobileBaseDialog.show(getFragmentManager(), "2");
            this.dismissAllowingStateLoss();//先关闭
        } else if (view == mQuickRegister){
            showRegisterQuickView();
        } else if (view == mBtnQQLogin){
            Log.i("qq login");
        } else if (view == mBtnWXLogin){
            Log.i("wx login");
        }
    }

    //账号登陆
    public void showAccountLoginView() {
        // Public so the panels holding this dialog can switch views; the container is emptied so
        // only one panel stays.
        mBaseChildView.removeAllViews();
        LoginByAccountView_tencent loginByAccountView_tencent = new LoginByAccountView_tencent(mContext,this);
        mBaseChildView.addView(loginByAccountView_tencent, getChildViewParams());
    }

    //快速注册
    public void showRegisterQuickView() {
        mBaseChildView.removeAllViews();
        // Passes this dialog to the registration panel so it can switch back.
        RegisterQuickView_tencent registerQuickView_tencent = new RegisterQuickView_tencent(mContext,this);
        mBaseChildView.addView(registerQuickView_tencent, getChildViewParams());
    }

    //再次弹出看 根据判断 显示
    private void showLoginView() { //弹出看有没有账号登录过
        Log.i("login showview oncreat");
        // Saved logins that are present and not empty lead to account login; otherwise
        // registration is shown.
        if (LoginInfoUtils.getLoginInfoFormSDCard() != null && LoginInfoUtils.getLoginInfoFormSDCard().size() > 0) {
            showAccountLoginView();
        } else {
            showRegisterQuickView();
        }
    }


    @Override
    public void onStart() {
        super.onStart();
        // A tap outside the dialog does not close it.
        getDialog().setCanceledOnTouchOutside(false);
    }

    public int dip2px(float dpValue) {
        // Converts dp to pixels and rounds half up; for example, 10 dp at density 1.5 gives 15.5,
        // cast to 15.
        float scale = mContext.getResources().getDisplayMetrics().density;
        return (int) (dpValue * scale + 0.5f);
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

    /**
     * Only code 1 is handled and it closes the dialog; other codes are ignored.
     */
    public void onEventMainThread(LoginEvent event) {
        if (event.getCode()==1){
            dismiss();
        }
    }
}
