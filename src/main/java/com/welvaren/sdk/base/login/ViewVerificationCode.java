/*
 * Shows a captcha screen inside ViewFrame's content area, with the back button shown: an image
 * loaded from a URL, a refresh link, a code input and a submit button. refreshCode stores the URL,
 * clears the input and loads the image through BitmapUtils. Taps on the image or the refresh link
 * reload that same URL, at most once every 750 ms. Submitting by the button or by the keyboard's
 * done action goes through doSubmit. doSubmit rejects empty input with a toast and otherwise
 * passes the trimmed code to the listener set through setOnViewVerificationCode.
 */
package com.welvaren.sdk.base.login;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.welvaren.sdk.base.ui.Config;
import com.welvaren.sdk.base.util.LogUtil;
import com.welvaren.sdk.base.util.MsgUtil;
import com.welvaren.xutils.BitmapUtils;
import com.welvaren.xutils.bitmap.BitmapDisplayConfig;
import com.welvaren.xutils.bitmap.callback.BitmapLoadCallBack;
import com.welvaren.xutils.bitmap.callback.BitmapLoadFrom;

/**
 * 输入验证码Layout
 */
public final class ViewVerificationCode extends ViewFrame
{
	protected interface OnViewVerificationCode
	{
		void onSubmit(String code); //点击提交
	}

	/**
	 * The last URL given to refreshCode, reused when the image or the refresh link is tapped.
	 */
	private String requestUrl = ""; //验证码请求地址
	private String captchaId = ""; //验证码ID

	final TextView tvCode; //验证码加载提示
	final ImageView ivCode; //验证码图片
	final TextView tvRefresh; //看不清楚？换一张
	final InputBarCode inputBarCode; //输入框
	final Button btnSubmit; //提交按钮

	private View.OnClickListener onClick = new View.OnClickListener()
	{
		// Time of the last accepted refresh tap; both views share it, and it starts at 0 so the
		// first tap always passes.
		long lastClickTime = 0;
		@Override
		public void onClick(View v)
		{
			if((v == tvRefresh) || (v == ivCode))
			{
				// Taps 750 ms or less apart are dropped: a tap 500 ms after an accepted one is
				// ignored, and one 800 ms after it reloads.
				if(System.currentTimeMillis() - lastClickTime > 750)
				{
					lastClickTime = System.currentTimeMillis();
					refreshCode(requestUrl);
				}
			}
			else if(v == btnSubmit)
			{
				doSubmit(); //提交
			}
		}
	};

	private TextView.OnEditorActionListener onEditorActionListener = new TextView.OnEditorActionListener()
	{
		@Override
		public boolean onEditorAction(TextView v, int actionId, KeyEvent event)
		{
			// Only the done action submits; returning false for any other action leaves it to the
			// default handling.
			if(actionId == EditorInfo.IME_ACTION_DONE)
			{
				doSubmit();
				return true;
			}
			return false;
		}
	};
	protected ViewVerificationCode(Context context)
	{
		super(context);

		////////// 初始化 //////////
		Config.init(context);
		Button button;
		TextView tv;

		////////// 显示返回按钮 //////////
		btnBack.setVisibility(View.VISIBLE);

		////////// 设置Title //////////
		setTitleImage("base_login_title_reg.png");

		////////// 添加图形验证码 //////////
		LinearLayout layoutCode = new LinearLayout(context); //layoutCode
		LinearLayout.LayoutParams paramsLin = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		paramsLin.topMargin = dpToPx(10); //顶部空隙
		layoutCode.setLayoutParams(paramsLin);
		layoutCode.setOrientation(LinearLayout.HORIZONTAL); //水平布局
		layoutCode.setGravity(Gravity.CENTER); //居中
		layoutContent.addView(layoutCode); //添加至容器

		////////// 验证码样图 //////////
		FrameLayout layoutImg = new FrameLayout(context);
		LinearLayout.LayoutParams paramsLin1 = new LinearLayout.LayoutParams(dpToPx(150), dpToPx(56));
		layoutImg.setLayoutParams(paramsLin1);
		layoutImg.setBackgroundColor(0xffcccccc);
		// Copies the 150 x 56 dp size from paramsLin1 and centers it. The same params object is
		// given to tvCode and ivCode, so the image sits over the text at the same size because it
		// is added later.
		FrameLayout.LayoutParams params2 = new FrameLayout.LayoutParams(paramsLin1);
		params2.gravity = Gravity.CENTER; //居中
		tv = newTextView(14, 0xffffffff, 0xffeeeeee); //按下效果灰色背景
		tv.setText("验证码加载中...");
		tv.setGravity(Gravity.CENTER); //居中
		tv.setLayoutParams(params2); //大小、位置
		tv.setClickable(true);
		tvCode = tv;
		layoutImg.addView(tvCode);

		ImageView iv = new ImageView(context);
		iv.setLayoutParams(params2);
		iv.setImageDrawable(Config.getDrawable("base_login_loading_circle.png"));
		iv.setScaleType(ImageView.ScaleType.FIT_XY);
		ivCode = iv;
		ivCode.setOnClickListener(onClick); //点击事件
		layoutImg.addView(ivCode);

		layoutCode.addView(layoutImg);

		////////// 「看不清？换一张」 //////////
		tv = newTextView(18, 0xff2ab5f5, 0xff0082be);
		LinearLayout.LayoutParams paramsLin2 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		tv.setLayoutParams(paramsLin2);
		tv.setGravity(Gravity.CENTER);
		tv.setText("看不清楚换一张");
		tv.setPadding(0, dpToPx(10), 0, dpToPx(10));
		tvRefresh = tv;
		tvRefresh.setOnClickListener(onClick);
		layoutCode.addView(tvRefresh); //添加至容器

		////////// 初始化输入框、按钮 //////////
		LinearLayout layoutInput = new LinearLayout(context); //layoutInput
		LinearLayout.LayoutParams paramsLin3 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		paramsLin3.topMargin = dpToPx(20); //抬高一些
		layoutInput.setLayoutParams(paramsLin3);
		layoutInput.setOrientation(LinearLayout.VERTICAL);
		layoutInput.setGravity(Gravity.CENTER);
		//常规边框背景
		GradientDrawable gd = new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM, new int[]{0, 0}); //透明色
		gd.setCornerRadius(Config.dpiToPx(3)); //角弧度
		// A transparent fill with a 1 dp InputBar.COLOR_LINE border draws a frame around the input
		// row.
		gd.setStroke(Config.dpiToPx(1), InputBar.COLOR_LINE); //边框颜色
		layoutInput.setBackgroundDrawable(gd);
		layoutContent.addView(layoutInput);

