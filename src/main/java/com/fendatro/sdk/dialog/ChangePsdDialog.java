/*
 * Dialog that changes the account password. The confirm button requires all three fields to be
 * filled and the two new entries to match. It ignores taps within 300 ms of the last one, reports
 * an action, and posts the password request with the username, old password and new password. On
 * success it turns off auto-login, stores the new password with the saved login info, and opens a
 * follow-up dialog. That dialog's logout callback posts an AccountChangeEvent on EventBus and
 * dismisses this dialog. Errors only show the server message.
 */
package com.fendatro.sdk.dialog;

import android.os.Build;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.fendatro.SDK;
import com.fendatro.demo.eventbus.AccountChangeEvent;
import de.greenrobot.event.EventBus;
import com.fendatro.logreport.LogReportUtils;
import com.fendatro.sdk.dialog.callback.LogOutListern;
import com.fendatro.sdk.model.GetVerificationCodeResult;
import com.fendatro.sdk.net.http.Callback;
import com.fendatro.sdk.net.status.BaseInfo;
import com.fendatro.sdk.utils.CommonUtils;
import com.fendatro.sdk.utils.HttpUtils;
import com.fendatro.sdk.utils.LoginInfoUtils;
import com.fendatro.sdk.utils.RUtils;
import com.fendatro.sdk.utils.SPUtils;
import com.fendatro.sdk.widget.CustomEditText;

public class ChangePsdDialog extends BaseDialogFragment implements
        View.OnClickListener {

    private CustomEditText fendatro_old_psd;
    private CustomEditText fendatro_new_psd;
    private CustomEditText fendatro_again_new_psd;
    private Button fendatro_btn_login_account;
    private ImageView fendatro_iv_close_dia;
    private TextView fendatro_tv_top_title;

    @Override
    public String getLayoutId() {
        return "fendatro_dialog_changepsd";
    }

    @Override
    public void initView(View view) {
        fendatro_old_psd = (CustomEditText) view
                .findViewById(RUtils.addRInfo("id", "fendatro_old_psd"));
        fendatro_new_psd = (CustomEditText) view
                .findViewById(RUtils.addRInfo("id", "fendatro_new_psd"));
        fendatro_again_new_psd = (CustomEditText) view
                .findViewById(RUtils.addRInfo("id", "fendatro_again_new_psd"));
        fendatro_iv_close_dia = (ImageView) view.findViewById(RUtils.addRInfo("id",
                "fendatro_iv_close_dia"));
        fendatro_iv_close_dia.setOnClickListener(this);
        fendatro_btn_login_account = (Button) view.findViewById(RUtils.addRInfo(
                "id", "fendatro_btn_login_account"));
        fendatro_btn_login_account.setOnClickListener(this);
        fendatro_tv_top_title = (TextView) view.findViewById(RUtils.addRInfo("id",
                "fendatro_tv_top_title"));

        // 根据渠道号更换样式
        if (!BaseInfo.gChannelId.equals("1") &&
                !BaseInfo.gChannelId.equals("68")){
            // View.setBackground exists only from API 16, so older versions set a transparent
            // colour instead.
            if (Build.VERSION.SDK_INT > 15) {
                fendatro_tv_top_title.setBackground(null);
            } else {
                fendatro_tv_top_title.setBackgroundColor(getResources().getColor(
                        android.R.color.transparent));
            }
            fendatro_tv_top_title.setBackgroundColor(0xff3389ec);
            fendatro_btn_login_account.setBackgroundColor(0xff3389ec);
        }

        // Sends report action 280 once the dialog is laid out and visible.
        onInflateFinishReport(view, "280");
    }

    @Override
    public void onClick(View v) {

        if (v == fendatro_btn_login_account) {
            // Checks run in field order and stop at the first empty field, whose hint becomes the
            // message.
            if (TextUtils.isEmpty(fendatro_old_psd.getText())) {
                Toast.makeText(mContext, fendatro_old_psd.getHint(),
                        Toast.LENGTH_SHORT).show();
                return;
            } else if (TextUtils.isEmpty(fendatro_new_psd.getText())) {
                Toast.makeText(mContext, fendatro_new_psd.getHint(),
                        Toast.LENGTH_SHORT).show();
                return;
            } else if (TextUtils.isEmpty(fendatro_again_new_psd.getText())) {
                Toast.makeText(mContext, fendatro_again_new_psd.getHint(),
                        Toast.LENGTH_SHORT).show();
                return;
            }
            // Values are trimmed, so leading or trailing spaces are never sent. newpwd is final
            // because the success callback stores it.
            final String oldpwd = fendatro_old_psd.getText().toString().trim();
            final String newpwd = fendatro_new_psd.getText().toString().trim();
            String ralNewpwd = fendatro_again_new_psd.getText().toString().trim();

            // The comparison happens after trimming, so "abc " and "abc" count as matching.
            if (!newpwd.equals(ralNewpwd)) {
                Toast.makeText(mContext, "您两次输入的密码不一致!", Toast.LENGTH_SHORT)
                        .show();
                return;
            }
            // 防止重复点击
            if(CommonUtils.isFastDoubleClick(300L)){
                return;
            }
            LogReportUtils.getDefault().onReportInterval("290");
            HttpUtils.getInstance().postBASE_URL().addDo("password")
                    .isShowprogressDia(mContext, true, "密码修改中...")
                    .addParams("uname", SDK.getInstance().getUser().getUsername())
                    .addParams("pwd", oldpwd).addParams("newpwd", newpwd).build()
                    .execute(new Callback<GetVerificationCodeResult>(GetVerificationCodeResult.class) {
                        @Override
                        protected void onError(final int code, final String message) {
                            Toast.makeText(mContext, message, Toast.LENGTH_SHORT).show();
                        }

                        @Override
                        protected void onNext(GetVerificationCodeResult getVerificationCodeResult) {
                            Toast.makeText(mContext, "修改密码成功", Toast.LENGTH_SHORT).show();
                            // Auto-login is switched off, and the saved login entry for the
                            // session's username is rewritten with the new password.
                            SPUtils.put(mContext , "isautologin", false);
                            LoginInfoUtils.addLoginInfoToSDCard(mContext, BaseInfo.gSessionObj.getInfo().getUname(), newpwd,true);
                            //显示确认框
                            initLoginOut();
                        }
                    });

        } else if (fendatro_iv_close_dia == v) {
            dismiss();
        }

    }

    /**
     * Shows the confirmation dialog on this dialog's fragment manager. Its logout callback
     * announces the account change with the session username, then closes this password dialog.
     */
    private void initLoginOut(){
        LogoutAfterUpdataAccountDialog dialog = new LogoutAfterUpdataAccountDialog();
        dialog.setLogOutListern(new LogOutListern() {
            @Override
            public void logOut() {
                EventBus.getDefault().post(
                        new AccountChangeEvent(BaseInfo.gSessionObj.getInfo()
                                .getUname()));
                dismiss();
            }
        });
        dialog.setBackLoginNotifyText("密码修改成功!\n为了账号的安全,请使用新密码重新登录!");
        dialog.show(getFragmentManager(), "TwLogoutAfterUpdataAccountDialog");
    }
}
