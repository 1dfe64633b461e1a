package com.fendatro.sdk.versionupdates.service;

import android.app.DownloadManager;
import android.app.Service;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;

import de.greenrobot.event.EventBus;
import com.fendatro.sdk.versionupdates.DownloadManagerUtils;
import com.fendatro.sdk.versionupdates.bean.DownLoadBean;

/**
 * 后台下载新版本：交给 DownloadManagerUtils 下载，下载期间每秒把进度（DownLoadBean）发到 EventBus，
 * 下载结束后停止服务；未下载完成就结束时发出失败状态
 */
public class DownLoadService extends Service implements DownloadManagerUtils.DownloadListener {

    private final Handler handler = new Handler();
    private boolean finished;

    private final Runnable progressTask = new Runnable() {
        @Override
        public void run() {
            DownLoadBean bean = DownloadManagerUtils.getInstance().getDownloadPercentPojo();
            if (bean != null) {
                EventBus.getDefault().post(bean);
            }
            handler.postDelayed(this, 1000);
        }
    };

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (intent == null) {
            stopSelf();
            return START_NOT_STICKY;
        }
        finished = false;
        handler.removeCallbacks(progressTask);
        DownloadManagerUtils.getInstance().startDown(getApplicationContext(),
                intent.getStringExtra(DownloadManagerUtils.DOWNLOADTASKTAG),
                intent.getStringExtra(DownloadManagerUtils.DOWNLOADTASKTYPE), this);
        if (!finished) {
            handler.post(progressTask);
        }
        return START_NOT_STICKY;
    }

    @Override
    public void onDownloadProgress() {
    }

    @Override
    public void onDownloadFinish() {
        finished = true;
        handler.removeCallbacks(progressTask);
        DownLoadBean bean = DownloadManagerUtils.getInstance().getDownloadPercentPojo();
        if (bean == null || bean.getPercent() < 100) {
            EventBus.getDefault().post(new DownLoadBean("", bean == null ? 0 : bean.getPercent(), DownloadManager.STATUS_FAILED));
        } else {
            EventBus.getDefault().post(new DownLoadBean("", bean.getPercent(), DownloadManager.STATUS_SUCCESSFUL));
        }
        stopSelf();
    }

    @Override
    public void onDestroy() {
        handler.removeCallbacks(progressTask);
        super.onDestroy();
    }
}
