package com.fendatro.sdk.dialog;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.fendatro.sdk.utils.RUtils;

/**
 * Shows the account name and password of a newly registered account, so the player can note
 * them, until the confirm button is tapped.
 */
public class RegisterQuickDialog extends BaseDialogFragment {

    public static void startDialog(Activity activity, String uname, String psd) {
        RegisterQuickDialog dialog = new RegisterQuickDialog();
        Bundle args = new Bundle();
        args.putString("uname", uname);
        args.putString("psd", psd);
        dialog.setArguments(args);
        dialog.show(activity.getFragmentManager(), "registerQuickDialog");
    }

    @Override
    public String getLayoutId() {
        return "fendatro_dialog_register_quick";
    }

    @Override
    public void initView(View view) {
        ((TextView) view.findViewById(RUtils.addRInfo("id", "fendatro_tv_register_account")))
                .setText("账号：" + getArguments().getString("uname"));
        ((TextView) view.findViewById(RUtils.addRInfo("id", "fendatro_tv_register_password")))
                .setText("密码：" + getArguments().getString("psd"));
        Button confirm = (Button) view.findViewById(RUtils.addRInfo("id", "fendatro_btn_register_confirm"));
        confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismissAllowingStateLoss();
            }
        });
    }
}
