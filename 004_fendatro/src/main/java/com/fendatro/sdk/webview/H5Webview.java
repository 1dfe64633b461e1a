/*
 * Sets up a WebView for a web game page: it configures its settings, appends an app version tag to
 * the user agent, exposes a WebJs bridge to page script under the name "h5And", and reports when a
 * page finishes loading. Both constructors store the context and run initwebview. initwebview
 * installs a default client that, when a non-blank page finishes, notifies the load callback and
 * closes the shared loading dialog. setCallback replaces that client with one built by
 * H5WebviewManager. The view is also the verification listener for WebJs and answers the page by
 * calling the named script function.
 */
package com.fendatro.sdk.webview;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.fendatro.sdk.webview.callback.WebViewLoadProcess;
import com.fendatro.sdk.webview.js.WebJs;
import com.fendatro.sdk.widget.LoadingDialog;

public class H5Webview extends WebView implements WebJs.ForceVerifyLintener{

	private LinearLayout mLlgame;
	private int mWebCnt;
	private int cnt;
	private Context mContext;
	private String mBasicUrl;

	private WebViewLoadProcess mH5WebviewLoadCallback;

	public H5Webview(Context context) {
		super(context);
		Log.i("fendatro", "normal webview");
		// initwebview casts this context to Activity for the script bridge, so a context that is
		// not an Activity throws ClassCastException during construction.
		mContext = context;
		initwebview();

	}

	public H5Webview(Context context, AttributeSet attrs) {
		super(context, attrs);
		Log.i("fendatro", "normal webview");
		mContext = context;
		initwebview();
	}

	/**
	 * Replaces the client installed by initwebview with one built by H5WebviewManager from this
	 * view and the given callback.
	 */
	public void setCallback(WebViewLoadProcess callback) {
		mH5WebviewLoadCallback = callback;
		setWebViewClient(H5WebviewManager.getWebViewClient(this,mH5WebviewLoadCallback));
	}

	private H5Webview initwebview() {

		// JELLY_BEAN_MR1 is API 17; the guard keeps the media autoplay setting from running on
		// older systems.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
			getSettings().setMediaPlaybackRequiresUserGesture(false);
		}
		setLayerType(WebView.LAYER_TYPE_HARDWARE, null);
		setLayerType(WebView.LAYER_TYPE_HARDWARE, null);
		getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
		getSettings().setDomStorageEnabled(true);
		getSettings().setAllowFileAccess(false);
		getSettings().setSupportZoom(true);
		getSettings().setBuiltInZoomControls(true);
		getSettings().setLoadWithOverviewMode(true);
		getSettings().setAppCacheEnabled(true);
		getSettings().setDatabaseEnabled(true);
		// With LOAD_CACHE_ELSE_NETWORK, cached resources are used even when stale, and the network
		// is used only when nothing is cached.
		getSettings().setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
		getSettings().setJavaScriptEnabled(true);
		getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);
		getSettings().setDomStorageEnabled(true);
		setUa();
		WebSettings webSettings = this.getSettings();
		// 设置支持javascript脚本
		webSettings.setJavaScriptEnabled(true);
		// 设置javascript调用本地java的借口
		this.addJavascriptInterface(new WebJs((Activity)mContext,this), "h5And");

		// The default client reads mH5WebviewLoadCallback each time a page finishes, so a callback
		// set later through setWebViewLoadProcess still takes effect.
		setWebViewClient(new WebViewClient() {
			public void onPageFinished(WebView view, String url) {
				Log.i("fendatro", "load finish");
				// Pages loaded through loadBlank finish as "about:blank", so clearing the view
				// neither reports a load nor closes the loading dialog.
				if(!TextUtils.isEmpty(view.getUrl()) && !view.getUrl().equals("about:blank")){
					if (mH5WebviewLoadCallback != null) {
						mH5WebviewLoadCallback.onLoadFinish();
					}
					LoadingDialog.cancelDialogForLoading();
				}
				super.onPageFinished(view, url);
			}
		});
		setWebChromeClient(new WebChromeClient());

		return this;
	}

	private void setUa(){
		String ua = getSettings().getUserAgentString();
		String define_ua = "";

		try {
			// For versionName "1.2" and versionCode 5 this gives " wzweb/1.2.5". If the package
			// lookup fails, define_ua stays empty and the user agent is left unchanged.
			define_ua = " wzweb/" + mContext.getPackageManager().getPackageInfo(mContext.getPackageName(),0).versionName +
					"."+ mContext.getPackageManager().getPackageInfo(mContext.getPackageName(),0).versionCode;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}

		getSettings().setUserAgentString(ua + define_ua);

	}

	/**
	 * Only the callback field changes; whichever client is installed stays in place.
	 */
	public void setWebViewLoadProcess(WebViewLoadProcess webViewLoadProcess) {
		mH5WebviewLoadCallback = webViewLoadProcess;
	}

	RelativeLayout.LayoutParams layoutParams;

	@Override
	public void setVisibility(int visibility) {
		super.setVisibility(visibility);
	}

	public void loadwebUrl(String url) {

		loadUrl(url);
	}

	@Override
	public void onForceVerifySuccess(String type, String callback) {
		// For type "phone" and callback "onVerify", this runs javascript:onVerify({"phone":1}) in
		// the page.
		loadUrl("javascript:" + callback + "({\"" + type + "\":1})");
	}

	@Override
	public void onForceVerifyFail(String type, String callback) {
		// Same call as on success but with 0, for example javascript:onVerify({"realname":0}).
		loadUrl("javascript:" + callback + "({\"" + type + "\":0})");
	}

	public void loadBlank() {
		Log.i("fendatro","gameUrl is loadBlank");
		loadUrl("about:blank");
	}
	
	@Override
	public void setBackgroundResource(int resid) {
		super.setBackgroundResource(resid);
	}

}
