package com.fendatro.sdk.model;

/**
 * Reply of do=reg: the new account.
 */
public class RegSucResult extends BaseData {

    private RegSucResultInfo info;

    public RegSucResultInfo getInfo() {
        return info;
    }

    public static class RegSucResultInfo {

        private String uname;

        public String getUname() {
            return uname;
        }
    }
}
