package com.fendatro.example;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.DialogFragment;
import android.widget.EditText;

import com.fendatro.sdk.net.status.BaseInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** Bind a phone from the account page (a class of its own: the SDK keeps its login screen in a singleton). */
@RunWith(RobolectricTestRunner.class)
public class BindPhoneTest extends UserCenterPlayer {

    @Test
    public void bindPhoneWithSmsCode() {
        SmsInbox sms = new SmsInbox();
        DialogFragment account = openAccount();
        Host.view(account, "fendatro_tv_binding_phone").performClick();
        DialogFragment bind = Host.screen(game, "bindingPhoneDialog");
        String phone = "13700137000";
        Host.<EditText>view(bind, "fendatro_account_phone").setText(phone);
        String code = sms.requestCode(Host.view(bind, "fendatro_btn_get_code"), phone);
        Host.<EditText>view(bind, "fendatro_et_input_code").setText(code);
        Host.view(bind, "fendatro_btn_bind_phone").performClick();
        assertTrue(Host.waitFor(() -> BaseInfo.gSessionObj.getInfo().getBindPhone() == 1));
        assertTrue(Host.waitFor(() -> game.getFragmentManager().findFragmentByTag("bindingPhoneDialog") == null));

        // Bound: the account page's entry now only says so.
        Host.view(account, "fendatro_tv_binding_phone").performClick();
        assertTrue(Host.waitFor(() -> "该账户已绑定手机".equals(ShadowToast.getTextOfLatestToast())));
        assertEquals(null, game.getFragmentManager().findFragmentByTag("bindingPhoneDialog"));
    }
}
