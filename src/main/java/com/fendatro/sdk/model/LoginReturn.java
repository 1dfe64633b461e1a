package com.fendatro.sdk.model;

/**
 * Reply of the login actions: the account in info, the session in sessionid.
 */
public class LoginReturn extends BaseData {

    private LoginReturnInfo info;

    public LoginReturnInfo getInfo() {
        return info;
    }

    public static class LoginReturnInfo extends AuthenMsg {

        private String uid;
        private String uname;
        private int fcm;
        private int bindPhone;
        private int adult;
        private YsWz0001 ys_wz_0001;

        public String getUid() {
            return uid;
        }

        public String getUname() {
            return uname;
        }

        public void setUname(String uname) {
            this.uname = uname;
        }

        public int getFcm() {
            return fcm;
        }

        public void setFcm(int fcm) {
            this.fcm = fcm;
        }

        public int getBindPhone() {
            return bindPhone;
        }

        public void setBindPhone(int bindPhone) {
            this.bindPhone = bindPhone;
        }

        public void setAdult(int adult) {
            this.adult = adult;
        }

        public YsWz0001 getYs_wz_0001() {
            return ys_wz_0001;
        }
    }

    /** Real-name rule flags sent with the login. */
    public static class YsWz0001 {

        private int login;
        private int ys_wz_0002;

        public int getLogin() {
            return login;
        }

        public int getYs_wz_0002() {
            return ys_wz_0002;
        }
    }
}
