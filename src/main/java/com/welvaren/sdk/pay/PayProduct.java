/*
 * Price and callback data for one purchase, as public fields.
 */
package com.welvaren.sdk.pay;

public class PayProduct {
	/** 商品的价格 */
	public int money;
	/** 回传信息 */
	public String callbackInfo;
}
