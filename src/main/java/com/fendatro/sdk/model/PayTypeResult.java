package com.fendatro.sdk.model;

/**
 * Reply of do=pay: the pay platform to use.
 */
public class PayTypeResult extends BaseData {

    private PayTypeResultInfo info;

    public PayTypeResultInfo getInfo() {
        return info;
    }

    public static class PayTypeResultInfo {

        private String platform;

        public String getPlatform() {
            return platform;
        }
    }
}
