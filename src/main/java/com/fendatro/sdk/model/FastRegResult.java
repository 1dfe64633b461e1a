package com.fendatro.sdk.model;

/**
 * Reply of do=fastreg / get_reg_user: a suggested account and password.
 */
public class FastRegResult extends BaseData {

    private FastRegResultInfo info;

    public FastRegResultInfo getInfo() {
        return info;
    }

    public static class FastRegResultInfo {

        private String uname;
        private String pwd;

        public String getUname() {
            return uname;
        }

        public String getPwd() {
            return pwd;
        }
    }
}
