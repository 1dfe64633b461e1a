package com.fendatro.sdk.model;

/**
 * A remembered account: u (name), p (password), is_yyb (1 for an app-store account).
 */
public class LoginInfo {

    private String u;
    private String p;
    private int is_yyb;

    public LoginInfo(String u, String p) {
        this.u = u;
        this.p = p;
    }

    public String getU() {
        return u;
    }

    public String getP() {
        return p;
    }

    public int getIs_yyb() {
        return is_yyb;
    }
}
