/*
 * Keeps SDK log records as JSON text in one file per log name inside a folder on external storage,
 * and reads them back for LogView. saveData appends each record followed by the "-ssjj-"
 * separator. getData splits lines on that separator, parses each piece and fills a LogDataEntity,
 * reading extra keys only for some log names. When DebugUtil.isDebugLog() is true, showLogData
 * opens LogView on the server-login log; otherwise it deletes the folder's files.
 */
package com.welvaren.sdk.debuglog;

import android.app.Activity;
import android.os.Environment;

import com.welvaren.sdk.DebugUtil;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.PrintWriter;
import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class RecordData {
	/**
	 * Ends with a slash, so log names are appended directly to form file paths.
	 */
	private static final String SAVE_PATH = Environment
			.getExternalStorageDirectory().getAbsolutePath()
			+ "/welvaren/sdklog/";
	/**
	 * These names are both the file names inside SAVE_PATH and the values LogView and getData
	 * compare against.
	 */
	public static final String ACTIVITY_OPEN_LOG = "activity_open.txt";
	public static final String ACTIVITY_BEFORE_LOGIN = "activity_before_login.txt";
	public static final String LOGIN_GAME_LOG = "login_game_log.txt";
	public static final String LOGIN_SERVER_LOG = "login_server_log.txt";
	public static final String REGISTER_GAME_LOG = "register_game_log.txt";
	public static final String GET_ORDER_ID = "get_order_id.txt";
	public static final String ROLE_LEVEL_LOG = "role_level_log.txt";
	public static final String CREATE_ROLE_LOG = "create_role_log.txt";
	private Activity context;

	public RecordData(Activity context) {
		this.context = context;
	}

	static {
		// Creates the folder once when the class loads; a failure is only printed, and saveData
		// creates the folder again if needed.
		try {
			File file = new File(SAVE_PATH);
			if (!file.exists()) {
				file.mkdirs();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Appends one record. Any exception is swallowed, so a failed write loses the record without
	 * notice.
	 */
	public static void saveData(String logName, JSONObject json) {
		FileWriter fw = null;
		PrintWriter pw = null;
		try {
			File filePath = new File(SAVE_PATH);
			File file = new File(SAVE_PATH + logName);
			if (!filePath.exists()) {
				filePath.mkdirs();
			}
			if (!file.exists()) {
				file.createNewFile();
			}
			// true opens the file in append mode, so earlier records are kept.
			fw = new FileWriter(file, true);
			pw = new PrintWriter(fw);
			// println ends the line after the separator, so each record normally sits on its own
			// line.
			pw.println(json.toString() + "-ssjj-");
			pw.close();
			fw.close();
		} catch (Exception e) {
		} finally {
			try {
				if (pw != null) {
					pw.close();
				}
				if (fw != null) {
					fw.close();
				}
			} catch (IOException e) {
			}
		}
	}

	/**
	 * Returns null when the file does not exist or reading fails, and an empty list for an empty
	 * file. If a piece is not valid JSON or lacks a key that is read, getString throws and only
	 * that record is skipped.
	 */
	public ArrayList<LogDataEntity> getData(String logName) {
		ArrayList<LogDataEntity> logList;
		BufferedReader reader = null;
		try {
			File file = new File(SAVE_PATH + logName);
			if (file.exists()) {
				InputStreamReader read = new InputStreamReader(
						new FileInputStream(file), "UTF-8");
				reader = new BufferedReader(read);
				logList = new ArrayList<LogDataEntity>();
				String tempString = null;
				while ((tempString = reader.readLine()) != null) {
					// a line may hold several records separated by "-ssjj-"
					String[] arrs = tempString.split("-ssjj-");
					for (int i = 0; i < arrs.length; i++) {
						if (!"".equals(arrs[i])) {
							try {
								LogDataEntity log = new LogDataEntity();
								JSONObject json = new JSONObject(arrs[i]);
								log.screen = json.getString("screen");
								log.os = json.getString("os");
								log.osVersion = json.getString("osVersion");
								log.gameId = json.getString("gameId");
								log.did = json.getString("did");
								log.areaId = json.getString("areaId");
								log.sdkVersion = json.getString("sdkVersion");
								log.ip = json.getString("ip");
								log.eventId = json.getString("eventId");
								log.appVersion = json.getString("appVersion");
								log.mno = json.getString("mno");
								log.deviceType = json.getString("deviceType");
								log.device = json.getString("device");
								log.eventTime = json.getString("eventTime");
								log.nm = json.getString("nm");
								// uid and serverId are required only for these four logs, and the
								// order fields only for the order log.
								if (logName.equals(RecordData.REGISTER_GAME_LOG.toString())
										|| logName.equals(RecordData.LOGIN_GAME_LOG.toString()) 
										|| logName.equals(RecordData.LOGIN_SERVER_LOG.toString())
										|| logName.equals(RecordData.GET_ORDER_ID.toString())) {
									log.uid = json.getString("uid");
									log.serverId = json.getString("serverId");
									if (logName.equals(RecordData.GET_ORDER_ID.toString())) {
										log.coinNum = json.getString("coinNum");
										log.money = json.getString("money");
										log.orderId = json.getString("orderId");
									}
								}
								logList.add(log);
							} catch (JSONException e) {
								e.printStackTrace();
							}
						}
					}
				}
				reader.close();
				if (reader != null) {
					reader.close();
				}
				return logList;
			}
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			if (reader != null) {
				try {
					reader.close();
				} catch (IOException e1) {
				}
			}
		}
		return null;
	}

	/**
	 * Opens the viewer on the server-login log when debug logging is on; otherwise deletes each
	 * entry listed in SAVE_PATH.
	 */
	public void showLogData() {
		if(DebugUtil.isDebugLog()){
			ArrayList<LogDataEntity> dataList = getData(RecordData.LOGIN_SERVER_LOG);
			LogView dialog = new LogView(context, dataList, RecordData.LOGIN_SERVER_LOG);
			System.out.println("show view");
			dialog.showView();
		}else {
			System.out.println("show view2");
			File rootFolder = new File(SAVE_PATH);
			File[] files = rootFolder.listFiles();
			if (files!=null && files.length>0) {
				for (int i = 0; i < files.length; i++) {
					files[i].delete();
				}
			}
		}
	}
}
