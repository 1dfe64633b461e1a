/*
 * Downloads an APK through the system DownloadManager into a folder under the public downloads
 * directory and opens the installer when the download finishes. startDown must run first. It
 * stores the context, listener and type, then either reuses a finished file, reports a
 * still-active task, or enqueues a new request and saves its id in SPUtils. The receiver it
 * registers calls checkStatus on download-complete broadcasts. checkStatus looks up the saved id,
 * renames the file back to its .apk name, marks it finished, installs it and unregisters. All
 * state lives on the instance from getInstance, and only one task id is held at a time.
 */
package com.fendatro.sdk.versionupdates;

import android.app.DownloadManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.support.v4.content.FileProvider;
import android.text.TextUtils;
import android.widget.Toast;

import de.greenrobot.event.EventBus;
import com.fendatro.sdk.log.Log;
import com.fendatro.sdk.utils.ApkUtils;
import com.fendatro.sdk.utils.SPUtils;
import com.fendatro.sdk.versionupdates.bean.DownLoadBean;

import java.io.File;

public class DownloadManagerUtils {

    /**
     * Null until startDown runs. registerDownloadStatus and unregisterReceiver do nothing while it
     * is null.
     */
    private Context appContext;

    /**
     * 存放的文件夹名字（在公共下载目录下：Android 10 起 DownloadManager 只接受标准公共目录）
     */
    public final static String StoragePublicDirectory = Environment.DIRECTORY_DOWNLOADS + "/WzDownload/";

    /**
     * Used both as the SPUtils key for the saved task id and as the intent extra key that carries
     * the download URL to DownLoadService.
     */
    public final static String DOWNLOADTASKTAG = "downloadTaskId";
    /**
     * 区分是否强制下载
     */
    public final static  String DOWNLOADTASKTYPE="downloadTaskType";

    private DownloadListener downloadListener;


    //用来判断是否注册了Receiver
    private boolean downloadReceiverStatus = false;


