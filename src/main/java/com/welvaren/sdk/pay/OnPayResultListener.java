package com.welvaren.sdk.pay;

/**
 * 支付结果的listener
 */
public interface OnPayResultListener {
	
	/**
	 * @param stateCode 结果状态码
	 * @param strCode 结果描述
	 */
	public void onPayResult(int stateCode, String strCode);
}
