/*
 * Stores login accounts in a SQLite table whose file name comes from a device digest, and converts
 * rows to and from AccountItem. init() must run once to create the shared open helper. getDB()
 * then returns the writable database, or null when init was skipped or opening failed. Every
 * method taking a db, except getCount, does nothing or returns an empty result on null. Rows are
 * matched by COL_SUID: the save methods update a single match, collapse duplicates by deleting
 * them and inserting one fresh row, and insert when there is no match.
 */
package com.welvaren.sdk.base.data;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Build;
import android.os.Environment;
import android.util.Log;

import com.welvaren.sdk.Utility;
import com.welvaren.sdk.base.push.SsjjSQLiteOpenHelper;

import java.io.File;
import java.util.ArrayList;

public class AccountDataHelper {
    /**
     * Created once by init() and shared by every later getDB() and close() call; a second init()
     * keeps the first helper and its context.
     */
    private static AccountSQLiteOpenHelper mAccountSQLiteOpenHelper = null;
    //数据库版本
    private static final int DB_VERSION = 3;
    /**
     * Caches the device digest for the life of the process, so the database name stays fixed after
     * it is first computed.
     */
    private static String mDeviceInfoStr = null;

    /**
     * 初始化一些参数
     *
     * @param context 上下文
     */
    public static void init(Context context) {
        if (mAccountSQLiteOpenHelper == null)
            mAccountSQLiteOpenHelper = new AccountSQLiteOpenHelper(context);
    }

    //获取数据库实例
    public static SQLiteDatabase getDB() {
        SQLiteDatabase db = null;
        if (mAccountSQLiteOpenHelper == null) {
            Log.i("sdk", "#ERROR 25842: not call init for db!");
        } else {
            try {
                // Any exception while opening is logged and swallowed, so callers must treat a
                // null return as failure.
                db = mAccountSQLiteOpenHelper.getWritableDatabase();
            } catch (Exception e) {
                String str = "";
                if (e != null)
                    str = e.toString();

                Log.e("base", str);
            }
        }
        return db;
    }

    //关闭数据库
    public static void close() {
        // Goes through getDB(), so closing without init() or after a failed open does nothing.
        SQLiteDatabase db = getDB();
        if(db != null)
            db.close();
    }

    private static class AccountSQLiteOpenHelper extends SsjjSQLiteOpenHelper {

        public AccountSQLiteOpenHelper(Context context) {
            super(context, getDBPath(context), getDBName(context), null, DB_VERSION);
        }

        @Override
        public void onCreate(SQLiteDatabase sqLiteDatabase) {
            createTable(sqLiteDatabase);
        }

        @Override
        public void onUpgrade(SQLiteDatabase sqLiteDatabase, int oldVersion, int newVersion) {
            // On upgrade, every stored account is discarded: the table is dropped and recreated
            // empty rather than migrated.
            dropTable(sqLiteDatabase);
            onCreate(sqLiteDatabase);
        }
    }

    //获取数据库名称
    private static String getDBName(Context context) {
        String ret = getDeviceInfoStr(context);
        // The "" + turns a null digest into the text "null". A 32-character digest keeps its last
        // 25 characters and then gets ".0", giving 27 characters.
        ret = ("" + Utility.md5(ret + "8c"));
        if (ret.length() > 25)
            ret = ret.substring(ret.length() - 25);

        ret += ".0";

        return ret;
    }

    //获取数据库路径
    private static String getDBPath(Context context) {
        String path = "/welvaren/bin/";
        // When shared external storage is mounted the file lives there, outside the app directory;
        // otherwise it goes under the package's data path. The directory is created if missing
        // before the helper opens the file in it.
        if(Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            path = Environment.getExternalStorageDirectory().getAbsolutePath() + path;
        } else {
            path = "/data/data/" + context.getPackageName() + "/" + path;
        }
        File f = new File(path);
        if(f.exists() == false)
            f.mkdirs();
        return path;
    }

    private static void createTable(SQLiteDatabase db) {
        // Every column is text and there is no declared key, so SQLite's implicit rowid is the
        // only row identity.
        String sql = "CREATE TABLE IF NOT EXISTS dn(tt text,td text,te text,tg text,tm text,ta text,tp text,tu text)";
        db.execSQL(sql);
    }

    private static void dropTable(SQLiteDatabase db) {
        String sql = "DROP TABLE IF EXISTS dn";
        db.execSQL(sql);
    }

    public static final String TABLE_NAME = "dn";
    public static final String COL_ROWID = "rowid";
    /** 列名--临时账号 tt */
    public static final String COL_IS_TEMP_ACCOUNT = "tt";
    /** 列--旧账号SDK序列号 td */
    public static final String COL_SUID = "td";
    /** 列--旧时间 te */
    public static final String COL_TIME = "te";
    /** 列--旧包名 tp */
    public static final String COL_LAST_GAME_PKG = "tp";
    /** 列--用户名 tu */
    public static final String COL_USER_NAME = "tu";
    /** 列--最后游戏名 tg */
    public static final String COL_LAST_GAME_NAME = "tg";
    /** 列--旧验证串 tm */
    public static final String COL_VERIFY_STR = "tm";
    /** 列--旧自动登录 ta */
    public static final String COL_AUTO_STR = "ta";

