package com.fendatro.example;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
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

/** J36: an order left in fendatro.db is queried again after the next login, and dropped after its fifth try. */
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
        for (int attempt = 1; attempt <= 5; attempt++) {
            assertNotNull(OrderDbUtils.getDefault().queryFirstOrderInfoByPayFail(game));
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(6)); // QueryWorker's interval
            final int tries = attempt;
            assertTrue(Host.waitFor(() -> Host.backend().payQueries(left.getOrderID()) == tries));
        }
        assertTrue(Host.waitFor(() -> OrderDbUtils.getDefault().queryFirstOrderInfoByPayFail(game) == null));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(12));
        final long end = System.currentTimeMillis() + 1000;
        Host.waitFor(() -> System.currentTimeMillis() >= end); // a while later: no further query
        assertEquals(5, Host.backend().payQueries(left.getOrderID()));
    }
}
