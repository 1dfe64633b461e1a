package com.welvaren.sdk.base.push;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.GradientDrawable.Orientation;
import android.net.Uri;
import android.net.http.SslError;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextPaint;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.webkit.DownloadListener;
import android.webkit.SslErrorHandler;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.TextView;
import android.widget.Toast;

import com.welvaren.net.WelvarenException;
import com.welvaren.sdk.DebugUtil;
import com.welvaren.sdk.SLog;
import com.welvaren.sdk.WelvarenParameters;
import com.welvaren.sdk.WelvarenSDK;
import com.welvaren.sdk.Utility;
import com.welvaren.sdk.base.Util2;
import com.welvaren.sdk.base.handler.ActivityHandler;
import com.welvaren.sdk.base.login.LoginManager;
import com.welvaren.sdk.base.ui.Config;
import com.welvaren.sdk.base.ui.ProgressWebView;

public class PushShowActivityHandler extends ActivityHandler {

	private static final String TAG = PushShowActivityHandler.class.getSimpleName();

	private WebView webView;
	private TextView tvTitle;
	private Button btnClose;
	private Button btnBack;
	/**
	 * Time of the last back press that showed the exit toast; a second press within 2000 ms of it
	 * makes onBackPressed return false.
	 */
	private long mLastPressedBackToFinishTime = 0;

	public PushShowActivityHandler(Activity activity) {
		super(activity);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getActivity().setTheme(android.R.style.Theme_Black);
		initView();
		// initView must run first, because doIntent loads into webView.
		doIntent(getActivity().getIntent());
	}
	
	@Override
	public void onNewIntent(Intent intent) {
		doIntent(intent);
	}
	
	private void doIntent(Intent intent) {
		if (intent == null) {
			DebugUtil.dev(TAG, "intent null");
			finish();
		} else {
			String json = intent.getStringExtra("_ssjj_json_data_");
			PushItem item = PushItem.parse(json);
			if (item == null) {
				DebugUtil.dev(TAG, "item null");
				finish();				
			} else {
				if (item.url != null && item.url.trim().length() > 0 && !item.url.toLowerCase().startsWith("http")) {
					item.url = "http://" + item.url;
				}
				// isDebug holds what DebugUtil.dev returned, and only then is the summary toast
				// below shown.
				boolean isDebug = DebugUtil.dev(TAG, "show url = " + item.url);
				webView.loadUrl(item.url);
				// Reported on every display, including each onNewIntent, unless an earlier report
				// is still in flight.
				doPostClickNotificationTask(item);
				if (isDebug) {
					String msg = "打开 id: " + item.id + "\nbase: " + WelvarenSDK.SDK_VERSION + "\npackage: " + getActivity().getPackageName() + "\nurl: " + item.url;
					Toast.makeText(getActivity(), msg, Toast.LENGTH_LONG).show();
				}
			}
		}
	}
	
