/*
 * Builds a full-screen payment view tree in code and exposes its parts as public fields. The tree
 * is a title bar with close, menu and back buttons, above a body that holds a sliding-menu content
 * area and a touch-blocking mask. The constructor sizes everything from Config's screen metrics
 * and attaches SlidingActivityHelper to slidingContentLayout and slidingMenuLayout. It then calls
 * initSlidingContentFrame, which fills the content area with a text strip, a scroll view and a
 * footer holding the hotline and the submit button. showPop shows or hides the mask and swaps the
 * back and menu buttons, and subclasses can hook onPopDismiss and onWindowFocusChanged.
 */
package com.welvaren.sdk.base.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Shader.TileMode;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.GradientDrawable.Orientation;
import android.net.Uri;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.FrameLayout.LayoutParams;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.welvaren.sdk.EventLog;
import com.welvaren.sdk.base.ui.sliding.SlidingActivityHelper;
import com.welvaren.sdk.base.ui.sliding.SlidingMenu;

/**
 * Every size is set in pixels from Config.screenWidth and Config.screenHeight, so Config.init must
 * run before any layout code here reads them.
 */
@SuppressWarnings("deprecation")
public class SdkDialogPayFrame {

	/**
	 * 主Layout
	 */
	public FrameLayout topLayout;
	/**
	 * Sliding内容层
	 */
	public FrameLayout slidingContentLayout;

	/**
	 * Mask inside the body below the title bar; while visible it swallows every touch, and its
	 * visibility is the only state isShowPop reads.
	 */
	public FrameLayout popLayout;

	public FrameLayout titleLayout;

	/**
	 * Vertical column built by initSlidingContentFrame, holding the text strip, the scroll view
	 * and the footer in that order.
	 */
	public LinearLayout contentLayout;

	/**
	 * Null until initSlidingContentFrame runs; setDivText writes into it.
	 */
	private TextView tvDiv;
	/**
	 * Kept so setPhone can update the shown number after the layout is built.
	 */
	private TextView tvPhoneNum;
	private Button submitBtn;

	/**
	 * 内容Layout，LinearLayout，vertical
	 */
	public LinearLayout frameLayout;

	/**
	 * Sliding菜单层
	 */
	public FrameLayout slidingMenuLayout;


	public LinearLayout divLayout;
	public ScrollView sv;
	public LinearLayout svContentLayout;
	public LinearLayout footLayout;

	/**
	 * Covers the whole topLayout, title bar included, because it is added after frameLayout and
	 * sized to the screen; it starts GONE.
	 */
	public FrameLayout popAllLayout;

	public Button closeBtn = null;
	public Button backBtn = null;
	public Button menuBtn = null;
	public SlidingActivityHelper slidingHelper;

	/**
	 * Title bar height in pixels: 43dp converted when the screen is landscape, 55dp when portrait.
	 */
	public int titleHeightPx;
	public int footHeightPx;
	/**
	 * True only when width exceeds height, so a square screen counts as portrait.
	 */
	public boolean isHorizontal;
	private Context mContext;

	/**
	 * Shown in the footer and read again at click time to build the tel: URI, so a later setPhone
	 * changes both the label and the number dialled.
	 */
	private String phoneNum = "000-00000000";

	public SdkDialogPayFrame(Context context){
		this(context, false);
	}

