package com.fendatro.sdk.utils;

import android.util.Base64;

import java.io.ByteArrayOutputStream;
import java.security.KeyPairGenerator;
import java.security.PublicKey;

import javax.crypto.Cipher;

/**
 * RSA encryption of the des_data / s_info fields. The server's public key is not part of this
 * source, so the default key is one this process makes itself: the blob has the right form but
 * nothing can decrypt it.
 */
public class RSAUtils {
    private static final int KEY_BITS = 1024;
    /** PKCS#1 v1.5 leaves 11 bytes of each block for padding. */
    private static final int MAX_BLOCK = KEY_BITS / 8 - 11;
    private static PublicKey defaultKey;

    private static synchronized PublicKey defaultKey() throws Exception {
        if (defaultKey == null) {
            KeyPairGenerator generator = KeyPairGenerator.getInstance("RSA");
            generator.initialize(KEY_BITS);
            defaultKey = generator.generateKeyPair().getPublic();
        }
        return defaultKey;
    }

    /** UTF-8 text encrypted block by block with the default key, Base64 without line breaks. */
    public static String encryptWithDefault(String data) throws Exception {
        Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
        cipher.init(Cipher.ENCRYPT_MODE, defaultKey());
        byte[] bytes = data.getBytes("utf-8");
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        for (int i = 0; i < bytes.length; i += MAX_BLOCK) {
            out.write(cipher.doFinal(bytes, i, Math.min(MAX_BLOCK, bytes.length - i)));
        }
        return Base64.encodeToString(out.toByteArray(), Base64.NO_WRAP);
    }
}
