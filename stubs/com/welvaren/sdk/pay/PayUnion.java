// Stand-in for the UnionPay wrapper's configuration check (the UnionPay plug-in SDK is not in the
// build; the payment itself goes through base.handler.UnionPayHandler). The plug-in opens its pay
// screen from an Activity, so that is what the check asks for.
package com.welvaren.sdk.pay;

import android.app.Activity;
import android.content.Context;
import android.widget.Toast;

public class PayUnion {

	public static boolean checkConfig(Context context, boolean showTip) {
		boolean ok = context instanceof Activity;
		if (!ok && showTip) {
			Toast.makeText(context, "银联支付不可用，请使用其他方式充值！", Toast.LENGTH_SHORT).show();
		}
		return ok;
	}
}
