package com.fendatro.example;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.DialogFragment;
import android.widget.ListView;
import android.widget.TextView;

import com.fendatro.sdk.dialog.PayRecordFrgment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.text.SimpleDateFormat;
import java.util.Date;

/** The pay records (a class of its own: the SDK keeps its login screen in a singleton). */
@RunWith(RobolectricTestRunner.class)
public class PayRecordTest extends UserCenterPlayer {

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
