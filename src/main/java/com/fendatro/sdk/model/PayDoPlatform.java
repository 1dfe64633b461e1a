package com.fendatro.sdk.model;

/**
 * Reply of the pay-platform query: the pay action for the app (pay_do) and for a QR code (pay_do_code).
 */
public class PayDoPlatform extends BaseData {

    private PayDoPlatformInfo info;

    public PayDoPlatformInfo getInfo() {
        return info;
    }

    public static class PayDoPlatformInfo {

        private String pay_do;
        private String pay_do_code;

        public String getPay_do() {
            return pay_do;
        }

        public String getPay_do_code() {
            return pay_do_code;
        }
    }
}
