package com.fendatro.sdk.net.utilss;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * AES/CBC/PKCS5Padding 加解密
 */
public class AES {

    private static final String TRANSFORMATION = "AES/CBC/PKCS5Padding";

    public static void initialize() {
        // 平台自带的JCE已提供AES/CBC，无需另外注册加密提供者
    }

    public byte[] encrypt(byte[] content, byte[] key, byte[] iv) throws Exception {
        return doFinal(Cipher.ENCRYPT_MODE, content, key, iv);
    }

    /**
     * 解密失败时返回null
     */
    public byte[] decrypt(byte[] content, byte[] key, byte[] iv) {
        try {
            return doFinal(Cipher.DECRYPT_MODE, content, key, iv);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    private byte[] doFinal(int mode, byte[] content, byte[] key, byte[] iv) throws Exception {
        Cipher cipher = Cipher.getInstance(TRANSFORMATION);
        cipher.init(mode, new SecretKeySpec(key, "AES"), new IvParameterSpec(iv));
        return cipher.doFinal(content);
    }

    /**
     * 一次加密请求的结果与所用的iv，解密回包时使用
     */
    public static class EncryptBus {
        private boolean success;
        private String iv;

        public EncryptBus(boolean success, String iv) {
            this.success = success;
            this.iv = iv;
        }

        public boolean isSuccess() {
            return success;
        }

        public String getIv() {
            return iv;
        }
    }
}
