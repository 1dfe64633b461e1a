package com.welvaren.example;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.telephony.SmsManager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.telephony.TelephonyManager;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ImageButton;

import com.fendatro.example.Host;
import com.welvaren.sdk.WelvarenSDK;
import com.welvaren.sdk.base.pay2.PayManager;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowSmsManager;
import org.robolectric.shadows.ShadowTelephonyManager;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

/** The recharge centre's pages: their own checks, the pay SDKs (which answer unpaid), and the card order page. */
@RunWith(RobolectricTestRunner.class)
public class WelvarenPayPagesTest extends WelvarenPlayer {

    private final List<String> dismissed = new ArrayList<String>();

    /** The SDK keeps the pay session in statics: it ends with each test, as the next one runs on a new device. */
    @After
    public void closePay() {
        PayManager.close();
    }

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
        type("单笔金额不能小于5元", ".125"); // Three decimals: the edit is undone
        assertEquals("", ((EditText) find("单笔金额不能小于5元", true)).getText().toString());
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

    @Test
    public void smsBillingHelpAndHotline() throws Exception {
        ShadowTelephonyManager phone = shadowOf((TelephonyManager) game.getSystemService(Context.TELEPHONY_SERVICE));
        phone.setSimState(TelephonyManager.SIM_STATE_READY);
        phone.setSubscriberId("460001234567890"); // a China Mobile card
        shadowOf(game.getApplication()).grantPermissions("android.permission.SEND_SMS");
        openPay("pages04", 10);
        back(); // the first visit hides SMS pay and offers it on leaving
        click("短信充值");
        assertTrue(shows("选择支付金额"));
        View amounts = grid(shownDialog().getWindow().getDecorView()); // drawn cells: 10元, 20元, 30元
        amounts.draw(new Canvas(Bitmap.createBitmap(amounts.getWidth(), amounts.getHeight(), Bitmap.Config.ARGB_8888)));
        amounts.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 1, 1, 0));
        amounts.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 1, 1, 0));
        click("立即充值");
        assertTrue(shows("您将使用短信充值10元，充值成功后您将收到运营商的回复短信。\n本次充值费用由示例手游从您的话费中代收。"));
        click("立即充值"); // in the confirm dialog
        ShadowSmsManager.TextSmsParams sms = Host.waitFor(() -> shadowOf(SmsManager.getDefault()).getLastSentTextMessageParams() != null)
                ? shadowOf(SmsManager.getDefault()).getLastSentTextMessageParams() : null;
        assertEquals("10660000", sms.getDestinationAddress());
        sms.getSentIntent().send(game, Activity.RESULT_OK, null); // the radio sent it
        assertTrue(shows("订单已提交") || shows("订单已提交")); // after the SDK's 13 s wait for the carrier
        assertTrue(texts().toString().contains("回复Y确认"));
        click("返回充值");

        helpButton(shownDialog().getWindow().getDecorView()).performClick();
        click("常见问题 （客服热线：400-555-0100）"); // the help page's title calls the hotline
        Intent call = shadowOf(game.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_CALL + " tel:4005550100", call.getAction() + " " + call.getDataString());
    }

    private static View helpButton(View v) {
        if (v instanceof ImageButton && v.isShown()) return v;
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                View b = helpButton(((ViewGroup) v).getChildAt(i));
                if (b != null) return b;
            }
        }
        return null;
    }

    private static View grid(View v) {
        if (v.getClass().getSimpleName().equals("PayGridView") && v.isShown()) return v;
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                View g = grid(((ViewGroup) v).getChildAt(i));
                if (g != null) return g;
            }
        }
        return null;
    }

    private void install(String packageName) {
        PackageInfo app = new PackageInfo();
        app.packageName = packageName;
        shadowOf(game.getPackageManager()).installPackage(app);
    }
}
