/*
 * Holds the methods that page script calls through the "h5And" bridge. WebView runs
 * @JavascriptInterface methods off the main thread, so each method posts its work to the
 * activity's UI thread with runOnUiThread before it touches API or the activity. pay and
 * reportUserInfo parse their JSON argument into a model object with JsonUtils. forceVerify opens
 * the phone-binding or real-name flow and reports the result back through ForceVerifyLintener,
 * which H5Webview implements.
 */
package com.fendatro.sdk.webview.js;

import android.app.Activity;
import android.text.TextUtils;
import android.util.Log;
import android.webkit.JavascriptInterface;

import com.fendatro.PayParams;
import com.fendatro.UserExtraData;
import com.fendatro.sdk.API;
import com.fendatro.sdk.dialog.AuthenticationDialog;
import com.fendatro.sdk.dialog.BindingPhoneDialog;
import com.fendatro.sdk.utils.JsonUtils;

public class WebJs {

	Activity mActivity;
	ForceVerifyLintener forceVerifyLintener;

	public WebJs(Activity activity, ForceVerifyLintener lintener) {
		mActivity = activity;
		forceVerifyLintener = lintener;
	}

	/**退出账号*/
	@JavascriptInterface
	public void switchUser() {
		Log.i("fendatro","game logout");
		// Logout is posted to the UI thread because bridge calls arrive on a WebView background
		// thread.
		mActivity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				API.getInstance().logout(mActivity);
			}
		});
	}

	/**
	 * 支付
	 * @param jsonStr
     */
	@JavascriptInterface
	public void pay(final String jsonStr){
		Log.i("fendatro","class method pay , " + jsonStr);

		mActivity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				// The JSON is parsed inside the runnable, on the UI thread, just before the
				// payment call.
				PayParams params = (PayParams) JsonUtils.fromJson(jsonStr, PayParams.class);
				API.getInstance().pay(mActivity,params);
			}
		});

	}

	@JavascriptInterface
	public void reportUserInfo(final String userinfo){
		Log.i("fendatro", "userinfo = " + userinfo.toString());

		mActivity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				// Parsing also happens on the UI thread, so it runs in order with the other posted
				// bridge calls.
				UserExtraData userExtraData = (UserExtraData) JsonUtils.fromJson(userinfo, UserExtraData.class);
				API.getInstance().reportUserInfo(mActivity, userExtraData);
			}
		});

	}

	@JavascriptInterface
	public void exitGame(){
		Log.i("fendatro","exitGame");

		mActivity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				// System.exit(0) ends the whole process right after finish is requested.
				mActivity.finish();
				System.exit(0);
			}
		});

	}

	@JavascriptInterface
	public void forceVerify(final String type, final String callback){
		Log.i("fendatro","type is " + type + "  callback is " + callback);

		mActivity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				//绑定手机号
				if(!TextUtils.isEmpty(type)){
					// A type other than "phone" or "realname", or an empty one, does nothing, and
					// the page's callback is never called.
					if(type.equals("phone")){
						API.getInstance().bindPhone(mActivity,new BindingPhoneDialog.BindPhoneListener() {
							@Override
							public void onSuccess() {
								if(forceVerifyLintener!=null){
									forceVerifyLintener.onForceVerifySuccess(type,callback);
								}
							}
							@Override
							public void onFail() {
								if(forceVerifyLintener!=null){
									forceVerifyLintener.onForceVerifyFail(type,callback);
								}
							}
						});
						//实名认证
					}else if(type.equals("realname")){
						API.getInstance().authentication(mActivity,new AuthenticationDialog.AuthenticationListener() {
							@Override
							public void onSuccess() {
								if(forceVerifyLintener!=null){
									forceVerifyLintener.onForceVerifySuccess(type,callback);
								}
							}
							@Override
							public void onFail() {
								if(forceVerifyLintener!=null){
									forceVerifyLintener.onForceVerifyFail(type,callback);
								}
							}
						});
					}
				}
			}
		});


	}

	/**
	 * The type and the callback name pass through unchanged, so the listener can call the right
	 * page function with the right key.
	 */
	public interface ForceVerifyLintener{
		void onForceVerifySuccess(String type,String callback);
		void onForceVerifyFail(String type,String callback);
	}


}
