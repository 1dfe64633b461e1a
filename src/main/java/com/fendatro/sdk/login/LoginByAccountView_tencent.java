package com.fendatro.sdk.login;

import android.app.Activity;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.fendatro.sdk.LoginControl;
import com.fendatro.sdk.dialog.AuthenticationNoticeDialogn;
import com.fendatro.sdk.dialog.ForgetPsdDialog;
import com.fendatro.sdk.dialog.LoginDialog_tencent;
import com.fendatro.sdk.model.LoginInfo;
import com.fendatro.sdk.model.LoginReturn;
import com.fendatro.sdk.net.http.CallBackAdapter;
import com.fendatro.sdk.net.status.BaseInfo;
import com.fendatro.sdk.statistics.util.ToastUtils;
import com.fendatro.sdk.utils.HttpUtils;
import com.fendatro.sdk.utils.LoginInfoUtils;
import com.fendatro.sdk.utils.RUtils;
import com.fendatro.sdk.utils.SPUtils;

import java.util.List;

/**
 * 账号登录 inside LoginDialog_tencent: starts with the last saved account, logs in with
 * do=login, and links to quick registration (through the dialog) and to password recovery.
 */
public class LoginByAccountView_tencent extends FrameLayout implements View.OnClickListener {

    private Activity mActivity;
    private LoginDialog_tencent mLoginDialog;
    private EditText mET_Account;
    private EditText mET_PassWord;
    private Button mLogin;
    private TextView mRegister;
    private TextView mForgetPassword;

    public LoginByAccountView_tencent(Activity activity, LoginDialog_tencent loginDialog) {
        super(activity);
        mActivity = activity;
        mLoginDialog = loginDialog;
        View view = inflate(activity, RUtils.addRInfo("layout", "fendatro_login_account_tencent"), this);
        mET_Account = (EditText) view.findViewById(RUtils.addRInfo("id", "fendatro_et_account_login_account"));
        mET_PassWord = (EditText) view.findViewById(RUtils.addRInfo("id", "fendatro_et_account_login_password"));
        mLogin = (Button) view.findViewById(RUtils.addRInfo("id", "fendatro_btn_login_account"));
        mRegister = (TextView) view.findViewById(RUtils.addRInfo("id", "fendatro_tv_registeraccount"));
        mForgetPassword = (TextView) view.findViewById(RUtils.addRInfo("id", "fendatro_login_forget_password"));
        mLogin.setOnClickListener(this);
        mRegister.setOnClickListener(this);
        mForgetPassword.setOnClickListener(this);

        List<LoginInfo> list = LoginInfoUtils.getLoginInfoFormSDCard();
        if (list != null && list.size() > 0) {
            LoginInfo last = LoginInfoUtils.getLastLoginInfo(mActivity, list);
            mET_Account.setText(last.getU());
            mET_PassWord.setText(last.getP());
        }
    }

    @Override
    public void onClick(View v) {
        if (v == mLogin) {
            login();
        } else if (v == mRegister) {
            mLoginDialog.showRegisterQuickView();
        } else if (v == mForgetPassword) {
            new ForgetPsdDialog().show(mActivity.getFragmentManager(), "forgetPsdDialog");
        }
    }

    private void login() {
        final String password = mET_PassWord.getText().toString();
        int type = password.length() != 32 ? 1 : 2;// a 32-character password is the saved MD5
        HttpUtils.getInstance().postBASE_URL().addDo("login")
                .addParams("uname", mET_Account.getText().toString())
                .addParams("pwd", password)
                .addParams("type", type + "")
                .isShowprogressDia(mActivity, true, "登陆中")
                .build().execute(new CallBackAdapter<LoginReturn>(LoginReturn.class) {
            @Override
            protected void onError(int code, String msg) {
                ToastUtils.toastShow(mActivity, msg);
            }

            @Override
            protected void onErrorJavaBean(LoginReturn r) {
                AuthenticationNoticeDialogn.getInstance().openFCM(r, r.getInfo());
            }

            @Override
            protected void onNext(LoginReturn r) {
                if (r.getInfo() != null) {
                    BaseInfo.gSessionObj = r;
                    SPUtils.put(mActivity, "isautologin", true);
                    SPUtils.put(mActivity, "savepsd", true);
                    LoginControl.getInstance().startFloatViewService(mActivity, r, password, true, BaseInfo.gChannelId, true);
                } else {
                    ToastUtils.toastShow(mActivity, "登录失败");
                }
            }
        });
    }
}
