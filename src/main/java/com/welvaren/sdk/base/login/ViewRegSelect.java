/*
 * Builds the registration choice screen inside ViewFrame's layoutContent. From top to bottom it
 * holds two full-width icon buttons made by createBtn, then the btnProto and btnLogin text views.
 * All four views share one click listener. That listener finds the clicked view by reference and
 * calls the matching OnViewRegSelectListener method, so clicks do nothing until
 * setOnRegSelectViewListener has supplied a listener. Config.init runs before any size is
 * converted with Config.dpiToPx and before any image is loaded through Config.
 */
package com.welvaren.sdk.base.login;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.welvaren.sdk.base.ui.Config;

/**
 * 注册选择界面
 * */
public final class ViewRegSelect extends ViewFrame
{
	/**
	 * Callbacks for the four clickable views, one method per view; none of them is called while
	 * the stored listener is null.
	 */
	protected interface OnViewRegSelectListener
	{
		void onClickRegPhone();
		void onClickRegName();
		void onClickProto();
		void onClickLogin();
	}

	/**
	 * Sizes in dp, turned into pixels with Config.dpiToPx each time a view is built; BTN_HEIGHT,
	 * ICON_SIZE and ARROW_SIZE shape createBtn, and TEXT_SIZE is also used by btnLogin.
	 */
	private static int BTN_HEIGHT = 55; //高度
	private static int ICON_SIZE = 36; //图标大小
	private static int TEXT_SIZE = 18; //字体大小
	private static int ARROW_SIZE = 18; //箭头大小

	private final View btnPhone; //手机注册按钮
	private final View btnName; //用户注册按钮
	private final View btnProto; //注册协议按钮
	private final View btnLogin; //已有账号，前往登录按钮

	private OnViewRegSelectListener mOnRegSelectViewListener = null;
	/**
	 * Created as a field initializer, so it already exists when the constructor body attaches it
	 * to the views; this one instance serves all four views.
	 */
	private View.OnClickListener onClick = new View.OnClickListener()
	{
		@Override
		public void onClick(View v)
		{
			if(mOnRegSelectViewListener != null)
			{
				// Taps on the icon, label or arrow inside a createBtn button arrive here as the
				// button root, because those children set no listener of their own.
				if(v == btnPhone) {mOnRegSelectViewListener.onClickRegPhone();}
				else if(v == btnName) {mOnRegSelectViewListener.onClickRegName();}
				else if(v == btnProto) {mOnRegSelectViewListener.onClickProto();}
				else if(v == btnLogin) {mOnRegSelectViewListener.onClickLogin();}
			}
		}
	};

	/**
	 * Views are built in display order because each addView appends to layoutContent: phone
	 * button, name button, btnProto, then btnLogin.
	 */
	protected ViewRegSelect(Context context)
	{
		super(context);

		////////// 初始化 //////////
		Config.init(context);

		////////// 设置Title //////////
		setTitleImage("base_login_title_reg.png");

		////////// 初始化 //////////
		String iconName;
		String text;

		////////// 手机注册 //////////
		iconName = "base_login_icon_phone2.png";
		text = "手机一键注册（推荐）";

		//创建按钮
		btnPhone = createBtn(context, iconName, text, new int[]{0xffff7800, 0xffe66c00});

		//调整位置
		LinearLayout.LayoutParams paramsLin = (LinearLayout.LayoutParams) btnPhone.getLayoutParams();
		// The cast just made relies on createBtn giving its root LinearLayout.LayoutParams; giving
		// it another type there would make the cast throw ClassCastException.
		paramsLin.topMargin = Config.dpiToPx(15);
		btnPhone.setLayoutParams(paramsLin);

		//设置监听器
		btnPhone.setOnClickListener(onClick);

		//添加至容器
		layoutContent.addView(btnPhone);

		////////// 用户名注册 //////////
		iconName = "base_login_icon_user2.png";
		text = "用户名注册";

		//创建按钮
		btnName = createBtn(context, iconName, text, new int[]{0xff75cc35, 0xff68b232});

		//调整位置
		LinearLayout.LayoutParams paramsLin1 = (LinearLayout.LayoutParams) btnName.getLayoutParams();
		paramsLin1.topMargin = Config.dpiToPx(15);
		btnName.setLayoutParams(paramsLin1);

		//设置监听器
		btnName.setOnClickListener(onClick);

		//添加至容器
		layoutContent.addView(btnName);

		////////// 用户协议 //////////
		TextView tv = new TextView(context);
		// Wraps its text instead of spanning the width, so the tap area is the text plus 10 dp of
		// top padding and 5 dp of bottom padding.
		LinearLayout.LayoutParams paramsLin2 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		paramsLin2.topMargin = Config.dpiToPx(8);
		tv.setPadding(0, Config.dpiToPx(10), 0, Config.dpiToPx(5));
		tv.setLayoutParams(paramsLin2);
		tv.setTextSize(TypedValue.COMPLEX_UNIT_PX, Config.dpiToPx(16));
		tv.setTextColor(Config.getColorStateList(0xff747474, 0xffa5a5a5));
		tv.setText("注册即同意《Acme用户协议》");
		btnProto = tv;

		//设置监听器
		btnProto.setOnClickListener(onClick);

		//添加至容器
		layoutContent.addView(btnProto);

		////////// 已有账号，前往登录按钮 //////////
		tv = new TextView(context);
		// Full width with right gravity puts the text at the right edge, while the whole row stays
		// tappable.
		LinearLayout.LayoutParams paramsLin3 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		tv.setPadding(0, 0, 0, Config.dpiToPx(10));
		tv.setLayoutParams(paramsLin3);
		tv.setGravity(Gravity.RIGHT);
		tv.setTextSize(TypedValue.COMPLEX_UNIT_PX, Config.dpiToPx(TEXT_SIZE));
		tv.setTextColor(Config.getColorStateList(0xff2ab5f5, 0xff0082be));
		tv.setText("已有帐号登录");
		btnLogin = tv;

		//设置监听器
		btnLogin.setOnClickListener(onClick);

		//添加至容器
		layoutContent.addView(btnLogin);
	}

