package com.lanvelor.fnsdk.tool.fnsound.utils;

import java.util.Random;

public class RandomUtil {
    private static final String CHARS = "abcdefghijklmnopqrstuvwxyz0123456789";
    private static final Random RANDOM = new Random();

    /**
     * 时间戳后接 length 个随机字母或数字
     */
    public static String randomStringWithTime(long time, int length) {
        StringBuilder sb = new StringBuilder().append(time);
        for (int i = 0; i < length; i++) {
            sb.append(CHARS.charAt(RANDOM.nextInt(CHARS.length())));
        }
        return sb.toString();
    }
}