	/**
	 * The context is cast to Activity for the sliding helper, so any other Context type throws
	 * ClassCastException. The order of steps matters: titleLayout must exist before the show*Btn
	 * methods add into it, the buttons must exist before their listeners are set, and
	 * initSlidingContentFrame runs last because it adds into slidingContentLayout.
	 */
	public SdkDialogPayFrame(Context context, boolean hasDefaultHeight){
		mContext = context;
		Config.init(context);
		// Forwards window focus changes to the overridable hook on this class.
		topLayout = new FrameLayout(context){
			@Override
			public void onWindowFocusChanged(boolean hasWindowFocus) {
				super.onWindowFocusChanged(hasWindowFocus);
				SdkDialogPayFrame.this.onWindowFocusChanged(hasWindowFocus);
			}
		};
		topLayout.setBackgroundColor(0xFFF7F7F7);
		frameLayout = new LinearLayout(context);
		frameLayout.setOrientation(LinearLayout.VERTICAL);
		LayoutParams params = new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		// Explicit pixel sizes equal to the screen override the MATCH_PARENT values passed to the
		// constructor.
		params.width = Config.screenWidth*1;
		params.height = Config.screenHeight*1;
		// Example: 1920x1080 gives isHorizontal true, while 1080x1920 gives false.
		if(Config.screenWidth>Config.screenHeight){
			isHorizontal = true;
		}else{
			isHorizontal = false;
		}
		params.gravity = Gravity.CENTER;
		frameLayout.setLayoutParams(params);
		topLayout.addView(frameLayout);

		popAllLayout = new FrameLayout(context);
		params = new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		params.width = Config.screenWidth*1;
		params.height = Config.screenHeight*1;
		popAllLayout.setLayoutParams(params);
		popAllLayout.setVisibility(View.GONE);
		topLayout.addView(popAllLayout);

		titleLayout = new FrameLayout(context);
		Drawable d = null;
		if(isHorizontal){
			d = Config.getDrawable("pay_title_main_v.jpg");
		}else{
			d = Config.getDrawable("pay_title_main_v.jpg");
		}
		LinearLayout.LayoutParams params2 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.FILL_PARENT);
		params2.width = Config.screenWidth;
		if(isHorizontal){
			params2.height = (int) Config.dpiToPx(43);
		}else{
			params2.height = (int) Config.dpiToPx(55);
		}
		titleHeightPx = params2.height;
		titleLayout.setLayoutParams(params2);
		titleLayout.setPadding(0, 0, 0, 0);
		titleLayout.setBackgroundDrawable(d);
		frameLayout.addView(titleLayout);

		TextView mTvTitle = new TextView(context);
		FrameLayout.LayoutParams params3 = new FrameLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		params3.gravity = Gravity.CENTER;
		mTvTitle.setLayoutParams(params3);
		mTvTitle.setGravity(Gravity.CENTER);
		mTvTitle.setTextSize(TypedValue.COMPLEX_UNIT_PX, Config.dpiToPx(20));
		mTvTitle.setTextColor(0xFF6C7A97);
		mTvTitle.setText("Example手游充值");
		mTvTitle.getPaint().setFakeBoldText(true);
		titleLayout.addView(mTvTitle);

