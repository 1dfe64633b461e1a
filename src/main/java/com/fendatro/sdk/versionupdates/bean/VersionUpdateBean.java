package com.fendatro.sdk.versionupdates.bean;

import com.fendatro.sdk.model.BaseData;

/**
 * Reply of do=forcedUpdate: whether to update, how (type, down_type) and from where.
 */
public class VersionUpdateBean extends BaseData {

    private InfoBean info;

    public InfoBean getInfo() {
        return info;
    }

    public static class InfoBean {

        private int update;
        private String type;
        private String text;
        private String url;
        private String down_type;

        public int getUpdate() {
            return update;
        }

        public String getType() {
            return type;
        }

        public void setType(String type) {
            this.type = type;
        }

        public String getText() {
            return text;
        }

        public String getUrl() {
            return url;
        }

        public String getDown_type() {
            return down_type;
        }
    }
}
