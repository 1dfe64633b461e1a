package com.fendatro.example;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.DialogFragment;
import android.view.View;
import android.widget.TextView;

import com.fendatro.sdk.floatView.FloatView;
import com.fendatro.sdk.utils.RUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The user centre (a class of its own: the SDK keeps its login screen in a singleton). */
@RunWith(RobolectricTestRunner.class)
public class UserCenterTest extends UserCenterPlayer {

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
}
