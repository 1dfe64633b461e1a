/*
 * Binds a phone number to the current account in two network steps. getPhoneCode posts
 * "bind_phone_code" with the username and phone, and on success starts the countdown on the code
 * button. bindPhone posts "bind_phone" with the entered code; on success it sets bindPhone to 1 in
 * the cached session, calls onSuccess and dismisses. Failed requests only show the server message
 * and keep the dialog open. The close icon reports onFail before dismissing.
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

import com.fendatro.SDK;
import com.fendatro.sdk.model.BaseData;
import com.fendatro.sdk.model.BindPhoneResult;
import com.fendatro.sdk.net.http.Callback;
import com.fendatro.sdk.net.status.BaseInfo;
import com.fendatro.sdk.utils.HttpUtils;
import com.fendatro.sdk.utils.RUtils;
import com.fendatro.sdk.widget.CountDownTimerButton;
import com.fendatro.sdk.widget.CustomEditText;

/**
 * 绑定手机号的对话框
 *
 */
public class BindingPhoneDialog extends BaseDialogFragment implements View.OnClickListener {

    private CustomEditText fendatro_account_phone;
    private CustomEditText fendatro_et_input_code;//验证码
    private CountDownTimerButton fendatro_btn_get_code;//获取验证码
    private Button fendatro_btn_bind_phone;//绑定手机号
    private ImageView fendatro_iv_close_dia;//关闭弹框
    private TextView fendatro_tv_top_title;
    /**
     * Optional; onSuccess fires only after the server accepts the binding, and onFail only from
     * the close icon.
     */
    private BindPhoneListener bindPhoneListener;

    public interface BindPhoneListener {
        public void onSuccess();

        public void onFail();
    }

    public BindingPhoneDialog() {
    }

    public void setBindPhoneListener(BindPhoneListener listener) {
        bindPhoneListener = listener;
    }

    @Override
    public String getLayoutId() {
        return "fendatro_dialog_binding_phone";
    }

    /**
     * setBackground needs API 16. The annotation only silences the lint warning and adds no
     * runtime version check.
     */
    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    @Override
    public void initView(View view) {
        fendatro_iv_close_dia = (ImageView) view.findViewById(RUtils.addRInfo("id", "fendatro_iv_close_dia"));
        fendatro_iv_close_dia.setOnClickListener(this);
        fendatro_account_phone = (CustomEditText) view.findViewById(RUtils.addRInfo("id", "fendatro_account_phone"));
        fendatro_et_input_code = (CustomEditText) view.findViewById(RUtils.addRInfo("id", "fendatro_et_input_code"));
        fendatro_btn_get_code = (CountDownTimerButton) view.findViewById(RUtils.addRInfo("id", "fendatro_btn_get_code"));
        fendatro_btn_get_code.setOnClickListener(this);
        fendatro_btn_bind_phone = (Button) view.findViewById(RUtils.addRInfo("id", "fendatro_btn_bind_phone"));
        fendatro_btn_bind_phone.setOnClickListener(this);
        fendatro_tv_top_title = (TextView) view.findViewById(RUtils.addRInfo("id", "fendatro_tv_top_title"));

        // For channel ids other than "1" and "68", the title's background drawable is replaced by
        // a fixed color, which is also used for the bind button background and the code button
        // text.
        if (!BaseInfo.gChannelId.equals("1") && !BaseInfo.gChannelId.equals("68")) {
            fendatro_tv_top_title.setBackground(null);
            fendatro_tv_top_title.setBackgroundColor(-13399572);
            fendatro_btn_bind_phone.setBackgroundColor(-13399572);
            fendatro_btn_get_code.setTextColor(-13399572);
        }
    }


    @Override
    public void onClick(View arg0) {
        if (arg0 == fendatro_btn_get_code) {
            // The field's hint doubles as the error toast, so an empty phone shows its own prompt
            // text.
            if (TextUtils.isEmpty(fendatro_account_phone.getText())) {
                Toast.makeText(mContext, fendatro_account_phone.getHint(), Toast.LENGTH_SHORT).show();
            } else {
                getPhoneCode();
            }
        } else if (arg0 == fendatro_btn_bind_phone) {
            // The phone is checked before the code, so with both empty only the phone hint
            // appears; the request is sent only when both are filled.
            if (TextUtils.isEmpty(fendatro_account_phone.getText())) {
                Toast.makeText(mContext, fendatro_account_phone.getHint(), Toast.LENGTH_SHORT).show();
            } else if (TextUtils.isEmpty(fendatro_et_input_code.getText())) {
                Toast.makeText(mContext, fendatro_et_input_code.getHint(), Toast.LENGTH_SHORT).show();
            } else {
                bindPhone();
            }
        } else if (arg0 == fendatro_iv_close_dia) {
            // 点X按钮
            if (bindPhoneListener != null) {
                bindPhoneListener.onFail();
            }
            //关闭弹窗
            this.dismiss();
        }
    }

    /**
     * 绑定手机号
     */
    private void bindPhone() {
        Callback callback = new Callback<BindPhoneResult>(BindPhoneResult.class) {
            @Override
            protected void onNext(BindPhoneResult t) {
                // 绑定成功
                BaseInfo.gSessionObj.getInfo().setBindPhone(1);
                Toast.makeText(mContext, "手机绑定成功", Toast.LENGTH_SHORT).show();
                if (bindPhoneListener != null) {
                    bindPhoneListener.onSuccess();
                }
                // 关闭弹窗
                BindingPhoneDialog.this.dismiss();
            }

            @Override
            protected void onError(int ret, String msg) {
                // Leaves the dialog and both fields unchanged so the user can retry.
                Toast.makeText(mContext, msg, Toast.LENGTH_SHORT).show();
            }
        };
        // This request carries only the trimmed code; the username and phone are sent only in the
        // code request.
        HttpUtils.getInstance().postBASE_URL().addDo("bind_phone")
                .isShowprogressDia(mContext, true, "正在绑定手机...")
                .addParams("code", fendatro_et_input_code.getText().toString().trim())
                .build().execute(callback);
    }

    /**
     * 获取验证码
     */
    private void getPhoneCode() {
        Callback callback = new Callback<BaseData>(BaseData.class) {
            @Override
            protected void onNext(BaseData t) {
                // 发送成功
                Toast.makeText(mContext, "验证码已发送", Toast.LENGTH_SHORT).show();
                // 启动计时器
                fendatro_btn_get_code.startTimer();
            }

            @Override
            protected void onError(int ret, String msg) {
                Toast.makeText(mContext, msg, Toast.LENGTH_SHORT).show();
            }
        };
        HttpUtils.getInstance().postBASE_URL().addDo("bind_phone_code")
                .addParams("uname", SDK.getInstance().getUser().getUsername())
                .isShowprogressDia(mContext, true, "正在获取验证码...")
                .addParams("phone", fendatro_account_phone.getText().toString().trim())
                .build().execute(callback);
    }
}
