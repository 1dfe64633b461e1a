package com.fendatro.sdk.model;

/**
 * Reply of op=Payquery: success "1" paid, "0" not paid.
 */
public class WebPayPayquery extends BaseData {

    private WebPayPayqueryInfo info;

    public WebPayPayqueryInfo getInfo() {
        return info;
    }

    public static class WebPayPayqueryInfo {

        private String success;

        public String getSuccess() {
            return success;
        }
    }
}
