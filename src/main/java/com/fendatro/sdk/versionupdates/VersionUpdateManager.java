/*
 * Sends the "forcedUpdate" request to ask the server whether an update exists, then routes the
 * answer. When update is 1, types "2" and "3" show VersionUpdateDialog, and type "1" starts
 * DownLoadService directly without a prompt. On that silent path, if the APK is already in the
 * download folder, the dialog is shown as type "2". checkVersion must run before the other
 * methods, because it stores the Activity they use for the service and the fragment manager.
 */
package com.fendatro.sdk.versionupdates;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.text.TextUtils;

import com.fendatro.sdk.net.http.Callback;
import com.fendatro.sdk.utils.HttpUtils;
import com.fendatro.sdk.versionupdates.bean.VersionUpdateBean;
import com.fendatro.sdk.versionupdates.service.DownLoadService;

import java.io.File;

public class VersionUpdateManager {
    private static VersionUpdateManager defaultInstance = null;
    private Activity context;
    private File targetApkFile;


    /**
     * 通过静态方法返回VersionUpdateManager实例
     *
     * @return 单例VersionUpdateManager
     */
    public static VersionUpdateManager getDefault() {
        // 采用Double CheckLock(DCL)实现单例
        if (defaultInstance == null) {
            synchronized (VersionUpdateManager.class) {
                if (defaultInstance == null) {
                    defaultInstance = new VersionUpdateManager();
                }
            }
        }
        return defaultInstance;
    }

    public void checkVersion(Activity context) {
        // Kept on the singleton for showUpdateView and startDownLoad, and replaced on each call.
        this.context = context;


        HttpUtils.getInstance().postBASE_URL().addDo("forcedUpdate")
                .build().execute(new Callback<VersionUpdateBean>(VersionUpdateBean.class) {

            @Override
            protected void onNext(VersionUpdateBean v) {
                try {
                    // Any other update value or type ends here with no action, as does any
                    // exception from the response fields.
                    if (v.getInfo() != null && v.getInfo().getUpdate() == 1) {
                        if (v.getInfo().getType().equals("2") || v.getInfo().getType().equals("3")) {
                            showUpdateView(v.getInfo());
                        } else if (v.getInfo().getType().equals("1")) {
                            startDownLoad(v.getInfo());
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            // Request failures are ignored and no prompt is shown.
            @Override
            protected void onError(int errorCode, String errorMessage) {

            }
        });


    }


    private void showUpdateView(VersionUpdateBean.InfoBean infoBean) {
        VersionUpdateDialog versionUpdateDialog = new VersionUpdateDialog();
        Bundle bundle = new Bundle();
        bundle.putString(VersionUpdateDialog.UPDATETIP, infoBean.getText());
        bundle.putString(VersionUpdateDialog.DOWNLOADPATH, infoBean.getUrl());
        bundle.putString(VersionUpdateDialog.UPDATETYPE, infoBean.getType());
        // The dialog's confirm handler uses this download type to choose between the browser and
        // DownLoadService.
        bundle.putString(VersionUpdateDialog.DOWNLOADTYPE, infoBean.getDown_type());
        versionUpdateDialog.setArguments(bundle);
        // Needs the Activity stored by checkVersion to still be alive.
        versionUpdateDialog.show(context.getFragmentManager(),"versionUpdateDialog");
    }


    private void startDownLoad(VersionUpdateBean.InfoBean infoBean) {
        // The service starts before any check below, so it runs even when the URL is empty or no
        // name can be taken from it.
        Intent intent = new Intent(context, DownLoadService.class);
        intent.putExtra(DownloadManagerUtils.DOWNLOADTASKTAG, infoBean.getUrl());
        intent.putExtra(DownloadManagerUtils.DOWNLOADTASKTYPE, infoBean.getType());
        context.startService(intent);
        if (TextUtils.isEmpty(infoBean.getUrl())) {
            return;
        }
        String apkName = null;
        try {
            // Takes the text after the last '/', so "a/b/game.apk" gives "game.apk". With no '/',
            // lastIndexOf returns -1 and the whole URL is used.
            apkName = infoBean.getUrl().substring(infoBean.getUrl().lastIndexOf("/") + 1, infoBean.getUrl().length());
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (TextUtils.isEmpty(apkName)) {
            return;
        }

        targetApkFile = Environment.getExternalStoragePublicDirectory(DownloadManagerUtils.StoragePublicDirectory);
        if (targetApkFile == null) {
            return;
        }

        if (!targetApkFile.exists()) {
            targetApkFile.mkdirs();
        }

        File[] files = targetApkFile.listFiles();
        if (files != null) {
            for (int i = 0; i < files.length; i++) {
                String name = files[i].getName();
                // Only an exact name match counts. The type is switched to "2" so the dialog shows
                // with its close button visible, while the service started above is already
                // running.
                if (apkName.equals(name)) {
                    infoBean.setType("2");
                    showUpdateView(infoBean);
                    return;
                }
            }
        }
    }

}
