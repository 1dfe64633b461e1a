package com.fendatro.sdk.model;

import java.util.List;

/**
 * Reply of do=get_yb_list: the recharges of a month (data), the month (date) and its total (allM).
 */
public class PayRecordResult extends BaseData {

    private String date;
    private String allM;
    private List<DataBean> data;

    public String getDate() {
        return date;
    }

    public String getAllM() {
        return allM;
    }

    public List<DataBean> getData() {
        return data;
    }

    public static class DataBean {

        private String prdN;
        private String date;
        private String oiM;

        public String getPrdN() {
            return prdN;
        }

        public String getDate() {
            return date;
        }

        public String getOiM() {
            return oiM;
        }
    }
}
