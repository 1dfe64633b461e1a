package com.fendatro.sdk.model;

/**
 * Reply of a pay action: the pay string or URL (mll) and the parameters of the chosen pay channel.
 */
public class PayParamsResult extends BaseData {

    private PayParamsResultInfo info;

    public PayParamsResultInfo getInfo() {
        return info;
    }

    public static class PayParamsResultInfo {

        private String mll;
        private String now;
        private String sU;
        private String token_id;
        private String oi;
        private String appletAppId;
        private String appletId;
        private String appletTokenId;

        public String getMll() {
            return mll;
        }

        public String getNow() {
            return now;
        }

        public String getsU() {
            return sU;
        }

        public String getToken_id() {
            return token_id;
        }

        public String getOi() {
            return oi;
        }

        public String getAppletAppId() {
            return appletAppId;
        }

        public String getAppletId() {
            return appletId;
        }

        public String getAppletTokenId() {
            return appletTokenId;
        }
    }
}
