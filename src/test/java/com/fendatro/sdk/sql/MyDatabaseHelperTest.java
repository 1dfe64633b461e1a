package com.fendatro.sdk.sql;

import static org.junit.Assert.assertEquals;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import org.robolectric.RuntimeEnvironment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MyDatabaseHelperTest {

    @Test
    public void orderTableHoldsAnOrder() {
        SQLiteDatabase db = MyDatabaseHelper.getInstance(RuntimeEnvironment.getApplication()).getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put(MyDatabaseHelper.ORDER_ID, "o1");
        values.put(MyDatabaseHelper.ORDER_PAYPARAMS, "{}");
        values.put(MyDatabaseHelper.ORDER_TYPE, "w_htm");
        values.put(MyDatabaseHelper.ORDER_IS_MEDIA_REPORT, 0);
        db.insert(MyDatabaseHelper.TABLE_FENDATRO, null, values);
        Cursor c = db.query(MyDatabaseHelper.TABLE_FENDATRO, null, null, null, null, null, null);
        c.moveToFirst();
        assertEquals("w_htm", c.getString(c.getColumnIndex(MyDatabaseHelper.ORDER_TYPE)));
        c.close();
    }
}
