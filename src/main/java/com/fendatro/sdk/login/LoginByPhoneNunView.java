package com.fendatro.sdk.login;

import android.app.Activity;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;

import com.fendatro.logreport.LogReportUtils;
import com.fendatro.sdk.LoginControl;
import com.fendatro.sdk.dialog.AuthenticationNoticeDialogn;
import com.fendatro.sdk.model.GetVerificationCodeResult;
import com.fendatro.sdk.model.LoginReturn;
import com.fendatro.sdk.net.http.CallBackAdapter;
import com.fendatro.sdk.net.status.BaseInfo;
import com.fendatro.sdk.statistics.util.ToastUtils;
import com.fendatro.sdk.utils.HttpUtils;
import com.fendatro.sdk.utils.RUtils;
import com.fendatro.sdk.widget.CountDownTimerButton;

/**
 * 手机验证码登录 (official LoginDialog): the code request keeps the reply's session id, and the
 * login sends it back with the typed code. A successful login goes through the same post-login
 * steps as the account login.
 */
public class LoginByPhoneNunView extends FrameLayout implements View.OnClickListener {

    private Activity mActivity;
    private EditText mET_PhoneNumInput;
    private EditText mET_VerificationCodeInput;
    private CountDownTimerButton mBtn_GetVerificationCode;
    private Button mBtn_LoginByPhoneNum;
    private GetVerificationCodeResult mResult;

    public LoginByPhoneNunView(Activity activity) {
        super(activity);
        mActivity = activity;
        View view = inflate(activity, RUtils.addRInfo("layout", "fendatro_login_phonenum"), this);
        mET_PhoneNumInput = (EditText) view.findViewById(RUtils.addRInfo("id", "fendatro_phonenum_input"));
        mET_VerificationCodeInput = (EditText) view.findViewById(RUtils.addRInfo("id", "fendatro_verificationcode_input"));
        mBtn_GetVerificationCode = (CountDownTimerButton) view.findViewById(RUtils.addRInfo("id", "fendatro_btn_getverificationcode"));
        mBtn_LoginByPhoneNum = (Button) view.findViewById(RUtils.addRInfo("id", "fendatro_btn_login_phonenum"));
        mBtn_GetVerificationCode.setOnClickListener(this);
        mBtn_LoginByPhoneNum.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (v == mBtn_GetVerificationCode) {
            getVerificationCode();
        } else if (v == mBtn_LoginByPhoneNum) {
            doPhoneLogin();
        }
    }

    private void getVerificationCode() {
        HttpUtils.getInstance().postBASE_URL().addDo("get_login_phone_code")
                .addParams("phone", mET_PhoneNumInput.getText().toString().trim())
                .isShowprogressDia(mActivity, true, "验证码发送中")
                .build().execute(new CallBackAdapter<GetVerificationCodeResult>(GetVerificationCodeResult.class) {
            @Override
            protected void onError(int code, String e) {
                ToastUtils.toastShow(mActivity, e);
            }

            @Override
            protected void onNext(GetVerificationCodeResult r) {
                mResult = r;
                mBtn_GetVerificationCode.startTimer();
                ToastUtils.toastShow(mActivity, "发送验证码成功");
            }
        });
    }

    private void doPhoneLogin() {
        if (mResult == null) {
            ToastUtils.toastShow(mActivity, "请先获取验证码");
            return;
        }
        LogReportUtils.getDefault().onReportInterval("80");
        HttpUtils.getInstance().postBASE_URL().addDo("check_login_phone_code")
                .addParams("phpsessid", mResult.getSessionid())
                .addParams("code", mET_VerificationCodeInput.getText().toString().trim())
                .isShowprogressDia(mActivity, true, "登陆中...")
                .build().execute(new CallBackAdapter<LoginReturn>(LoginReturn.class) {
            @Override
            protected void onError(int code, String e) {
                ToastUtils.toastShow(mActivity, e);
            }

            @Override
            protected void onErrorJavaBean(LoginReturn r) {
                AuthenticationNoticeDialogn.getInstance().openFCM(r, r.getInfo());
            }

            @Override
            protected void onNext(LoginReturn r) {
                if (r.getInfo() != null) {
                    BaseInfo.gSessionObj = r;
                    // No password: the account is not added to the saved-login list.
                    LoginControl.getInstance().startFloatViewService(mActivity, r, "", false, BaseInfo.gChannelId, true);
                } else {
                    ToastUtils.toastShow(mActivity, "登录失败");
                }
            }
        });
    }
}
