package com.fendatro.sdk.sql.dao;

import java.util.List;

/**
 * The order table: pay orders (is_media_report 0) and orders whose media report failed (1).
 */
public interface OrderDao {
    void add(Order order);

    void delete(String orderId, int isMediaReport);

    List<Order> query();

    void replace(Order order);

    void update(Order order);
}