		// Weight 1 gives this layer all vertical space left under the title; it holds the sliding
		// area first and the mask second, so the mask draws on top.
		FrameLayout behindTitleLayout = new FrameLayout(context);
		LinearLayout.LayoutParams params4 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.FILL_PARENT);
		params4.weight = 1;
		behindTitleLayout.setLayoutParams(params4);
		frameLayout.addView(behindTitleLayout);


		LinearLayout behindTitleLayout2 = new LinearLayout(context);
		params4 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.FILL_PARENT);
		params4.weight = 1;
		behindTitleLayout.setLayoutParams(params4);
		behindTitleLayout.addView(behindTitleLayout2);


		// Returning true consumes every touch, so while the mask is visible, taps never reach the
		// sliding content beneath it.
		popLayout = new FrameLayout(context){//遮罩
			@Override
			public boolean onTouchEvent(MotionEvent event) {
				return true;
			}
		};
		FrameLayout.LayoutParams params4k = new FrameLayout.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT);
		popLayout.setLayoutParams(params4k);
		popLayout.setBackgroundColor(0xFFE6E7E9);
		popLayout.setVisibility(View.GONE);
		behindTitleLayout.addView(popLayout);

		slidingContentLayout = new FrameLayout(context);
		FrameLayout.LayoutParams params8 = new FrameLayout.LayoutParams(
				LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		params8.gravity = Gravity.CENTER;
		slidingContentLayout.setLayoutParams(params8);
		behindTitleLayout2.addView(slidingContentLayout);

		slidingMenuLayout = new FrameLayout(context);
		slidingMenuLayout.setBackgroundColor(0xFF2C2C2C);

		slidingHelper = new SlidingActivityHelper((Activity) context);
		// Drives the helper through the activity-style onCreate and onPostCreate calls with no
		// saved state; the menu is configured between the two calls.
		slidingHelper.onCreate(null);
		slidingHelper.setSlidingActionBarEnabled(false);
		slidingHelper.registerAboveContentView(slidingContentLayout,
				new ViewGroup.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT));
		slidingHelper.setBehindContentView(slidingMenuLayout,
				new ViewGroup.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT));
		SlidingMenu sm = slidingHelper.getSlidingMenu();

		int sw = Config.dpiToPx(15);
		sm.setShadowWidth(sw);
		// Shadow fades from 0x33 alpha at the right edge to fully transparent at the left.
		GradientDrawable gd = new GradientDrawable(Orientation.RIGHT_LEFT, new int[]{0x33000000,0x11000000,0x00000000});
		gd.setFilterBitmap(true);
		sm.setShadowDrawable(gd);
		// The behind offset is the screen width minus 170dp converted to pixels.
		int menuWidth = Config.screenWidth-Config.dpiToPx(170);
		sm.setBehindOffset(menuWidth);
		sm.setFadeDegree(0.35f);
		sm.setTouchModeAbove(1);
		sm.showAtView(slidingContentLayout);
		slidingHelper.onPostCreate(null);


		// Buttons are created before their listeners are attached below; menu and back both sit at
		// the left of the title bar, and showPop keeps only one of them visible at a time.
		showCloseBtn();
		showMenuBtn();
		showBackBtn();
		menuBtn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// While the mask is open, the menu button closes it instead of sliding the menu.
				if(isShowPop()){
					showPop(false);
				}else{
					slidingHelper.toggle();
				}
			}
		});
		backBtn.setOnClickListener(new OnClickListener() {//返回
			@Override
			public void onClick(View v) {
				// The back button only closes the mask; when the mask is hidden, a tap does
				// nothing.
				if(isShowPop()){
					showPop(false);
				}
			}
		});
		initSlidingContentFrame();
	}
	/**
	 * Resets the label on every call, so a caller's text change is undone the next time the button
	 * is fetched.
	 */
	public Button getSubmitButton() {
		if(submitBtn!=null) {
			submitBtn.setText("确定充值");
		}
		return submitBtn;
	}
	/**
	 * Empty hook called from topLayout's focus override; subclasses override it to react to focus
	 * changes.
	 */
	protected void onWindowFocusChanged(boolean hasWindowFocus){
		
	}
	public void setDivText(String text){
		setDivText(text, "", "");
	}
	/**
	 * Both spans cover only the highlight range, set before the suffix is appended; with
	 * SPAN_INCLUSIVE_EXCLUSIVE, text added at the end is not styled. Example: "余额 ", "100", "元"
	 * spans indices 4 to 7, leaving "元" plain. A null or empty highlight takes the plain-text
	 * path.
	 */
	public void setDivText(String prefix, String hightLight, String suffix) {
		if (hightLight == null || hightLight.length() == 0) {
			tvDiv.setText(prefix + suffix);
			return;
		}
		SpannableStringBuilder sb = new SpannableStringBuilder();
		sb.append(prefix);
		sb.append(hightLight);
		sb.setSpan(new ForegroundColorSpan(0xFFFFA701), prefix.length(), sb.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
		sb.setSpan(new StyleSpan(Typeface.BOLD), prefix.length(), sb.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
		sb.append(suffix);
		tvDiv.setText(sb);
	}

	/**
	 * The value is stored even when null, but the label is only updated for a non-null value.
	 */
	public void setPhone(String phone){
		phoneNum = phone;
		if(tvPhoneNum!=null && phoneNum!=null){
			tvPhoneNum.setText(phoneNum);
		}
	}

	/**
	 * Loaded once and shared by the close and back buttons, whichever is built first.
	 */
	private Drawable drawableBtn = null;
	private Drawable drawableBtnPressed = null;

	private void showCloseBtn(){
		Button btn = new Button(mContext);
		if(drawableBtn==null){
			drawableBtn = Config.getDrawable("pay_btn_back.png");
			drawableBtnPressed = Config.getDrawable("pay_btn_back_pressed.png");
		}
		Drawable drawable = Config.getDrawable(drawableBtn, drawableBtnPressed);
		// Config sizes the button from the drawable and a height of 32dp in landscape or 36dp in
		// portrait, then anchors it 13dp from the right edge.
		FrameLayout.LayoutParams params = Config.getFrameLayoutParamsFitHeightDpi(drawable, isHorizontal?32:36);
		params.gravity = Gravity.RIGHT | Gravity.CENTER_VERTICAL;
		params.rightMargin = Config.dpiToPx(13);
		btn.setLayoutParams(params);
		btn.setBackgroundDrawable(drawable);
		btn.setText("回游戏");
		btn.setTextColor(0xFF64697F);
		btn.setVisibility(View.VISIBLE);
		btn.setPadding(0, 0, 0, 0);
		btn.setTextSize(TypedValue.COMPLEX_UNIT_PX, Config.dpiToPx(13));
		closeBtn = btn;
		titleLayout.addView(btn);
	}
	private void showBackBtn(){
		Button btn = new Button(mContext);
		if(drawableBtn==null){
			drawableBtn = Config.getDrawable("pay_btn_back.png");
			drawableBtnPressed = Config.getDrawable("pay_btn_back_pressed.png");
		}
		Drawable drawable = Config.getDrawable(drawableBtn, drawableBtnPressed);
		FrameLayout.LayoutParams params = Config.getFrameLayoutParamsFitHeightDpi(drawable, isHorizontal?32:36);
		params.gravity = Gravity.LEFT | Gravity.CENTER_VERTICAL;
		params.leftMargin = Config.dpiToPx(13);
		btn.setLayoutParams(params);
		btn.setBackgroundDrawable(drawable);
		btn.setText("返回");
		btn.setTextColor(0xFF64697F);
		btn.setVisibility(View.VISIBLE);
		btn.setPadding(0, 0, 0, 0);
		btn.setTextSize(TypedValue.COMPLEX_UNIT_PX, Config.dpiToPx(13));
		// Starts hidden; showPop(true) is what reveals it.
		btn.setVisibility(View.GONE);
		backBtn = btn;
		titleLayout.addView(btn);
	}

	private void showMenuBtn(){
		Button btn = new Button(mContext);

		Drawable drawable = Config.getDrawable("pay_btn_menu.png", "pay_btn_menu_pressed.png");
		// Fixed 33dp height regardless of orientation, with a 7dp left margin.
		FrameLayout.LayoutParams params = Config.getFrameLayoutParamsFitHeightDpi(drawable, 33);
		params.gravity = Gravity.LEFT | Gravity.CENTER_VERTICAL;
		params.leftMargin = Config.dpiToPx(7);
		btn.setLayoutParams(params);
		btn.setBackgroundDrawable(drawable);

		btn.setText("");
		btn.setTextColor(0xFF64697F);
		btn.setVisibility(View.VISIBLE);
		btn.setPadding(0, 0, 0, 0);
		btn.setTextSize(TypedValue.COMPLEX_UNIT_PX, Config.dpiToPx(15));

		menuBtn = btn;
		titleLayout.addView(btn);
	}

	/**
	 * Mask, back button and menu button change together. Hiding always calls onPopDismiss, even
	 * when the mask was already hidden.
	 */
	public void showPop(boolean isShow){
		backBtn.setVisibility(isShow?View.VISIBLE:View.GONE);
		menuBtn.setVisibility(isShow?View.GONE:View.VISIBLE);
		popLayout.setVisibility(isShow?View.VISIBLE:View.GONE);
		if(!isShow){
			onPopDismiss();
		}
	}
	public boolean isShowPop(){
		return popLayout.getVisibility()==View.VISIBLE;
	}

	/**
	 * Empty hook run each time showPop(false) is called.
	 */
	protected void onPopDismiss() {

	}

	/**
	 * The edit text should be attached to a window, since its window token is what is passed to
	 * the input method manager when hiding.
	 */
	public static void showInputMethod(Context context, EditText edt, boolean isShow){
		// SHOW_IMPLICIT asks for the keyboard without forcing it. HIDE_NOT_ALWAYS leaves a
		// keyboard open if the user explicitly forced it.
		InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
		if(isShow){
			imm.showSoftInput(edt, InputMethodManager.SHOW_IMPLICIT);
		}else{
			imm.hideSoftInputFromWindow(edt.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);

		}
	}

	/**
	 * Each call adds a new contentLayout to slidingContentLayout and rebinds tvDiv, tvPhoneNum,
	 * submitBtn, sv and the other fields to the new views; the constructor already calls it once.
	 */
	public void initSlidingContentFrame(){
		final Context context = mContext;
		Config.init(context);

		contentLayout = new LinearLayout(context);
		LinearLayout.LayoutParams params2 = new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT);
		params2.weight=1;
		contentLayout.setLayoutParams(params2);
		contentLayout.setBackgroundColor(0xFFE6E7E9);
		contentLayout.setOrientation(LinearLayout.VERTICAL);
		contentLayout.setGravity(Gravity.CENTER);
		slidingContentLayout.addView(contentLayout);

		int padding = (int) Config.dpiToPx(13);
		divLayout = new LinearLayout(context);
		divLayout.setOrientation(LinearLayout.VERTICAL);
		divLayout.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
		divLayout.setPadding(padding, 0, padding, 0);
		// 按屏幕长边选择分隔条图片
		int ss = Config.screenWidth>Config.screenHeight?Config.screenWidth:Config.screenHeight;
		Drawable d;
		// Example: 480x800 picks the base image, 720x1280 picks the 2x image, and 1080x1920 picks
		// the 2.5x image.
		if(ss<=800){
			d = Config.getDrawable("pay_title_div.jpg");
		}else if(ss<=1280){
			d = Config.getDrawable("pay_title_div_2x.jpg");
		}else{
			d = Config.getDrawable("pay_title_div_2.5x.jpg");
		}

		// Only a BitmapDrawable can be tiled, so any other result, or null, leaves the strip
		// without a background.
		if(d!=null && d instanceof BitmapDrawable){
			((BitmapDrawable)d).setTileModeXY(TileMode.REPEAT, TileMode.REPEAT);
			divLayout.setBackgroundDrawable(d);
		}

		params2 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		params2.width = Config.screenWidth;
		// Strip height is 24dp in landscape and 30dp in portrait.
		if(isHorizontal){
			params2.height = (int) Config.dpiToPx(24);
		}else{
			params2.height = (int) Config.dpiToPx(30);
		}
		divLayout.setLayoutParams(params2);
		contentLayout.addView(divLayout);

		tvDiv = new TextView(context);
		tvDiv.setTextSize(TypedValue.COMPLEX_UNIT_PX, Config.dpiToPx(16));
		tvDiv.setTextColor(0xFFFFA701);
		divLayout.addView(tvDiv);

		// Weight 1 lets the scroll view fill the space between the strip and the footer, inset
		// 13dp on each side.
		sv = new ScrollView(context);
		params2 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.FILL_PARENT);
		params2.weight=1;
		params2.leftMargin = (int) Config.dpiToPx(13);
		params2.rightMargin = (int) Config.dpiToPx(13);
		sv.setLayoutParams(params2);
		sv.setFadingEdgeLength(0);
		sv.setBackgroundColor(0xFFE6E7E9);
		sv.setVerticalScrollBarEnabled(false);
		sv.setClickable(true);
		contentLayout.addView(sv);

		svContentLayout = new LinearLayout(context);//ScrollView里面要求height is WRAP_CONTENT
		params2 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		params2.weight=1;
		svContentLayout.setLayoutParams(params2);
		svContentLayout.setBackgroundColor(0xFFE6E7E9);
		svContentLayout.setOrientation(LinearLayout.VERTICAL);
		sv.addView(svContentLayout);

		footLayout = new LinearLayout(context);
		params2 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		params2.leftMargin = (int) Config.dpiToPx(13);
		params2.rightMargin = (int) Config.dpiToPx(13);
		// This wrapper gives the footer its side margins and a light grey backdrop behind the
		// white rounded footer.
		LinearLayout mLyShadow = new LinearLayout(context);
		mLyShadow.setLayoutParams(params2);
		mLyShadow.setBackgroundColor(0xFFF4F5F7);

		params2 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		footLayout.setLayoutParams(params2);
		footLayout.setOrientation(LinearLayout.HORIZONTAL);
		footLayout.setGravity(Gravity.CENTER_VERTICAL);
		GradientDrawable bg = new GradientDrawable();
		bg.setColor(0xFFffffff);
		float cornerRadius = Config.dpiToPx(5);
		// Radii come in x,y pairs for top-left, top-right, bottom-right and bottom-left, so only
		// the two top corners are rounded, by 5dp.
		bg.setCornerRadii(new float[]{cornerRadius, cornerRadius, cornerRadius, cornerRadius,
				0, 0, 0, 0});
		footLayout.setBackgroundDrawable(bg);
		mLyShadow.addView(footLayout);
		contentLayout.addView(mLyShadow);

		LinearLayout layoutPhoneNum = new LinearLayout(mContext);
		params2 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		// Right padding is 36dp in landscape but only 3dp in portrait, which separates the hotline
		// block from the submit button.
		layoutPhoneNum.setPadding(Config.dpiToPx(12),0,Config.dpiToPx(isHorizontal?36:3),0);
		layoutPhoneNum.setLayoutParams(params2);
		layoutPhoneNum.setOrientation(LinearLayout.HORIZONTAL);
		layoutPhoneNum.setGravity(Gravity.CENTER);
		footLayout.addView(layoutPhoneNum);

		View v = new View(mContext);
		d = Config.getDrawable("pay_ic_phone_v.png", "pay_ic_phone_pressed_v.png");
		params2 = Config.getLinearLayoutParamsFitHeightDpi(d, 30);
		v.setLayoutParams(params2);
		v.setBackgroundDrawable(d);
		layoutPhoneNum.addView(v);

		LinearLayout layout = new LinearLayout(mContext);
		params2 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		layout.setPadding(Config.dpiToPx(5),0,0,0);
		layout.setLayoutParams(params2);
		layout.setOrientation(LinearLayout.VERTICAL);
		layout.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
		layoutPhoneNum.addView(layout);

		TextView tv = new TextView(mContext);
		params2 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		tv.setLayoutParams(params2);
		tv.setPadding(0, 0, 0, 0);
		tv.setText("充值客服热线");
		tv.setLineSpacing(0, 1);
		tv.setTextColor(0xFF9D9D9D);
		tv.setTextSize(TypedValue.COMPLEX_UNIT_PX, Config.dpiToPx(14));
		tv.setMaxLines(1);
		layout.addView(tv);

		tv = new TextView(mContext);
		params2 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		// The negative 2dp top margin pulls the number up against the label above it.
		params2.topMargin = Config.dpiToPx(-2);
		tv.setLayoutParams(params2);
		tvPhoneNum = tv;
		tv.setText(phoneNum);
		tv.setPadding(0, 0, 0, 0);
		tv.setLineSpacing(0, 1);
		tv.getPaint().setFakeBoldText(true);
		tv.setTextColor(Config.getColorStateList(0xFF9D9D9D, 0xFF6D6D6D));
		tv.setTextSize(TypedValue.COMPLEX_UNIT_PX, Config.dpiToPx(13));
		layout.addView(tv);

		// CALL_PHONE is checked on each tap. With the permission, it logs the event and starts
		// ACTION_CALL with the current phoneNum. Without it, it logs a different event name and a
		// log line and places no call.
		OnClickListener phoneOnClick = new OnClickListener() {
			@Override
			public void onClick(View v) {
				final String permission ="android.permission.CALL_PHONE";
				boolean canCallPhone = mContext.checkCallingOrSelfPermission(permission) == PackageManager.PERMISSION_GRANTED;
				if (canCallPhone) {
					EventLog.record(mContext, "pay", "pay_click_hot_line", "");
					Intent intent = new Intent("android.intent.action.CALL", Uri.parse("tel:" + phoneNum));
					mContext.startActivity(intent);
				}else {
					EventLog.record(mContext, "pay", "pay_click_hot_line_0", "");
					Log.i("sdk", "no " + permission);
				}
			}
		};
		// The icon and the number share one listener, so tapping either one dials.
		v.setOnClickListener(phoneOnClick);
		tv.setOnClickListener(phoneOnClick);

		Button btn = new Button(context);
		submitBtn = btn;
		// Weight 1 lets the button take all horizontal footer space right of the hotline block, at
		// a fixed 46dp height with 9dp margins.
		params2 = new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT);
		params2.height = (int) Config.dpiToPx(46);
		params2.leftMargin = (int) Config.dpiToPx(9);
		params2.rightMargin = (int) Config.dpiToPx(9);
		params2.topMargin = (int) Config.dpiToPx(9);
		params2.bottomMargin = (int) Config.dpiToPx(9);
		params2.weight=1;
		params2.gravity = Gravity.CENTER;
		btn.setLayoutParams(params2);
		btn.setPadding(0,0,0,0);

		// Three images are handed to Config for the button background, matching the names for
		// normal, pressed and disabled states.
		d = Config.getDrawable("pay_btn_confirm_charge_v.png", "pay_btn_confirm_charge_pressed_v.png", "pay_btn_confirm_charge_disabled_v.png");
		btn.setBackgroundDrawable(d);
		btn.setText("确定充值");
		btn.setTextSize(TypedValue.COMPLEX_UNIT_PX, Config.dpiToPx(20));
		btn.getPaint().setFakeBoldText(true);
		btn.setTextColor(0xFFF7F7F7);
		footLayout.addView(btn);

	}

}
