package com.fendatro.sdk.model;

/**
 * Reply of do=news: whether to show the announcement and its page.
 */
public class NewsResult extends BaseData {

    private NewsResultInfo info;

    public NewsResultInfo getInfo() {
        return info;
    }

    public static class NewsResultInfo {

        private int show;
        private String url;

        public int getShow() {
            return show;
        }

        public String getUrl() {
            return url;
        }
    }
}
