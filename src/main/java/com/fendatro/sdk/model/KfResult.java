package com.fendatro.sdk.model;

/**
 * Reply of do=kf: contact numbers, groups and pages ("0" or empty when absent).
 */
public class KfResult extends BaseData {

    private KfResultInfo info;

    public KfResultInfo getInfo() {
        return info;
    }

    public static class KfResultInfo {

        private String kft;
        private String kfq;
        private String kfq_url;
        private String pyq_url;
        private String contactURL;

        public String getKft() {
            return kft;
        }

        public String getKfq() {
            return kfq;
        }

        public String getKfq_url() {
            return kfq_url;
        }

        public String getPyq_url() {
            return pyq_url;
        }

        public String getContactURL() {
            return contactURL;
        }
    }
}
