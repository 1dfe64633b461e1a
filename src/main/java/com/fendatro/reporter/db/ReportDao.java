/*
 * Stores click reports in one SQLite table and inserts, reads, flags and deletes them. The
 * constructor opens a single writable connection through the inner helper, which creates the table
 * on first open. Each public method is synchronized on the dao and runs its work in a transaction,
 * so calls from different threads run one at a time. Exceptions inside each try block are printed
 * and swallowed, leaving callers with -1, an empty or partial list, or no change.
 */
package com.fendatro.reporter.db;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.database.sqlite.SQLiteStatement;

import com.fendatro.reporter.pojo.Report;

import java.util.ArrayList;
import java.util.List;

public class ReportDao implements IDB<Report> {

    String tableName = "report";

    DBConfig dbConfig;

    SQLiteDatabase writableDB;

    public ReportDao(DBConfig dbConfig) {
        this.dbConfig = dbConfig;
        // Opening here triggers onCreate the first time the file is created; the connection stays
        // open and is shared by every method.
        writableDB = new ReportDatabaseHelper().getWritableDatabase();
    }

    /**
     * Non-static so its constructor can read the enclosing dbConfig, which is why the outer
     * constructor assigns that field before creating the helper.
     */
    private class ReportDatabaseHelper extends SQLiteOpenHelper {

        public ReportDatabaseHelper() {
            super(dbConfig.getContext(), dbConfig.getDbName(), dbConfig.getFactory(), dbConfig.getDbVersion());
        }

        @Override
        public void onCreate(SQLiteDatabase db) {
            // is_right_now receives "1" or "0" strings, which INTEGER affinity stores as numbers;
            // click_time's declared type Long gives it NUMERIC affinity.
            String sql = "CREATE TABLE " + tableName
                    + "(id INTEGER PRIMARY KEY ASC AUTOINCREMENT NOT NULL,"
                    + "user_id CHAR(20),"
                    + "click_id CHAR(10) NOT NULL,"
                    + "click_time Long NOT NULL,"
                    + "is_right_now INTEGER,"
                    + "additional_parameters CHAR(30))";
            db.execSQL(sql);
        }

        /**
         * Nothing runs on a version change, so raising dbVersion leaves the existing table as it
         * is.
         */
        @Override
        public void onUpgrade(SQLiteDatabase db, int i, int i1) {
        }
    }

    @Override
    public synchronized long insert(Report bean) {
        // Stays -1 when insertOrThrow throws; endTransaction then rolls back because
        // setTransactionSuccessful was never reached.
        long result = -1;
        try {
            writableDB.beginTransaction();
            ContentValues cv = new ContentValues();
            cv.put("user_id", bean.getUser_id());
            cv.put("click_id", bean.getClick_id());
            cv.put("click_time", bean.getClick_time());
            cv.put("is_right_now", bean.getIs_right_now() ? "1" : "0");
            cv.put("additional_parameters", bean.getAdditional_parameters());
            result = writableDB.insertOrThrow(tableName, null, cv);
            writableDB.setTransactionSuccessful();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            writableDB.endTransaction();
        }

        return result;
    }

    @Override
    public synchronized void insert(List<Report> data) {
        // One compiled statement is rebound and reused for every report inside a single
        // transaction. bindString rejects null, so a report with any null field aborts the loop
        // and the whole batch is rolled back.
        String sql = "insert into " + tableName + "(user_id,click_id,click_time,is_right_now,additional_parameters)values(?,?,?,?,?)";

        writableDB.beginTransaction();
        SQLiteStatement stat = writableDB.compileStatement(sql);

        try {
            for (Report report : data) {
                stat.bindString(1, report.getUser_id());
                stat.bindString(2, report.getClick_id());
                stat.bindString(3, report.getClick_time());
                stat.bindString(4, report.getIs_right_now() ? "1" : "0");
                stat.bindString(5, report.getAdditional_parameters());
                stat.executeInsert();
            }
            writableDB.setTransactionSuccessful();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            stat.close();
            writableDB.endTransaction();
        }

    }

    @Override
    public synchronized ArrayList<Report> query(String[] selection) {
        ArrayList<Report> arrayList = new ArrayList<Report>();
        Cursor cursor = null;
        try {
            writableDB.beginTransaction();
            // selection fills the two placeholders in order, the is_right_now value and the row
            // limit; e.g. {"0", "50"} returns up to 50 unflagged reports, oldest click_time first.
            String sql = "SELECT * FROM " + tableName + " WHERE is_right_now is ? ORDER BY click_time ASC LIMIT ?";
            cursor = writableDB.rawQuery(sql, selection);
            while (cursor.moveToNext()) {
                Report report = new Report();
                report.setId("" + cursor.getInt(cursor.getColumnIndex("id")));
                // The stored flag reads back as text, so only "1" maps to true.
                report.setIs_right_now(cursor.getString(cursor.getColumnIndex("is_right_now")).equals("1"));
                report.setUser_id(cursor.getString(cursor.getColumnIndex("user_id")));
                report.setClick_id(cursor.getString(cursor.getColumnIndex("click_id")));
                report.setClick_time(cursor.getString(cursor.getColumnIndex("click_time")));
                report.setAdditional_parameters(cursor.getString(cursor.getColumnIndex("additional_parameters")));
                arrayList.add(report);
            }
            writableDB.setTransactionSuccessful();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
            writableDB.endTransaction();
        }

        return arrayList;
    }

    @Override
    public synchronized void update(Boolean updateValue, String[] whereArgs) {
        try {
            writableDB.beginTransaction();
            ContentValues cv = new ContentValues();
            cv.put("is_right_now", updateValue ? "1" : "0");
            // whereArgs must hold exactly one value, the row id; e.g. {"7"} changes only row 7.
            String whereClause = "id = ?";
            writableDB.update(tableName, cv, whereClause, whereArgs);
            writableDB.setTransactionSuccessful();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            writableDB.endTransaction();
        }
    }

    @Override
    public synchronized void delete(String whereClause) {
        writableDB.beginTransaction();
        try {
            // whereClause is appended verbatim after WHERE with no bound arguments, so it must be
            // a complete SQL condition such as "id <= 10".
            String sql = "delete from "+tableName+" where " + whereClause;
            writableDB.execSQL(sql);
            writableDB.setTransactionSuccessful();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            writableDB.endTransaction();
        }
    }
}
