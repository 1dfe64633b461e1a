package com.welvaren.example;

import static com.welvaren.example.WelvarenPlayer.click;
import static com.welvaren.example.WelvarenPlayer.type;

import com.fendatro.example.Host;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Runs the Welvaren example game under Robolectric, as a player would: the game starts and initialises the SDK,
 * the player registers by username on the SDK's login screen, enters a server with a role, switches account (and
 * logs in again with the password), and logs out, printing each SDK callback ([welvaren]) and tap ([player]).
 * Start it with: mvn -B test -Dtest=WelvarenExample
 */
@RunWith(RobolectricTestRunner.class)
public class WelvarenExample {

    @Test
    public void play() {
        final WelvarenGameActivity game = WelvarenPlayer.startGame();

        game.login();
        click("帐号注册");
        click("用户名注册");
        type("用户名（3-20个字符）", "hero01");
        type("密码（6-20个字符）", "secret123");
        click("完成注册");
        Host.waitFor(() -> game.results.contains("onLoginSuccess hero01"));

        game.enterGame("1", "Hero", "1");

        game.switchAccount();
        type("密码", "secret123");
        click("立即登录");
        Host.waitFor(() -> game.results.size() == 3);

        game.logout();
        Host.waitFor(() -> game.results.contains("onLogout"));
    }
}
