/*
 * Holds four device-related values, set and read through plain accessors with no checks. virtual
 * is an int and root a boolean, so unset instances report 0 and false. cpu and imei stay null
 * until set.
 */
package com.fendatro.sdk.model;

public class Emulator {

    private int virtual;
    private String cpu;
    private String imei;
    private boolean root;

    public String getCpu() {
        return cpu;
    }

    public String getImei() {
        return imei;
    }

    public int getVirtual() {
        return virtual;
    }

    /**
     * The boolean property uses the isRoot getter form, paired with setRoot.
     */
    public boolean isRoot() {
        return root;
    }

    public void setCpu(String cpu) {
        this.cpu = cpu;
    }

    public void setImei(String imei) {
        this.imei = imei;
    }

    public void setRoot(boolean root) {
        this.root = root;
    }

    public void setVirtual(int virtual) {
        this.virtual = virtual;
    }
}
