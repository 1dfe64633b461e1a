/*
 * Models one push notice, built from server JSON or from a database row, and stores part of it in
 * the "item" table keyed by the notice id. JSON parsing converts server seconds to milliseconds.
 * Database methods take an open SQLiteDatabase from the caller, such as DataHelper.getDB. Only
 * nine fields are stored, so an item read back has url, dstPkg and rawJson null and canCancel
 * true.
 */
package com.welvaren.sdk.base.push;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.welvaren.sdk.DebugUtil;
import com.welvaren.sdk.SLog;

import org.json.JSONException;
import org.json.JSONObject;

public class PushItem {
	
	private static final String TAG = PushItem.class.getSimpleName();
	
	public int id;				// 通知id
    public String title;		// 通知标题
    public String description;	// 通知内容
    public String icon;			// 通知图标
    public String url;			// 点击后跳转地址
    /**
     * Set only from JSON; it is not written to the table.
     */
    public String dstPkg;
    // 本地时间单位是毫秒，服务器下发的timeStart/timeEnd是秒，需乘以1000
    public long timeStart;		// 生效时间
    public long timeEnd;		// 失效时间
    /**
     * timeShow, timeAlarm and showMode are never set by JSON parsing, only by a caller or from a
     * database row.
     */
    public long timeShow;		// 显示时间
    public long timeAlarm;		// alarm时间
    
    public int showMode;		// 显示模式
    public boolean canCancel;	// 是否可以被取消/清除
    
    /**
     * Set as the last step of a successful JSON parse, so it is non-null only on items parsed from
     * JSON.
     */
    public String rawJson;		// 原始的json描述串
    
    public PushItem() {
    	// No parse path changes this, so it stays true unless a caller sets it.
    	canCancel = true;
    }
    
	@Override
	public String toString() {
		return "id = "+id+", "+title+", "+dstPkg;
	}
	
    /**
     * Returns null when the text is not valid JSON or when field parsing fails.
     */
    public static PushItem parse(String jsonStr) {
		PushItem ret = null;
		try {
			JSONObject jsonObj = new JSONObject(jsonStr);
			
			ret = parse(jsonObj);
		} catch (JSONException e) {
			Log.d("", ""+jsonStr);
			e.printStackTrace();SLog.e(e);
		}
		return ret;
	}

    
	/**
	 * A missing key leaves the field at its default (0 or null); a key present with an unusable
	 * type makes the whole item null.
	 */
	public static PushItem parse(JSONObject jsonObj) {
		PushItem ret = new PushItem();
		
		try {
			if (jsonObj.has("notice_id")) {
				ret.id = jsonObj.getInt("notice_id");
			}
			if (jsonObj.has("title")) {
				ret.title = jsonObj.getString("title");
			}
			if (jsonObj.has("description")) {
				ret.description = jsonObj.getString("description");
			}
			if (jsonObj.has("url")) {
				ret.url = jsonObj.getString("url");
			}
			if (jsonObj.has("icon")) {
				ret.icon = jsonObj.getString("icon");
			}
			
			if (jsonObj.has("timeStart")) {
				// The 1000L makes the product a long, so 1500000000 seconds becomes 1500000000000
				// ms without int overflow.
				ret.timeStart = jsonObj.getInt("timeStart")*1000L;	// 服务器下发秒，本地是毫秒，注意要乘以1000
			}
			if (jsonObj.has("timeEnd")) {
				ret.timeEnd = jsonObj.getInt("timeEnd")*1000L;		// 服务器下发秒，本地是毫秒，注意要乘以1000
			}
			
			if (jsonObj.has("dstPkg")) {
				ret.dstPkg = jsonObj.getString("dstPkg");
			}
			
			ret.rawJson = jsonObj.toString();
			
		} catch (JSONException e) {
			Log.d("", ""+jsonObj);
			e.printStackTrace();
			return null;
		}
		
		return ret;
	}
	
	public static final String TABLE_NAME = "item";
	
	/**
	 * rowid is SQLite's implicit row key; createTable does not declare it.
	 */
	public static final String COL_ROWID = "rowid";	// 系统
    public static final String COL_ID = "id";
    public static final String COL_TITLE = "title";
    public static final String COL_DESCRIPTION = "description";
    public static final String COL_ICON = "icon";
    public static final String COL_TIME_START = "timeStart";
    public static final String COL_TIME_END = "timeEnd";
    public static final String COL_TIME_SHOW = "timeShow";
    public static final String COL_TIME_ALARM = "timeAlarm";
    public static final String COL_SHOW_MODE = "showMode";
    public static final String COL_RECEIVE_PACKAGE = "receivePackage";
	
    protected static void createTable(SQLiteDatabase db) {
		String sql = "";
		
		// There is no primary key or unique constraint on id, so several rows can share an id;
		// only updateOrInsertToDBById checks first.
		sql = "CREATE TABLE IF NOT EXISTS "+TABLE_NAME
				+"("
					+COL_ID+" integer,"
					+COL_TITLE+" text,"
					+COL_DESCRIPTION+" text,"
					+COL_ICON+" text,"
					+COL_SHOW_MODE+" integer,"
					+COL_TIME_START+" integer,"
					+COL_TIME_END+" integer,"
					+COL_TIME_SHOW+" integer,"
					+COL_TIME_ALARM+" integer"
				+")";
		db.execSQL(sql);
	}
    
