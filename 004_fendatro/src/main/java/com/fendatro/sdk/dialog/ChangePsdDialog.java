/*
 * Changes the logged-in account's password. The three fields are checked locally first: none
 * empty, and new equal to confirm after trimming. Then a "password" request is posted with the
 * username, old password and new password. On success it turns off auto-login, saves the username
 * and new password through LoginInfoUtils, and opens LogoutAfterUpdataAccountDialog. That dialog's
 * logOut callback posts an AccountChangeEvent on the default EventBus and only then dismisses this
 * dialog. Errors only toast and keep the dialog open.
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

public class ChangePsdDialog extends BaseDialogFragment implements View.OnClickListener {

    private CustomEditText fendatro_old_psd;//旧密码
    private CustomEditText fendatro_new_psd;//新密码
    private CustomEditText fendatro_again_new_psd;//再次输入新密码
    private Button fendatro_btn_login_account;//点击修改账户密码
    private ImageView fendatro_iv_close_dia;//关闭的X
    private TextView fendatro_tv_top_title;

    public ChangePsdDialog() {

    }

    @Override
    public String getLayoutId() {
        return "fendatro_dialog_changepsd";
    }

    @Override
    public void initView(View view) {
        fendatro_old_psd = (CustomEditText) view.findViewById(RUtils.addRInfo("id", "fendatro_old_psd"));
        fendatro_new_psd = (CustomEditText) view.findViewById(RUtils.addRInfo("id", "fendatro_new_psd"));
        fendatro_again_new_psd = (CustomEditText) view.findViewById(
                RUtils.addRInfo("id", "fendatro_again_new_psd"));

        fendatro_iv_close_dia = (ImageView) view.findViewById(RUtils.addRInfo("id", "fendatro_iv_close_dia"));
        fendatro_iv_close_dia.setOnClickListener(this);

        fendatro_btn_login_account = (Button) view.findViewById(RUtils.addRInfo("id", "fendatro_btn_login_account"));
        fendatro_btn_login_account.setOnClickListener(this);
        fendatro_tv_top_title = (TextView) view.findViewById(RUtils.addRInfo("id", "fendatro_tv_top_title"));

        // Channels other than "1" and "68" get the fixed color. The branch on SDK_INT > 15 is
        // needed because setBackground exists only from API 16, with a transparent color used on
        // older versions. The later setBackgroundColor replaces the background in both cases.
        if ((!BaseInfo.gChannelId.equals("1")) && (!BaseInfo.gChannelId.equals("68"))) {
            if (Build.VERSION.SDK_INT > 15) {
                fendatro_tv_top_title.setBackground(null);
            } else {
                fendatro_tv_top_title.setBackgroundColor(this.getResources().getColor(android.R.color.transparent));
            }
            fendatro_tv_top_title.setBackgroundColor(-13399572);
            fendatro_btn_login_account.setBackgroundColor(-13399572);
        }
    }

    @Override
    public void onClick(View arg0) {
        if (arg0 == fendatro_btn_login_account) {
            // Fields are checked top to bottom, and only the first empty one's hint is shown as a
            // toast.
            if (TextUtils.isEmpty(fendatro_old_psd.getText())) {
                Toast.makeText(mContext, fendatro_old_psd.getHint(), Toast.LENGTH_SHORT).show();
            } else if (TextUtils.isEmpty(fendatro_new_psd.getText())) {
                Toast.makeText(mContext, fendatro_new_psd.getHint(), Toast.LENGTH_SHORT).show();
            } else if (TextUtils.isEmpty(fendatro_again_new_psd.getText())) {
                Toast.makeText(mContext, fendatro_again_new_psd.getHint(), Toast.LENGTH_SHORT).show();
            } else {
                // Trimming happens before comparing, so "abc " and "abc" count as the same
                // password and the trimmed value is what gets sent and saved.
                final String oldpwd = fendatro_old_psd.getText().toString().trim();
                final String newpwd = fendatro_new_psd.getText().toString().trim();
                final String confirmpwd = fendatro_again_new_psd.getText().toString().trim();
                // A mismatch stops here, before any network call.
                if (!newpwd.equals(confirmpwd)) {//两次输入的密码不一致
                    Toast.makeText(mContext, "您两次输入的密码不一致!", Toast.LENGTH_SHORT).show();
                } else {
                    // Taps that CommonUtils.isFastDoubleClick(300) flags as fast repeats are
                    // dropped silently, so a quick double tap sends only one request.
                    if (!CommonUtils.isFastDoubleClick(300)) {
                        Callback callback = new Callback<GetVerificationCodeResult>(GetVerificationCodeResult.class) {
                            @Override
                            protected void onNext(GetVerificationCodeResult t) {
                                Toast.makeText(mContext, "修改密码成功", Toast.LENGTH_SHORT).show();
                                // Turns off auto-login before saving the new credentials.
                                SPUtils.put(mContext, "isautologin", false);
                                // Saves the session's username with the new password, not the old
                                // one that was typed.
                                LoginInfoUtils.addLoginInfoToSDCard(mContext,
                                        BaseInfo.gSessionObj.getInfo().getUname(), newpwd, true);
                                // Runs only after the server accepts, so a failed change never
                                // opens the logout notice.
                                initLoginOut();
                            }

                            @Override
                            protected void onError(int ret, String msg) {
                                Toast.makeText(mContext, msg, Toast.LENGTH_SHORT).show();
                            }
                        };
                        HttpUtils.getInstance().postBASE_URL().addDo("password")
                                .isShowprogressDia(mContext, true, "密码修改中...")
                                .addParams("uname", SDK.getInstance().getUser().getUsername())
                                .addParams("pwd", oldpwd)
                                .addParams("newpwd", newpwd)
                                .build().execute(callback);
                    }
                }
            }
        } else if (fendatro_iv_close_dia == arg0) {
            // Closing sends no callback or event; the password stays unchanged.
            this.dismiss();
        }
    }

    /**
     * 修改密码后弹框提示，注销当前登录账号
     */
    private void initLoginOut() {
        // This dialog stays open under the notice until the notice's logOut callback runs.
        LogoutAfterUpdataAccountDialog twLogoutAfterUpdataAccountDialog = new LogoutAfterUpdataAccountDialog();
        twLogoutAfterUpdataAccountDialog.setLogOutListern(new LogOutListern() {

            @Override
            public void logOut() {
                // The event carries the username read from the cached session when logOut fires.
                AccountChangeEvent accountUpgradeEvent = new AccountChangeEvent(BaseInfo.gSessionObj.getInfo().getUname());
                EventBus.getDefault().post(accountUpgradeEvent);
                // This dialog is dismissed only after the event is posted, so subscribers get the
                // event while this dialog is still showing.
                ChangePsdDialog.this.dismiss();
            }
        });
        twLogoutAfterUpdataAccountDialog.setBackLoginNotifyText("密码修改成功!\n为了账号的安全,请使用新密码重新登录!");
        twLogoutAfterUpdataAccountDialog.show(getFragmentManager(), "TwLogoutAfterUpdataAccountDialog");
    }
}
