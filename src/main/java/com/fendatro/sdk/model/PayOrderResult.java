package com.fendatro.sdk.model;

import java.io.Serializable;

/**
 * Reply of the order creation: order id, notify URL and discount.
 */
public class PayOrderResult extends BaseData {

    private PayOrderResultInfo info;

    public PayOrderResultInfo getInfo() {
        return info;
    }

    public static class PayOrderResultInfo extends AuthenMsg {

        private String oi;
        private String ntfUrl;
        private DiscountBean discount;

        public String getOi() {
            return oi;
        }

        public String getNtfUrl() {
            return ntfUrl;
        }

        public DiscountBean getDiscount() {
            return discount;
        }
    }

    public static class DiscountBean implements Serializable {

        private int has_discount;
        private String discount_label;
        private String after_discount_money;

        public int getHas_discount() {
            return has_discount;
        }

        public String getDiscount_label() {
            return discount_label;
        }

        public String getAfter_discount_money() {
            return after_discount_money;
        }
    }
}
