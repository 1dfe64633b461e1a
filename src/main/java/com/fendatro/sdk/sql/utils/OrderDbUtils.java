package com.fendatro.sdk.sql.utils;

import android.content.Context;

import com.fendatro.sdk.sql.dao.Order;
import com.fendatro.sdk.sql.dao.OrderDaoImpl;

/**
 * Order rows kept until their result is known: pay orders (is_media_report 0) until the pay query
 * settles them, and paid orders whose media report failed (1) until the report goes through.
 */
public class OrderDbUtils {
    private static final OrderDbUtils DEFAULT = new OrderDbUtils();

    public static OrderDbUtils getDefault() {
        return DEFAULT;
    }

    public void saveOrderInfo(Context context, Order order) {
        new OrderDaoImpl(context).add(order);
    }

    /** Removes the pay order with this id. */
    public void delOrderInfo(Context context, String orderId) {
        delOrderInfo(context, orderId, 0);
    }

    public void delOrderInfo(Context context, String orderId, int isMediaReport) {
        new OrderDaoImpl(context).delete(orderId, isMediaReport);
    }

    /** The first pay order still waiting for its result, or null. */
    public Order queryFirstOrderInfoByPayFail(Context context) {
        return new OrderDaoImpl(context).queryFirst("is_media_report=?", new String[]{"0"});
    }

    /** The first order whose media report failed, or null. */
    public Order queryFirstOrderInfoByReportFail(Context context) {
        return new OrderDaoImpl(context).queryFirst("is_media_report=?", new String[]{"1"});
    }

    public Order queryFirstOrderInfoByOrderId(Context context, String orderId, int isMediaReport) {
        return new OrderDaoImpl(context).queryFirst("order_id=? and is_media_report=?",
                new String[]{orderId, String.valueOf(isMediaReport)});
    }
}
