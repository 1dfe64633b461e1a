// Stand-in for the SwiftPass (WFT) pay library's order request: holds what the SDK sets.
package com.swiftfintech.pay.bean;

public class RequestMsg {
    private int money;
    private String tokenId;
    private String outTradeNo;
    private String tradeType;

    public void setMoney(int money) { this.money = money; }
    public void setTokenId(String tokenId) { this.tokenId = tokenId; }
    public void setOutTradeNo(String outTradeNo) { this.outTradeNo = outTradeNo; }
    public void setTradeType(String tradeType) { this.tradeType = tradeType; }
}
