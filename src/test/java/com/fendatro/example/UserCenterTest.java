package com.fendatro.example;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.app.DialogFragment;
import android.app.Fragment;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.fendatro.sdk.API;
import com.fendatro.sdk.dialog.AccountDialog;
import com.fendatro.sdk.dialog.AuthenticationDialog;
import com.fendatro.sdk.dialog.PayRecordFrgment;
import com.fendatro.sdk.dialog.UserCenterDialog;
import com.fendatro.sdk.floatView.FloatView;
import com.fendatro.sdk.model.FcmData;
import com.fendatro.sdk.net.status.BaseInfo;
import com.fendatro.sdk.utils.RUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * J19 user centre, J22 bind phone, J23 real-name, J25 gift bag and J27 pay records: each after a quick
 * registration, from the user centre the game opens with API.accountCenter, tapping its buttons.
 */
@RunWith(RobolectricTestRunner.class)
public class UserCenterTest extends GamePlayer {

    private String name;

    private DialogFragment openUserCenter() {
        name = quickRegister();
        API.getInstance().accountCenter(game);
        DialogFragment centre = Host.screen(game, "userCenterDialog");
        assertTrue(centre instanceof UserCenterDialog);
        return centre;
    }

    /** The account page (AccountDialog, shown under the user centre's tag, on top of it). */
    private DialogFragment openAccount() {
        Host.view(openUserCenter(), "fendatro_tv_account").performClick();
        DialogFragment account = Host.screen(game, "userCenterDialog");
        assertTrue(account instanceof AccountDialog);
        return account;
    }

    @Test
    public void userCentreShowsTheAccountInPlaceOfTheFloatBall() {
        DialogFragment centre = openUserCenter();
        assertEquals(name, Host.<TextView>view(centre, "fendatro_tv_user_account").getText().toString());
        final View ball = FloatView.getInstance().getContentView().findViewById(RUtils.addRInfo("id", "img_floatwindows"));
        assertEquals(View.INVISIBLE, ball.getVisibility());
        final View redDot = Host.view(centre, "fendatro_iv_red_dot");
        assertTrue(Host.waitFor(() -> redDot.getVisibility() == View.VISIBLE)); // the notice is unread

        Host.view(centre, "fendatro_iv_close_dia").performClick();
        assertTrue(Host.waitFor(() -> game.getFragmentManager().findFragmentByTag("userCenterDialog") == null));
        assertEquals(View.VISIBLE, ball.getVisibility());
    }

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

    @Test
    public void realNameAuthentication() {
        DialogFragment account = openAccount();
        Host.view(account, "fendatro_tv_registration").performClick();
        DialogFragment auth = Host.screen(game, "authenticationDialog");
        final FcmData.FcmDataInfo[] verified = new FcmData.FcmDataInfo[1];
        AuthenticationDialog.getInstance().setAuthenticationListener(new AuthenticationDialog.AuthenticationListener() {
            @Override
            public void onSuccess(FcmData.FcmDataInfo fcmData) {
                verified[0] = fcmData;
            }

            @Override
            public void onFail() {
            }
        });
        Host.<EditText>view(auth, "fendatro_et_authentication").setText("张三");

        // A malformed id card number is refused: the form stays, the account stays unverified.
        Host.<EditText>view(auth, "fendatro_et_input_id").setText("11010119901301123X");
        Host.view(auth, "fendatro_btn_submit").performClick();
        assertTrue(Host.waitFor(() -> "身份证号码格式错误".equals(ShadowToast.getTextOfLatestToast())));
        assertTrue(auth.getDialog().isShowing());
        assertEquals(0, BaseInfo.gSessionObj.getInfo().getFcm());

        Host.<EditText>view(auth, "fendatro_et_input_id").setText("110101199001011234");
        Host.view(auth, "fendatro_btn_submit").performClick();
        assertTrue(Host.waitFor(() -> verified[0] != null));
        assertEquals(1, verified[0].getAdult());
        assertEquals(1, BaseInfo.gSessionObj.getInfo().getFcm());
        assertTrue(Host.waitFor(() -> game.getFragmentManager().findFragmentByTag("authenticationDialog") == null));
    }

    @Test
    public void claimGiftCode() {
        Host.view(openUserCenter(), "fendatro_tv_gift_bag").performClick();
        final DialogFragment gifts = Host.screen(game, "giftBagDialog");
        final ListView list = Host.view(gifts, "fendatro_lv_gift_bag");
        assertTrue(Host.waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() == 1));
        Button claim = list.getAdapter().getView(0, null, list).findViewById(RUtils.addRInfo("id", "fendatro_btn_getgift"));
        assertEquals("领取", claim.getText().toString());
        claim.performClick();

        assertTrue(Host.waitFor(() -> {
            Fragment f = gifts.getChildFragmentManager().findFragmentByTag("getGiftCodeDialog");
            return f != null && ((DialogFragment) f).getDialog() != null && ((DialogFragment) f).getDialog().isShowing();
        }));
        AlertDialog shown = (AlertDialog) ((DialogFragment) gifts.getChildFragmentManager()
                .findFragmentByTag("getGiftCodeDialog")).getDialog();
        String code = ((TextView) shown.findViewById(android.R.id.message)).getText().toString();
        assertTrue(code, code.matches("[A-Z0-9]{12}"));

        // The list is reloaded: the gift is now claimed.
        assertTrue(Host.waitFor(() -> {
            Button b = list.getAdapter().getView(0, null, list).findViewById(RUtils.addRInfo("id", "fendatro_btn_getgift"));
            return "已领取".contentEquals(b.getText()) && !b.isEnabled();
        }));
    }

    @Test
    public void payRecordsOfThisMonth() {
        Host.view(openUserCenter(), "fendatro_btn_pay_record").performClick();
        DialogFragment records = Host.screen(game, "noticeDialog");
        assertTrue(records instanceof PayRecordFrgment);
        final TextView date = Host.view(records, "fendatro_pay_record_date");
        String month = new SimpleDateFormat("yyyy-M").format(new Date());
        assertTrue(Host.waitFor(() -> month.contentEquals(date.getText())));
        assertEquals("累计充值￥0", Host.<TextView>view(records, "fendatro_pay_record_money").getText().toString());
        assertEquals(0, Host.<ListView>view(records, "fendatro_lv_pay_record").getAdapter().getCount());
    }
}
