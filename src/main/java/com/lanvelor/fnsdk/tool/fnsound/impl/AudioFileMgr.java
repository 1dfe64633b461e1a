/*
 * Manages where voice files are stored and deletes old or excess ones. init picks a root directory
 * once, saves it in SharedPreferences, and creates the "v" and "vnc" subdirectories in mPaths.
 * genAudioFilePath then builds paths of the form dir/yyyyMMdd/millis_md5.0 under one of them.
 * clean picks time and/or size modes and runs a ClearTask in the background, which walks only the
 * "v" tree newest day first and then calls the listener. init must run before getDir,
 * genAudioFilePath or clean, because mPaths is created only there.
 */
package com.lanvelor.fnsdk.tool.fnsound.impl;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Environment;
import android.text.TextUtils;

import com.lanvelor.fnsdk.core.SsjjFNListener;
import com.lanvelor.fnsdk.core.SsjjFNUtility;
import com.lanvelor.fnsdk.tool.fnsound.utils.RandomUtil;

import java.io.File;
import java.io.FileFilter;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

/**
 * 音频文件管理，管理文件路径和文件夹，以及清理
 */
public class AudioFileMgr {
    public static final String SUB_DIR_NAME = "fn_voice";
    public static final String PATH_VOICE = "v";
    public static final String PATH_VOICE_NO_CLEAR = "vnc";
    /**
     * Each name here gets a directory in init and an entry in mPaths.
     */
    private static final String[] paths = {
            PATH_VOICE,
            PATH_VOICE_NO_CLEAR
    };
    /**
     * Every generated file ends with this suffix, and size cleanup counts only files that carry
     * it.
     */
    private static final String AUDIO_SUFFIX = ".0";
    private static final String SP_NAME = "_audio_file_mgr_";
    private static final String SP_KEY_SAVE_DIR = "audio_svae_dir";
    /**
     * SimpleDateFormat is not thread-safe, so formatDay synchronizes on this shared instance,
     * which both the background ClearTask and caller threads use.
     */
    private static final SimpleDateFormat DATE_FORMAT = new SimpleDateFormat("yyyyMMdd");
    private static AudioFileMgr sInstance = null;
    private HashMap<String, File> mPaths;

    private AudioFileMgr() {
    }

    /**
     * Deletes a file, or a directory after recursively deleting its contents; the result reflects
     * only whether f itself was removed, so a child that could not be removed leaves a non-empty
     * parent and a false result.
     */
    private static boolean delete(File f) {
        boolean result = false;
        if (f == null || !f.exists()) {
            return result;
        }
        if (f.isFile()) {
            result = f.delete();
        } else {
            if (f.isDirectory()) {
                File[] files = f.listFiles();
                if (files == null || files.length == 0) {
                    return f.delete();
                }
                for (File file : files) {
                    delete(file);
                }
            }
            result = f.delete();
        }
        return result;
    }

    /**
     * Returns null for a name not in paths; init must have run first.
     */
    public static File getDir(String path) {
        return getInstance().mPaths.get(path);
    }

    public static AudioFileMgr getInstance() {
        if (sInstance == null) {
            sInstance = new AudioFileMgr();
        }
        return sInstance;
    }

    /**
     * 时间戳转为 日期/时间戳_md5
     */
    private static String toFolder(long timeStamp, String md5) {
        return formatDay(new Date(timeStamp)) + File.separator + (timeStamp + "_" + md5);
    }

    private static String formatDay(Date date) {
        synchronized (DATE_FORMAT) {
            return DATE_FORMAT.format(date);
        }
    }

    /**
     * 清理文件,根据时间(day<0时不按时间删除)和根据文件总大小(maxSize<0时不按大小删除)
     *
     * @param day      清理多少天之前的文件
     * @param maxSize  最大文件总大小,超出时会删除其他文件
     * @param listener 清理完成回调
     * @see AudioFileMgr#CLEAN_MODE_SIZE
     * @see AudioFileMgr#CLEAN_MODE_TIME
     */
    public void clean(int day, long maxSize, SsjjFNListener listener) {
        // For example, day=3 with maxSize=-1 gives CLEAN_MODE_TIME only; when both are negative,
        // used stays 0, so the task deletes nothing but still calls the listener.
        int used = 0;
        if (day >= 0 && maxSize >= 0) {
            used = CLEAN_MODE_SIZE | CLEAN_MODE_TIME;
        } else if (day >= 0) {
            used = CLEAN_MODE_TIME;
        } else if (maxSize >= 0) {
            used = CLEAN_MODE_SIZE;
        }
        new ClearTask(day, maxSize, listener).clean(used);
    }

