package com.fendatro.example;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.graphics.drawable.BitmapDrawable;
import android.view.View;

import com.fendatro.sdk.floatView.FloatView;
import com.fendatro.sdk.hongbao.HBFileUtils;
import com.fendatro.sdk.net.status.BaseInfo;
import com.fendatro.sdk.utils.RUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** After login the red-packet activity's four logos are downloaded and kept, and the float ball shows the big one. */
@RunWith(RobolectricTestRunner.class)
public class HongbaoTest extends GamePlayer {

    @Test
    public void redPacketLogosReachTheFloatBall() {
        quickRegister();
        final View ball = FloatView.getInstance().getContentView().findViewById(RUtils.addRInfo("id", "img_floatwindows"));
        assertTrue(Host.waitFor(() -> ball.getBackground() instanceof BitmapDrawable));
        assertEquals(96, ((BitmapDrawable) ball.getBackground()).getBitmap().getWidth());
        for (String logo : new String[]{BaseInfo.logo_url_big, BaseInfo.logo_url_big_red, BaseInfo.logo_url_small,
                BaseInfo.logo_url_small_red}) {
            assertNotNull(HBFileUtils.get(logo));
        }
    }
}
