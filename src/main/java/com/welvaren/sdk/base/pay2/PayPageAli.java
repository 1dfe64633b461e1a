/*
 * Payment page for a channel group without card input. It shows either a fixed amount or an amount
 * grid, and its coupon button appears only if PayContent had coupons enabled when the page was
 * built.
 */
package com.welvaren.sdk.base.pay2;

import android.content.Context;
import android.view.View;

import com.welvaren.sdk.pay.PayGroup;
import com.welvaren.sdk.pay.PayProduct;

public class PayPageAli extends PayPageBase {

	PayPageAli(Context context) {
		super(context);
		init();
	}

	private void init() {
		if (!PayContent.isEnableCoupon()){
			mViewCouponBtn.getView().setVisibility(View.GONE);
		}
		//默认隐藏金额显示
		mViewPayMoneyQuota.hide();
		//默认隐藏卡输入
		mLayoutCardInput.setVisibility(View.GONE);
	}

	@Override
	protected void onTabSelected(int index) {
	}

	@Override
	protected void pay(PayGroup groups, PayProduct prd) {
		if (groups != null && prd != null) {
			setPayProduct(prd);
			// When the first two items are payType "29" and then "52", the first item moves to the
			// end, so [29, 52, X] becomes [52, X, 29]. The group's own list is edited in place.
			if(groups.items!=null && groups.items.size()>1&&"29".equals(groups.items.get(0).payType)&&"52".equals(groups.items.get(1).payType)){
				PayItem item = groups.items.get(0);
				groups.items.remove(0);
				groups.items.add(item);
			}			

			// A positive amount is fixed, so the quota display replaces the amount input, the grid
			// and its title.
			if (prd.money > 0) {
				mViewPayMoneyQuota.show();
				mViewPayMoneyQuota.setTextMoney(prd.money);
				mViewPayInputMoney.hide();
				mViewPayGrid.hide();
				mTvGridTitle.setVisibility(View.GONE);
			}
			initTabAndGrid(groups);
		}
	}

}
