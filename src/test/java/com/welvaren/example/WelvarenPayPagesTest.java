package com.welvaren.example;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.pm.PackageInfo;
import android.webkit.WebView;

import com.fendatro.example.Host;
import com.welvaren.sdk.WelvarenSDK;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

/** J11 the recharge centre's pages: their own checks, the pay SDKs (which answer unpaid), and the card order page. */
@RunWith(RobolectricTestRunner.class)
public class WelvarenPayPagesTest extends WelvarenPlayer {

    private final List<String> dismissed = new ArrayList<String>();

    private void openPay(String username, int money) {
        login(username);
        WelvarenSDK.getInstance().pay(game, money, "order-info", d -> dismissed.add("onDismiss"));
        assertTrue(shows("立即充值"));
    }

    @Test
    public void checksRefuseAndTheCardPageClosesThePay() throws Exception {
        openPay("pages01", 0); // the game leaves the amount to the player
        type("其他金额", "0");
        click("立即充值");
        assertEquals("请输入正确金额！", ShadowToast.getTextOfLatestToast());

        click("手机充值卡");
        type("点击输入卡号", "12345"); // a mobile card number has 10-17 digits
        type("点击输入密码", "12345678");
        click("立即充值");
        Host.waitFor(() -> false);
        assertNull(WelvarenPayTest.webViewNow());

        type("点击输入卡号", "1234567890");
        click("立即充值");
        WebView web = WelvarenPayTest.webView();
        String page = WelvarenPayTest.fetch(shadowOf(web).getLastLoadedUrl());
        WelvarenPayTest.follow(web, page, "关闭充值");
        assertTrue(Host.waitFor(() -> dismissed.size() == 1));
    }

    @Test
    public void paySdksAnswerUnpaid() {
        openPay("pages02", 10);
        click("微信支付");
        click("立即充值");
        assertEquals("您未安装微信，请使用其他方式充值！", ShadowToast.getTextOfLatestToast());
        install("com.tencent.mm");
        click("立即充值");
        assertTrue(Host.waitFor(() -> "您取消了充值".equals(ShadowToast.getTextOfLatestToast())));

        click("银行卡");
        click("立即充值");
        assertTrue(Host.waitFor(() -> "支付已取消".equals(ShadowToast.getTextOfLatestToast())));

        click("支付宝");
        click("安全支付");
        install("com.alipay.android.app");
        click("立即充值");
        assertTrue(shows("您的订单信息已被非法篡改！")); // the stand-in's answer carries no valid signature
        click("返回充值");
        assertTrue(shows("立即充值"));
    }

    @Test
    public void coinsRemittanceAndCoupons() {
        openPay("pages03", 500);
        click("0张"); // no coupons for this account
        assertTrue(shows("无可用代金券"));
        back();

        click("手游币兑换"); // the stand-in credits no coins
        assertTrue(shows("手游币余额：0   (等值于0元)"));
        assertFalse(find("手游币余额不足", false).isEnabled());

        click("人工充值");
        click("提交汇款信息");
        type("单笔金额不能小于5元", "500");
        type("真实姓名", "张三");
        type("您的手机号", "13800000000");
        click("提交汇款信息");
        shadowOf((AlertDialog) shownDialog()).clickOnItem(0); // the bank the player sent it to
        click("提交汇款信息");
        click("确定"); // sent now
        click("提交汇款信息");
        assertTrue(shows("您的汇款信息已提交"));
        click("返回游戏");
        assertTrue(Host.waitFor(() -> dismissed.size() == 1));

        WelvarenSDK.getInstance().pay(game, 500, "order-info", null);
        click("人工充值");
        click("查看审核结果");
        assertTrue(shows("状态：审核中"));
        assertTrue(shows("金额：500元"));
    }

    private void install(String packageName) {
        PackageInfo app = new PackageInfo();
        app.packageName = packageName;
        shadowOf(game.getPackageManager()).installPackage(app);
    }
}
