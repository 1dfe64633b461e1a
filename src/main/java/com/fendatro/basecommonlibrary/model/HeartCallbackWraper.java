package com.fendatro.basecommonlibrary.model;

/**
 * One heartbeat reply: its type ("fcm", "custom_msg"), the reply body and the thread it arrived on.
 */
public class HeartCallbackWraper {
    private String type;
    private String data;
    private String threadName;

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getData() {
        return data;
    }

    public void setData(String data) {
        this.data = data;
    }

    public String getThreadName() {
        return threadName;
    }

    public void setThreadName(String threadName) {
        this.threadName = threadName;
    }
}