    /**
     * Receives every ACTION_DOWNLOAD_COMPLETE broadcast, not only this task's. checkStatus narrows
     * the result to downloadTaskId through its query.
     */
    private BroadcastReceiver mReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            checkStatus();
        }
    };

    /**
     * Paused, pending and running only log. Success and failure both unregister the receiver and
     * call onDownloadFinish. When no row matches the id, the method only closes the cursor.
     */
    private void checkStatus() {
        DownloadManager.Query query = new DownloadManager.Query();
        query.setFilterById(downloadTaskId);
        Cursor c = downloader.query(query);
        if (c != null && c.moveToFirst()) {
            int status = c.getInt(c.getColumnIndex(DownloadManager.COLUMN_STATUS));
            switch (status) {
                case DownloadManager.STATUS_PAUSED:
                    Log.i("STATUS_PAUSED");
                    break;
                case DownloadManager.STATUS_PENDING:
                    Log.i("STATUS_PENDING");
                    break;
                case DownloadManager.STATUS_RUNNING:
                    //正在下载，不做任何事情
                    Log.i("STATUS_RUNNING");
                    break;
                case DownloadManager.STATUS_SUCCESSFUL:
                    //完成
                    SPUtils.put(appContext,apkName+downloadTaskId,true);
                    Log.i("STATUS_SUCCESSFUL");
                    // The request saved the file without its last four characters, so it is
                    // renamed back before installApk looks for it: "game.apk" was downloaded as
                    // "game" and becomes "game.apk".
                    if (apkName.contains(".apk")) {
                        String fileName = apkName.substring(0, apkName.length() - 4);
                        File file = new File(Environment.getExternalStoragePublicDirectory(StoragePublicDirectory), fileName);
                        if (file.exists()) {
                            File toFile = new File(Environment.getExternalStoragePublicDirectory(StoragePublicDirectory), apkName);
                            file.renameTo(toFile);
                            file = null;
                            toFile = null;
                        }
                    }
                    installApk();
                    // After this, further completion broadcasts no longer reach checkStatus.
                    unregisterReceiver();
                    if (downloadListener != null) {
                        downloadListener.onDownloadFinish();
                    }
                    break;
                case DownloadManager.STATUS_FAILED:
                    //下载失败
                    Toast.makeText(appContext, "下载失败", Toast.LENGTH_SHORT).show();
                    unregisterReceiver();
                    if (downloadListener != null) {
                        downloadListener.onDownloadFinish();
                    }
                    break;
            }
        }
        if (c != null) {
            c.close();
        }
    }


    /**
     * 获取下载的信息
     */
    public DownLoadBean getDownloadPercentPojo() {
        DownLoadBean uPojo = null;
        DownloadManager.Query query = new DownloadManager.Query().setFilterById(downloadTaskId);

        try {
            if (downloader == null) {
                downloader = (DownloadManager) appContext.getSystemService(Context.DOWNLOAD_SERVICE);
            }
            Cursor cursor = downloader.query(query);
            Log.i(cursor == null ? "getDownloadPercentPojo Cursor = null " : "getDownloadPercentPojo Cursor ");
            try {
                if (cursor != null && cursor.moveToFirst()) {
                    int columnBytesDLSoFar = cursor.getColumnIndexOrThrow(DownloadManager.COLUMN_BYTES_DOWNLOADED_SO_FAR);
                    long total_byte = cursor.getLong(cursor.getColumnIndexOrThrow(DownloadManager.COLUMN_TOTAL_SIZE_BYTES));
                    long current_byte = cursor.getLong(columnBytesDLSoFar);
                    int percent = total_byte > 0 ? (int) (current_byte * 100 / total_byte) : 0;
                    uPojo = new DownLoadBean("", percent, 2, current_byte, total_byte);
                } else {
                    // The finally block still closes the cursor before this return.
                    return null;
                }
            } finally {
                if (cursor != null) {
                    cursor.close();
                }
            }
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
            Log.e("getDownloadPercentPojo:" + e.getMessage());
        }
        return uPojo;
    }

    /**
     * 安装apk
     */
    public void installApk() {
        try {
            if (!TextUtils.isEmpty(downloadType)&&downloadType.equals("1")){
                return;
            }
            if (TextUtils.isEmpty(downloadApkPath)) {
                Toast.makeText(appContext, "APP安装文件不存在或已损坏", Toast.LENGTH_LONG).show();
            } else {
                File apkfile = new File(Environment.getExternalStoragePublicDirectory(StoragePublicDirectory), apkName);
                if (!apkfile.exists()) {
                    Toast.makeText(appContext, "APP安装文件不存在或已损坏", Toast.LENGTH_LONG).show();
                } else {

                    Intent intent = new Intent(Intent.ACTION_VIEW);
                    // Needed because appContext may not be an Activity, and starting an activity
                    // from a non-Activity context requires a new task.
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
//兼容7.0，尝试用FileProvide提供uri
                    Uri uri;
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                        Log.i("app package is: "+ ApkUtils.getApkPkg(appContext));
                        uri = FileProvider.getUriForFile(appContext,
                                ApkUtils.getApkPkg(appContext)+".fendatro.fileProvider", apkfile);
                    } else {
                        uri = Uri.fromFile(apkfile);
                    }
                    intent.setDataAndType(uri, "application/vnd.android.package-archive");
                    appContext.startActivity(intent);
                    EventBus.getDefault().post(new DownLoadBean("", 100, 8));
                }
            }
        } catch (Exception e) {
            Log.e(e.getMessage());
            e.printStackTrace();
        }
    }


    private String apkName;

    /**
     * 下载apk存放的文件夹
     */
    private File targetApkFile;
    /**
     * 下载包的路径。
     */
    private String downloadApkPath;

    private String downloadType;

    /**
     * 开始下载
     */
    public void startDown(Context context, String appurl,String downloadType, DownloadListener downloadListener) {
        this.appContext = context;
        this.downloadListener = downloadListener;
        this.downloadType=downloadType;
        if (TextUtils.isEmpty(appurl)) {
            downloadListener.onDownloadFinish();
            return;
        }
        try {
            // Takes the text after the last '/'. For example, "a/b/game.apk" gives "game.apk",
            // while a URL ending in '/' gives an empty name.
            apkName = appurl.substring(appurl.lastIndexOf("/") + 1, appurl.length());
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (TextUtils.isEmpty(apkName)) {
            downloadListener.onDownloadFinish();
            return;
        }

        targetApkFile = Environment.getExternalStoragePublicDirectory(StoragePublicDirectory);
        if (targetApkFile == null) {
            downloadListener.onDownloadFinish();
            return;
        }

        if (!targetApkFile.exists()) {
            targetApkFile.mkdirs();
        }


        // Holds the id of the last enqueued task, or 0 when none was saved. It keys both the
        // finished flag read below and the status query.
        downloadTaskId = (Long) SPUtils.get(appContext, DOWNLOADTASKTAG, new Long(0L));


        // installApk tests this value only for emptiness.
        downloadApkPath = targetApkFile.getPath() + apkName;
        boolean result = (boolean) SPUtils.get(appContext, apkName+downloadTaskId, false);

        File[] files = targetApkFile.listFiles();
        if (files != null) {
            for (int i = 0; i < files.length; i++) {
                String name = files[i].getName();
                // Installs at once only when a file with the exact .apk name is present and
                // checkStatus marked this name and id as finished. A file still named without .apk
                // does not match.
                if (apkName.equals(name) && result) {
                    installApk();
                    downloadListener.onDownloadFinish();
                    return;
                }
            }
        }
        try {
            // Registered before the branch. The browser branch unregisters it again, while the
            // active-task return leaves it registered, so that task's completion is still handled.
            registerDownloadStatus();

            //首先进行判断
            int enableState = appContext.getPackageManager().getApplicationEnabledSetting("com.android.providers.downloads");
            // When the system downloads provider is disabled, DownloadManager cannot serve the
            // request, so the URL goes to a browser instead. Neither listener callback is called
            // on that path.
            if (enableState == PackageManager.COMPONENT_ENABLED_STATE_DISABLED ||
                    enableState == PackageManager.COMPONENT_ENABLED_STATE_DISABLED_UNTIL_USED ||
                    enableState == PackageManager.COMPONENT_ENABLED_STATE_DISABLED_USER) {
                Intent intent = new Intent(Intent.ACTION_VIEW);
                intent.addCategory(Intent.CATEGORY_BROWSABLE);
                intent.setData(Uri.parse(appurl));
                unregisterReceiver();
                appContext.startActivity(intent);
            } else {
                if (downloader == null) {
                    downloader = (DownloadManager) appContext.getSystemService(Context.DOWNLOAD_SERVICE);
                }
                DownloadManager.Query query = new DownloadManager.Query();
                query.setFilterById(downloadTaskId);
                Log.i("downloadTask:" + downloadTaskId);
                Cursor c = downloader.query(query);
                if (c != null && c.moveToFirst()) {
                    int status = c.getInt(c.getColumnIndex(DownloadManager.COLUMN_STATUS));
                    // A task for the saved id in any of these states is left to finish rather than
                    // enqueued a second time.
                    if (DownloadManager.STATUS_PENDING == status || DownloadManager.STATUS_RUNNING == status || DownloadManager.STATUS_PAUSED == status) {
                        c.close();
                        downloadListener.onDownloadProgress();
                        Toast.makeText(appContext, "后台正在下载中，无需重复下载", Toast.LENGTH_LONG).show();
                        return;
                    }
                }
                c.close();

                DownloadManager.Request down = new DownloadManager.Request(Uri.parse(appurl));
                down.setVisibleInDownloadsUi(true);
                down.setMimeType("application/vnd.android.package-archive");
                if (Build.VERSION.SDK_INT > Build.VERSION_CODES.HONEYCOMB) {
                    down.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
                }
                // When the name contains ".apk", the destination drops its last four characters,
                // so the file gets the .apk name only when checkStatus renames it.
                String fileName = apkName;
                if (fileName.contains(".apk")) {
                    fileName = fileName.substring(0, fileName.length() - 4);
                }
                //设置文件保存的路径和名字
                down.setDestinationInExternalPublicDir(Environment.DIRECTORY_DOWNLOADS, "WzDownload/" + fileName);

                // The new id is saved so that the receiver, progress queries and the next
                // startDown all refer to this task.
                downloadTaskId = downloader.enqueue(down);
                SPUtils.put(appContext, DOWNLOADTASKTAG, downloadTaskId);
            }

        } catch (Exception e) {
            Log.e(e.getMessage());
            e.printStackTrace();
        }

    }


    private DownloadManager downloader;
    private long downloadTaskId;

    /**
     * volatile lets the double-checked locking in getInstance publish a fully constructed
     * instance.
     */
    private static volatile DownloadManagerUtils sAppUpgradeManager;

    public static DownloadManagerUtils getInstance() {
        if (sAppUpgradeManager == null) {
            synchronized (DownloadManagerUtils.class) {
                if (sAppUpgradeManager == null) {
                    sAppUpgradeManager = new DownloadManagerUtils();
                }
            }
        }
        return sAppUpgradeManager;
    }

    private void registerDownloadStatus() {
        if (appContext == null) {
            return;
        }
        // The receiver is registered on appContext, the same context that unregisterReceiver later
        // uses.
        downloadReceiverStatus = true;
        //广播监听下载的各个状态
        IntentFilter mIntentFilter = new IntentFilter();
        mIntentFilter.addAction(DownloadManager.ACTION_DOWNLOAD_COMPLETE);
        appContext.registerReceiver(mReceiver, mIntentFilter);
    }

    public void unregisterReceiver() {
        if (appContext != null && downloadReceiverStatus) {
            appContext.unregisterReceiver(mReceiver);
            downloadReceiverStatus = false;
        }
    }


    /**
     * onDownloadProgress is called only when a task is already active. onDownloadFinish is called
     * on early exits, on installing an existing file, and on success or failure.
     */
    public interface DownloadListener {

        void onDownloadProgress();
        void onDownloadFinish();
    }
}
