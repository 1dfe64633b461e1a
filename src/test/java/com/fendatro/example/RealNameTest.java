package com.fendatro.example;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.DialogFragment;
import android.widget.EditText;

import com.fendatro.sdk.dialog.AuthenticationDialog;
import com.fendatro.sdk.model.FcmData;
import com.fendatro.sdk.net.status.BaseInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** Real-name authentication from the account page (a class of its own: the SDK keeps its login screen in a singleton). */
@RunWith(RobolectricTestRunner.class)
public class RealNameTest extends UserCenterPlayer {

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
}
