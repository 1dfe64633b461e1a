// Stand-in for the XX SDK's pay dialog (com.zennolio.gamesdk.dialog.PayDialog), whose core and pay
// channels are not in the repo. Billing is not rebuilt: the dialog tells that the order is not paid
// and closes; nothing is ever paid.
package com.zennolio.gamesdk.dialog;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.os.Bundle;

import com.zennolio.gamesdk.utils.LogUtil;

public class PayDialog extends DialogFragment {

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        String platform = getArguments() == null ? null : getArguments().getString("payPlatform");
        LogUtil.i("XX pay (" + platform + ") not paid: the XX pay channels are not part of this build");
        return new AlertDialog.Builder(getActivity())
                .setTitle("支付")
                .setMessage("支付未完成")
                .setNegativeButton("关闭", null)
                .create();
    }
}
