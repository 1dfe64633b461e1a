package com.welvaren.sdk.base.push;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteDatabase.CursorFactory;

import java.io.File;

/**
 * Like SQLiteOpenHelper, but the database file lies in the given directory (made when missing)
 * instead of the app's databases directory. onCreate runs on a new file, onUpgrade when the
 * stored version differs from the given one.
 */
public abstract class SsjjSQLiteOpenHelper {
	private final String mDirPath;
	private final String mName;
	private final CursorFactory mFactory;
	private final int mVersion;
	private SQLiteDatabase mDatabase = null;

	public SsjjSQLiteOpenHelper(Context context, String dirPath, String name, CursorFactory factory, int version) {
		mDirPath = dirPath;
		mName = name;
		mFactory = factory;
		mVersion = version;
	}

	public abstract void onCreate(SQLiteDatabase db);

	public abstract void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion);

	/**
	 * Opens the file again when the database from the last call has been closed.
	 */
	public synchronized SQLiteDatabase getWritableDatabase() {
		if (mDatabase != null && mDatabase.isOpen()) {
			return mDatabase;
		}
		File dir = new File(mDirPath);
		if (!dir.exists()) {
			dir.mkdirs();
		}
		SQLiteDatabase db = SQLiteDatabase.openOrCreateDatabase(new File(dir, mName), mFactory);
		int oldVersion = db.getVersion();
		if (oldVersion != mVersion) {
			db.beginTransaction();
			try {
				if (oldVersion == 0) {
					onCreate(db);
				} else {
					onUpgrade(db, oldVersion, mVersion);
				}
				db.setVersion(mVersion);
				db.setTransactionSuccessful();
			} finally {
				db.endTransaction();
			}
		}
		mDatabase = db;
		return db;
	}
}