    /**
     * 游标转帐号数据
     *
     * @param cur 游标
     * @return 转换后的数据
     */
    public static AccountItem parse(Cursor cur) {
        AccountItem ret = null;
        // Reads only the cursor's current row, so the caller must have moved onto one first.
        // Returns null for a null or empty cursor, and any exception while reading also gives
        // null.
        if (cur != null && cur.getCount() != 0) {
            try {
                ret = new AccountItem();
                ret.isTempAccount = cur.getString(cur.getColumnIndex(COL_IS_TEMP_ACCOUNT));
                ret.suid = cur.getString(cur.getColumnIndex(COL_SUID));
                ret.time = cur.getString(cur.getColumnIndex(COL_TIME));
                ret.lastGameName = cur.getString(cur.getColumnIndex(COL_LAST_GAME_NAME));
                ret.verifyStr = cur.getString(cur.getColumnIndex(COL_VERIFY_STR));
                ret.auto = cur.getString(cur.getColumnIndex(COL_AUTO_STR));
                ret.lastGamePkg = cur.getString(cur.getColumnIndex(COL_LAST_GAME_PKG));
                ret.userName = cur.getString(cur.getColumnIndex(COL_USER_NAME));
                // rowid is present only when a query selects it explicitly, because SELECT * on
                // this table does not include it. That is why getAccountBySuid and
                // getAccountByName leave rowid at 0.
                if (cur.getColumnIndex(COL_ROWID) >= 0)
                    ret.rowid = cur.getLong(cur.getColumnIndex(COL_ROWID));
            } catch (Exception e) {
                ret = null;
                e.printStackTrace();
            }
        }
        return ret;
    }

    /**
     * 帐号数据转内容值
     *
     * @param data 帐号数据
     * @return 转换后的内容值
     */
    public static ContentValues toContentValues(AccountItem data) {
        // rowid is left out, so an insert gets a fresh rowid from SQLite; a null data throws on
        // the first field access.
        ContentValues ret = new ContentValues();
        ret.put(COL_USER_NAME, data.userName);
        ret.put(COL_IS_TEMP_ACCOUNT, data.isTempAccount);
        ret.put(COL_SUID, data.suid);
        ret.put(COL_TIME, data.time);
        ret.put(COL_LAST_GAME_NAME, data.lastGameName);
        ret.put(COL_LAST_GAME_PKG, data.lastGamePkg);
        ret.put(COL_VERIFY_STR, data.verifyStr);
        ret.put(COL_AUTO_STR, data.auto);
        return ret;
    }

    /**
     * 读取账号数组
     *
     * @param db 数据库
     * @return 返回账号数组, 数据库访问失败时返回空数组
     */
    public static ArrayList<AccountItem> loadAccounts(SQLiteDatabase db) {
        ArrayList<AccountItem> ret = new ArrayList<AccountItem>();
        if (db != null) {
            // Selects rowid ahead of * so that parse can fill AccountItem.rowid.
            String sql = String.format("select %s, * from %s", COL_ROWID, TABLE_NAME);
            Cursor cur = db.rawQuery(sql, null);
            if (cur != null) {
                while (cur.moveToNext()) {
                    AccountItem item = parse(cur);
                    if (item != null)
                        ret.add(item);
                }
                cur.close();
            }
        }
        return ret;
    }

    /**
     * 读取账号
     *
     * @param db   数据库
     * @param suid SDK帐号
     * @return 返回账号信息, 没找到或数据库访问失败时返回空
     */
    public static AccountItem getAccountBySuid(SQLiteDatabase db, String suid) {
        AccountItem ret = null;
        if (db != null) {
            String selection = COL_SUID + "=?";
            String[] selectionArgs = {suid};
            Cursor cur = db.query(TABLE_NAME, null, selection, selectionArgs, null, null, null);
            if (cur != null) {
                // When several rows share a suid, only the first one is returned.
                if (cur.moveToFirst())
                    ret = parse(cur);
                cur.close();
            }
        }
        return ret;
    }

    /**
     * 读取账号
     *
     * @param db       数据库
     * @param userName 用户名 SDK passport账号
     * @return 返回账号信息, 没找到或数据库访问失败时返回空
     */
    public static AccountItem getAccountByName(SQLiteDatabase db, String userName) {
        AccountItem ret = null;
        if (db != null) {
            String selection = COL_USER_NAME + "=?";
            String[] selectionArgs = {userName};
            Cursor cur = db.query(TABLE_NAME, null, selection, selectionArgs, null, null, null);
            if (cur != null) {
                if (cur.moveToFirst())
                    ret = parse(cur);
                cur.close();
            }
        }
        return ret;
    }

