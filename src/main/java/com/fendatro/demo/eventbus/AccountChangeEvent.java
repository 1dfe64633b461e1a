package com.fendatro.demo.eventbus;

/**
 * Posted when the account must change (e.g. after a password change); open account screens close.
 */
public class AccountChangeEvent {

    private String uname;

    public AccountChangeEvent(String uname) {
        this.uname = uname;
    }
}
