package com.welvaren.example;

import static com.welvaren.example.WelvarenPlayer.click;
import static com.welvaren.example.WelvarenPlayer.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.telephony.SmsManager;

import com.fendatro.example.Host;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowSmsManager;
import org.robolectric.shadows.ShadowToast;

import standin.WelvarenBackend;

/** Registration by phone: the one-tap uplink SMS, and the SMS code on one page or in two steps. */
@RunWith(RobolectricTestRunner.class)
public class WelvarenPhoneRegTest {

    @Test
    public void oneTapRegistrationSendsTheSmsFromThePhone() throws Exception {
        final WelvarenGameActivity game = WelvarenPlayer.startGame();
        game.login();
        click("帐号注册");
        ShadowSmsManager.TextSmsParams sms = oneTap();
        sms.getSentIntent().send(Activity.RESULT_OK);
        // The countdown runs while the SDK polls; the carrier hands the SMS on to the backend.
        WelvarenPlayer.find("正在注册...(60)", false);
        Host.welvarenBackend().receiveSms("13800000001", sms.getText());
        assertTrue(Host.waitFor(() -> game.results.contains("onLoginSuccess 13800000001")));

        // The same phone again: already registered.
        game.switchAccount();
        click("帐号注册");
        sms = oneTap();
        sms.getSentIntent().send(Activity.RESULT_OK);
        Host.welvarenBackend().receiveSms("13800000001", sms.getText());
        assertTrue(Host.waitFor(() -> "该手机号已注册，请直接登录".equals(ShadowToast.getTextOfLatestToast())));
        assertEquals(2, game.results.size());
    }

    @Test
    public void smsCodeRegistrationInTwoStepsAfterTheSmsFailsAndOnOnePage() throws Exception {
        Host.listen();
        final WelvarenGameActivity game = WelvarenPlayer.startGame();
        game.login();
        click("帐号注册");
        // The phone cannot send the SMS: the SDK offers the SMS-code registration.
        oneTap().getSentIntent().send(SmsManager.RESULT_ERROR_GENERIC_FAILURE);
        type("请输入手机号", "1380000");
        click("下一步");
        assertEquals("请输入正确的手机号", ShadowToast.getTextOfLatestToast());
        type("请输入手机号", "13800000002");
        click("下一步");
        type("请输入短信验证码", Host.code("\\[sms\\] to 13800000002: 验证码 (\\d+)"));
        type("请设定密码（6-20个字符）", "secret123");
        click("完成注册");
        assertTrue(Host.waitFor(() -> game.results.contains("onLoginSuccess 13800000002")));

        // One page: the phone-registration link on the username registration.
        game.switchAccount();
        click("帐号注册");
        click("用户名注册");
        click("帐号更安全，建议您使用 手机号注册");
        type("请输入手机号", "13800000003");
        click("获取验证码");
        type("请输入短信验证码", Host.code("\\[sms\\] to 13800000003: 验证码 (\\d+)"));
        type("请设定密码（6-20个字符）", "secret123");
        click("完成注册");
        assertTrue(Host.waitFor(() -> game.results.contains("onLoginSuccess 13800000003")));
    }

    /** Taps the one-tap registration and returns the SMS the phone was asked to send. */
    private static ShadowSmsManager.TextSmsParams oneTap() {
        final ShadowSmsManager phone = shadowOf(SmsManager.getDefault());
        phone.clearLastSentTextMessageParams();
        click("手机一键注册（推荐）");
        assertTrue(Host.waitFor(() -> phone.getLastSentTextMessageParams() != null));
        assertEquals(WelvarenBackend.SMS_NUMBER, phone.getLastSentTextMessageParams().getDestinationAddress());
        return phone.getLastSentTextMessageParams();
    }
}
