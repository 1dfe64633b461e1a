package com.fendatro.reporter;

import com.fendatro.reporter.util.UrlConfig;

import java.util.concurrent.TimeUnit;

/**
 * Reporter settings: addresses, debug flag, heartbeat and poll intervals (milliseconds) and
 * switches. The server can change the intervals and switches at run time.
 */
public class ReportAssemble {

    private boolean debug;
    private volatile UrlConfig urlConfig;
    private volatile long sessionTime = TimeUnit.MINUTES.toMillis(1);
    private volatile boolean useHeart = true;
    private volatile boolean useMsg = true;
    private volatile boolean useCustom = true;
    private volatile long customerAndMsgCenterTime = TimeUnit.MINUTES.toMillis(1);
    private volatile long appsInfoInternalTime = TimeUnit.DAYS.toMillis(1);

    private ReportAssemble(Builder builder) {
        debug = builder.debug;
        urlConfig = builder.urlConfig;
    }

    public boolean isDebug() {
        return debug;
    }

    public UrlConfig getUrlConfig() {
        return urlConfig;
    }

    public void setUrlConfig(UrlConfig urlConfig) {
        this.urlConfig = urlConfig;
    }

    public long getSessionTime() {
        return sessionTime;
    }

    public void setSessionTime(long sessionTime) {
        this.sessionTime = sessionTime;
    }

    public boolean useHeart() {
        return useHeart;
    }

    public void setUseheart(boolean useHeart) {
        this.useHeart = useHeart;
    }

    public boolean isUseMsg() {
        return useMsg;
    }

    public void setUseMsg(boolean useMsg) {
        this.useMsg = useMsg;
    }

    public boolean isUseCustom() {
        return useCustom;
    }

    public void setUseCustom(boolean useCustom) {
        this.useCustom = useCustom;
    }

    public long getCustomerAndMsgCenterTime() {
        return customerAndMsgCenterTime;
    }

    public void setCustomerAndMsgCenterTime(long customerAndMsgCenterTime) {
        this.customerAndMsgCenterTime = customerAndMsgCenterTime;
    }

    public long getAppsInfoInternalTime() {
        return appsInfoInternalTime;
    }

    public void setAppsInfoInternalTime(long appsInfoInternalTime) {
        this.appsInfoInternalTime = appsInfoInternalTime;
    }

    public static class Builder {

        private boolean debug;
        private boolean skipMemoryCache;
        private UrlConfig urlConfig;

        public Builder setDebug(boolean debug) {
            this.debug = debug;
            return this;
        }

        public Builder skipMemoryCache(boolean skipMemoryCache) {
            this.skipMemoryCache = skipMemoryCache;
            return this;
        }

        public Builder setUrlConfig(UrlConfig urlConfig) {
            this.urlConfig = urlConfig;
            return this;
        }

        public ReportAssemble build() {
            return new ReportAssemble(this);
        }
    }
}
