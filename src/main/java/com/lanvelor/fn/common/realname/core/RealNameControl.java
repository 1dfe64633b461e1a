package com.lanvelor.fn.common.realname.core;

/**
 * 实名/防沉迷控制，保存服务器下发的提示语
 */
public class RealNameControl {

    private static final RealNameControl sInstance = new RealNameControl();
    /* 服务器下发的提示语，按下标取用 */
    private volatile String[] mTips = new String[0];

    private RealNameControl() {
    }

    public static RealNameControl getInstance() {
        return sInstance;
    }

    public void setTips(String[] tips) {
        mTips = tips == null ? new String[0] : tips;
    }

    public String getTipByIndex(int index) {
        String[] tips = mTips;
        return index >= 0 && index < tips.length && tips[index] != null ? tips[index] : "";
    }
}
