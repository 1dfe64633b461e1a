package com.welvaren.example;

import static com.welvaren.example.WelvarenPlayer.click;
import static com.welvaren.example.WelvarenPlayer.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.ContentValues;
import android.database.sqlite.SQLiteDatabase;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;

import com.fendatro.example.Host;
import com.welvaren.sdk.base.data.AccountDataHelper;
import com.welvaren.sdk.base.login.LoginManager;
import com.welvaren.sdk.base.ui.SlideView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The more-accounts picker built from the saved accounts, and the account store under it. */
@RunWith(RobolectricTestRunner.class)
public class WelvarenAccountsTest {

    @Test
    public void pickerSelectsDeletesAndAddsSavedAccounts() {
        final WelvarenGameActivity game = WelvarenPlayer.startGame();
        game.login();
        register("pick01");
        assertTrue(Host.waitFor(() -> game.results.size() == 1));
        game.login();
        click("切换帐号");
        register("pick02");
        assertTrue(Host.waitFor(() -> game.results.size() == 2));
        assertEquals(2, count());

        // Select: the SDK logs the account in and tells the game.
        game.moreAccounts();
        tap(row("pick01"));
        assertTrue(Host.waitFor(() -> game.results.size() == 4));
        assertEquals("onSelected " + LoginManager.getInstance().getUser().suid + " pick01", game.results.get(2));
        assertEquals("onLoginSuccess pick01", game.results.get(3));

        // Delete, after the confirmation.
        game.moreAccounts();
        row("pick02").getHolder().performClick();
        click("确定");
        assertTrue(Host.waitFor(() -> game.results.size() == 5));
        assertTrue(game.results.get(4).startsWith("onDelAccount "));
        assertNull(WelvarenPlayer.shown("pick02", false));
        assertEquals(1, count());

        // Back cancels; another account opens the login view.
        WelvarenPlayer.find("其他帐号", false).getRootView().dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertEquals("onCancel", game.results.get(5));
        game.moreAccounts();
        click("其他帐号");
        assertEquals("onNewAccount", game.results.get(6));
        WelvarenPlayer.find("立即登录", false);

        // A row whose check no longer matches (changed on the card) is dropped from the list and the store.
        SQLiteDatabase db = AccountDataHelper.getDB();
        ContentValues changed = new ContentValues();
        changed.put(AccountDataHelper.COL_VERIFY_STR, "0");
        db.update(AccountDataHelper.TABLE_NAME, changed, null, null);
        db.close();
        game.moreAccounts();
        WelvarenPlayer.find("其他帐号", false);
        assertNull(WelvarenPlayer.shown("pick01", false));
        assertEquals(0, count());
    }

    private static void register(String name) {
        click("帐号注册");
        click("用户名注册");
        type("用户名（3-20个字符）", name);
        type("密码（6-20个字符）", "secret123");
        click("完成注册");
    }

    private static int count() {
        SQLiteDatabase db = AccountDataHelper.getDB();
        int n = AccountDataHelper.getCount(db);
        db.close();
        return n;
    }

    /** The picker's row of the account. */
    private static SlideView row(String name) {
        View v = WelvarenPlayer.find(name, false);
        while (!(v instanceof SlideView)) v = (View) v.getParent();
        return (SlideView) v;
    }

    /** A finger taps the row in the picker's list. */
    private static void tap(SlideView row) {
        ListView list = (ListView) row.getParent();
        float x = row.getWidth() / 2f;
        float y = row.getTop() + row.getHeight() / 2f;
        long now = SystemClock.uptimeMillis();
        list.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
    }
}
