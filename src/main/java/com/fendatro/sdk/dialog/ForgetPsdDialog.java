/*
 * Runs a two-step password recovery dialog. The user first enters an account and a phone number to
 * request a verification code, then submits that code for the server to check. A successful code
 * request starts the button countdown and keeps the returned session id. A successful check opens
 * SetPsdDialog with the account and that id, and this dialog closes when SetPsdDialog reports that
 * the change succeeded. Because the dialog is not cancelable, it closes only through the close
 * icon or that success callback.
 */
package com.fendatro.sdk.dialog;

import android.annotation.TargetApi;
import android.os.Build;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.fendatro.logreport.LogReportUtils;
import com.fendatro.sdk.dialog.callback.ChangePsdCallBack;
import com.fendatro.sdk.model.GetVerificationCodeResult;
import com.fendatro.sdk.net.http.Callback;
import com.fendatro.sdk.net.status.BaseInfo;
import com.fendatro.sdk.utils.HttpUtils;
import com.fendatro.sdk.utils.RUtils;
import com.fendatro.sdk.widget.CountDownTimerButton;
import com.fendatro.sdk.widget.CustomEditText;

public class ForgetPsdDialog extends BaseDialogFragment implements View.OnClickListener{

    private TextView  fendatro_tv_top_title;

    private ImageView fendatro_iv_close_dia;

    private CustomEditText fendatro_input_account;

    private CustomEditText fendatro_input_phone;

    private CustomEditText fendatro_et_input_code;

    private Button fendatro_btn_bind_phone;

    private CountDownTimerButton fendatro_btn_get_code;

    /**
     * Filled from the code-request response; it stays null until a request succeeds and is passed
     * to SetPsdDialog as it is.
     */
    private String sessionid;


    @Override
    public String getLayoutId() {
        return "fendatro_dialog_forget_psd";
    }

    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    @Override
    public void initView(View view) {
       fendatro_input_account = (CustomEditText) view.findViewById(RUtils.addRInfo("id","fendatro_input_account"));
       fendatro_input_phone = (CustomEditText) view.findViewById(RUtils.addRInfo("id","fendatro_input_phone"));
       fendatro_et_input_code = (CustomEditText) view.findViewById(RUtils.addRInfo("id","fendatro_et_input_code"));
       fendatro_btn_get_code = (CountDownTimerButton) view.findViewById(RUtils.addRInfo("id","fendatro_btn_get_code"));
       fendatro_btn_get_code.setOnClickListener(this);
       fendatro_btn_bind_phone = (Button) view.findViewById(RUtils.addRInfo("id","fendatro_btn_bind_phone"));
       fendatro_btn_bind_phone.setOnClickListener(this);
       fendatro_iv_close_dia = (ImageView) view.findViewById(RUtils.addRInfo("id","fendatro_iv_close_dia"));
       fendatro_iv_close_dia.setOnClickListener(this);
       fendatro_tv_top_title = view.findViewById(RUtils.addRInfo("id","fendatro_tv_top_title"));
        // Back presses and outside touches no longer dismiss the dialog, so the user leaves only
        // through the close icon or a completed password change.
        setCancelable(false);
    }

    @Override
    public void onClick(View v) {
        // Emptiness is tested on the raw text, but the values sent are trimmed, so input made only
        // of spaces passes the check and is sent as an empty string.
        if (fendatro_btn_get_code == v){
            if (TextUtils.isEmpty(fendatro_input_account.getText())){
                Toast.makeText(mContext,"请输入用户名",Toast.LENGTH_SHORT).show();
                return;
            }
            if (TextUtils.isEmpty(fendatro_input_phone.getText())){
                Toast.makeText(mContext,"请输入手机号",Toast.LENGTH_SHORT).show();
                return;
            }
            toGetCode(fendatro_input_account.getText().toString().trim(),fendatro_input_phone.getText().toString().trim());
        }
        // Checks the three fields in order and reports only the first empty one before returning.
        if (fendatro_btn_bind_phone == v){
            if (TextUtils.isEmpty(fendatro_input_account.getText())){
                Toast.makeText(mContext,"请输入用户名",Toast.LENGTH_SHORT).show();
                return;
            }
            if (TextUtils.isEmpty(fendatro_input_phone.getText())){
                Toast.makeText(mContext,"请输入手机号",Toast.LENGTH_SHORT).show();
                return;
            }
            if (TextUtils.isEmpty(fendatro_et_input_code.getText())){
                Toast.makeText(mContext,"请输入验证码",Toast.LENGTH_SHORT).show();
                return;
            }
            toChangePsd();
        }

        if (v == fendatro_iv_close_dia){
            dismiss();
        }
    }

    private void toChangePsd(){
        // The interval event is reported before the request is sent, so it fires even when the
        // check fails.
        LogReportUtils.getDefault().onReportInterval("120");
        // Sends the code with BaseInfo.tempPhpsessid rather than the sessionid field, and, unlike
        // toGetCode, shows no progress dialog; an error shows the server's message as a toast.
        HttpUtils.getInstance().postBASE_URL().addDo("getpwd_mobile_check")
                .addParams("code",fendatro_et_input_code.getText().toString().trim())
                .addParams("phpsessid", BaseInfo.tempPhpsessid)
                .build().execute(new Callback<GetVerificationCodeResult>(GetVerificationCodeResult.class) {
            @Override
            protected void onError(int errorCode, String message) {
                Toast.makeText(mContext,message,Toast.LENGTH_SHORT).show();
            }

            @Override
            protected void onNext(GetVerificationCodeResult responseInfo) {
               actChangePsd();
            }
        });
    }

    private void actChangePsd() {
        // The callback closes this dialog only after SetPsdDialog reports success; SetPsdDialog is
        // shown through the same fragment manager, on top of this dialog.
        new SetPsdDialog(fendatro_input_account.getText().toString().trim(), sessionid, new ChangePsdCallBack() {
            @Override
            public void changePsdSucceed() {
                dismiss();
            }
        }).show(getFragmentManager(),"setPsdDialog");
    }

    private void toGetCode(String account, String phone) {
        HttpUtils.getInstance().postBASE_URL().addDo("getpwd_mobile_code").addParams("uname", account)
        .addParams("phone", phone)
        .isShowprogressDia(mContext,true,"正在获取验证码...").build().execute(new Callback<GetVerificationCodeResult>(GetVerificationCodeResult.class) {
            @Override
            protected void onError(int errorCode, String message) {
                Toast.makeText(mContext,message,Toast.LENGTH_SHORT).show();
            }

            @Override
            protected void onNext(GetVerificationCodeResult responseInfo) {
                Toast.makeText(mContext,"验证码发送成功",Toast.LENGTH_SHORT).show();
                // The countdown is started only after a successful response, and the session id is
                // stored right after it.
                fendatro_btn_get_code.startTimer();
                sessionid = responseInfo.getSessionid();
            }
        });

    }
}
