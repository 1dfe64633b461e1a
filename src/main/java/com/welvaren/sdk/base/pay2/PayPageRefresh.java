/*
 * Adds nothing to ViewPayResult: the constructor only runs an init that is empty.
 */
package com.welvaren.sdk.base.pay2;

import android.content.Context;

public class PayPageRefresh extends ViewPayResult {

	PayPageRefresh(Context context) {
		super(context);
		init(context);
		
	}
	
	private void init(Context context)	{
		
	}

}
