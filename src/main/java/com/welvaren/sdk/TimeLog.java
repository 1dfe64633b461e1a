/*
 * Records named timelines of elapsed times in memory and mirrors each one to a text file per group
 * under .welvaren/sdklog on external storage. start opens a group with a first timestamp and
 * begins a fresh file. toc adds a point stamped with the gap since the previous point.
 * getFormatStr renders the group with a total and flags it as reported. All state is static and
 * shared by every caller; calling init first makes file names carry the package name, so groups
 * written before and after init land in different files.
 */
package com.welvaren.sdk;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Environment;
import android.util.Log;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.util.ArrayList;
import java.util.HashMap;

/**
 * 写时间日志类<br/>
 *
 */
public class TimeLog {
	
	private static final String TAG = "time_line";

	// 是否记录日志，设置为false时就把日志完全关闭
	private static boolean isRecord = true; 
	
	// 是否存储到文件（把时间线存储到文件，包括开头和追加） true：存储到文件  false：不存储到文件
	private static boolean isSaveToFile = true; 
	
	// 是否打印到log，包括开头和追加的，默认是false
	private static boolean isLog = false; 
	
	/**
	 * Set by init to the application context, but getAllSave and clearAllSave overwrite it with
	 * the Context they receive; while null, file names have no package prefix.
	 */
	private static Context mContext = null;
	
	// 保存到外部存储的 .welvaren/sdklog 目录
	private static final String SAVE_PATH = Environment.getExternalStorageDirectory().getAbsolutePath() + "/.welvaren/sdklog/";
	
