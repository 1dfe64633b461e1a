/*
 * Keeps the database rows for orders whose media report failed, so they can be sent again later. A
 * single lazily created instance adds rows from PayParams and removes them by order id. Rows carry
 * the media-report flag 1 and are found by order id with that flag. Each add or remove then
 * triggers the failed-report query on the ConnectSDK query worker.
 */
package com.fendatro.logreport;

import com.fendatro.PayParams;
import com.fendatro.SDK;
import com.fendatro.connect.ConnectSDK;
import com.fendatro.sdk.log.Log;
import com.fendatro.sdk.sql.dao.Order;
import com.fendatro.sdk.sql.utils.OrderDbUtils;
import com.fendatro.sdk.utils.JsonUtils;

/**
 * 上报失败的订单的生成类
 *
 */

public class LogReportOrderUtils {
    private static LogReportOrderUtils instance;

    public static LogReportOrderUtils getInstance(){
        if (instance == null){
            instance = new LogReportOrderUtils();
        }
        return instance;
    }


    /**
     * 记录一个媒体上报失败的订单
     */
    public void addMediaReportOrderInfoToDBForFail(PayParams payParams){
        Log.e("添加一个媒体失败订单");

        // Lookup uses the same flag 1 that setIsMediaReport writes below, so only media-report
        // rows match.
        Order order = OrderDbUtils.getDefault().queryFirstOrderInfoByOrderId(SDK.getInstance().getApplication(),payParams.getOrderID(),1);
        // A row is written only when none exists, so repeated failures for one order leave a
        // single row.
        if (order == null){
            order = new Order();
            order.setOrderId(payParams.getOrderID());
            order.setIsMediaReport(1);
            order.setPayParams(JsonUtils.toJson(payParams));
            //添加到数据库
            OrderDbUtils.getDefault().saveOrderInfo(SDK.getInstance().getApplication(),order);
            Log.e("添加一个媒体失败订单,  添加成功");
        }
        // Runs whether or not a row was added.
        ConnectSDK.getInstance().getQueryWorker().queryFailReportOrderInfo();
    }


    /**
     * 移除一个订单在数据库中
     */
    public void removeMediaReportOrderInfoToDB(String orderID){
        Log.e("删除一个媒体失败订单");
        // Checks for the row first and deletes only on a match; the query worker runs in either
        // case.
        Order order = OrderDbUtils.getDefault().queryFirstOrderInfoByOrderId(SDK.getInstance().getApplication(),orderID,1);
        if (order != null){
            OrderDbUtils.getDefault().delOrderInfo(SDK.getInstance().getApplication(),orderID,1);
        }
        ConnectSDK.getInstance().getQueryWorker().queryFailReportOrderInfo();
    }
}
