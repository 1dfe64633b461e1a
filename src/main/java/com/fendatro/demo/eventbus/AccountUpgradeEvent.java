package com.fendatro.demo.eventbus;

/**
 * Posted when the account was upgraded to a new name.
 */
public class AccountUpgradeEvent {

    private String uname;

    public AccountUpgradeEvent(String uname) {
        this.uname = uname;
    }
}
