/*
 * Card contract: expose the card view and fill it from a coupon's fields given as strings.
 */
package com.welvaren.sdk.base.pay2;

import android.view.View;

public interface ViewPayCardView {
	
	public View getView();

	public void updateDat(String coupon_name, String game_name, String money, String pay_limit, String start_time, String end_time);
}
