/*
 * Keeps a single static open helper for the push.db SQLite file, placed in the directory from
 * PushPath.getSDPathDB. init must run before getDB, which otherwise logs an error and returns
 * null. Creating and upgrading the schema is delegated to PushItem's table methods.
 */
package com.welvaren.sdk.base.push;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

public class DataHelper {
	
	private static final String DB_NAME = "push.db";
	private static final int DB_VERSION = 1;

	private static CosSQLiteOpenHelper mCosSQLiteOpenHelper = null;
	
	public static void init(Context context) {
		// Only the first init creates the helper; later calls, even with another Context, are
		// ignored.
		if (null==mCosSQLiteOpenHelper) {
			mCosSQLiteOpenHelper = new CosSQLiteOpenHelper(context);
		}
	}
	
	public static SQLiteDatabase getDB() {
		if ( mCosSQLiteOpenHelper==null ) {
			Log.i("sdk", "#ERROR 25841: not call init!");
			return null;
		}
		// getWritableDatabase opens the file on first use and triggers onCreate or onUpgrade when
		// needed.
		SQLiteDatabase db = mCosSQLiteOpenHelper.getWritableDatabase();
		return db;
	}
	
	public static void close() {
		// This goes through getDB, so a database not yet opened is opened before it is closed. The
		// helper stays set, so a later getDB opens it again.
		SQLiteDatabase db = getDB();
		if ( db!=null ) {
			db.close();
		}
	}
	
	private static class CosSQLiteOpenHelper extends SsjjSQLiteOpenHelper {

		public CosSQLiteOpenHelper(Context context) {
			super(context, PushPath.getSDPathDB(), DB_NAME, null, DB_VERSION);
		}

		@Override
		public void onCreate(SQLiteDatabase db) {
			createTable(db);
		}

		@Override
		public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
			// 如果以后需要升级，请不要使用dropTable，应该用alter去添加新字段
			dropTable(db);
			// An upgrade drops and recreates the item table, so all stored rows are lost.
			onCreate(db);
		}

	}
	
	private static void createTable(SQLiteDatabase db) {
		PushItem.createTable(db);
	}
	
	private static void dropTable(SQLiteDatabase db) {
		PushItem.dropTable(db);
	}
	
	
}
