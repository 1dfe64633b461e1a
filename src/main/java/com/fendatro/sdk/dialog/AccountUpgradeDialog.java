/*
 * Collects a new account name, a password and a phone verification code, and submits them as an
 * account upgrade. The code button requests a code through "accountUpCode" and starts its
 * countdown only on success. The upgrade button validates the three fields and calls
 * setAccountUpgrade, which sends "accountUp" with type "2". On success it deletes the saved login
 * of the old name, moves the session to the new name and posts AccountUpgradeEvent, which
 * AccountDialog handles by closing and asking the user to log in again.
 */
package com.fendatro.sdk.dialog;

import android.os.Build;
import android.support.annotation.RequiresApi;
import android.text.TextUtils;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.fendatro.Constants;
import com.fendatro.SDK;
import com.fendatro.demo.eventbus.AccountUpgradeEvent;
import de.greenrobot.event.EventBus;
import com.fendatro.logreport.LogReportUtils;
import com.fendatro.sdk.model.BaseData;
import com.fendatro.sdk.net.http.Callback;
import com.fendatro.sdk.net.status.BaseInfo;
import com.fendatro.sdk.statistics.util.ToastUtils;
import com.fendatro.sdk.utils.CommonUtils;
import com.fendatro.sdk.utils.HttpUtils;
import com.fendatro.sdk.utils.LoginInfoUtils;
import com.fendatro.sdk.utils.RUtils;
import com.fendatro.sdk.widget.CountDownTimerButton;

public class AccountUpgradeDialog extends BaseDialogFragment implements View.OnClickListener {
    private TextView fendatro_tv_top_title;
    private ImageView fendatro_iv_close_dia;
    private EditText fendatro_account_input_account;
    private EditText fendatro_et_ungraccount_password;
    private CheckBox fendatro_cb_upgrade_hide_show;
    private EditText fendatro_verificationcode_input;
    private CountDownTimerButton fendatro_btn_getverificationcode;
    private Button fendatro_btn_upgrade_account;

    @Override
    public String getLayoutId() {
        return "fendatro_dialog_account_upgrade";
    }

