package com.welvaren.example;

import static com.welvaren.example.WelvarenPlayer.click;
import static com.welvaren.example.WelvarenPlayer.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;

import com.fendatro.example.Host;
import com.welvaren.sdk.WelvarenConfig;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

/** The auto-login with the saved account, and switching account from each of the three screens that offer it. */
@RunWith(RobolectricTestRunner.class)
public class WelvarenSwitchTest {

    @Test
    public void savedAccountLogsInByItselfAndEachScreenSwitchesAccount() {
        WelvarenConfig.setConfig(WelvarenConfig.KEY_SWITCH_USER_POSITION, WelvarenConfig.VALUE_LEFT);
        final WelvarenGameActivity game = WelvarenPlayer.startGame();
        game.login();
        click("帐号注册");
        click("用户名注册");
        type("用户名（3-20个字符）", "auto01");
        type("密码（6-20个字符）", "secret123");
        click("完成注册");
        assertTrue(Host.waitFor(() -> game.results.size() == 1));

        // The next start logs the saved account in by itself after a moment.
        game.login();
        WelvarenPlayer.find("Hi, auto01", false);
        WelvarenPlayer.find("正在自动登录…", false);
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
        assertTrue(Host.waitFor(() -> game.results.size() == 2));

        // 1) The auto-login dialog's switch button: the login view instead.
        game.login();
        click("切换帐号");
        // 2) The bar shown while the saved account logs in from the login view.
        click("立即登录");
        WelvarenPlayer.shown("切换帐号", false).performClick();
        EditText user = (EditText) WelvarenPlayer.find("用户名/手机号", true);
        assertEquals("", user.getText().toString());
        type("用户名/手机号", "auto01");
        type("密码", "secret123");
        click("立即登录");
        assertTrue(Host.waitFor(() -> game.results.size() == 3));
        assertEquals("onLoginSuccess auto01", game.results.get(2));

        // 3) The floating button after login, top left as the game configured it: logout and the login view.
        View floating = WelvarenPlayer.find(" 切换帐号", false);
        WindowManager.LayoutParams window = (WindowManager.LayoutParams) floating.getRootView().getLayoutParams();
        assertEquals(Gravity.LEFT | Gravity.TOP, window.gravity);
        click(" 切换帐号");
        assertEquals("onLogout", game.results.get(3));
        WelvarenPlayer.find("立即登录", false);
    }
}
