package com.fendatro.sdk.login;

/**
 * Registration facts passed on with the register-success report after a login.
 */
public class RegisterConstant {
    /** How the account was registered; reported as given, empty when not known. */
    public static String register_way = "";
}
