// Stand-in for the XX report bus's addresses (com.zennolio.reportbus.util.UrlConfig), whose core is
// not in the repo: where events and heartbeats are posted.
package com.zennolio.reportbus.util;

public class UrlConfig {
    private String traceUrl;
    private String heartUrl;

    public static UrlConfig createUriConfig(String traceUrl, String heartUrl) {
        UrlConfig config = new UrlConfig();
        config.traceUrl = traceUrl;
        config.heartUrl = heartUrl;
        return config;
    }

    public String getTraceUrl() {
        return traceUrl;
    }

    public String getHeartUrl() {
        return heartUrl;
    }
}