    /**
     * 保存帐号,已经存在则更新, 否则插入新数据
     *
     * @param db   数据库
     * @param item 帐号
     */
    public static void saveAccount(SQLiteDatabase db, AccountItem item) {
        if (db != null && item != null) {
            String selection = COL_SUID + "=?";
            String[] selectionArgs = {item.suid};

            String whereClause = selection;
            boolean updated = false;
            Cursor cur = db.query(TABLE_NAME, null, selection, selectionArgs, null, null, null);
            if (cur != null) {
                // When two or more rows share this suid, all of them are deleted, and because
                // updated stays false one fresh row is inserted. For example, 3 matches lead to 3
                // deletes and 1 insert.
                if (cur.getCount() > 1) {
                    removeAccount(db, item.suid);
                } else if (cur.moveToFirst()) {
                    db.update(TABLE_NAME, toContentValues(item), whereClause, selectionArgs);
                    updated = true;
                }
                cur.close();
            }

            if (updated == false) {
                // insert returns the new rowid, or -1 when the insert fails, and that value is
                // stored back on the item.
                item.rowid = db.insert(TABLE_NAME, null, toContentValues(item));
            }
        }
    }

    /**
     * 批量保存帐号, 临时帐号不保存
     *
     * @param db   数据库
     * @param list 帐号信息列表
     */
    public static void saveAccounts(SQLiteDatabase db, ArrayList<AccountItem> list) {
        if (db != null && list != null) {
            String selection = COL_SUID + "=?";
            for (AccountItem item : list) {
                // Unlike saveAccount, this skips null entries and temp accounts, meaning those
                // whose flag is exactly "1".
                if (item == null || item.isTempAccount())
                    continue;
                String[] selectionArgs = {item.suid};

                String whereClause = selection;
                boolean updated = false;
                Cursor cur = db.query(TABLE_NAME, null, selection, selectionArgs, null, null, null);
                if (cur != null) {
                    if (cur.getCount() == 0) {
                        //insert
                    } else if (cur.getCount() > 1) {
                        removeAccount(db, item.suid);
                    } else if (cur.moveToFirst()) {
                        db.update(TABLE_NAME, toContentValues(item), whereClause, selectionArgs);
                        updated = true;
                    }
                    cur.close();
                }
                if (updated == false) {
                    item.rowid = db.insert(TABLE_NAME, null, toContentValues(item));
                }
            }
        }
    }

    /**
     * 删除数据库中的用户记录
     *
     * @param db    数据库
     * @param rowid 主键
     */
    public static void removeAccountByRowid(SQLiteDatabase db, String rowid) {
        if (db != null) {
            String whereClause = "rowid=?";
            String[] whereArgs = {rowid};
            db.delete(TABLE_NAME, whereClause, whereArgs);
        }
    }

    /**
     * 删除数据库中的用户记录
     *
     * @param db   数据库
     * @param suid 用户suid
     */
    public static void removeAccount(SQLiteDatabase db, String suid) {
        if (db != null) {
            String whereClause = COL_SUID + "=?";
            String[] whereArgs = {suid};
            db.delete(TABLE_NAME, whereClause, whereArgs);
        }
    }

    /**
     * 查找自动登录用户
     *
     * @param db             数据库
     * @param packageName 包名
     * @return 帐号
     */
    public static AccountItem findAutoLoginUser(SQLiteDatabase db, String packageName) {
        AccountItem ret = null;

        if (db != null) {
            // Time is stored as text, so descending order is lexicographic and "999" sorts above
            // "1000". The newest row comes first only when all time strings have the same width.
            final String orderByString = COL_TIME + " desc";
            String selection = COL_LAST_GAME_PKG + "=?";
            String[] selectionArgs = {packageName};
            // A null or blank package removes the filter, so the newest account overall is
            // returned.
            if (packageName == null || packageName.trim().length() == 0) {
                selection = null;
                selectionArgs = null;
            }
            String[] columns = {COL_ROWID, "*"};
            String limit = "1";
            // The limit of "1" makes SQLite return at most the single top-ordered row.
            Cursor cur = db.query(TABLE_NAME, columns, selection, selectionArgs, null, null, orderByString, limit);
            if (cur != null) {
                if (cur.moveToFirst()) {
                    ret = parse(cur);
                }
                cur.close();
            }
        }

        return ret;
    }

    public static int getCount(SQLiteDatabase db) {
        int ret = 0;
        // Needs a non-null db: unlike the other helpers, it has no null check, and it counts rows
        // by fetching every rowid.
        String sql = "select rowid from dn";
        Cursor cur = db.rawQuery(sql, null);
        if (cur != null) {
            ret = cur.getCount();
            cur.close();
        }
        return ret;
    }

    public static String getDeviceInfoStr(Context context) {
        if(mDeviceInfoStr == null) {
            AppInfo apInfo = AppInfo.getDefault(context);
            // The digest input is the device id from AppInfo followed by the model name; the
            // context passed on the first call fixes the cached value.
            String str = apInfo.did;
            str = str + Build.MODEL;
            mDeviceInfoStr = ("" + Utility.md5(str));
            if(mDeviceInfoStr.length() < 3) {
                mDeviceInfoStr = "   ";
            }
        }

        return mDeviceInfoStr;
    }
}
