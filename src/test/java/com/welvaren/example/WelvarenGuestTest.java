package com.welvaren.example;

import static com.welvaren.example.WelvarenPlayer.click;
import static com.welvaren.example.WelvarenPlayer.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.fendatro.example.Host;
import com.welvaren.sdk.base.data.UserInfo;
import com.welvaren.sdk.base.login.LoginManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** The guest login ("一键试玩"), kept for the next guest login, and bound to an account from the picker. */
@RunWith(RobolectricTestRunner.class)
public class WelvarenGuestTest {

    @Test
    public void guestIsKeptThenBoundByRegistration() {
        final WelvarenGameActivity game = WelvarenPlayer.startGame();
        game.login();
        click("一键试玩");
        assertTrue(Host.waitFor(() -> game.results.size() == 1));
        UserInfo guest = LoginManager.getInstance().getUser();
        assertTrue(guest.isTempAccount());
        assertEquals("onLoginSuccess " + guest.username, game.results.get(0));

        // The next guest login is the same guest.
        game.switchAccount();
        click("一键试玩");
        assertTrue(Host.waitFor(() -> game.results.size() == 3));
        assertEquals(guest.suid, LoginManager.getInstance().getUser().suid);

        // The picker's bind slot on the guest row, then register-and-bind.
        game.moreAccounts();
        click("绑定");
        click("注册新帐号绑定");
        type("用户名（3-20个字符）", "bound01");
        type("密码（6-20个字符）", "secret123");
        click("注册并绑定");
        assertTrue(Host.waitFor(() -> game.results.contains("onBindAccount " + guest.suid + " bound01")));
        assertTrue(game.results.contains("onLoginSuccess bound01"));

        // A bound guest plays no more as a guest.
        game.switchAccount();
        click("一键试玩");
        assertTrue(Host.waitFor(() -> String.valueOf(ShadowToast.getTextOfLatestToast()).contains("bound01")));
    }

    @Test
    public void guestIsBoundToAnAccountByLoggingIn() {
        final WelvarenGameActivity game = WelvarenPlayer.startGame();
        game.login();
        click("帐号注册");
        click("用户名注册");
        type("用户名（3-20个字符）", "owner01");
        type("密码（6-20个字符）", "secret123");
        click("完成注册");
        assertTrue(Host.waitFor(() -> game.results.size() == 1));
        game.switchAccount();
        click("一键试玩");
        assertTrue(Host.waitFor(() -> game.results.size() == 3));

        game.moreAccounts();
        click("绑定");
        type("用户名/手机号", "owner01");
        type("密码", "secret123");
        click("登录并绑定");
        assertTrue(Host.waitFor(() -> game.results.contains("onLoginSuccess owner01") && game.results.size() == 5));
        assertTrue(game.results.get(3).startsWith("onBindAccount ") && game.results.get(3).endsWith(" owner01"));

        game.switchAccount();
        click("一键试玩");
        assertTrue(Host.waitFor(() -> String.valueOf(ShadowToast.getTextOfLatestToast()).contains("owner01")));
    }
}
