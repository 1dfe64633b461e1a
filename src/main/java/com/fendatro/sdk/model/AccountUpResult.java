package com.fendatro.sdk.model;

/**
 * Reply of do=accountUp: state 1 when the account can be upgraded.
 */
public class AccountUpResult extends BaseData {

    private AccountUpResultInfo info;

    public AccountUpResultInfo getInfo() {
        return info;
    }

    public static class AccountUpResultInfo {

        private int state;

        public int getState() {
            return state;
        }
    }
}
