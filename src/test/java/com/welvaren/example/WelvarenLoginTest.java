package com.welvaren.example;

import static com.welvaren.example.WelvarenPlayer.click;
import static com.welvaren.example.WelvarenPlayer.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.ViewGroup;
import android.widget.TextView;

import com.fendatro.example.Host;
import com.welvaren.sdk.base.data.UserInfo;
import com.welvaren.sdk.base.login.LoginManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** The Welvaren account jobs as a player meets them on the SDK's own screens, against WelvarenBackend. */
@RunWith(RobolectricTestRunner.class)
public class WelvarenLoginTest {

    @Test
    public void registerByUsernameLogsTheGameIn() {
        final WelvarenGameActivity game = WelvarenPlayer.startGame();

        game.login();
        click("帐号注册");
        click("用户名注册");
        type("用户名（3-20个字符）", "pl");
        type("密码（6-20个字符）", "secret123");
        click("完成注册");
        assertEquals("用户名3-20个字符，密码6-20个字符", ShadowToast.getTextOfLatestToast());
        type("用户名（3-20个字符）", "");
        click("完成注册");
        assertEquals("请输入用户名", ShadowToast.getTextOfLatestToast());
        type("用户名（3-20个字符）", "player01");
        click("完成注册");
        assertTrue(Host.waitFor(() -> game.results.contains("onLoginSuccess player01")));
        UserInfo user = LoginManager.getInstance().getUser();
        assertEquals("player01", user.username);
        assertFalse(user.suid.isEmpty());
        assertFalse(user.access_token.isEmpty());
        // The welcome toast at the top of the screen.
        TextView welcome = (TextView) ((ViewGroup) ShadowToast.getLatestToast().getView()).getChildAt(0);
        assertEquals("欢迎您，player01", welcome.getText().toString());
    }

    @Test
    public void wrongPasswordsGetNoLoginThenTheImageCodeIsAsked() {
        Host.listen();
        final WelvarenGameActivity game = WelvarenPlayer.startGame();
        game.login();
        click("帐号注册");
        click("用户名注册");
        type("用户名（3-20个字符）", "player02");
        type("密码（6-20个字符）", "secret123");
        click("完成注册");
        assertTrue(Host.waitFor(() -> game.results.size() == 1));

        // Switching to the same account with a wrong password, twice, logs nobody in.
        game.switchAccount();
        for (int i = 0; i < 2; i++) {
            type("密码", "wrong-password");
            click("立即登录");
            assertTrue(ShadowToast.getTextOfLatestToast(), Host.waitFor(() -> "密码错误".equals(ShadowToast.getTextOfLatestToast())));
            ShadowToast.reset();
        }
        assertEquals(2, game.results.size());
        // Now the backend asks for the image code first; the player reads it and logs in.
        type("密码", "secret123");
        click("立即登录");
        String code = Host.code("\\[captcha\\] for player02: (\\d+)");
        assertTrue(Host.waitFor(() -> WelvarenPlayer.shown("验证码加载中...", false) == null));
        assertEquals(null, WelvarenPlayer.shown("验证码加载失败", false));
        type("请输入验证码", code);
        click("确定");
        assertTrue(Host.waitFor(() -> game.results.size() == 3));
        assertEquals("onLoginSuccess player02", game.results.get(2));
    }
}