    /**
     * The annotation covers setBackground below, which needs API 16.
     */
    @Override
    @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN)
    public void initView(View view) {
        fendatro_tv_top_title = (TextView) view.findViewById(RUtils.addRInfo("id", "fendatro_tv_top_title"));
        fendatro_iv_close_dia = (ImageView) view.findViewById(RUtils.addRInfo("id", "fendatro_iv_close_dia"));
        fendatro_iv_close_dia.setOnClickListener(this);
        fendatro_account_input_account = (EditText) view.findViewById(RUtils.addRInfo("id", "fendatro_account_input_account"));
        fendatro_et_ungraccount_password = (EditText) view.findViewById(RUtils.addRInfo("id", "fendatro_et_ungraccount_password"));
        fendatro_verificationcode_input = (EditText) view.findViewById(RUtils.addRInfo("id", "fendatro_verificationcode_input"));
        fendatro_btn_getverificationcode = (CountDownTimerButton) view.findViewById(RUtils.addRInfo("id", "fendatro_btn_getverificationcode"));
        fendatro_btn_getverificationcode.setOnClickListener(this);
        fendatro_btn_upgrade_account = (Button) view.findViewById(RUtils.addRInfo("id", "fendatro_btn_upgrade_account"));
        fendatro_btn_upgrade_account.setOnClickListener(this);
        fendatro_cb_upgrade_hide_show = (CheckBox) view.findViewById(RUtils.addRInfo("id", "fendatro_cb_upgrade_hide_show"));
        fendatro_cb_upgrade_hide_show.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    //显示密码
                    fendatro_et_ungraccount_password.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                } else {
                    //隐藏密码
                    fendatro_et_ungraccount_password.setTransformationMethod(PasswordTransformationMethod.getInstance());
                }
                // Changing the transformation method moves the cursor, so it is put back at the
                // end of the text.
                fendatro_et_ungraccount_password.setSelection(fendatro_et_ungraccount_password.length());
            }
        });
        //修改背景颜色
        if (BaseInfo.gChannelId.equals("1") || BaseInfo.gChannelId.equals("68")) {
        } else {
            // Channels "1" and "68" keep the layout's styling. Any other channel clears the
            // title's background drawable and paints the title and the button a solid blue, since
            // 0xff3389ec is opaque ARGB with alpha ff.
            fendatro_tv_top_title.setBackground(null);
            fendatro_tv_top_title.setBackgroundColor(0xff3389ec);
            fendatro_btn_upgrade_account.setBackgroundColor(0xff3389ec);
        }
        // Back presses and outside taps won't close the dialog, so it ends only through the close
        // icon or a successful upgrade.
        setCancelable(false);
        // Reports the shown layout under code "230".
        onInflateFinishReport(view, "230");
    }

    @Override
    public void onClick(View v) {
        if (v == fendatro_btn_upgrade_account) {
            // Fields are checked in order, and the first empty one gets a toast. Each field is
            // trimmed before this check, so input of only spaces counts as empty.
            if (TextUtils.isEmpty(fendatro_account_input_account.getText().toString().trim())) {
                ToastUtils.toastShow(mContext, "请输入账号");
            } else if (TextUtils.isEmpty(fendatro_et_ungraccount_password.getText().toString().trim())) {
                ToastUtils.toastShow(mContext, "请输入密码");
            } else if (TextUtils.isEmpty(fendatro_verificationcode_input.getText().toString().trim())) {
                ToastUtils.toastShow(mContext, "请输入手机验证码");
            } else {
                // Trimmed values are passed, so leading and trailing spaces never reach the
                // server, including those in the password.
                setAccountUpgrade(fendatro_account_input_account.getText().toString().trim(), fendatro_et_ungraccount_password.getText().toString().trim(), fendatro_verificationcode_input.getText().toString().trim());
            }
        } else if (v == fendatro_btn_getverificationcode) {
            // A tap that comes too soon after the previous one, as judged by
            // isFastDoubleClick(300), is dropped before both the report and the request.
            if (CommonUtils.isFastDoubleClick(300))
                return;
            LogReportUtils
                    .getDefault().onReportInterval("240");
            doGetCode();
        } else if (v == fendatro_iv_close_dia) {
            dismiss();
        }

    }

    /**
     * 获取验证码
     */
    private void doGetCode() {
        HttpUtils.getInstance().postBASE_URL()
                .isShowprogressDia(mContext, true, "正在获取验证码")
                .addDo("accountUpCode")
                .build().execute(new Callback<BaseData>(BaseData.class) {

            @Override
            protected void onError(int code, String err) {
                // The server's error text is shown as it is. The countdown does not start, so the
                // button stays usable for another try.
                ToastUtils.toastShow(mContext, err);
            }

            @Override
            protected void onNext(BaseData response) {
                ToastUtils.toastShow(mContext, "验证码已成功发送");
                // The countdown starts only after the server accepts the request.
                fendatro_btn_getverificationcode.startTimer();
            }
        });
    }

    /**
     * 设置账号升级
     */
    private void setAccountUpgrade(final String uname, final String pwd, final String phoneCode) {
        // Same rapid-tap guard as the code button, placed before the report and the request so
        // that a double tap sends one upgrade.
        if (CommonUtils.isFastDoubleClick(300))
            return;
        LogReportUtils.getDefault().onReportInterval("250");
        // Sends the trimmed name, password and code together with the current user id, behind a
        // progress dialog.
        HttpUtils.getInstance().postBASE_URL()
                .isShowprogressDia(mContext, true, "正在升级账号")
                .addDo("accountUp")
                .addParams("type", "2")
                .addParams("uname", uname)
                .addParams("pwd", pwd)
                .addParams("phone_code", phoneCode)
                .addParams("uid", SDK.getInstance().getUser().getUserID())
                .build()
                .execute(new Callback<BaseData>(BaseData.class) {
                    @Override
                    protected void onError(int code, String err) {
                        ToastUtils.toastShow(mContext, err);
                    }

                    @Override
                    protected void onNext(BaseData bean) {
                        // Reads the old name before setUname below overwrites it. If the two lines
                        // were swapped, the entry of the new name would be deleted instead.
                        LoginInfoUtils.delAccountFormSDCard(BaseInfo.gSessionObj.getInfo().getUname());
                        // AccountDialog reads this flag when the event arrives and hides its
                        // upgrade entry.
                        BaseInfo.isHaveAccountUpgrade = 1;
                        Constants.FENDATRO_ISUPDATA_ACCOUNT = true;
                        BaseInfo.gSessionObj.getInfo().setUname(uname);
                        AccountUpgradeEvent accountUpgradeEvent = new AccountUpgradeEvent(uname);
                        // Posted before this dialog closes. AccountDialog's handler dismisses
                        // itself and opens the re-login notice.
                        EventBus.getDefault().post(accountUpgradeEvent);
                        AccountUpgradeDialog.this.dismiss();
                    }
                });
    }

}
