// Stand-in for the WeChat pay wrapper (WeChat's open SDK is not in the build). The install and
// callback-activity checks look at the device; pay does no billing and answers every order as
// cancelled (202).
package com.welvaren.sdk.pay;

import android.content.ComponentName;
import android.content.Context;
import android.content.pm.PackageManager;

public class PayWX {
	private static final String WX_PACKAGE = "com.tencent.mm";

	public static boolean hasInstallWX(Context context) {
		try {
			context.getPackageManager().getPackageInfo(WX_PACKAGE, 0);
			return true;
		} catch (PackageManager.NameNotFoundException e) {
			return false;
		}
	}

	/** This stand-in cannot ask WeChat for its pay API level: any installed WeChat counts. */
	public static boolean isSupportWXPay(Context context) {
		return hasInstallWX(context);
	}

	/** The pay result activity a host app declares: <package>.wxapi.WXPayEntryActivity. */
	public static boolean hasWXPayCallbackActivity(Context context) {
		String pkg = context.getPackageName();
		try {
			context.getPackageManager().getActivityInfo(new ComponentName(pkg, pkg + ".wxapi.WXPayEntryActivity"), 0);
			return true;
		} catch (PackageManager.NameNotFoundException e) {
			return false;
		}
	}

	public static void pay(Context context, String orderInfo, OnPayResultListener listener) {
		if (listener != null) {
			listener.onPayResult(202, "您取消了充值");
		}
	}
}