	private void initView() {
		Context context = getActivity();
		Config.init(context);

		LinearLayout layoutTop = new LinearLayout(context);
		layoutTop.setOrientation(LinearLayout.VERTICAL);
		LayoutParams layoutTopParams = new LayoutParams(
				LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		layoutTop.setLayoutParams(layoutTopParams);

		LinearLayout layoutTitle = new LinearLayout(context);
		LayoutParams titleParams = new LayoutParams(
				LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		// The title bar has a fixed height of 50 dp; all sizes here go through Config.dpiToPx.
		titleParams.height = Config.dpiToPx(50);
		layoutTitle.setLayoutParams(titleParams);
		GradientDrawable titleBg = new GradientDrawable(
		        Orientation.TOP_BOTTOM,
		        new int[] {
		                0xff23b9ea,
		                0xff08a1d3});
		layoutTitle.setBackgroundDrawable(titleBg);
		layoutTitle.setGravity(Gravity.CENTER);

		layoutTop.addView(layoutTitle);

		TextView titleText = new TextView(context);
		LayoutParams titleTextParams = new LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		// Weight 1 lets the title fill the width left between the two 50 dp buttons, which pushes
		// them to the edges of the bar.
		titleTextParams.weight = 1;
		titleText.setLayoutParams(titleTextParams);
		titleText.setGravity(Gravity.CENTER);
		titleText.setTextSize(TypedValue.COMPLEX_UNIT_PX, Config.dpiToPx(20));
		titleText.setTextColor(0xffffffff);
		TextPaint tp = titleText.getPaint();
		tp.setFakeBoldText(true);
		titleText.setText("示例手游平台");
		titleText.setLines(1);
		titleText.setMaxLines(1);
		// Kept to a single line; long titles are cut with marquee ellipsizing.
		titleText.setEllipsize(TextUtils.TruncateAt.MARQUEE);
		tvTitle = titleText;

		// 返回按钮
		Button backButton = new Button(getActivity());
		LayoutParams backParams = new LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		backParams.width = Config.dpiToPx(50);
		backParams.height = Config.dpiToPx(30);
		backParams.leftMargin = Config.dpiToPx(10);
		backParams.rightMargin = Config.dpiToPx(10);
		backButton.setLayoutParams(backParams);
		backButton.setGravity(Gravity.CENTER);
		backButton.setTextSize(TypedValue.COMPLEX_UNIT_PX, Config.dpiToPx(14));
		backButton.setTextColor(0xff08a1d3);
		backButton.setPadding(0, 0, 0, 0);
		backButton.setText("返回");
		backButton.setOnClickListener(onClick);
		backButton.setBackgroundDrawable(getBtnBg());
		
		btnBack = backButton;
		// INVISIBLE rather than GONE keeps its space in the layout, so the title stays centred;
		// onPageFinished shows it once there is history.
		btnBack.setVisibility(View.INVISIBLE);

		Button closeButton = new Button(getActivity());
		LayoutParams closeParams = new LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		closeParams.width = Config.dpiToPx(50);
		closeParams.height = Config.dpiToPx(30);
		closeParams.gravity = Gravity.RIGHT | Gravity.CENTER_VERTICAL;
		closeParams.leftMargin = Config.dpiToPx(10);
		closeParams.rightMargin = Config.dpiToPx(10);
		closeButton.setLayoutParams(closeParams);
		closeButton.setGravity(Gravity.CENTER);
		closeButton.setTextSize(TypedValue.COMPLEX_UNIT_PX, Config.dpiToPx(14));
		closeButton.setTextColor(0xff08a1d3);
		closeButton.setPadding(0, 0, 0, 0);
		closeButton.setText("关闭");
		closeButton.setOnClickListener(onClick);
		closeButton.setBackgroundDrawable(getBtnBg());

		btnClose = closeButton;

		layoutTitle.addView(btnBack);
		layoutTitle.addView(tvTitle);
		layoutTitle.addView(btnClose);

		//Browser View
		webView = new ProgressWebView(getActivity());
		LayoutParams webParams = new LayoutParams(
				LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		webView.setLayoutParams(webParams);
		webView.setVerticalScrollBarEnabled(false);
		webView.setHorizontalScrollBarEnabled(false);
		webView.getSettings().setJavaScriptEnabled(true);
		webView.getSettings().setNeedInitialFocus(false);
		webView.getSettings().setSavePassword(false);
		// The client intercepts every navigation, and the download listener passes downloads to
		// the system.
		webView.setWebViewClient(new SsjjWebViewClient());
		webView.setDownloadListener(new SsjjDownLoadListener());

		layoutTop.addView(webView);

		getActivity().setContentView(layoutTop);
	}
	
	/**
	 * Normal and pressed gradients with 3 dp corners, combined by Config.getDrawable; each call
	 * builds new drawables, so each button gets its own.
	 */
	private Drawable getBtnBg() {
		GradientDrawable normalBg = new GradientDrawable(
		        Orientation.TOP_BOTTOM,
		        new int[] {
		                0xffeff9fd,
		                0xffe3f0f5});
		normalBg.setCornerRadius(Config.dpiToPx(3));
		GradientDrawable pressBg = new GradientDrawable(
		        Orientation.TOP_BOTTOM,
		        new int[] {
		        		0xfffcfcfc,
		        		0xfffcfcfc});
		pressBg.setCornerRadius(Config.dpiToPx(3));
		return Config.getDrawable(normalBg, pressBg);
	}

	private OnClickListener onClick = new OnClickListener() {
		@Override
		public void onClick(View v) {
			if (v == btnClose) {
				finish();
			} else if (v == btnBack) {
				if (webView.canGoBack()) {					
					webView.goBack();
				}
			}
		}
	};

	private class SsjjWebViewClient extends WebViewClient {
		
		/**
		 * Every path returns true, so the WebView never navigates by itself; ordinary links are
		 * loaded explicitly with loadUrl.
		 */
		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {			
			DebugUtil.dev(TAG, "shouldOverrideUrlLoading(), url = " + url);
			if (url != null) {
				if (url.contains("welvaren://")) {
					if (url.endsWith("welvaren://close")) {
						finish();
						return true;
					} else if (url.startsWith("welvaren://open_app?")) {
						String params = Util2.parseUrl(url).getString("package");
						if (params != null) {
							openApk(getActivity(), params);
						}
						return true;
					} else if (url.startsWith("welvaren://config_push?")) {
						// isEnable=1 turns push on and any other value turns it off; a missing
						// parameter leaves the setting unchanged.
						String params = Util2.parseUrl(url).getString("isEnable");
						if (params != null) {
							onConfigPush(getActivity(), params);
						}
						return true;
					}
				} else if (url.startsWith("mailto:") || url.startsWith("geo:") || url.startsWith("tel:")) {
					// These schemes go through ACTION_VIEW to whichever app handles them.
					Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
					view.getContext().startActivity(intent);
					return true;
				}
				view.loadUrl(url);
			}
            return true;
		}
		
		@Override
		public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
			super.onReceivedError(view, errorCode, description, failingUrl);
			// Replaces the failed page with a short inline error text.
			view.loadData("加载错误...", "text/html", "utf-8");
		}
		
		@Override
		public void onPageStarted(WebView view, String url, Bitmap favicon) {
			super.onPageStarted(view, url, favicon);
		}
		
		@Override
		public void onPageFinished(WebView view, String url) {
			super.onPageFinished(view, url);
			// false keeps the current title when the page has no non-blank title.
			updateTitle(false);
			// The back button is visible only while the WebView has history to return to.
			if (view.canGoBack()) {
				btnBack.setVisibility(View.VISIBLE);
			} else {
				btnBack.setVisibility(View.INVISIBLE);
			}
		}
		
		@Override
		public void onReceivedSslError(WebView view, SslErrorHandler handler,
				SslError error) {
			// Any SSL error cancels the load, so a page with a certificate error is not shown.
			handler.cancel();
		}
	}

	private class SsjjDownLoadListener implements DownloadListener {
		@Override
		public void onDownloadStart(String url, String userAgent,
				String contentDisposition, String mimetype, long contentLength) {
			// Downloads are not handled in the WebView; the URL is passed on with ACTION_VIEW.
			Uri uri = Uri.parse(url);
			Intent intent = new Intent(Intent.ACTION_VIEW, uri);
			getActivity().startActivity(intent);
		}

	}

	@Override
	public boolean onBackPressed() {
		// History comes first. On the first page, one press shows a toast, and a second press
		// within 2 seconds returns false, the only case in which this method does not consume the
		// press.
		if (webView.canGoBack()) {
			webView.goBack();
		} else {
			if (System.currentTimeMillis() - mLastPressedBackToFinishTime < 2000) {
				return false;
			} else {
				mLastPressedBackToFinishTime = System.currentTimeMillis();
				Toast.makeText(getActivity(), "再按一次关闭", Toast.LENGTH_SHORT).show();
			}
		}
		return true;
	}

	/**
	 * With ref true the title is set even when blank; with false it is replaced only by a
	 * non-blank one. A null title counts as empty.
	 */
	private void updateTitle(boolean ref) {
		String title = webView.getTitle();
		if (title == null) {
			title = "";
		}
		if (ref) {
			tvTitle.setText(title);
		} else {
			if (title.trim().length() > 0) {				
				tvTitle.setText(title);
			}
		}
		
	}

	private void openApk(Context context, String packageName) {
		try {
			PackageManager pm = context.getPackageManager();
			Intent intent = new Intent();
			// The launch intent comes from the package manager; any exception from the lookup or
			// the launch shows a toast with the package name.
			intent = pm.getLaunchIntentForPackage(packageName);
			context.startActivity(intent);
		} catch (Exception e) {
			e.printStackTrace();
			Toast.makeText(getActivity(), "未安装：" + packageName, Toast.LENGTH_SHORT).show();
		}
	}

	private void onConfigPush(Context context, String params) {
		PushPath.init(context);
		// Only "1", ignoring case, enables push; PushPath.init runs before PushConfig is changed,
		// the same order as in the service's onCreate.
		boolean isEnable = "1".equalsIgnoreCase(params);
		DebugUtil.toast(context, (isEnable ? "打开" : "关闭") + "推送");
		PushConfig.setEnable(isEnable);
		// Tells other SDK parts about the change, passing the raw parameter value.
		WelvarenSDK.getInstance().notifyChanged("base", "onConfigPush", params);
	}

	/**
	 * Non-null while a display report is in flight; a report asked for in the meantime is dropped.
	 */
	private PostClickNotificationTask mPostClickNotificationTask = null;
	
	private void doPostClickNotificationTask(PushItem item) {
		if (mPostClickNotificationTask == null) {
			String pkgs = PushServiceHandler.getPkgList(getActivity());
			DebugUtil.dev(TAG, "BeatTask, PostShowNotificationTask");
			DebugUtil.dev(TAG, "" + pkgs);
			mPostClickNotificationTask = new PostClickNotificationTask();
			// The arguments are the pipe-joined receiver package list and the notice id as text,
			// read back as params[0] and params[1].
			mPostClickNotificationTask.execute(pkgs, item.id + "");
		}
	}

	class PostClickNotificationTask extends AsyncTask<String, Void, String> {

		WelvarenParameters postParams = new WelvarenParameters();

		@Override
		protected void onPreExecute() {
			// App info comes from the service handler's shared 10-minute cache and is added on the
			// main thread before the background request.
			AppInfoSimple appInfo = PushServiceHandler.getAppInfo(getActivity());
			appInfo.fillToWelvarenParameters(postParams);
		}

		@Override
		protected String doInBackground(String... params) {
			String ret = null;

			postParams.add("packageName", params[0]);

			postParams.add("notice_id", params[1]);
			
			String url = LoginManager.SERVER + "/plugin/notice/show_log";
			try {
				ret = Utility.openUrl(getActivity(), url, "GET", postParams, null);
			} catch (WelvarenException e) {
				e.printStackTrace();
				SLog.e(e);
			}
			return ret;
		}

		@Override
		protected void onPostExecute(String result) {
			mPostClickNotificationTask = null;
			if (result != null && result.trim().length() == 0) {
			}
		}

	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}
}
