// Stand-in for the XX SDK's app settings (com.zennolio.gamesdk.base.XxAppInfo), whose core is not in
// the repo; ControlCenter.inital copies them into XxBaseInfo.
package com.zennolio.gamesdk.base;

import android.content.Context;

public class XxAppInfo {
    private String appId;
    private String appKey;
    private Context ctx;
    private String channelId;
    private boolean ysdk;
    private int floatViewPosition;

    public XxAppInfo(Context ctx, String appId, String appKey, String channelId, boolean ysdk, int floatViewPosition) {
        this.ctx = ctx;
        this.appId = appId;
        this.appKey = appKey;
        this.channelId = channelId;
        this.ysdk = ysdk;
        this.floatViewPosition = floatViewPosition;
    }

    public String getAppId() {
        return appId;
    }

    public String getAppKey() {
        return appKey;
    }

    public Context getCtx() {
        return ctx;
    }

    public String getChannelId() {
        return channelId;
    }

    public boolean isYsdk() {
        return ysdk;
    }

    public int getFloatViewPosition() {
        return floatViewPosition;
    }
}
