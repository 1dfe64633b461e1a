package com.fendatro.sdk.model;

/**
 * Reply of do=get_gamecode: the claimed gift code.
 */
public class GiftCodeJBean extends BaseData {

    private GiftCodeJBeanInfo info;

    public GiftCodeJBeanInfo getInfo() {
        return info;
    }

    public static class GiftCodeJBeanInfo {

        private String code;

        public String getCode() {
            return code;
        }
    }
}
