package com.lanvelor.fn.common.realname.utils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * 时间工具，服务器时间单位为秒
 */
public class TimeUtils {

    /* 秒级时间戳转 yyyy-MM-dd HH:mm:ss */
    public static String getTimeToString(long seconds) {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault()).format(new Date(seconds * 1000));
    }

    /* 毫秒时间戳转 yyyy-MM-dd */
    public static String getDateString(long millis) {
        return new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault()).format(new Date(millis));
    }

    /* 解析 yyyy-MM-dd HH:mm */
    public static Date strToDateMinute(String str) throws ParseException {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.getDefault()).parse(str);
    }

    /* 秒级时间戳转 Date */
    public static Date getData(long seconds) {
        return new Date(seconds * 1000);
    }

    public static boolean isSameDay(Date d1, Date d2) {
        Calendar c1 = Calendar.getInstance();
        c1.setTime(d1);
        Calendar c2 = Calendar.getInstance();
        c2.setTime(d2);
        return c1.get(Calendar.YEAR) == c2.get(Calendar.YEAR)
                && c1.get(Calendar.DAY_OF_YEAR) == c2.get(Calendar.DAY_OF_YEAR);
    }

    /* 服务器时间有效：大于0的秒级时间戳 */
    public static boolean checkCurTimeValid(long seconds) {
        return seconds > 0;
    }
}
