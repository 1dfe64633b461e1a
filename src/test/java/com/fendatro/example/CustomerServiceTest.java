package com.fendatro.example;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.DialogFragment;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.fendatro.sdk.activity.CommonWebActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The customer-service page from the user centre: dial, QQ, QQ group and the online page. */
@RunWith(RobolectricTestRunner.class)
public class CustomerServiceTest extends UserCenterPlayer {

    @Test
    public void eachContactOpensItsTarget() {
        Host.view(openUserCenter(), "fendatro_tv_customer_service").performClick();
        DialogFragment kf = Host.screen(game, "contactCustomerServicesDialog");
        final View phone = Host.view(kf, "fendatro_tv_call_phone");
        assertTrue(Host.waitFor(() -> phone.getVisibility() == View.VISIBLE));

        phone.performClick();
        Intent dial = shadowOf(game).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:4008000000", dial.getDataString());
        Host.view(kf, "fendatro_tv_add_qq").performClick();
        assertEquals("http://face.fendatro.example/kf/qq", shadowOf(game).getNextStartedActivity().getDataString());
        Host.view(kf, "fendatro_tv_add_qq_group").performClick();
        assertEquals("http://face.fendatro.example/kf/group", shadowOf(game).getNextStartedActivity().getDataString());
        Host.view(kf, "fendatro_tvcontact_online").performClick();
        Intent online = shadowOf(game).getNextStartedActivity();
        assertEquals(CommonWebActivity.class.getName(), online.getComponent().getClassName());
        assertTrue(online.getStringExtra("url").startsWith("http://face.fendatro.example/kf/?"));
        CommonWebActivity page = Robolectric.buildActivity(CommonWebActivity.class, online).setup().get();
        WebView web = (WebView) ((ViewGroup) page.findViewById(android.R.id.content)).getChildAt(0);
        assertEquals(online.getStringExtra("url"), shadowOf(web).getLastLoadedUrl());
    }
}
