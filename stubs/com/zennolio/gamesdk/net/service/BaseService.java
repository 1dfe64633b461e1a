// Stand-in for the XX SDK's server addresses (com.zennolio.gamesdk.net.service.BaseService), whose
// core is not in the repo: the report bus's event and heartbeat addresses.
package com.zennolio.gamesdk.net.service;

public class BaseService {
    private static final String REPORT_HOST = "http://report.xx.example";
    private static BaseService instance;

    public static BaseService getInstance() {
        if (instance == null)
            instance = new BaseService();
        return instance;
    }

    public String EVENT_TRACE() {
        return REPORT_HOST + "/sdk/trace";
    }

    public String EVENT_HEART() {
        return REPORT_HOST + "/sdk/heart";
    }
}
