/*
 * Maps Order objects to fendatro_order_table rows; each method takes the database from the shared
 * helper and runs one operation. add inserts a row with all four data columns, update rewrites
 * every row sharing an order id, and delete removes rows matching both the order id and the
 * media-report flag. replace empties the table and leaves a single row. query returns every row,
 * and queryFirst returns the first row matching a selection the caller gives; only queryFirst
 * reads type and is_media_report.
 */
package com.fendatro.sdk.sql.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.fendatro.sdk.sql.MyDatabaseHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * Reads and writes fendatro_order_table through the shared MyDatabaseHelper.
 */
public class OrderDaoImpl implements OrderDao {
    /**
     * Obtained through getInstance, so every instance of this DAO works on one helper and
     * database.
     */
    MyDatabaseHelper myDatabaseHelper;

    public OrderDaoImpl(Context context) {
        myDatabaseHelper = MyDatabaseHelper.getInstance(context);
    }

    @Override
    public void add(Order book) {
        SQLiteDatabase db = myDatabaseHelper.getWritableDatabase();
        // id is not put, so SQLite assigns the next autoincrement key; the row id that insert
        // returns is not kept.
        ContentValues contentValues = new ContentValues();
        contentValues.put(MyDatabaseHelper.ORDER_ID, book.getOrderId());
        contentValues.put(MyDatabaseHelper.ORDER_PAYPARAMS, book.getPayParams());
        contentValues.put(MyDatabaseHelper.ORDER_TYPE, book.getType());
        contentValues.put(MyDatabaseHelper.ORDER_IS_MEDIA_REPORT, book.getIsMediaReport());
        //插入
        db.insert(MyDatabaseHelper.TABLE_FENDATRO, null, contentValues);
        contentValues.clear();
    }

    @Override
    public void delete(String tradeId , int type) {
        // type is compared to is_media_report as a string, for example 1 becomes "1", and the
        // column's integer affinity makes that text compare equal to the stored 1. Rows that fail
        // either condition stay, and when nothing matches nothing is deleted.
        SQLiteDatabase db = myDatabaseHelper.getWritableDatabase();
        //删除
        db.delete(MyDatabaseHelper.TABLE_FENDATRO, "order_id=? and is_media_report=?", new String[]{tradeId ,type+""});
    }

    @Override
    public List<Order> query() {
        SQLiteDatabase db = myDatabaseHelper.getReadableDatabase();
        //查询
        Cursor cursor = db.query(MyDatabaseHelper.TABLE_FENDATRO, null, null, null, null, null, null);
        // With no selection, column list or order clause, every row comes back in whatever order
        // SQLite returns it. type and isMediaReport are not read, so these Orders keep null and 0.
        // An empty table gives an empty list.
        List<Order> list = null;
        if (cursor != null) {
            list = new ArrayList<>();
            while (cursor.moveToNext()) {
                Order book = new Order();
                book.setId(cursor.getInt(cursor.getColumnIndex(MyDatabaseHelper.FENDATRO_ID)));
                book.setOrderId(cursor.getString(cursor.getColumnIndex(MyDatabaseHelper.ORDER_ID)));
                book.setPayParams(cursor.getString(cursor.getColumnIndex(MyDatabaseHelper.ORDER_PAYPARAMS)));
                list.add(book);
            }
        }
        cursor.close();
        return list;
    }

    /**
     * where takes ? placeholders filled in order from strings; for example, where "order_id=?"
     * with {"A1"} finds the first row for order A1. Returns null when no row matches, and the
     * cursor is closed on both paths.
     */
    public Order queryFirst(String where , String []strings) {
        SQLiteDatabase db = myDatabaseHelper.getReadableDatabase();
        //查询
        Cursor cursor = db.query(MyDatabaseHelper.TABLE_FENDATRO, null, where, strings, null, null, null);
        Order book = null;
        if (cursor != null && cursor.moveToFirst()) {
            book = new Order();
            book.setId(cursor.getInt(cursor.getColumnIndex(MyDatabaseHelper.FENDATRO_ID)));
            book.setOrderId(cursor.getString(cursor.getColumnIndex(MyDatabaseHelper.ORDER_ID)));
            book.setPayParams(cursor.getString(cursor.getColumnIndex(MyDatabaseHelper.ORDER_PAYPARAMS)));
            book.setType(cursor.getString(cursor.getColumnIndex(MyDatabaseHelper.ORDER_TYPE)));
            book.setIsMediaReport(cursor.getInt(cursor.getColumnIndex(MyDatabaseHelper.ORDER_IS_MEDIA_REPORT)));
            cursor.close();
        } else {
            cursor.close();
        }
        return book;
    }

    @Override
    public void replace(Order book) {
        SQLiteDatabase db = myDatabaseHelper.getWritableDatabase();
        // The delete with no where clause removes every row. If an exception is thrown before
        // setTransactionSuccessful, endTransaction rolls back the delete and the old rows remain.
        // The new row gets only order_id and pay_params, so type and is_media_report take the
        // column default.
        db.beginTransaction();
        try {
            //删除旧数据
            db.delete(MyDatabaseHelper.TABLE_FENDATRO, null, null);
            //添加新数据
            ContentValues contentValues = new ContentValues();
            contentValues.put(MyDatabaseHelper.ORDER_ID, book.getOrderId());
            contentValues.put(MyDatabaseHelper.ORDER_PAYPARAMS, book.getPayParams());
            //插入
            db.insert(MyDatabaseHelper.TABLE_FENDATRO, null, contentValues);
            db.setTransactionSuccessful();
            contentValues.clear();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            db.endTransaction();
        }
    }

    @Override
    public void update(Order book) {
        SQLiteDatabase db = myDatabaseHelper.getWritableDatabase();
        ContentValues contentValues = new ContentValues();
        contentValues.put(MyDatabaseHelper.ORDER_ID, book.getOrderId());
        contentValues.put(MyDatabaseHelper.ORDER_PAYPARAMS, book.getPayParams());
        contentValues.put(MyDatabaseHelper.ORDER_TYPE, book.getType());
        contentValues.put(MyDatabaseHelper.ORDER_IS_MEDIA_REPORT, book.getIsMediaReport());
        // Matches on order_id alone, so every row with that order id gets the same four values; id
        // is left unchanged.
        db.update(MyDatabaseHelper.TABLE_FENDATRO, contentValues, "order_id=?", new String[]{String.valueOf(book.getOrderId())});
        contentValues.clear();
    }
}
