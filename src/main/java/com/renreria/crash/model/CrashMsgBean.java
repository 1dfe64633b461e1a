package com.renreria.crash.model;

/**
 * Device state saved at crash time (file crashhardwaremsg.ini, JSON).
 */
public class CrashMsgBean {

    private String stack;
    private String threadName;
    private String memoryAvailable;
    private String storageAvailable;
    private String sdAvailable;

    public String getStack() {
        return stack;
    }

    public String getThreadName() {
        return threadName;
    }

    public String getMemoryAvailable() {
        return memoryAvailable;
    }

    public String getStorageAvailable() {
        return storageAvailable;
    }

    public String getSdAvailable() {
        return sdAvailable;
    }
}
