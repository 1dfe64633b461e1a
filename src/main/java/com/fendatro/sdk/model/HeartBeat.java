package com.fendatro.sdk.model;

/**
 * Heartbeat / anti-addiction reply; info says whether to pop the real-name notice and whether to keep beating.
 */
public class HeartBeat extends BaseData {

    private InfoBean info;

    public InfoBean getInfo() {
        return info;
    }

    public void setInfo(InfoBean info) {
        this.info = info;
    }

    public static class InfoBean extends AuthenMsg {

        private int use_heart;

        public int getUse_heart() {
            return use_heart;
        }
    }
}
