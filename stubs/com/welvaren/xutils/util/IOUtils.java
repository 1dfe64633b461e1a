/*
 * Stands in for the repackaged xUtils 2 stream helper (com.welvaren.xutils).
 */
package com.welvaren.xutils.util;

import java.io.Closeable;
import java.io.IOException;

public class IOUtils {

    public static void closeQuietly(Closeable closeable) {
        if (closeable != null) {
            try {
                closeable.close();
            } catch (IOException ignored) {
            }
        }
    }
}