		inputBarCode = new InputBarCode(context);
		inputBarCode.edtInput.setHint("请输入验证码");
		inputBarCode.ivIcon.setImageDrawable(Config.getDrawable("base_login_icon_key.png"));
		inputBarCode.edtInput.setOnEditorActionListener(onEditorActionListener);
		layoutInput.addView(inputBarCode.layoutTop);

		//确定按钮
		button = new Button(context);
		LinearLayout.LayoutParams paramsLin4 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, Config.dpiToPx(45));
		paramsLin4.topMargin = Config.dpiToPx(15);
		button.setLayoutParams(paramsLin4);
		button.setTextSize(TypedValue.COMPLEX_UNIT_PX, Config.dpiToPx(20));
		button.setTextColor(0xffffffff);
		button.setText("确定");
		button.setPadding(0, 0, 0, 0);
		// Two solid fills, each using one color at both ends, which Config.getDrawable combines
		// into the button background.
		GradientDrawable gd1 = new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM, new int[]{0xffff7800, 0xffff7800});
		GradientDrawable gd2 = new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM, new int[]{0xffe66c00, 0xffe66c00});
		gd1.setCornerRadius(Config.dpiToPx(3)); //角弧度
		gd2.setCornerRadius(Config.dpiToPx(3)); //角弧度
		button.setBackgroundDrawable(Config.getDrawable(gd1, gd2));
		btnSubmit = button;
		btnSubmit.setOnClickListener(onClick);
		layoutContent.addView(btnSubmit);
	}

	/**
	 * 更新验证码
	 *  @param url 验证码图片地址
	 */
	void refreshCode(String url)
	{
		LogUtil.i("", "refreshCode, " + url);
		// Stored before loading, so later refresh taps reload this same address; the input is
		// emptied on every reload, refresh taps included.
		requestUrl = url;

		//清空用户输入
		inputBarCode.edtInput.setText("");

		//更新验证码
		BitmapUtils bitmapUtils = new BitmapUtils(getContext());
		//不使用文件缓存
		bitmapUtils.configDiskCacheEnabled(false);
		// On failure ivCode is left as it was and tvCode reports the error. On success tvCode's
		// text is cleared and the bitmap goes into the container, which is ivCode. Disk caching is
		// off for the BitmapUtils made by each call.
		BitmapLoadCallBack<ImageView> callBack = new BitmapLoadCallBack<ImageView>()
		{
			@Override
			public void onLoadFailed(ImageView container, String uri, Drawable drawable)
			{
				tvCode.setText("验证码加载失败");
			}

			@Override
			public void onLoadCompleted(ImageView container, String uri, Bitmap bitmap, BitmapDisplayConfig config, BitmapLoadFrom from)
			{
				tvCode.setText("");
				container.setImageBitmap(bitmap);
			}
		};
		// Concatenating with "" turns a null url into the text "null" instead of passing null.
		bitmapUtils.display(ivCode, "" + url, callBack);
	}

	private void doSubmit()
	{
		// The keyboard is hidden before validation, so it closes even when the input is rejected.
		hideImm(inputBarCode.edtInput); //收键盘

		String code = inputBarCode.edtInput.getText().toString().trim();
		// Input made only of spaces trims to empty and is rejected with a toast; nothing reaches
		// the listener.
		if (code == null || code.length() == 0)
		{
			MsgUtil.toastClear(getContext(), "请输入验证码");
			return;
		}

		// Without a listener, a valid code is dropped with no message.
		if (mOnViewVerificationCode != null)
		{
			mOnViewVerificationCode.onSubmit(code); //验证码提交
		}
	}

	private OnViewVerificationCode mOnViewVerificationCode = null;
	protected void setOnViewVerificationCode(OnViewVerificationCode listener)
	{
		mOnViewVerificationCode = listener;
	}
}
