package com.fendatro;

import java.io.Serializable;
import java.util.List;

/**
 * One order as the game asks for it; orderID and payNotifyUrl come from the order reply.
 * Stored as JSON (Gson) in the order table and read back from H5 pay calls, so field names are the JSON keys.
 */
public class PayParams implements Serializable {
    private static final long serialVersionUID = 1L;
    private float price;
    private String productId;
    private String productName;
    private String productDesc;
    private int buyNum;
    private String roleId;
    private String roleName;
    private String serverId;
    private String serverName;
    private String extension;
    private String orderID;
    private String payNotifyUrl;
    private List<String> data_options;

    public float getPrice() { return price; }
    public void setPrice(float price) { this.price = price; }
    public String getProductId() { return productId; }
    public void setProductId(String productId) { this.productId = productId; }
    public String getProductName() { return productName; }
    public void setProductName(String productName) { this.productName = productName; }
    public String getProductDesc() { return productDesc; }
    public void setProductDesc(String productDesc) { this.productDesc = productDesc; }
    public int getBuyNum() { return buyNum; }
    public void setBuyNum(int buyNum) { this.buyNum = buyNum; }
    public String getRoleId() { return roleId; }
    public void setRoleId(String roleId) { this.roleId = roleId; }
    public String getRoleName() { return roleName; }
    public void setRoleName(String roleName) { this.roleName = roleName; }
    public String getServerId() { return serverId; }
    public void setServerId(String serverId) { this.serverId = serverId; }
    public String getServerName() { return serverName; }
    public void setServerName(String serverName) { this.serverName = serverName; }
    public String getExtension() { return extension; }
    public void setExtension(String extension) { this.extension = extension; }
    public String getOrderID() { return orderID; }
    public void setOrderID(String orderID) { this.orderID = orderID; }
    public String getPayNotifyUrl() { return payNotifyUrl; }
    public void setPayNotifyUrl(String payNotifyUrl) { this.payNotifyUrl = payNotifyUrl; }
    public List<String> getData_options() { return data_options; }
    public void setData_options(List<String> data_options) { this.data_options = data_options; }
}
