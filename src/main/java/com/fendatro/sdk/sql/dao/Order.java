/*
 * Plain holder for one order row, which OrderDaoImpl fills and reads by column. id mirrors the
 * autoincrement key; it is set when a row is read back and is not written on insert. isMediaReport
 * holds the flag that OrderDaoImpl.delete matches on. toString shows only id, orderId and
 * payParams.
 */
package com.fendatro.sdk.sql.dao;

/**
 * One row of fendatro_order_table. isMediaReport is stored as an integer flag.
 */
public class Order {
    //存储表的主键id
    private int id;
    //订单ID
    private String orderId;
    //SDK接口传递的参数
    private String payParams;
    //订单类型
    private String type;
    //是否进行媒体上报
    private int isMediaReport;

    public int getId() {
        return id;
    }

    public int getIsMediaReport() {
        return isMediaReport;
    }

    public String getOrderId() {
        return orderId;
    }

    public String getPayParams() {
        return payParams;
    }

    public String getType() {
        return type;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setIsMediaReport(int isMediaReport) {
        this.isMediaReport = isMediaReport;
    }

    public void setOrderId(String orderId) {
        this.orderId = orderId;
    }

    public void setPayParams(String payParams) {
        this.payParams = payParams;
    }

    public void setType(String type) {
        this.type = type;
    }

    @Override
    public String toString() {
        return "Order{" +
                "id=" + id +
                ", orderId='" + orderId + '\'' +
                ", payParams='" + payParams + '\'' +
                '}';
    }
}
