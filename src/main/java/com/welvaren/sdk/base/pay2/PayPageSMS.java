/*
 * Payment page that hides the base page's amount, input, tab, card-input and coupon views when
 * built. pay narrows the group's items to a single entry chosen from the device's mno type by
 * getPayItemForMno. It then stores the product and shows the fixed-amount view only when money is
 * positive. Last, it builds the tabs and grid from the narrowed group.
 */
package com.welvaren.sdk.base.pay2;

import android.content.Context;
import android.view.View;

import com.welvaren.sdk.base.util.NetUtil;
import com.welvaren.sdk.pay.PayGroup;
import com.welvaren.sdk.pay.PayIcon;
import com.welvaren.sdk.pay.PayProduct;

import java.util.ArrayList;

public class PayPageSMS extends PayPageBase	{
	
	PayPageSMS(Context context)	{
		super(context);
		init();
	}
	
	private void init()	{
		mViewPayMoneyQuota.hide();
		mViewPayInputMoney.hide();
		mViewPayTab.hide();
		mLayoutCardInput.setVisibility(View.GONE);
		mViewCouponBtn.getView().setVisibility(View.GONE);
	}
	
	@Override
	protected void onTabSelected(int idx)	{
		
	}
	
	@Override
	protected void pay(PayGroup group, PayProduct product)	{
		if (group != null && product != null)	{
			if (group.items != null)	{
				PayItem item = getPayItemForMno(getContext(), group.items);
				if (item != null)	{
					// This replaces the caller's group.items in place; when no matching item is
					// found, the original list is left untouched.
					group.items = new ArrayList<PayItem>();
					group.items.add(item);
				}
			}
			
			setPayProduct(product);
			if (product.money > 0)	{
				mViewPayMoneyQuota.show();
				mViewPayMoneyQuota.setTextMoney(product.money);
				mTvGridTitle.setText("选择支付金额");
			} else {
				mTvGridTitle.setText("充值金额");
			}
			
			initTabAndGrid(group);
		}
	}
	
	private PayItem getPayItemForMno(Context context, ArrayList<PayItem> payItems)	{
		if (payItems == null)	{
			return null;
		}
		
		// 先按当前运营商选择短信支付方式，找不到时依次回退
		PayItem paySms = null;
		int mno = NetUtil.getMnoType(context);
		// mno 3, 2 and 1 each try their own type first; then the fixed fallback order "34", "33",
		// "32" runs. For mno 3 with no "32", it tries "34", then "33", then "32" again. Null means
		// none matched.
		if (mno == 3)	{
			paySms = PayIcon.findPayType(payItems, "32");
		} else if (mno == 2)	{
			paySms = PayIcon.findPayType(payItems, "33");
		} else if (mno == 1)	{
			paySms = PayIcon.findPayType(payItems, "34");
		} 
		
		if (paySms == null)	{
			paySms = PayIcon.findPayType(payItems, "34");
		}
		
		if (paySms == null)	{
			paySms = PayIcon.findPayType(payItems, "33");
		}
		
		if (paySms == null)	{
			paySms = PayIcon.findPayType(payItems, "32");
		}
		
		return paySms;
	}
}
