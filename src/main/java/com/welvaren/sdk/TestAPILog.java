/*
 * Writes timestamped API trace lines to a per-app log file and echoes them to logcat. The path is
 * built once from the first non-null Context and cached in a static field. Every write goes
 * through the private logValue, which does nothing unless the file already exists, and once the
 * file passes 65 KB, writes restart at offset 0 over the old bytes.
 */
package com.welvaren.sdk;

import android.content.Context;
import android.os.Environment;
import android.util.Log;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.text.SimpleDateFormat;
import java.util.Date;

public class TestAPILog {
	
	private static String saveName = "";
	private static SimpleDateFormat format = new SimpleDateFormat(" HH:mm:ss.SSS");
	
	private static String getFileName(Context activity) {
		// The cache is filled only when it is empty and a Context is given; otherwise the cached
		// name is returned, possibly empty, and callers then skip logging.
		if ((saveName==null || saveName.trim().length()==0) && (activity!=null)) {
			try {
				String savePath = "";
				if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
					savePath = Environment.getExternalStorageDirectory().getAbsolutePath();
				} else {
					savePath = "/data/data/" + activity.getPackageName() + "/";
				}
				savePath = savePath + "/welvaren/";
				saveName = savePath + "/" + activity.getPackageName() + ".base.api.log";
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return saveName;
	}
	
	public static void reset(Context activity) {
		String fileName = getFileName(activity);
		if ((fileName==null) || (fileName.trim().length()==0)) return;
		File f = new File(fileName);
		// Only an existing file is reset: it is deleted, recreated empty, then written with an
		// empty string, which adds no bytes.
		if (f.exists()) {
			if (f.exists()) {
				f.delete();
				try {
					f.createNewFile();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
			logValue(activity, "", false);
		}
	}
	public static void logApi(Context activity, String text) {
		String time = format.format(new Date(System.currentTimeMillis()));
		String logWrapText = text + " \t " + time + "\n";
		logValue(activity, logWrapText, true);
	}
	public static void logValue(Context activity, String text) {
		logValue(activity, text, true);
	}
	
	private static void logValue(Context activity, String text, boolean isAdd) {
		String fileName = getFileName(activity);
		if ((fileName==null) || (fileName.trim().length()==0)) return;
		if (text==null) return;
		File f = new File(fileName);
		if (f.exists()) {
			// 追加到文件末尾，超过大小则从头覆盖写
			RandomAccessFile rf = null;
			try {
				Log.i("sdk-api", ""+text);
				rf = new RandomAccessFile(fileName, "rw");
				long length = rf.length();
				if (isAdd) {
					rf.seek(length);
				}
				// This check follows the append seek, so it wins: at length 70000 (over 66560) the
				// text lands at offset 0 and the file keeps its length.
				if (length > (1024 * 65)) {
					length = 0;
					rf.seek(length);
				}
				rf.write(text.getBytes("utf-8"));
				rf.close();
			} catch (IOException e) {
				e.printStackTrace();
			} finally {
				if (rf != null) {
					try {
						rf.close();
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
			}
		}
	}
}
