// Stand-in for the secure-pay plug-in helper of the legacy Alipay client SDK: it only tells
// whether the secure-pay app is installed on the device.
package com.welvaren.sdk.pay.ali;

import android.content.Context;
import android.content.pm.PackageManager;

public class MobileSecurePayHelper {
	private static final String PLUGIN_PACKAGE = "com.alipay.android.app";

	private final Context mContext;

	public MobileSecurePayHelper(Context context) {
		mContext = context;
	}

	public boolean detectMobile_sp() {
		try {
			mContext.getPackageManager().getPackageInfo(PLUGIN_PACKAGE, 0);
			return true;
		} catch (PackageManager.NameNotFoundException e) {
			return false;
		}
	}
}
