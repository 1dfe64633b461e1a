// Stand-in for the SwiftPass (WFT) pay library's application constants; only the trade type the SDK uses.
package com.swiftfintech.pay;

public class MainApplication {
    public static final String PAY_WX_WAP = "pay.weixin.wappay";
}
