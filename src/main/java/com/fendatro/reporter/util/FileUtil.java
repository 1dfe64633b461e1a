/*
 * Writes and reads small text values as named files in the application's private files directory,
 * reached through TaskMaker.getInstance().getApplication(). addJsonToCache replaces a file's whole
 * content, and getJsonFromCache reads it back line by line.
 */
package com.fendatro.reporter.util;

import android.app.Application;

import com.fendatro.reporter.TaskMaker;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.FileReader;

public class FileUtil {

    public static void addJsonToCache(String json, String cacheName) {
        Application context = TaskMaker.getInstance().getApplication();
        File fileRoot = new File(context.getFilesDir() + "");
        File file = new File(context.getFilesDir() + "/" + cacheName);
        try {
            if (!fileRoot.exists()) {
                fileRoot.mkdirs();
            }
            // FileOutputStream without append mode truncates, so each call overwrites the earlier
            // content stored under that name.
            FileOutputStream fos = new FileOutputStream(file);
            fos.write(json.getBytes());
            fos.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static String getJsonFromCache(String cacheName) {
        String json = "";
        Application context = TaskMaker.getInstance().getApplication();
        File fileRoot = new File(context.getFilesDir() + "");
        File file = new File(context.getFilesDir() + "/" + cacheName);
        if (!fileRoot.exists()) {
            fileRoot.mkdirs();
        }

        try {
            BufferedReader br = new BufferedReader(new FileReader(file));
            StringBuffer sb = new StringBuffer();
            String line;
            // readLine drops line terminators, so multi-line content comes back joined into one
            // line; a missing file is caught and "" is returned.
            while ((line = br.readLine()) != null) {
                sb.append(line);
            }
            json = sb.toString();
            br.close();
        } catch (Exception e) {
            e.printStackTrace();
        }

        return json;
    }
}
