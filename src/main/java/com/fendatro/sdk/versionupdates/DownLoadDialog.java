package com.fendatro.sdk.versionupdates;

import android.app.Dialog;
import android.app.DialogFragment;
import android.app.DownloadManager;
import android.app.ProgressDialog;
import android.os.Bundle;

import de.greenrobot.event.EventBus;
import com.fendatro.sdk.versionupdates.bean.DownLoadBean;

/**
 * 新版本下载进度框：不可取消，下载完成（转去安装）或失败时关闭
 */
public class DownLoadDialog extends DialogFragment {

    private String textHint;
    private ProgressDialog progressDialog;

    public void setTextHint(String textHint) {
        this.textHint = textHint;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setCancelable(false);
        EventBus.getDefault().register(this);
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        progressDialog = new ProgressDialog(getActivity());
        progressDialog.setTitle("正在下载新版本");
        progressDialog.setMessage(textHint);
        progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
        progressDialog.setMax(100);
        return progressDialog;
    }

    public void onEventMainThread(DownLoadBean bean) {
        if (bean.getStatus() == DownloadManager.STATUS_SUCCESSFUL || bean.getStatus() == DownloadManager.STATUS_FAILED) {
            dismissAllowingStateLoss();
        } else if (progressDialog != null) {
            progressDialog.setProgress(bean.getPercent());
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }
}
