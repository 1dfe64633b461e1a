/*
 * Dialog that binds a phone number to the logged-in account in two steps. Tapping the code button
 * checks the phone field, reports an action and posts bind_phone_code with the username and phone;
 * on success the countdown starts. Tapping bind checks both fields, reports, and posts bind_phone.
 * On success it marks the session as phone-bound, calls onSuccess and dismisses. Request errors
 * only show the server message, leaving the dialog open.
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
import com.fendatro.logreport.LogReportUtils;
import com.fendatro.sdk.model.BaseData;
import com.fendatro.sdk.model.BindPhoneResult;
import com.fendatro.sdk.net.http.Callback;
import com.fendatro.sdk.net.status.BaseInfo;
import com.fendatro.sdk.utils.HttpUtils;
import com.fendatro.sdk.utils.RUtils;
import com.fendatro.sdk.widget.CountDownTimerButton;
import com.fendatro.sdk.widget.CustomEditText;

public class BindingPhoneDialog extends BaseDialogFragment implements
    View.OnClickListener {

  private CustomEditText fendatro_account_phone;
  private CustomEditText fendatro_et_input_code;
  private CountDownTimerButton fendatro_btn_get_code;
  private Button fendatro_btn_bind_phone;
  private ImageView fendatro_iv_close_dia;
  private TextView fendatro_tv_top_title;
  /**
   * Optional. While it is null, neither success nor closing is passed back to the caller.
   */
  private BindPhoneListener bindPhoneListener;

  public interface BindPhoneListener {
    void onSuccess();

    void onFail();
  }

  public void setBindPhoneListener(BindPhoneListener bindPhoneListener) {
    this.bindPhoneListener = bindPhoneListener;
  }


  /**
   * 绑定手机
   */
  private void bindPhone() {
    // Only the entered code is sent here; the phone number went with the earlier bind_phone_code
    // request.
    HttpUtils.getInstance().postBASE_URL().addDo("bind_phone")
        .isShowprogressDia(mContext, true, "正在绑定手机...")
        .addParams("code", fendatro_et_input_code.getText().toString().trim())
        .build().execute(new Callback<BindPhoneResult>(BindPhoneResult.class) {
      @Override
      protected void onError(int code, String message) {
        Toast.makeText(mContext, message, Toast.LENGTH_SHORT).show();
      }

      @Override
      protected void onNext(BindPhoneResult bindPhoneResult) {
        // Records the binding in the shared session info held by BaseInfo.
        BaseInfo.gSessionObj.getInfo().setBindPhone(1);
        Toast.makeText(mContext, "手机绑定成功", Toast.LENGTH_SHORT).show();
        if (bindPhoneListener != null) {
          bindPhoneListener.onSuccess();
        }
        dismiss();
      }
    });
  }

  /**
   * 获取验证码
   */
  private void getPhoneCode() {
    HttpUtils.getInstance().postBASE_URL().addDo("bind_phone_code")
        .addParams("uname", SDK.getInstance().getUser().getUsername())
        .isShowprogressDia(mContext, true, "正在获取验证码...")
        .addParams("phone", fendatro_account_phone.getText().toString().trim())
        .build().execute(new Callback<BaseData>(BaseData.class) {
      @Override
      protected void onError(int code, String message) {
        Toast.makeText(mContext, message, Toast.LENGTH_SHORT).show();
      }

      @Override
      protected void onNext(BaseData getVerificationCodeResult) {
        Toast.makeText(mContext, "验证码已发送", Toast.LENGTH_SHORT).show();
        // The countdown starts only after the server accepts the request. On error, only a toast
        // is shown.
        fendatro_btn_get_code.startTimer();
      }
    });
  }

  @Override
  public String getLayoutId() {
    return "fendatro_dialog_binding_phone";

  }

  @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
  @Override
  public void initView(View view) {
    fendatro_iv_close_dia = (ImageView) view.findViewById(RUtils.addRInfo("id",
        "fendatro_iv_close_dia"));
    fendatro_iv_close_dia.setOnClickListener(this);
    fendatro_account_phone = (CustomEditText) view.findViewById(RUtils.addRInfo("id",
        "fendatro_account_phone"));
    fendatro_et_input_code = (CustomEditText) view.findViewById(RUtils.addRInfo("id",
        "fendatro_et_input_code"));
    fendatro_btn_get_code = (CountDownTimerButton) view.findViewById(RUtils.addRInfo("id",
        "fendatro_btn_get_code"));
    fendatro_btn_get_code.setOnClickListener(this);
    fendatro_btn_bind_phone = (Button) view.findViewById(RUtils.addRInfo("id",
        "fendatro_btn_bind_phone"));
    fendatro_btn_bind_phone.setOnClickListener(this);
    fendatro_tv_top_title = (TextView) view.findViewById(RUtils.addRInfo("id",
        "fendatro_tv_top_title"));

    // 根据渠道号更换样式
    if (!BaseInfo.gChannelId.equals("1") &&
            !BaseInfo.gChannelId.equals("68")){
      fendatro_tv_top_title.setBackground(null);
      fendatro_tv_top_title.setBackgroundColor(0xff3389ec);
      fendatro_btn_bind_phone.setBackgroundColor(0xff3389ec);
      fendatro_btn_get_code.setTextColor(0xff3389ec);
    }

    // Sends report action 310 once the dialog is laid out and visible.
    onInflateFinishReport(view, "310");

  }

  @Override
  public void onClick(View v) {
    if (v == fendatro_btn_get_code) {
      // An empty field shows its own hint as the toast, so the hint text serves as the error
      // message.
      if (TextUtils.isEmpty(fendatro_account_phone.getText())) {
        Toast.makeText(mContext, fendatro_account_phone.getHint(),
            Toast.LENGTH_SHORT).show();
        return;
      }
      LogReportUtils.getDefault().onReportInterval("320");
      getPhoneCode();
    } else if (v == fendatro_btn_bind_phone) {//绑定手机
      // Phone is checked before code, and only the first empty field is reported.
      if (TextUtils.isEmpty(fendatro_account_phone.getText())) {
        Toast.makeText(mContext, fendatro_account_phone.getHint(),
            Toast.LENGTH_SHORT).show();
        return;
      } else if (TextUtils.isEmpty(fendatro_et_input_code.getText())) {
        Toast.makeText(mContext, fendatro_et_input_code.getHint(),
            Toast.LENGTH_SHORT).show();
        return;
      }
      LogReportUtils.getDefault().onReportInterval("330");
      bindPhone();

    } else if (v == fendatro_iv_close_dia) {
      if (bindPhoneListener != null) {
        bindPhoneListener.onFail();
      }
      // The close icon calls onFail before dismissing, so the caller learns that binding was
      // abandoned.
      dismiss();
    }
  }

}