	/**
	 * 设置View的监听器
	 */
	protected void setOnRegSelectViewListener(OnViewRegSelectListener listener)
	{
		mOnRegSelectViewListener = listener;
	}

	/**
	 * 创建一个注册按钮
	 */
	private View createBtn(Context context, String iconName, String text, int[] btnColor)
	{
		//创建一个按钮，一个LinearLayout
		LinearLayout layout = new LinearLayout(context);

		//调整LinearLayout参数
		LinearLayout.LayoutParams paramsLin = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, Config.dpiToPx(BTN_HEIGHT));
		layout.setLayoutParams(paramsLin);

		//LinearLayout水平方向布局
		layout.setOrientation(LinearLayout.HORIZONTAL);

		//创建按钮背景
		GradientDrawable gd = new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM, new int[]{btnColor[0], btnColor[0]});
		GradientDrawable gd2 = new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM, new int[]{btnColor[1], btnColor[1]});
		gd.setCornerRadius(Config.dpiToPx(3)); //角弧度
		gd2.setCornerRadius(Config.dpiToPx(3)); //角弧度
		layout.setBackgroundDrawable(Config.getDrawable(gd, gd2));

		//按钮内容居中对齐
		layout.setGravity(Gravity.CENTER);

		//////// 图标 ////////
		ImageView iv = new ImageView(context);

		//调整ImageView参数
		LinearLayout.LayoutParams paramsLin1 = new LinearLayout.LayoutParams(Config.dpiToPx(ICON_SIZE), Config.dpiToPx(ICON_SIZE));
		paramsLin1.leftMargin = Config.dpiToPx(10);
		iv.setLayoutParams(paramsLin1);

		//设置ScaleType缩放类型
		iv.setScaleType(ImageView.ScaleType.FIT_XY);

		//设置ico图标
		iv.setImageDrawable(Config.getDrawable(iconName));

		//layout添加图标ImageView
		layout.addView(iv);

		//////// 按钮文字 ////////
		TextView tv = new TextView(context);

		//调整TextView参数
		LinearLayout.LayoutParams paramsLin2 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		// Weight 1 gives the label the width left over by the icon and the arrow. In dp that is 10
		// + 36 for the icon, 18 + 20 for the arrow and this 10 dp margin, so 94 dp of the row is
		// taken before the label, which keeps the arrow at the far end.
		paramsLin2.weight = 1;
		paramsLin2.leftMargin = Config.dpiToPx(10);
		tv.setLayoutParams(paramsLin2);

		//字体大小
		tv.setTextSize(TypedValue.COMPLEX_UNIT_PX, Config.dpiToPx(TEXT_SIZE));
		tv.setTextColor(0xffffffff); //文字为白色
		tv.setText(text);

		//layout添加TextView按钮文字
		layout.addView(tv);

		//////// 箭头「> 」////////
		ImageView iv1 = new ImageView(context);

		//调整ImageView参数
		LinearLayout.LayoutParams paramsLin3 = new LinearLayout.LayoutParams(Config.dpiToPx(ARROW_SIZE), Config.dpiToPx(ARROW_SIZE));
		paramsLin3.rightMargin = Config.dpiToPx(20);
		iv1.setLayoutParams(paramsLin3);

		//设置ScaleType缩放类型
		iv1.setScaleType(ImageView.ScaleType.FIT_XY);

		//设置ico图标
		iv1.setImageDrawable(Config.getDrawable("base_login_arrow_right_white.png"));

		//layout添加图标ImageView
		layout.addView(iv1);

		//返回布局（按钮）
		return layout;
	}

}
