package com.fendatro.sdk.utils;

import android.content.Context;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.Scanner;

/**
 * Keeps the record of the game's last uncaught exception in the app's files until it has been reported.
 */
public class CrashHandlerInfoUtils {

    private static final String FILE_NAME = "fendatro_crash_handler_info";

    /**
     * Written at once, since the process ends right after the crash.
     */
    public static void saveCrashHandlerInfo(Context context, String info) {
        try (FileOutputStream out = new FileOutputStream(new File(context.getFilesDir(), FILE_NAME))) {
            out.write(info.getBytes(StandardCharsets.UTF_8));
            out.getFD().sync();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * The kept record, or "" when there is none.
     */
    public static String getCrashHandlerInfo(Context context) {
        File file = new File(context.getFilesDir(), FILE_NAME);
        if (!file.exists()) {
            return "";
        }
        try (Scanner in = new Scanner(file, "UTF-8")) {
            in.useDelimiter("\\A");
            return in.hasNext() ? in.next() : "";
        } catch (IOException e) {
            return "";
        }
    }

    public static void delCrashHandlerInfo(Context context) {
        new File(context.getFilesDir(), FILE_NAME).delete();
    }
}
