package com.fendatro.sdk.versionupdates.bean;

/**
 * Progress of the APK download: percent, DownloadManager status (2 running, 8 done) and the byte counts.
 */
public class DownLoadBean {

    private String msg;
    private int percent;
    private int status;
    private long currentBytes;
    private long totalBytes;

    public DownLoadBean(String msg, int percent, int status) {
        this.msg = msg;
        this.percent = percent;
        this.status = status;
    }

    public DownLoadBean(String msg, int percent, int status, long currentBytes, long totalBytes) {
        this(msg, percent, status);
        this.currentBytes = currentBytes;
        this.totalBytes = totalBytes;
    }

    public int getPercent() {
        return percent;
    }

    public int getStatus() {
        return status;
    }
}
