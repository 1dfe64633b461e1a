package com.fendatro.sdk.utils;

/**
 * Pay-flow flags shared by ConnectSDK and the pay dialogs.
 */
public class Constants {
    /** The official pay dialog is waiting for its result (10/11/33 go to the game through it). */
    public static boolean ISPAYCALLBACK = false;
    /** The pay tips dialog is on screen. */
    public static boolean TWPAYDIALOGSHOWING = false;
    /** The pay went out through the web pay page. */
    public static boolean ISWEBPAY = false;
}
