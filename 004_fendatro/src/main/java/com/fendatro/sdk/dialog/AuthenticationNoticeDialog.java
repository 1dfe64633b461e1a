/*
 * Shows a real-name authentication notice and sends the user either to AuthenticationDialog or
 * down a close path. Two static checks read the cached session in BaseInfo.gSessionObj to decide
 * whether to show it. After login it is shown non-cancelable, and closing it leads to logout.
 * Before payment it is shown with payment-specific text and default flags. The flags read in
 * initView are handed on as arguments when the user chooses to authenticate. The listener gets
 * onFail whenever one of the close buttons actually dismisses the dialog.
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

    private ImageView fendatro_iv_close_dia;
    private Button fendatro_btn_authenticate_dismiss;
    private Button fendatro_btn_authenticate;
    private TextView fendatro_txt_authentication_content;
    /**
     * Optional; every use is null-checked, and it is passed on to AuthenticationDialog when the
     * user authenticates.
     */
    private AuthenticationDialog.AuthenticationListener authenticationListener;/*实名认证结果的回调接口*/
    /**
     * Must be set before the view is built, because initView is the only place that reads it to
     * swap in the payment text.
     */
    private boolean isTips_Pay = false;//是否是点击支付时弹出的提示，true表示是，false表示普通提示
    /**
     * Stays false unless the arguments set it, so an instance created without arguments closes
     * directly with no logout.
     */
    private boolean logoutAfterClose = false; //点击关闭后是否注销账号
    private boolean canClose = true; // 弹窗是否可以消失，true可以

    public boolean isTips_Pay() {
        return isTips_Pay;
    }

    public void setTips_Pay(boolean tips_Pay) {
        isTips_Pay = tips_Pay;
    }

    public void setAuthenticationListener(AuthenticationDialog.AuthenticationListener listener) {
        authenticationListener = listener;
    }

    @Override
    public String getLayoutId() {
        return "fendatro_dialog_account_authenticationnotice";
    }

    @Override
    public void initView(View view) {
        if (getArguments() != null) {
            // Bundle.getBoolean gives false for a missing key, so a bundle that lacks "canClose"
            // makes the dialog non-cancelable.
            logoutAfterClose = getArguments().getBoolean("logoutAfterClose");
            canClose = getArguments().getBoolean("canClose");
            this.setCancelable(canClose);
        }
        fendatro_btn_authenticate = view.findViewById(RUtils.addRInfo("id", "fendatro_btn_authenticate"));
        fendatro_btn_authenticate_dismiss = view.findViewById(RUtils.addRInfo("id", "fendatro_btn_authenticate_dismiss"));
        fendatro_iv_close_dia = view.findViewById(RUtils.addRInfo("id", "fendatro_iv_close_dia"));
        fendatro_txt_authentication_content = (TextView) view.findViewById(RUtils.addRInfo("id", "fendatro_txt_authentication_content"));
        // Only the payment variant replaces the text; otherwise the layout's own text is shown.
        if (isTips_Pay) {
            fendatro_txt_authentication_content.setText(RUtils.addRInfo("string", "fendatro_authentication_beforepay"));
        }
        if (fendatro_txt_authentication_content != null) {
            // Lets long notice text scroll inside the text view instead of being cut off.
            fendatro_txt_authentication_content.setMovementMethod(ScrollingMovementMethod.getInstance());
        }

        fendatro_btn_authenticate.setOnClickListener(this);
        fendatro_btn_authenticate_dismiss.setOnClickListener(this);
        fendatro_iv_close_dia.setOnClickListener(this);
    }

    /**
     * 登录后检查当前账号实名认证情况
     */
    public static void checkAuthenticationAfterLogin(Activity activity) {
        // Shows the notice only when getFcm() is 0 and getYs_wz_0001().getLogin() is 1; any
        // missing session part means nothing is shown.
        if (BaseInfo.gSessionObj != null && BaseInfo.gSessionObj != null && BaseInfo.gSessionObj.getInfo() != null
                && BaseInfo.gSessionObj.getInfo().getYs_wz_0001() != null) {
            if (BaseInfo.gSessionObj.getInfo().getFcm() == 0 &&
                    (BaseInfo.gSessionObj.getInfo().getYs_wz_0001().getLogin() == 1)) {
                AuthenticationNoticeDialog twAuthenticationNoticeDialog = new AuthenticationNoticeDialog();
                Bundle bundle = new Bundle();
                bundle.putBoolean("logoutAfterClose", true);
                // Non-cancelable plus logoutAfterClose means back cannot dismiss it, and both
                // close buttons go through logout().
                bundle.putBoolean("canClose", false);
                twAuthenticationNoticeDialog.setArguments(bundle);
                twAuthenticationNoticeDialog.show(activity.getFragmentManager(), "AuthenticationNoticeDialog");
            }
        }
    }

    /**
     * Reached only when logoutAfterClose is true, from either the close icon or the dismiss
     * button.
     */
    private void logout() {
        // 需在短时间内再次点击关闭才注销，否则只提示
        if (!IsFastClickUtils.isFastClick(2000)) {
            // A close that does not pass the 2000 ms check only shows this toast; the dialog stays
            // open and no onFail is sent.
            ToastUtils.toastShow(BaseInfo.gContext, "游戏强制实名认证，再关闭将会注销游戏");
            return;
        }
        // 注销
        SDK.getInstance().onResult(8, "logout success");
        // Clears the stored isautologin flag after reporting result code 8 to the SDK.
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
        // Returns true only when the notice was shown.
        boolean isNotice = false;
        if (BaseInfo.gSessionObj != null && BaseInfo.gSessionObj != null
                && BaseInfo.gSessionObj.getInfo() != null
                && BaseInfo.gSessionObj.getInfo().getYs_wz_0001() != null) {
            if (BaseInfo.gSessionObj.getInfo().getFcm() == 0
                    && (BaseInfo.gSessionObj.getInfo().getYs_wz_0001().getYs_wz_0002() == 1)
                    && (BaseInfo.gSessionObj.getInfo().getYs_wz_0001().getYs_wz_0002() == 1)) {
                AuthenticationNoticeDialog twAuthenticationNoticeDialog = new AuthenticationNoticeDialog();
                // No arguments are set, so logoutAfterClose is false and canClose is true. No
                // listener is set either, so closing this instance only dismisses it.
                twAuthenticationNoticeDialog.setTips_Pay(true);
                twAuthenticationNoticeDialog.show(activity.getFragmentManager(), "AuthenticationNoticeDialog");
                isNotice = true;
            }
        }
        return isNotice;
    }

    @Override
    public void onClick(View v) {
        // Passes the listener and the current flags to AuthenticationDialog, so the forced-login
        // case keeps its close rules there, then removes this notice.
        if (v == fendatro_btn_authenticate) {
            AuthenticationDialog twAuthenticationDialog = new AuthenticationDialog();
            if (authenticationListener != null) {
                twAuthenticationDialog.setAuthenticationListener(authenticationListener);
            }
            Bundle bundle = new Bundle();
            bundle.putBoolean("logoutAfterClose", logoutAfterClose);
            bundle.putBoolean("canClose", canClose);
            twAuthenticationDialog.setArguments(bundle);
            twAuthenticationDialog.show(getFragmentManager(), "twAuthenticationDialog");
            // dismissAllowingStateLoss does not throw if the activity state has already been
            // saved, unlike dismiss.
            dismissAllowingStateLoss();
        } else {
            // The close icon and the dismiss button share this branch.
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
}