    public String genAudioFilePath() {
        return genAudioFilePath(PATH_VOICE);
    }

    public String genAudioFilePath(String dirName) {
        long time = System.currentTimeMillis();
        // The md5 of a random time-based string becomes the part after the underscore; the path is
        // only built here, and neither the day folder nor the file is created.
        String md5 = SsjjFNUtility.md5("" + RandomUtil.randomStringWithTime(time, 5));
        String s = toFolder(time, md5);
        return getDir(dirName) + File.separator + s + AUDIO_SUFFIX;
    }

    public void init(Context context) {
        SharedPreferences pref = context.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE);
        // A previously saved root takes precedence, so the directory stays the same across runs
        // even if external storage later becomes unavailable.
        String emulateDir = pref.getString(SP_KEY_SAVE_DIR, null);
        File dir = null;
        if (!TextUtils.isEmpty(emulateDir)) {
            // read from data store last time
            dir = new File(emulateDir);
        } else {
            // External app storage is used when it is mounted and returned, otherwise internal
            // files storage; the choice is saved below.
            if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {//有sdcard
                File fileRoot = context.getExternalFilesDir(null);
                if (fileRoot != null) {
                    dir = new File(fileRoot, SUB_DIR_NAME);
                }
            }
            if (dir == null) {
                dir = new File(context.getFilesDir(), SUB_DIR_NAME);
            }
            // save current save dir into data store
            pref.edit().putString(SP_KEY_SAVE_DIR, dir.getAbsolutePath()).apply();
        }
        // 初始化相应文件夹
        mPaths = new HashMap<>();
        for (String path : paths) {
            // mkdirs also creates missing parents, so the root need not exist yet; its result is
            // not checked.
            File file = new File(dir + "/" + path + "/");
            if (!file.exists()) {
                file.mkdirs();
            }
            mPaths.put(path, file);
        }
    }


    /**
     * Bit flags combined by clean and tested separately in doInBackground.
     */
    public static final int CLEAN_MODE_TIME = 0x01; //0001
    public static final int CLEAN_MODE_SIZE = 0x02; //0010

    /**
     * Carries one clean request; day and maxSize keep the values passed to clean, including -1 for
     * an unused criterion.
     */
    private static class ClearTask extends AsyncTask<Integer, Void, Void> {

        private int day;
        private long maxSize;
        private SsjjFNListener listener;

        ClearTask(int day, long maxSize, SsjjFNListener listener) {
            this.day = day;
            this.maxSize = maxSize;
            this.listener = listener;
        }

        private static boolean checkSuffix(File f) {
            return f.isFile() && f.getName().endsWith(AUDIO_SUFFIX);
        }

        /**
         * Walks day folders newest to oldest, and files within each folder newest to oldest,
         * adding sizes into one running total across folders. At the first file where the total
         * reaches maxSize, that file and all older files in its folder are deleted, and every
         * older folder is deleted whole. Example: maxSize 100 and newest files of 40, 50 and 30
         * bytes give totals of 40, 90 and 120, so the 30-byte file and everything older go. With
         * maxSize 0, every file is deleted.
         */
        private void cleanFileBySize() {
            List<File> dirs = orderAudioFolderByTime();
            if (dirs == null) {
                return;
            }
            int total = 0;
            boolean delete = 0 >= maxSize;
            int i = 0;
            for (; i < dirs.size(); i++) {
                // 从最新的文件开始累计总大小，超出后删除剩余的较旧文件
                List<File> files = orderAudioFileByTime(dirs.get(i));

                int j = 0;
                for (; j < files.size(); j++) {
                    total += files.get(j).length();
                    if (total >= maxSize) {
                        delete = true;
                        break;
                    }
                }
                if (!delete) {
                    continue;
                }
                while (j < files.size()) {
                    delete(files.get(j));
                    j++;
                }
                // Steps past the folder just trimmed, so only strictly older folders are removed
                // below.
                i++;
                break;
            }
            // delete stays false when all files fit within maxSize, so nothing is removed.
            if (delete) {
                while (i < dirs.size()) {
                    delete(dirs.get(i));
                    i++;
                }
            }
        }

        private void cleanFileByTime() {
            // 需要先取得所有的文件夹
            List<File> dirs = orderAudioFolderByTime();
            if (dirs == null) {
                return;
            }
            // 未到时间则不删除
            long limit = Long.parseLong(formatDay(new Date(System.currentTimeMillis() - day * 86400000L)));
            // limit is the yyyyMMdd form of the day that lies day days back, read as a number;
            // 8-digit folder names of that form compare numerically in date order.
            for (File dir : dirs) {
                long fileTime = Long.parseLong(dir.getName());
                // Folders dated before the day that lies day days back are removed; with day 0,
                // every folder dated before today.
                if (fileTime < limit) {
                    // 删除此文件夹
                    delete(dir);
                }
            }
        }

        /**
         * 文件按时间戳排序,最新的在最上面
         */
        private List<File> orderAudioFileByTime(File f) {
            // Lists the suffixed files in one day folder whose name starts with a 13-character
            // numeric timestamp before the first underscore, sorted newest first; returns null for
            // a missing folder.
            List<File> list = null;
            if (f == null || !f.exists()) {
                return list;
            }
            if (!f.isFile()) {
                File[] files = f.listFiles(new FileFilter() {
                    @Override
                    public boolean accept(File file) {
                        long time = -1;
                        try {
                            String name = file.getName();
                            String[] strings = name.split("_");
                            if (strings[0].length() != 13) {
                                throw new IllegalStateException("Folder name format err");
                            }
                            time = Long.parseLong(strings[0]);
                        } catch (Exception e) {
                        }
                        // Names that fail to parse keep time at -1 and are skipped, so the
                        // comparator below, which parses without a guard, sees only valid names.
                        return file.isFile() && checkSuffix(file) && -1 != time;
                    }
                });
                list = Arrays.asList(files);
                Collections.sort(list, new Comparator<File>() {
                    @Override
                    public int compare(File f1, File f2) {
                        int ret = 0;
                        long timeStampF1 = Long.parseLong(f1.getName().split("_")[0]);
                        long timeStampF2 = Long.parseLong(f2.getName().split("_")[0]);
                        if (timeStampF1 > timeStampF2) {
                            ret = -1;
                        } else if (timeStampF1 < timeStampF2) {
                            ret = 1;
                        }
                        return ret;
                    }
                });
            }
            return list;
        }

        private List<File> orderAudioFolderByTime() {
            List<File> dirs = null;

            // Only the PATH_VOICE tree is scanned, so files under PATH_VOICE_NO_CLEAR survive
            // every clean.
            File dir = getDir(PATH_VOICE);
            if (!dir.exists()) {
                return dirs;
            }
            File[] filesTmp = dir.listFiles(new FileFilter() {
                @Override
                public boolean accept(File pathname) {
                    long fileTime = -1;
                    try {
                        String fileName = pathname.getName();
                        if (fileName.length() != 8) {
                            throw new IllegalStateException("Folder name format err");
                        }
                        fileTime = Long.parseLong(fileName);
                    } catch (Exception e) {
                    }
                    // Only 8-character numeric subdirectories are kept, which matches the yyyyMMdd
                    // day folders written by genAudioFilePath.
                    return pathname.isDirectory() && -1 != fileTime;
                }
            });
            // 从大到小排列
            dirs = Arrays.asList(filesTmp);
            Collections.sort(dirs, new Comparator<File>() {
                @Override
                public int compare(File f1, File f2) {
                    int ret = 0;
                    long timeF1 = Long.parseLong(f1.getName());
                    long timeF2 = Long.parseLong(f2.getName());
                    if (timeF1 > timeF2) {
                        ret = -1;
                    } else if (timeF1 < timeF2) {
                        ret = 1;
                    }
                    return ret;
                }
            });
            return dirs;
        }


        /**
         * Starts the AsyncTask with the mode as its single parameter, which doInBackground reads
         * as params[0].
         */
        void clean(int mode) {
            execute(mode);
        }

        /**
         * mode :
         * CLEAN_MODE_TIME
         * CLEAN_MODE_SIZE
         * CLEAN_MODE_TIME | CLEAN_MODE_SIZE
         */
        @Override
        protected Void doInBackground(Integer... params) {
            int mode = params[0];
            // Time cleanup runs before size cleanup, so the size limit applies to what survives
            // the age cut.
            if ((mode & CLEAN_MODE_TIME) == CLEAN_MODE_TIME) {
                cleanFileByTime();
            }
            if ((mode & CLEAN_MODE_SIZE) == CLEAN_MODE_SIZE) {
                cleanFileBySize();
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            // Runs on the UI thread and reports state 0 whether or not anything was deleted.
            if (listener != null) {
                // 通知已经全部删除完成
                listener.onCallback(0, "", null);
            }
        }
    }

}
