/*
 * Holds a parsed login-time settings response: the top object extends BaseData and wraps one
 * DataBean, which carries an int status, an activity description bean, a list of strings and an
 * int tip value. All members are stored and returned by reference through plain accessors with no
 * validation, so unset references are null, unset ints are 0, and no call order is required.
 */
package com.fendatro.sdk.model;

import java.io.Serializable;
import java.util.List;

public class LoginIntConfig extends BaseData {

    /**
     * Null until setData is called, so getData().getRed_tip() needs a null check first.
     */
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    public static class DataBean {

        /**
         * activity_status and activity_data are independent fields, so a status can be set while
         * activity_data is null, and readers check both.
         */
        private int activity_status;
        private ActivityDataBean activity_data;
        /**
         * Stored and returned by reference, not copied, so a caller that edits the returned list
         * changes what every later getInternal_imeis call sees.
         */
        private List<String> internal_imeis;
        private int red_tip;

        public int getActivity_status() {
            return activity_status;
        }

        public void setActivity_status(int activity_status) {
            this.activity_status = activity_status;
        }

        public ActivityDataBean getActivity_data() {
            return activity_data;
        }

        public void setActivity_data(ActivityDataBean activity_data) {
            this.activity_data = activity_data;
        }

        public List<String> getInternal_imeis() {
            return internal_imeis;
        }

        public void setInternal_imeis(List<String> internal_imeis) {
            this.internal_imeis = internal_imeis;
        }

        public int getRed_tip() {
            return red_tip;
        }

        public void setRed_tip(int red_tip) {
            this.red_tip = red_tip;
        }

        /**
         * Implements Serializable without declaring serialVersionUID, so the JVM computes one from
         * the class shape; adding, removing or retyping a field changes it and makes instances
         * serialized before the change fail to read.
         */
        public static class ActivityDataBean  implements Serializable {

            /**
             * Every field is a String, including ones whose names suggest numbers or dates;
             * nothing here parses them, so s_date and e_date pass on exactly as received and any
             * ordering or comparison has to parse them first.
             */
            private String hd;
            private String id;
            private String name;
            private String logo_url_small;
            private String logo_url_big;
            private String logo_name;
            private String url;
            private String type;
            private String status;
            private String sdk_show_type;
            private String game_id;
            private String s_date;
            private String e_date;
            private String logo_url_small_red;
            private String logo_url_big_red;

            public String getHd() {
                return hd;
            }

            public void setHd(String hd) {
                this.hd = hd;
            }

            public String getId() {
                return id;
            }

            public void setId(String id) {
                this.id = id;
            }

            public String getName() {
                return name;
            }

            public void setName(String name) {
                this.name = name;
            }

            public String getLogo_url_small() {
                return logo_url_small;
            }

            public void setLogo_url_small(String logo_url_small) {
                this.logo_url_small = logo_url_small;
            }

            public String getLogo_url_big() {
                return logo_url_big;
            }

            public void setLogo_url_big(String logo_url_big) {
                this.logo_url_big = logo_url_big;
            }

            public String getLogo_name() {
                return logo_name;
            }

            public void setLogo_name(String logo_name) {
                this.logo_name = logo_name;
            }

            public String getUrl() {
                return url;
            }

            public void setUrl(String url) {
                this.url = url;
            }

            public String getType() {
                return type;
            }

            public void setType(String type) {
                this.type = type;
            }

            public String getStatus() {
                return status;
            }

            public void setStatus(String status) {
                this.status = status;
            }

            public String getSdk_show_type() {
                return sdk_show_type;
            }

            public void setSdk_show_type(String sdk_show_type) {
                this.sdk_show_type = sdk_show_type;
            }

            public String getGame_id() {
                return game_id;
            }

            public void setGame_id(String game_id) {
                this.game_id = game_id;
            }

            public String getS_date() {
                return s_date;
            }

            public void setS_date(String s_date) {
                this.s_date = s_date;
            }

            public String getE_date() {
                return e_date;
            }

            public void setE_date(String e_date) {
                this.e_date = e_date;
            }

            public String getLogo_url_small_red() {
                return logo_url_small_red;
            }

            public void setLogo_url_small_red(String logo_url_small_red) {
                this.logo_url_small_red = logo_url_small_red;
            }

            public String getLogo_url_big_red() {
                return logo_url_big_red;
            }

            public void setLogo_url_big_red(String logo_url_big_red) {
                this.logo_url_big_red = logo_url_big_red;
            }
        }
    }
}