	static{
		// Runs at class load, after SAVE_PATH is computed, so the folder exists before any write;
		// failures are only printed.
		try {
			File file = new File(SAVE_PATH);
			if(!file.exists()){
				file.mkdirs();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Maps a group name to its list of points, the first being the start point with delta 0.
	 */
	private static HashMap<String, ArrayList<TimeItem>> mLogMap;
	
	/**
	 * Maps a group name to whether getFormatStr has rendered it since its last start.
	 */
	private static HashMap<String, Boolean> mHasLogMap;
	
	
	public static void init(Context context) {
		mContext = context.getApplicationContext();
	}
	
	static {
		mLogMap = new HashMap<String, ArrayList<TimeItem>>();
		mHasLogMap = new HashMap<String, Boolean>();
	}
	
	public static int size(String group) {
		try {
			if (mLogMap.containsKey(group)) {
				return mLogMap.get(group).size();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return 0;
	}
	
	public static boolean hasLog(String group) {
		try {
			if (mHasLogMap.containsKey(group)) {
				return mHasLogMap.get(group);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return false;
	}
	
	public static ArrayList<TimeItem> start(String group) {
		return start(group, "start");
	}
	
	/**
	 * Replaces any existing list for the group, so earlier points are dropped, and resets its
	 * reported flag; the file is written before the optional logcat line.
	 */
	public static ArrayList<TimeItem> start(String group, String firstName) {
		if (isRecord == false) {
			return null;
		}
		ArrayList<TimeItem> list = new ArrayList<TimeItem>();
		try {
			mLogMap.put(group, list);
			mHasLogMap.put(group, false);
			list.add(new TimeItem(System.currentTimeMillis(), firstName));
			String start = "[" + group + "]";
			saveStart(group, start);
			if (isLog) {
				Log.i(group, start);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return list;
	}
	
	public static ArrayList<TimeItem> toc(String group) {
		Log.d("s", "group:" + group);
		return toc(group, "");
	}
	
	public static ArrayList<TimeItem> toc(String group, String tag) {
		if (isRecord == false) {
			return null;
		}
		ArrayList<TimeItem> list = null;
		try {
			// An unknown group is opened implicitly with a "start" point, so its first toc still
			// gets a real delta.
			if (mLogMap.containsKey(group)) {
				list = mLogMap.get(group);
			} else {
				list = start(group);
			}
			if (list.size() == 0) {
				list.add(new TimeItem(System.currentTimeMillis(), tag));
			}
			TimeItem item = new TimeItem();
			item.time = System.currentTimeMillis();
			if (list.size() > 0) {
				// Delta is the gap to the last point: start at 1000 ms and toc at 1250 ms gives
				// 250, written as "\n250    tag" because %-7d left-justifies in seven columns.
				item.delta = item.time - list.get(list.size() - 1).time;
			}
			item.tag = tag;
			list.add(item);
			String val = String.format("\n%-7d%s", item.delta, item.tag);
			saveAppend(group, val);
			if (isLog) {
				Log.i(group, val);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return list;
	}
	
	public static void log(String group) {
		if (isLog==false) {
			return;
		}
		String logString = getFormatStr(group);
		Log.i(TAG, "----------");
		Log.i("", logString);
	}
	
	private static void saveStart(String group, String val) {
		if (isSaveToFile == false) {
			return;
		}
		File file = new File(getSaveFileName(group));
		if (file.exists()) {
			if (mContext != null) { // 每次start先删除之前的文件，除非设置了保留日志
				// The flag is key persist_log in the "saveLog" preferences, default false; when
				// true, start appends its header to the old file. Without a Context the file is
				// always removed.
				SharedPreferences sp = mContext.getSharedPreferences("saveLog", Context.MODE_PRIVATE);
				boolean persistlog = sp.getBoolean("persist_log", false);
				if(!persistlog){ //可以保存多条日志记录
					file.delete();
				}
			} else {
				file.delete();
			}
		}
		saveToFile(group, val, false);
	}
	
	private static void saveAppend(String group, String val) {
		if (isSaveToFile == false) {
			return;
		}
		saveToFile(group, val, true);
	}
	
	private static String getSaveFileName(String group) {
		String saveName = null;
		if (mContext != null) {
			saveName = SAVE_PATH + mContext.getPackageName() + "." + group ;
		} else {
			saveName = SAVE_PATH + group;
		}
		return saveName;
	}
	
	private static void saveToFile(String group, String val, boolean isAdd) {
		String saveName = getSaveFileName(group);
		try {
			RandomAccessFile rf = new RandomAccessFile(saveName, "rw");
			try {
				long length = rf.length();
				if (isAdd) {
					rf.seek(length);
				}
				rf.write(val.getBytes("utf-8"));
			} finally {
				rf.close();
			}
		} catch (IOException e) {
		}
	}
	
	public static String getSave(String group) {
		String saveName = getSaveFileName(group);
		
		String val = "";
		try {
			// Mode "rw" creates an empty file if none exists; the whole file is read into one
			// buffer, and "" is returned on any I/O error.
			RandomAccessFile rf = new RandomAccessFile(saveName, "rw");
			try {
				byte[] bs = new byte[(int) rf.length()];
				rf.read(bs);
				val = new String(bs, "utf-8");
			} finally {
				rf.close();
			}
		} catch (IOException e) {
		}
		return val;
	}
	
	public static String getAllSave(Context activity) {
		mContext = activity;
		// Reads just these three groups, each followed by a newline, under names built from the
		// given Context.
		String[] groups = new String[]{"baselog", "pay_dialog", "pay_show"};
		StringBuffer allVal = new StringBuffer();
		for (String group : groups) {
			String saveName = getSaveFileName(group);
			
			String val = "";
			try {
				RandomAccessFile rf = new RandomAccessFile(saveName, "rw");
				try {
					byte[] bs = new byte[(int) rf.length()];
					rf.read(bs);
					val = new String(bs, "utf-8");
				} finally {
					rf.close();
				}
			} catch (IOException e) {
			}
			allVal.append(val).append("\n");
		}
		return allVal.toString();
	}
	
	public static void clearAllSave(Context activity) {
		mContext = activity;
		String[] groups = new String[]{"baselog", "pay_dialog", "pay_show"};
		for (String group : groups) {
			String saveName = getSaveFileName(group);
			File file = new File(saveName);
			if (file.exists()) {
				file.delete();
			}
		}
	}
	
	public static void clearSave(String group) {
		String saveName = getSaveFileName(group);
		File file = new File(saveName);
		if (file.exists()) {
			file.delete();
		}
	}
	
	public static String getFormatStr(String group) {
		try {
			ArrayList<TimeItem> list = null;
			if (mLogMap.containsKey(group)) {
				list = mLogMap.get(group);
			}
			StringBuilder sb = new StringBuilder(1024);
			sb.append("[" + group + "]");
			if (list == null) {
				sb.append("\nno this group");
			} else {
				for (TimeItem item:list) {
					sb.append(String.format("\n%-7d%s", item.delta, item.tag));
				}
				// Total is the last time minus the first: points at 1000, 1250 and 1400 ms give
				// 400. Rendering is what makes hasLog return true.
				long total = list.get(list.size() - 1).time - list.get(0).time;
				sb.append("\n[" + total + "] \t total");
				mHasLogMap.put(group, true);
			}
			return sb.toString();
		} catch (Exception e) {
			try {
				e.printStackTrace();
			} catch (Exception e1) {
			}
		}
		return "error";
	}
	
	/**
	 * One timeline point: absolute time in ms, gap in ms to the previous point, and its label.
	 */
	private static class TimeItem {
		public long delta = 0;
		public long time = 0;
		public String tag = "";
		public TimeItem() {
			
		}
		public TimeItem(long time, String name) {
			this.time = time;
			this.tag = name;
		}
	}
	
}
