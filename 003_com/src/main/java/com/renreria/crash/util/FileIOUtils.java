package com.renreria.crash.util;

import android.content.Context;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;

public class FileIOUtils {

    private static final FileIOUtils instance = new FileIOUtils();

    public static FileIOUtils getInstance() {
        return instance;
    }

    /**
     * The whole file as UTF-8 text, or "" when it is missing or unreadable.
     */
    public String read(Context context, FileIODriver driver) {
        File file = new File(context.getFilesDir(), driver.getFileName());
        try (InputStream in = new FileInputStream(file)) {
            byte[] buffer = new byte[(int) file.length()];
            int read = 0;
            while (read < buffer.length) {
                int n = in.read(buffer, read, buffer.length - read);
                if (n < 0) {
                    break;
                }
                read += n;
            }
            return new String(buffer, 0, read, "UTF-8");
        } catch (Exception e) {
            return "";
        }
    }
}