    /**
     * Puts the nine table columns; url, dstPkg, canCancel and rawJson are not stored.
     */
    private ContentValues toContentValues() {
		ContentValues values = new ContentValues();
		
		values.put(COL_ID, id);
		values.put(COL_TITLE, title);
		values.put(COL_DESCRIPTION, description);
		values.put(COL_ICON, icon);
		values.put(COL_SHOW_MODE, showMode);
		values.put(COL_TIME_START, timeStart);
		values.put(COL_TIME_END, timeEnd);
		values.put(COL_TIME_SHOW, timeShow);
		values.put(COL_TIME_ALARM, timeAlarm);
		
		return values;
	}
    
    /**
     * Reads whichever row the cursor is on, so the caller must position it first, as getFromDBById
     * does with moveToLast. A null or empty cursor, or any read failure, gives null.
     */
    public static PushItem parse(Cursor cur) {
		PushItem item = null;
		if ( (cur==null) || (cur.getCount() == 0) ) {
			return null;
		}
		try {
			item = new PushItem();
			item.id = cur.getInt(cur.getColumnIndex(COL_ID));
    	    item.title = cur.getString(cur.getColumnIndex(COL_TITLE));
    	    item.icon = cur.getString(cur.getColumnIndex(COL_ICON));
    	    item.description = cur.getString(cur.getColumnIndex(COL_DESCRIPTION));
    	    item.showMode = cur.getInt(cur.getColumnIndex(COL_SHOW_MODE));
    	    item.timeStart = cur.getLong(cur.getColumnIndex(COL_TIME_START));
    	    item.timeEnd = cur.getLong(cur.getColumnIndex(COL_TIME_END));
    	    item.timeShow = cur.getLong(cur.getColumnIndex(COL_TIME_SHOW));
    	    item.timeAlarm = cur.getLong(cur.getColumnIndex(COL_TIME_ALARM));
		} catch (Exception e) {
			item = null;
			e.printStackTrace();
		}
		return item;
	}
	
    public int insertToDB(SQLiteDatabase db) {
		long rowid = -1;
		try {
			// db.insert itself returns -1 on failure, and a caught exception also leaves -1.
			rowid = db.insert(TABLE_NAME, null, toContentValues());
		} catch (Exception e) {
			e.printStackTrace();
		}
		DebugUtil.dev(TAG, "insert finish, " + rowid);
		// The cast to int truncates row ids beyond the int range.
		return (int)rowid;
	}
	
    public int updateToDBById(SQLiteDatabase db) {
    	String whereClause = COL_ID+"=?";
    	String[]whereArgs={""+id};
    	
    	// Stays 0 when no row has this id or the update throws.
    	int numRows = 0;
		try {
			numRows = db.update(TABLE_NAME, toContentValues(), whereClause, whereArgs);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return numRows;
	}
	
	public int updateOrInsertToDBById(SQLiteDatabase db) {	// 不存在时先插入,然后返回update的行数
		if ( !hasInsertToDBById(db, id) ) {
			insertToDB(db);
		} else {
			DebugUtil.dev(TAG, "has insert "+this);
		}
		// After a fresh insert, this update rewrites the same values. The count can exceed 1 if
		// rows with this id were inserted earlier through insertToDB.
		return updateToDBById(db);
	}
	
	public void delFromDBById(SQLiteDatabase db) {
		String sql = "";
		
		// id is an int, so concatenating it into the SQL needs no quoting.
		sql = "delete from "+TABLE_NAME+" where "+COL_ID+"="+id;
		db.execSQL(sql);
	}
	
	public boolean hasInsertToDBById(SQLiteDatabase db, int id) {
		String sql = "";

		// This uses the id parameter, not this item's own id field.
		sql = "select "+COL_ROWID+" from "+TABLE_NAME+" where "+COL_ID+"="+id;
		Cursor cur = db.rawQuery(sql, null);
		boolean ret = false;
		if (cur!=null) {
			if (cur.getCount()>0) {
				ret = true;
			}
			cur.close();
		}
		return ret;
	}
	
	public static PushItem getFromDBById(SQLiteDatabase db, int id) {
		String sql = "";

		sql = "select "+COL_ROWID+", * from "+TABLE_NAME+" where "+COL_ID+"="+id;
		Cursor cur = db.rawQuery(sql, null);
		PushItem ret = null;
		if (cur!=null) {
			// When several rows share the id, moveToLast picks the last row the query returns.
			if ( cur.moveToLast() ) {
				ret = PushItem.parse(cur);
			}
			cur.close();
		}
		return ret;
	}
	
	protected static void dropTable(SQLiteDatabase db) {
		db.execSQL("DROP TABLE IF EXISTS " + TABLE_NAME);
	}
	
 
}
