/*
 * Shows a notice asking the user to complete identity verification. It is opened either with
 * arguments from other code or, through checkAuthenticationBeforePay, as a pre-payment reminder
 * with its own text. The authenticate button hands off to a new AuthenticationDialog, copying the
 * listener and the logoutAfterClose/canClose flags into its arguments, and then closes this
 * notice. Every other click goes to the close path, which either reports onFail and dismisses, or,
 * when logoutAfterClose is set, runs a logout gated by IsFastClickUtils.isFastClick(2000).
 */
package com.fendatro.sdk.dialog;

import android.app.Activity;
import android.os.Bundle;
import android.text.method.ScrollingMovementMethod;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.fendatro.SDK;
import com.fendatro.sdk.net.status.BaseInfo;
import com.fendatro.sdk.statistics.util.ToastUtils;
import com.fendatro.sdk.utils.IsFastClickUtils;
import com.fendatro.sdk.utils.RUtils;
import com.fendatro.sdk.utils.SPUtils;

public class AuthenticationNoticeDialog extends BaseDialogFragment implements View.OnClickListener {

    private Button fendatro_btn_authenticate;
    private Button fendatro_btn_authenticate_dismiss;
    private ImageView fendatro_iv_close_dia;
    private TextView fendatro_txt_authentication_content;

    /**
     * Set through setTips_Pay before the dialog is shown; initView reads it to replace the content
     * with the fendatro_authentication_beforepay string resource.
     */
    private boolean isTips_Pay=false;

    private boolean logoutAfterClose = false;
    private boolean canClose = true;

    @Override
    public String getLayoutId() {
        return "fendatro_dialog_account_authenticationnotice";
    }

    private AuthenticationDialog.AuthenticationListener authenticationListener;


    public void setAuthenticationListener(AuthenticationDialog.AuthenticationListener authenticationListener) {
        this.authenticationListener = authenticationListener;
    }

    @Override
    public void onClick(View v) {
        if (v == fendatro_btn_authenticate) {
            AuthenticationDialog authenticationDialog = new AuthenticationDialog();
            if (authenticationListener != null) {
                authenticationDialog.setAuthenticationListener(authenticationListener);
            }

            Bundle bundle = new Bundle();

            // The flags are forwarded unchanged, so a forced notice leads to a forced form whose
            // close icon logs out.
            bundle.putBoolean("logoutAfterClose", logoutAfterClose);
            bundle.putBoolean("canClose", canClose);
            authenticationDialog.setArguments(bundle);

            authenticationDialog.show(getFragmentManager(), "authenticationDialog");
            // Closes this notice once the form's show is queued; the return keeps the close path
            // from also running.
            dismissAllowingStateLoss();
            return;
        } else {
            if (logoutAfterClose) {

                logout();
            } else {
                if (authenticationListener != null) {
                    authenticationListener.onFail();
                }
                dismissAllowingStateLoss();
            }

        }

    }

    @Override
    public void initView(View view) {
        if (getArguments() != null) {
            logoutAfterClose = getArguments().getBoolean("logoutAfterClose");
            // No default is given, unlike in AuthenticationDialog, so a bundle without canClose
            // makes the notice non-cancelable.
            canClose = getArguments().getBoolean("canClose");
            setCancelable(canClose);
        }

        fendatro_btn_authenticate = (Button) view.findViewById(RUtils.addRInfo("id", "fendatro_btn_authenticate"));

        fendatro_btn_authenticate_dismiss = (Button) view.findViewById(RUtils.addRInfo("id", "fendatro_btn_authenticate_dismiss"));
        fendatro_iv_close_dia = (ImageView) view.findViewById(RUtils.addRInfo("id", "fendatro_iv_close_dia"));
        fendatro_txt_authentication_content = (TextView) view.findViewById(RUtils.addRInfo("id", "fendatro_txt_authentication_content"));
        // The pre-pay text replaces the layout's default content only when isTips_Pay is true.
        if (isTips_Pay) {
            fendatro_txt_authentication_content.setText(RUtils.addRInfo("string", "fendatro_authentication_beforepay"));
        }
        if (fendatro_txt_authentication_content != null) {
            fendatro_txt_authentication_content.setMovementMethod(ScrollingMovementMethod.getInstance());
        }
        fendatro_btn_authenticate.setOnClickListener(this);
        fendatro_btn_authenticate_dismiss.setOnClickListener(this);
        fendatro_iv_close_dia.setOnClickListener(this);
        onInflateFinishReport(view, "130");

    }


    /**
     * The same gated logout as AuthenticationDialog.logout, but it closes only this notice and
     * leaves the account and user-center dialogs open.
     */
    private void logout() {
        if (!IsFastClickUtils.isFastClick(2000)) {
            ToastUtils.toastShow(BaseInfo.gContext, "游戏强制实名认证，再关闭将会注销游戏");
            return;
        }
        SDK.getInstance().onResult(8, "logout success");
        SPUtils.put(BaseInfo.gContext, "isautologin", false);
        logoutAfterClose = false;
        if (authenticationListener != null) {
            authenticationListener.onFail();
        }
        dismissAllowingStateLoss();

    }

    /**
     * 支付前检查当前账号实名认证情况
     */
    public static boolean checkAuthenticationBeforePay(Activity activity) {
        // Shows the notice only when the session, its info and getYs_wz_0001() all exist, getFcm()
        // is 0 and getYs_wz_0002() is 1. For example, fcm 0 with flag 1 shows it and returns true,
        // while fcm 1 after a successful form submit returns false. No arguments or listener are
        // set, so closing just dismisses it and the authenticate button opens an unforced form.
        boolean isNotice = false;
        if (BaseInfo.gSessionObj != null && BaseInfo.gSessionObj.getInfo() != null
                && BaseInfo.gSessionObj.getInfo().getYs_wz_0001() != null) {
            if (BaseInfo.gSessionObj.getInfo().getFcm() == 0
                    && BaseInfo.gSessionObj.getInfo().getYs_wz_0001().getYs_wz_0002() == 1) {
                AuthenticationNoticeDialog authenticationNoticeDialog = new AuthenticationNoticeDialog();
                authenticationNoticeDialog.setTips_Pay(true);
                authenticationNoticeDialog.show(activity.getFragmentManager(), "AuthenticationNoticeDialog");
                isNotice = true;
            }
        }
        return isNotice;
    }

    public boolean isTips_Pay() {
        return isTips_Pay;
    }

    public void setTips_Pay(boolean tips_Pay) {
       this.isTips_Pay = tips_Pay;

    }
}
