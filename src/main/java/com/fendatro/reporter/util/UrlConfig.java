package com.fendatro.reporter.util;

import android.text.TextUtils;

/**
 * The addresses the reporter posts to: click events, heartbeat, customer-service/message poll and
 * the installed-app list.
 */
public class UrlConfig {

    private static final String DEFAULT_REPORT_URL = "http://report.fendatro.example/sdk/event";

    private String reportUrl;
    private String heartUrl;
    private String customUrl;
    private String adUrl;

    /**
     * An empty reportUrl selects the default event address.
     */
    public static UrlConfig createUriConfig(String reportUrl, String heartUrl, String customUrl, String adUrl) {
        UrlConfig config = new UrlConfig();
        config.reportUrl = TextUtils.isEmpty(reportUrl) ? DEFAULT_REPORT_URL : reportUrl;
        config.heartUrl = heartUrl;
        config.customUrl = customUrl;
        config.adUrl = adUrl;
        return config;
    }

    public String getReportUrl() {
        return reportUrl;
    }

    public String getHeartUrl() {
        return heartUrl;
    }

    public String getCustomUrl() {
        return customUrl;
    }

    public String getAdUrl() {
        return adUrl;
    }
}
