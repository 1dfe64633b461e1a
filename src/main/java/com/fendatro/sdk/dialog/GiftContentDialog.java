package com.fendatro.sdk.dialog;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.os.Bundle;

import com.fendatro.sdk.model.GiftDatas;

/**
 * 礼包详情：名称、内容和截止日期
 */
public class GiftContentDialog extends DialogFragment {

    public GiftContentDialog() {
    }

    public GiftContentDialog(GiftDatas giftDatas) {
        Bundle args = new Bundle();
        args.putString("name", giftDatas.getName());
        args.putString("message", giftDatas.getContent() + "\n截止日期:" + giftDatas.getE_date());
        setArguments(args);
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        return new AlertDialog.Builder(getActivity())
                .setTitle(getArguments().getString("name"))
                .setMessage(getArguments().getString("message"))
                .setPositiveButton("关闭", null)
                .create();
    }
}
