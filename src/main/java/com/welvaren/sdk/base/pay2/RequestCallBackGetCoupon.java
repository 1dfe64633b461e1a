/*
 * Parses a coupon reply whose JSON carries error_code, msg and expire_date. It maps the code to
 * onFailed or onSucceed. When a coupon list parses and expire_date is a positive number, it also
 * posts that time to the SDK's "assistant" listener.
 */
package com.welvaren.sdk.base.pay2;

import android.os.Bundle;

import com.welvaren.sdk.WelvarenSDK;
import com.welvaren.sdk.base.util.TextUtil;
import com.welvaren.sdk.pay.CouponItem;
import com.welvaren.xutils.exception.HttpException;
import com.welvaren.xutils.http.ResponseInfo;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public abstract class RequestCallBackGetCoupon extends RequestCallBackPay {
	public void onCancelled() {
		super.onCancelled();
		
		// Cancellation and transport failure both report code -1 with an empty message.
		onFailed(-1, "");
	}
	
	public void onSuccess(ResponseInfo<String> respData) {
		super.onSuccess(respData);
		
		// Replies that arrive after cancel() are dropped without calling either callback.
		if (!hasCancel())	{
			String ret = respData.result;
			int code = -1;
			String msg = "";
			String expire_date = "";
			
			if ( TextUtil.isEmpty(ret) )	{
				onFailed(-1, "");
			} else {
				try {
					JSONObject json = new JSONObject(ret);
					// Missing keys keep their defaults; a code left at -1 reaches the final else
					// branch and is reported as unknown.
					if(json.has("error_code"))
						code = json.getInt("error_code");
					if(json.has("msg"))
						msg = json.getString("msg");
					if(json.has("expire_date"))
						expire_date = json.getString("expire_date");
				} catch (JSONException e) {
					e.printStackTrace();
				}
				
				// 1001 and 1002 are failures carrying the server message; 2001 succeeds with a
				// null list; 2000 means msg holds the coupon list text.
				if(code == 1001 || code == 1002)	{
					onFailed(code, msg);
				} else if( code == 2001)	{
					onSucceed(null);
				} else if( code == 2000)	{
					List<CouponItem> list =  CouponItem.parse2List(msg);
					if(list == null)	{
						onFailed(code, msg);
					} else {
						onSucceed(list);
						long time = 0;
						try {
							// An empty or non-numeric expire_date leaves time at 0, so no
							// notification is sent.
							time = Long.parseLong(expire_date);
						} catch (Exception e)	{}
						
						if (time > 0)	{
							notifyAssistant(time);
						}
					}
				} else {
					onFailed(code, "no this code " + code);
				}
			}
		}//end if
	}
	
	public void onFailure(HttpException error, String msg) {
		super.onFailure(error, msg);
		
		onFailed(-1, "");
	}
	
	private void notifyAssistant(long time)	{
		Bundle bundle = new Bundle();
		bundle.putLong("time", time);
		WelvarenSDK.getInstance().notifyChanged("assistant", "onGetCoupons", bundle);
	}
}
