package com.fendatro.sdk.model;

/**
 * Reply of the login-type query: which login the channel uses (platform).
 */
public class LoginType extends BaseData {

    private LoginTypeInfo info;

    public LoginTypeInfo getInfo() {
        return info;
    }

    public static class LoginTypeInfo {

        private String platform;

        public String getPlatform() {
            return platform;
        }
    }
}
