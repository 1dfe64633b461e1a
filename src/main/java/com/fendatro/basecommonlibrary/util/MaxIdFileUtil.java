package com.fendatro.basecommonlibrary.util;

import android.content.Context;

import com.fendatro.basecommonlibrary.model.MaxIdAccount;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.Reader;
import java.io.Writer;
import java.util.ArrayList;
import java.util.List;

/**
 * Keeps the per-account newest message ids as a JSON list in the app's files dir.
 */
public class MaxIdFileUtil {

    private static final String FILE_NAME = "fendatro_max_id.json";

    public static List<MaxIdAccount> getInfoFormCache(Context context) {
        File file = new File(context.getFilesDir(), FILE_NAME);
        if (file.exists()) {
            try (Reader reader = new InputStreamReader(new FileInputStream(file), "UTF-8")) {
                List<MaxIdAccount> list = new Gson().fromJson(reader, new TypeToken<List<MaxIdAccount>>() {
                }.getType());
                if (list != null) {
                    return list;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return new ArrayList<>();
    }

    public static void putMax_id(Context context, List<MaxIdAccount> accounts) {
        File file = new File(context.getFilesDir(), FILE_NAME);
        try (Writer writer = new OutputStreamWriter(new FileOutputStream(file), "UTF-8")) {
            new Gson().toJson(accounts, writer);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
