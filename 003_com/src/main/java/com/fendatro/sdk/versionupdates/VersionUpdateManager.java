/*
 * Checks with the server whether an update is required and either shows an update dialog or starts
 * a background APK download. checkVersion stores the calling Activity, then posts the
 * "forcedUpdate" request. Its callback branches on the returned type. Types "2" and "3" go to
 * showUpdateView. Type "1" goes to startDownLoad, which starts DownLoadService and also shows the
 * dialog if a matching APK already sits in the download folder. Both private methods read the
 * stored Activity, so checkVersion must run before either can work.
 */
package com.fendatro.sdk.versionupdates;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.text.TextUtils;

import com.fendatro.sdk.net.http.CallBackAdapter;
import com.fendatro.sdk.utils.HttpUtils;
import com.fendatro.sdk.versionupdates.bean.VersionUpdateBean;
import com.fendatro.sdk.versionupdates.service.DownLoadService;

import java.io.File;

public class VersionUpdateManager {

    /**
     * Shared instance, created lazily by getDefault.
     */
    private static VersionUpdateManager defaultInstance;

    /**
     * Public download directory that is scanned for an already downloaded APK. It is reassigned on
     * each startDownLoad call that finds a file name.
     */
    private File targetApkFile;
    /**
     * Activity from the most recent checkVersion call, used to start the service and host the
     * dialog.
     */
    private Activity context;


    public static VersionUpdateManager getDefault() {
        if (defaultInstance == null) {
            synchronized (VersionUpdateManager.class) {
                // Checked again inside the lock so that two threads passing the first check do not
                // both build an instance.
                if (defaultInstance == null) {
                    defaultInstance = new VersionUpdateManager();
                }
            }
        }
        return defaultInstance;
    }

    // 弹出升级框
    private void showUpdateView(VersionUpdateBean.InfoBean infoBean) {
        // The server values travel to the dialog as fragment arguments. The download mode uses the
        // dialog's own key constant, while the other three keys are plain strings.
        VersionUpdateDialog versionUpdateDialog = new VersionUpdateDialog();
        Bundle bundle = new Bundle();
        bundle.putString("UpdateTip", infoBean.getText());
        bundle.putString("downloadPath", infoBean.getUrl());
        bundle.putString("UpdateType", infoBean.getType());
        bundle.putString(VersionUpdateDialog.DOWNLOADTYPE, infoBean.getDown_type());
        versionUpdateDialog.setArguments(bundle);
        versionUpdateDialog.show(context.getFragmentManager(), "versionUpdateDialog");
    }

    // 开启下载
    private void startDownLoad(VersionUpdateBean.InfoBean infoBean) {

        // The download task is keyed by its URL, so the same URL maps to the same task.
        Intent startService = new Intent(context, DownLoadService.class);
        startService.putExtra("downloadTaskId", infoBean.getUrl());
        startService.putExtra("downloadTaskType", infoBean.getType());
        context.startService(startService);

        // 先判断下载好的文件中是否包含当前downPath的apk
        String localDirPath = "/WzDownload/";
        if (!TextUtils.isEmpty(infoBean.getUrl())) {
            String currentApkName = null;
            try {
                // Takes the text after the last slash as the file name. For a URL ending in
                // "/files/game.apk", lastIndexOf finds the final slash and the substring is
                // "game.apk". A URL with no slash gives index 0, so the whole URL is used as the
                // name.
                currentApkName = infoBean.getUrl().substring(infoBean.getUrl().lastIndexOf("/") + 1, infoBean.getUrl().length());
            } catch (Exception e) {
                e.printStackTrace();
            }
            if (!TextUtils.isEmpty(currentApkName)) {

                //path保存目录
                targetApkFile = Environment.getExternalStoragePublicDirectory(localDirPath);
                if (targetApkFile != null) {
                    if (!targetApkFile.exists()) {
                        // Creates the folder on first use so that listFiles has a directory to
                        // read.
                        targetApkFile.mkdirs();
                    }
                    File[] files = targetApkFile.listFiles();

                    // listFiles returns null when the path is not a readable directory, so the
                    // scan is skipped in that case.
                    if (files != null) {
                        for (int i = 0; i < files.length; i++) {
                            if (currentApkName.equals(files[i].getName())) {
                                // A matching local file turns the update into type 2 before the
                                // dialog opens, and the loop stops at the first match.
                                infoBean.setType("2");
                                // 如果本地存在 , 则以类型2弹出升级框
                                showUpdateView(infoBean);
                                break;
                            }
                        }
                    }
                }
            }
        }
    }


    /**
     * 检查版本更新
     */
    public void checkVersion(Activity context) {
        this.context = context;
        HttpUtils.getInstance().postBASE_URL()
                .addDo("forcedUpdate")
                .build()
                .execute(new CallBackAdapter<VersionUpdateBean>(VersionUpdateBean.class) {
                    @Override
                    protected void onNext(VersionUpdateBean baseData) {
                        try {
                            // An update is acted on only when info is present and update equals 1.
                            // Any other type value is ignored, and a null type throws and is
                            // swallowed by the catch below.
                            if (baseData.getInfo() != null && baseData.getInfo().getUpdate() == 1) {
                                if (baseData.getInfo().getType().equals("2") || baseData.getInfo().getType().equals("3")) {
                                    VersionUpdateManager.this.showUpdateView(baseData.getInfo());
                                } else if (baseData.getInfo().getType().equals("1")) {
                                    VersionUpdateManager.this.startDownLoad(baseData.getInfo());
                                }
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                });
    }


}
