/*
 * Sends the coupon-list request as a GET to the server's /service/user/coupon endpoint, carrying
 * the user token and coupon parameters, and delivers the response to the given callback.
 */
package com.welvaren.sdk.base.pay2;

import android.content.Context;

import com.welvaren.sdk.base.login.LoginManager;
import com.welvaren.xutils.HttpUtils;
import com.welvaren.xutils.http.RequestParams;
import com.welvaren.xutils.http.client.HttpRequest;


public class PayModel {
	private Context mContext;

	public PayModel(Context context) {
		mContext = context;
	}

	private Context getContext() {
		return mContext;
	}

	protected void getCoupons(RequestCallBackPay requestCallBackPay) {
		RequestParams params = new RequestParams();
		PayManager.fillCouponParams(getContext(), params);
		String url = LoginManager.SERVER + "/service/user/coupon";
		HttpUtils hu = new HttpUtils();
		// Sets a 20 s connection timeout, a 15 s socket timeout and a 100 ms cache expiry, so a
		// repeated request is fetched again almost at once.
		hu.configTimeout(20 * 1000);
		hu.configSoTimeout(15 * 1000);
		hu.configCurrentHttpCacheExpiry(100);
		hu.send(HttpRequest.HttpMethod.GET, url, params, requestCallBackPay);
	}

}
