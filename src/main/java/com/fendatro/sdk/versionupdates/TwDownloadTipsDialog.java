package com.fendatro.sdk.versionupdates;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.os.Bundle;

/**
 * 跳转浏览器下载新版本后的提示
 */
public class TwDownloadTipsDialog extends DialogFragment {

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        return new AlertDialog.Builder(getActivity())
                .setTitle("提示")
                .setMessage("已打开浏览器下载新版本，下载完成后请安装")
                .setPositiveButton("知道了", null)
                .create();
    }
}
