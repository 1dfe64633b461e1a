package com.welvaren.sdk.base.handler;

import android.content.Context;

import com.welvaren.sdk.pay.OnPayResultListener;

/**
 * Stands in for the UnionPay payment plug-in, which is not part of this project: no payment is
 * made, every order comes back cancelled (202), unpaid.
 */
public class UnionPayHandler {
	public static void openUnionPay(Context context, String orderId, OnPayResultListener listener) {
		listener.onPayResult(202, "支付已取消");
	}
}
