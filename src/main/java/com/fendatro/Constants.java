package com.fendatro;

public class Constants {
    /**
     * Set after an account upgrade, so the next login screen opens on the account view.
     */
    public static boolean FENDATRO_ISUPDATA_ACCOUNT = false;
}
