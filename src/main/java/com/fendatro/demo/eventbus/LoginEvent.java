package com.fendatro.demo.eventbus;

/**
 * Login-screen event: code 1 login succeeded, 2 switch to the phone-number login (SMS check unavailable).
 */
public class LoginEvent {

    private int code;

    public LoginEvent(int code) {
        this.code = code;
    }

    public int getCode() {
        return code;
    }
}
