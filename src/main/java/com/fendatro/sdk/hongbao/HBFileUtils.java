/*
 * Caches bitmaps in the app's internal files directory, naming each file after the last path
 * segment of its URL. save writes a PNG, and get rebuilds the same name from the URL, so get finds
 * what save stored for that URL. get returns null when there is nothing to read.
 */
package com.fendatro.sdk.hongbao;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;

import com.fendatro.SDK;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.OutputStream;

public class HBFileUtils {
    public static boolean save(Bitmap bitmap, String imgUrl) {
        // 获取文件名
        if (TextUtils.isEmpty(imgUrl))
            return false;
        // The substring keeps the slash, e.g. ".../img/logo.png" gives "/logo.png", which
        // File(dir, name) still resolves inside dir.
        String fileName = imgUrl.substring(imgUrl.lastIndexOf("/"));
        // 保存文件
        File dir  = new File(SDK.getInstance().getApplication().getFilesDir() + "");
        // Creates the directory if it is missing; returns false if it can neither be found nor
        // created.
        if(dir.exists() || dir.mkdirs()) {
            try {
                File file = new File(dir, fileName);
                OutputStream stream = new FileOutputStream(file);
                try {
                    // PNG is lossless, so the quality value 100 has no effect on the output.
                    bitmap.compress(Bitmap.CompressFormat.PNG, 100, stream);
                } finally {
                    stream.close();
                }
            } catch (Exception ex) {
                ex.printStackTrace();
                return false;
            }
            return true;
        }

        return false;
    }

    /**
     * Returns null for an empty URL, a missing directory or file, or a read or decode failure.
     */
    public static Bitmap get(String imgUrl) {
        Bitmap bm = null;

        if(!TextUtils.isEmpty(imgUrl)) {
            String fileName = imgUrl.substring(imgUrl.lastIndexOf("/"));
            File dir = new File(SDK.getInstance().getApplication().getFilesDir() + "");
            if (dir.exists()) {
                File file = new File(dir, fileName);
                if(file.exists()) {
                    try {
                        FileInputStream stream = new FileInputStream(file);
                        bm = BitmapFactory.decodeStream(stream);
                        stream.close();
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                }
            }
        }

        return bm;

    }
}
