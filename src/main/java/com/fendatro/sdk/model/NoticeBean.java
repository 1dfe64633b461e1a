package com.fendatro.sdk.model;

import java.util.List;

/**
 * Reply of do=get_gg: the notices (data) and the number of unread ones (nums).
 */
public class NoticeBean extends BaseData {

    private int nums;
    private List<DataBean> data;

    public int getNums() {
        return nums;
    }

    public List<DataBean> getData() {
        return data;
    }

    public static class DataBean {

        private String notice_id;
        private String title;
        private String tdate;
        private String URL;
        private int read;

        public String getNotice_id() {
            return notice_id;
        }

        public String getTitle() {
            return title;
        }

        public String getTdate() {
            return tdate;
        }

        public String getURL() {
            return URL;
        }

        public int getRead() {
            return read;
        }
    }
}
