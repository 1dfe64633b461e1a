/*
 * Creates fendatro_order_table at schema version 1 and keeps one helper per process through
 * getInstance, so all OrderDaoImpl instances share the same database. CREATE_BOOK already contains
 * the type and is_media_report columns, so a fresh install gets all five columns from onCreate.
 * onUpgrade adds those two columns, with defaults, when an upgrade to version 2 runs.
 */
package com.fendatro.sdk.sql;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.fendatro.sdk.log.Log;

/**
 * Single open helper for fendatro.db, whose one table holds orders.
 */
public class MyDatabaseHelper extends SQLiteOpenHelper {
    private static final String DB_NAME = "fendatro.db";
    /**
     * SQLiteOpenHelper calls onUpgrade only once this number is raised above the version stored on
     * the device.
     */
    private static final int BOOK_VERSION = 1;

    public static final String TABLE_FENDATRO = "fendatro_order_table";
    public static final String FENDATRO_ID = "id";
    public static final String ORDER_ID = "order_id";
    public static final String ORDER_PAYPARAMS = "pay_params";
    public static final String ORDER_TYPE = "type";
    public static final String ORDER_IS_MEDIA_REPORT = "is_media_report";

    /**
     * The column names in this statement must match the FENDATRO_ID to ORDER_IS_MEDIA_REPORT
     * constants, which the DAO uses for every read and write.
     */
    public static final String CREATE_BOOK = "create table fendatro_order_table ( id integer primary key autoincrement, order_id text, pay_params text," +
            "type text," +
            "is_media_report integer)";

    private static MyDatabaseHelper sInstance;

    private MyDatabaseHelper(Context context) {
        super(context, DB_NAME, null, BOOK_VERSION);
    }

    public static MyDatabaseHelper getInstance(Context context) {
        if (sInstance == null) {
            synchronized (MyDatabaseHelper.class) {
                if (sInstance == null) {
                    sInstance = new MyDatabaseHelper(context);
                }
            }
        }
        return sInstance;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        Log.e("数据表格创建成功");
        db.execSQL(CREATE_BOOK);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        Log.e("更新数据表");
        // Switches on the target version only: the case 2 branch adds type with a default of empty
        // text and is_media_report with a default of 0, and any other target leaves the table
        // unchanged.
        switch (newVersion) {
            case 2:
                db.execSQL("alter table fendatro_order_table add column type text default ''");
                db.execSQL("alter table fendatro_order_table add column is_media_report integer default 0");
                break;
            default:
        }
    }
}
