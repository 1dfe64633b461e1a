/*
 * Collects a new password twice and, once both entries pass the checks, sends a reset request
 * under the "getpwd_mobile_reset" action for the user name given to the constructor. initView
 * binds the inputs and buttons, and onClick runs the checks before calling toChangePsd. On success
 * the optional callback is told, the "isautologin" flag is stored as false through SPUtils, and
 * the dialog closes. On failure the server message is toasted and the dialog stays open.
 */
package com.fendatro.sdk.dialog;

import android.annotation.SuppressLint;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.fendatro.sdk.dialog.callback.ChangePsdCallBack;
import com.fendatro.sdk.model.GetVerificationCodeResult;
import com.fendatro.sdk.net.http.Callback;
import com.fendatro.sdk.utils.HttpUtils;
import com.fendatro.sdk.utils.RUtils;
import com.fendatro.sdk.utils.SPUtils;
import com.fendatro.sdk.widget.CustomEditText;

/**
 * The suppression covers the lint warning raised for a fragment whose only constructor takes
 * arguments.
 */
@SuppressLint("ValidFragment")
public class SetPsdDialog extends BaseDialogFragment implements View.OnClickListener {

    private TextView fendatro_tv_top_title;
    private CustomEditText fendatro_input_newpsd;
    private CustomEditText fendatro_input_newpsd_again;
    private ImageView fendatro_iv_close_dia;
    private Button fendatro_btn_set_psd;

    private ChangePsdCallBack psdCallBack;

    private String uname;
    private String sessionid;

    /**
     * psdCallBack may be null, and toChangePsd checks it before calling it.
     */
    public SetPsdDialog(String uname, String sessionid, ChangePsdCallBack psdCallBack) {
        this.uname = uname;
        this.sessionid = sessionid;
        this.psdCallBack=psdCallBack;
    }

    @Override
    public String getLayoutId() {
        return "fendatro_dialog_set_psd";
    }

    @Override
    public void initView(View view) {
        fendatro_tv_top_title= (TextView) view.findViewById(RUtils.addRInfo("id","fendatro_tv_top_title"));
        fendatro_input_newpsd=(CustomEditText)view.findViewById(RUtils.addRInfo("id","fendatro_input_newpsd"));
        fendatro_input_newpsd_again=(CustomEditText)view.findViewById(RUtils.addRInfo("id","fendatro_input_newpsd_again"));
        fendatro_btn_set_psd=(Button)view.findViewById(RUtils.addRInfo("id","fendatro_btn_set_psd"));
        fendatro_btn_set_psd.setOnClickListener(this);
        fendatro_iv_close_dia=(ImageView)view.findViewById(RUtils.addRInfo("id","fendatro_iv_close_dia"));
        fendatro_iv_close_dia.setOnClickListener(this);
        fendatro_input_newpsd.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }


    @Override
    public void onClick(View v) {
        // The checks run in order: the first field empty, then the second field empty, each
        // toasting that field's hint. Then the trimmed texts must be equal, so " abc" and "abc "
        // count as matching. The request is sent only when every check passes.
        if(v==fendatro_btn_set_psd){
            if(TextUtils.isEmpty(fendatro_input_newpsd.getText())){
                Toast.makeText(mContext, fendatro_input_newpsd.getHint(), Toast.LENGTH_SHORT).show();
                return;
            }
            if(TextUtils.isEmpty(fendatro_input_newpsd_again.getText())){
                Toast.makeText(mContext, fendatro_input_newpsd_again.getHint(), Toast.LENGTH_SHORT).show();
                return;
            }
            if(!fendatro_input_newpsd.getText().toString().trim().equals(fendatro_input_newpsd_again.getText().toString().trim())){
                Toast.makeText(mContext, "您两次输入的密码不一致!", Toast.LENGTH_SHORT).show();
                return;
            }
            toChangePsd();
        }
        if(v==fendatro_iv_close_dia){
            this.dismiss();
        }
    }

    /**
     * Sends the trimmed text of the first field as newpwd while a progress dialog shows. The
     * response is parsed as GetVerificationCodeResult, but onNext reads none of its fields, so
     * only a successful arrival matters.
     */
    private void toChangePsd() {
        HttpUtils.getInstance().postBASE_URL()
                .isShowprogressDia(mContext, true)
                .addDo("getpwd_mobile_reset")
                .addParams("uname", uname)
                .addParams("newpwd", fendatro_input_newpsd.getText().toString().trim())
                .build()
                .execute(new Callback<GetVerificationCodeResult>(GetVerificationCodeResult.class) {
                    @Override
                    protected void onError(int code, String message) {
                       Toast.makeText(mContext,message, Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    protected void onNext(GetVerificationCodeResult result) {
                        Toast.makeText(mContext, "密码重置成功", Toast.LENGTH_SHORT).show();
                        if(psdCallBack!=null){
                            psdCallBack.changePsdSucceed();
                        }
                        // 不自动登录
                        SPUtils.put(mContext, "isautologin", false);
                        SetPsdDialog.this.dismiss();
                    }
                });
    }

}
