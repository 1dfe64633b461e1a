package com.fendatro.example;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.DialogFragment;
import android.widget.EditText;

import com.fendatro.sdk.API;
import com.fendatro.sdk.dialog.LoginDialog_tencent;
import com.fendatro.sdk.net.status.BaseInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.Callable;

/** Phone login with an SMS code on the Tencent login screens. */
@RunWith(RobolectricTestRunner.class)
public class PhoneLoginTest {

    @Test
    public void tencentPhoneLoginWithSmsCode() {
        Host.startServers();
        SmsInbox sms = new SmsInbox();
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName())
                .applicationInfo.metaData.putBoolean("FENDATRO_ISTENCENT", true);
        FendatroGameActivity game = Robolectric.buildActivity(FendatroGameActivity.class).setup().get();
        assertTrue(Host.waitForResult(game, "onInitResult 1"));
        API.getInstance().login(game);

        DialogFragment tencent = Host.screen(game, "logindialog");
        assertTrue(tencent instanceof LoginDialog_tencent);
        Host.view(tencent, "fendatro_img_verificationcode").performClick();

        final DialogFragment phoneScreen = Host.screen(game, "2");
        String phone = "13800138000";
        ((EditText) Host.view(phoneScreen, "fendatro_phonenum_input")).setText(phone);
        String code = sms.requestCode(Host.view(phoneScreen, "fendatro_btn_getverificationcode"), phone);
        EditText codeInput = Host.view(phoneScreen, "fendatro_verificationcode_input");

        // A wrong code is refused: no session, the screen stays.
        codeInput.setText("000000".equals(code) ? "111111" : "000000");
        Host.view(phoneScreen, "fendatro_btn_login_phonenum").performClick();
        assertTrue(Host.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return "验证码错误".equals(ShadowToast.getTextOfLatestToast());
            }
        }));
        assertNull(BaseInfo.gSessionObj.getInfo());
        assertTrue(phoneScreen.getDialog().isShowing());

        codeInput.setText(code);
        Host.view(phoneScreen, "fendatro_btn_login_phonenum").performClick();
        assertTrue(Host.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return BaseInfo.gSessionObj.getInfo() != null && phoneScreen.getDialog() == null;
            }
        }));
        assertEquals(phone, BaseInfo.gSessionObj.getInfo().getUname());
    }
}
