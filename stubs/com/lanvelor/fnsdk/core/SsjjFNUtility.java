/*
 * Stand-in for the FN plug-in framework's helpers (lanvelor FN host): only md5, the lower-case
 * hex MD5 of a string's UTF-8 bytes.
 */
package com.lanvelor.fnsdk.core;

import java.security.MessageDigest;

public class SsjjFNUtility {

    public static String md5(String s) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(s.getBytes("UTF-8"));
            StringBuilder sb = new StringBuilder();
            for (byte b : digest) {
                sb.append(String.format("%02x", b & 0xff));
            }
            return sb.toString();
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }
}
