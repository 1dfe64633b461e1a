// Stand-in for the secure-pay service client of the legacy Alipay client SDK. No billing is done:
// every order is answered as cancelled (status 6001, no trade data, unsigned), sent to the caller's
// handler as message `what`.
package com.welvaren.sdk.pay.ali;

import android.app.Activity;
import android.os.Handler;

public class MobileSecurePayer {

	public boolean pay(String orderInfo, Handler callback, int what, Activity activity) {
		callback.obtainMessage(what, "resultStatus={6001};memo={};result={}").sendToTarget();
		return true;
	}
}
