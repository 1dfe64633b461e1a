/*
 * Row contract: expose the row view, fill it from a CouponItem, and toggle its selected mark.
 */
package com.welvaren.sdk.base.pay2;

import android.view.View;

import com.welvaren.sdk.pay.CouponItem;

public interface ViewPayCardItemView {
	
	public View getView();
	
	public void updateDat(CouponItem item);

	
	public void setSelect(boolean isSelect);

}
