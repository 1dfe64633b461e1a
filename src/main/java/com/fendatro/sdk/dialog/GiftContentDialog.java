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

    private final GiftDatas giftDatas;

    public GiftContentDialog(GiftDatas giftDatas) {
        this.giftDatas = giftDatas;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        return new AlertDialog.Builder(getActivity())
                .setTitle(giftDatas.getName())
                .setMessage(giftDatas.getContent() + "\n截止日期:" + giftDatas.getE_date())
                .setPositiveButton("关闭", null)
                .create();
    }
}
