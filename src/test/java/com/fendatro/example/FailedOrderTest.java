package com.fendatro.example;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.fendatro.PayParams;
import com.fendatro.sdk.sql.dao.Order;
import com.fendatro.sdk.sql.utils.OrderDbUtils;
import com.fendatro.sdk.utils.JsonUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

/** An order left in fendatro.db is queried again after the next login, and dropped after its fifth try. */
@RunWith(RobolectricTestRunner.class)
public class FailedOrderTest extends GamePlayer {

    @Test
    public void leftOrderIsQueriedAfterLoginUntilItsLastTry() {
        // The device's fendatro.db holds an order of an earlier session whose result never came.
        PayParams left = new PayParams();
        left.setOrderID("20260101120000000042");
        left.setPrice(6);
        Order order = new Order();
        order.setOrderId(left.getOrderID());
        order.setPayParams(JsonUtils.toJson(left));
        OrderDbUtils.getDefault().saveOrderInfo(game, order);

        quickRegister();
        assertTrue(Host.waitFor(() -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1)); // time passes (QueryWorker waits 6 s a try)
            return OrderDbUtils.getDefault().queryFirstOrderInfoByPayFail(game) == null;
        }));
        assertEquals(5, Host.backend().payQueries(left.getOrderID())); // dropped after its fifth try
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(12));
        final long end = System.currentTimeMillis() + 1000;
        Host.waitFor(() -> System.currentTimeMillis() >= end); // a while later: no further query
        assertEquals(5, Host.backend().payQueries(left.getOrderID()));
    }
}
