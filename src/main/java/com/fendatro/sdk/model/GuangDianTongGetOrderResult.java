/*
 * A result model extending BaseData that carries one InfoBean with money, report and request_id.
 * info stays null until setInfo is called, so callers must check it before reading nested values.
 */
package com.fendatro.sdk.model;

public class GuangDianTongGetOrderResult extends BaseData {

    private InfoBean info;

    public InfoBean getInfo() {
        return info;
    }

    public void setInfo(InfoBean info) {
        this.info = info;
    }

    public static class InfoBean {

        /**
         * money and report are ints and default to 0 when never set. request_id defaults to null.
         */
        private int money;
        private int report;
        private String request_id;

        public int getMoney() {
            return money;
        }

        public void setMoney(int money) {
            this.money = money;
        }

        public int getReport() {
            return report;
        }

        public void setReport(int report) {
            this.report = report;
        }

        public String getRequest_id() {
            return request_id;
        }

        public void setRequest_id(String request_id) {
            this.request_id = request_id;
        }
    }
}
