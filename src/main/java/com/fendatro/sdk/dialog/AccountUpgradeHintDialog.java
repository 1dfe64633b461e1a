/*
 * Shown instead of the upgrade form when no phone is bound. Its button opens BindingPhoneDialog
 * and closes this hint, while the close icon only closes it.
 */
package com.fendatro.sdk.dialog;

import android.annotation.TargetApi;
import android.os.Build;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.fendatro.sdk.net.status.BaseInfo;
import com.fendatro.sdk.utils.RUtils;

public class AccountUpgradeHintDialog extends BaseDialogFragment implements View.OnClickListener {
    private TextView fendatro_tv_top_title;
    private ImageView fendatro_iv_close_dia;
    private TextView fendatro_tv_hint;
    private Button fendatro_btn_upgrade_account;

    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    @Override
    public void initView(View view) {
        fendatro_tv_top_title = (TextView) view.findViewById(RUtils.addRInfo("id", "fendatro_tv_top_title"));
        fendatro_btn_upgrade_account = (Button) view.findViewById(RUtils.addRInfo("id", "fendatro_btn_upgrade_account"));
        fendatro_btn_upgrade_account.setOnClickListener(this);
        //修改背景颜色
        if (BaseInfo.gChannelId.equals("1") || BaseInfo.gChannelId.equals("68")) {
        } else {
            // Channels "1" and "68" keep the layout's colors. Any other channel gets the same
            // solid blue title and button as the upgrade form.
            fendatro_tv_top_title.setBackground(null);
            fendatro_tv_top_title.setBackgroundColor(0xff3389ec);
            fendatro_btn_upgrade_account.setBackgroundColor(0xff3389ec);
        }
        fendatro_iv_close_dia = (ImageView) view.findViewById(RUtils.addRInfo("id", "fendatro_iv_close_dia"));
        fendatro_iv_close_dia.setOnClickListener(this);
        // No text is set here, so the hint shows whatever the layout gives it.
        fendatro_tv_hint = (TextView) view.findViewById(RUtils.addRInfo("id", "fendatro_tv_hint"));
        // Back presses and outside taps are ignored, so only the two buttons close the hint.
        setCancelable(false);
        //出现此界面的打点不能丢(220)
        onInflateFinishReport(view, "220");
    }

    @Override
    public String getLayoutId() {
        return "fendatro_dialog_account_upgrade_hint";
    }

    @Override
    public void onClick(View v) {
        if (v == fendatro_btn_upgrade_account) { //绑定手机
            // The binding dialog is shown before this one is dismissed, through the same fragment
            // manager.
            new BindingPhoneDialog().show(getFragmentManager(), "bindingPhoneDialog");
            AccountUpgradeHintDialog.this.dismiss();
        } else if (v == fendatro_iv_close_dia) { //退出弹窗
            AccountUpgradeHintDialog.this.dismiss();
        }
    }
}
