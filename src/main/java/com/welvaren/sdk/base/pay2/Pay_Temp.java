/*
 * Minimal ViewPayBase whose view is an empty vertical LinearLayout filling its parent; no children
 * are added to it.
 */
package com.welvaren.sdk.base.pay2;

import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;

public class Pay_Temp extends ViewPayBase	{
	
	private LinearLayout mLayoutAll;
	
	Pay_Temp(Context context)	{
		super(context);
		init(context);
	}
	
	private void init(Context context)	{
		mLayoutAll = new LinearLayout(context);
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
		params.width = LinearLayout.LayoutParams.MATCH_PARENT;
		mLayoutAll.setLayoutParams(params);
		mLayoutAll.setOrientation(LinearLayout.VERTICAL);
	}
	
	View getView()	{
		return mLayoutAll;
	}
}
