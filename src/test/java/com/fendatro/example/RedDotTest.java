package com.fendatro.example;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.DialogFragment;
import android.view.View;
import android.widget.PopupWindow;

import com.fendatro.basecommonlibrary.model.HeartCallbackWraper;
import com.fendatro.basecommonlibrary.model.MaxIdAccount;
import com.fendatro.basecommonlibrary.util.MaxIdFileUtil;
import com.fendatro.reporter.Reporter;
import com.fendatro.sdk.floatView.FloatView;
import com.fendatro.sdk.utils.RUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

/** A heartbeat reply with a new message and customer-service news lights the red dots. */
@RunWith(RobolectricTestRunner.class)
public class RedDotTest extends UserCenterPlayer {

    @Test
    public void heartbeatNewsShowsTheRedDots() throws InterruptedException {
        DialogFragment centre = openUserCenter();
        final View customDot = Host.view(centre, "fendatro_iv_custom_red_dot");
        assertEquals(View.GONE, customDot.getVisibility());

        // The reply to the heartbeat's customer-service poll arrives on the reporter's thread.
        Thread heartbeat = new Thread(() -> {
            HeartCallbackWraper reply = new HeartCallbackWraper();
            reply.setType("custom_msg");
            reply.setThreadName(Thread.currentThread().getName());
            reply.setData("{\"ret\":1,\"msg\":\"ok\",\"data\":{\"heart_time\":60,\"heart_message_status\":1,"
                    + "\"heart_custom_status\":1,\"custom_red_point\":1,\"message_list\":{\"count\":1,\"max_id\":7,"
                    + "\"list\":[{\"id\":\"7\",\"title\":\"新消息\",\"url\":\"http://face.fendatro.example/msg/7\"}]}}}");
            Reporter.dispatch(reply);
        }, "report-worker");
        heartbeat.start();
        heartbeat.join();
        assertTrue(Host.waitFor(() -> customDot.getVisibility() == View.VISIBLE));
        List<MaxIdAccount> seen = MaxIdFileUtil.getInfoFormCache(game);
        assertEquals(name, seen.get(0).getAccount());
        assertEquals("7", seen.get(0).getMaxIdWraper().getMax_id());

        Host.view(centre, "fendatro_tv_customer_service").performClick();
        assertEquals(View.GONE, customDot.getVisibility());
        Host.screen(game, "contactCustomerServicesDialog").dismiss();
        centre.dismiss();
        View ball = FloatView.getInstance().getContentView().findViewById(RUtils.addRInfo("id", "img_floatwindows"));
        assertTrue(Host.waitFor(() -> ball.getVisibility() == View.VISIBLE));
        ball.performClick();
        PopupWindow menu = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertEquals(View.VISIBLE, menu.getContentView().findViewById(RUtils.addRInfo("id", "fendatro_iv_red_dot")).getVisibility());
    }
}
