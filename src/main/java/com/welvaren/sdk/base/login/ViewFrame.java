/*
 * Builds the framed dialog shared by the login screens. A RelativeLayout frame is centered in the
 * base root, sized from the dp constants by orientation and clamped to the screen. It holds a
 * title, a top-left back button and a vertical content area below the title. Subclasses fill
 * layoutContent, set the title by image name with setTitleImage and attach a back handler through
 * setBackOnClickListener0. ViewLoading reads the static frame sizes so its overlay matches this
 * frame.
 */
package com.welvaren.sdk.base.login;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.welvaren.sdk.base.ui.Config;

class ViewFrame extends ViewBase {

	/**
	 * The content area's id is built on this base: ID_BASE_CONTENT is 0x06000000 + 1 = 0x06000001.
	 */
	public final static int ID_BASE = 0x06000000;
	
	// 当前视图的大小
	public static int FRAME_WIDTH_LANDSCAPE = 380; // dpi
	public static int FRAME_HEIGHT_LANDSCAPE = 280; // dpi
	public static int FRAME_WIDTH_PORTRAIL = 340; // dpi
	public static int FRAME_HEIGHT_PORTRAIL = 280; // dpi
	public static int TITLE_HEIGTH = 24; // dpi 标题栏的高度
	public static int BTN_BACK_SIZE = 20;
	public static int TITLE_TOP = 15; // dpi 标题栏离上面的位置
	public static int TITLE_BOTTOM = 15; // dpi 标题栏离下面的位置
	public static int TOP_LINE_HEIGHT = 3; // dpi 上面的线的高度
	// frame
	public int FRAME_PADDING_LEFT = 15; // dpi
	public int FRAME_PADDING_RIGHT = 15; // dpi
	public int FRAME_PADDING_BOTTOM = 15; // dpi
	
	public final static String TITLE_LOGIN = "base_login_title_login.png";
	public final static String TITLE_REG = "base_login_title_reg.png";
	public final static String TITLE_BIND = "base_login_title_bind.png";
	// content地方的id
	public static int ID_BASE_CONTENT = ViewFrame.ID_BASE + 0x000001;
	
	/**
	 * Always the RelativeLayout built in the constructor; the casts used when adding children rely
	 * on that.
	 */
	final ViewGroup layoutFrame;
	final TextView tvTitle;
	final ImageButton btnBack;
	final LinearLayout layoutContent;
	
	protected ViewFrame(Context context) {
		super(context);
		// Called before any Config screen size or dp conversion is read below.
		Config.init(context);
	
		// 白框
		RelativeLayout rl = new RelativeLayout(context){
			public boolean onTouchEvent(MotionEvent event) {
				return super.onTouchEvent(event);
			}
		};
		FrameLayout.LayoutParams lpFrame = new FrameLayout.LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		lpFrame.gravity = Gravity.CENTER;
		// A square screen counts as portrait here.
		if (Config.screenWidth > Config.screenHeight) {
			lpFrame.width = Config.dpiToPx(FRAME_WIDTH_LANDSCAPE);
			lpFrame.height = Config.dpiToPx(FRAME_HEIGHT_LANDSCAPE);
			// Landscape widens the side padding to 25 dp before the back button margin and the
			// content padding below read it.
			FRAME_PADDING_LEFT = 25;
			FRAME_PADDING_RIGHT = 25;
		} else {
			lpFrame.width = Config.dpiToPx(FRAME_WIDTH_PORTRAIL);
			lpFrame.height = Config.dpiToPx(FRAME_HEIGHT_PORTRAIL);
			if (lpFrame.width > (Config.screenWidth - Config.dpiToPx(20))) {
				lpFrame.width = Config.screenWidth - Config.dpiToPx(20);
			}
		}
		int maxW = Config.screenWidth - Config.dpiToPx(10) * 2;
		int maxH = Config.screenHeight - Config.dpiToPx(10) * 2;
		if (lpFrame.width > maxW) {
			lpFrame.width = maxW;
		} 
		// Both sides are clamped to the screen minus 10 dp per edge. With a one-to-one dp scale, a
		// 260 px tall landscape screen cuts the 280 dp height to 240.
		if(lpFrame.height > maxH){
			lpFrame.height = maxH;
		}
		
		rl.setLayoutParams(lpFrame);
		rl.setGravity(Gravity.CENTER_HORIZONTAL);
		this.layoutAll.addView(rl);
		this.layoutFrame = rl;
		
		// 标题
		TextView tv = new TextView(context);
		tv.setText("");
		tv.setGravity(Gravity.CENTER);
		RelativeLayout.LayoutParams lpTitle = new RelativeLayout.LayoutParams(
				LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		lpTitle.height = Config.dpiToPx(TITLE_HEIGTH);
		lpTitle.addRule(RelativeLayout.ALIGN_PARENT_TOP);
		lpTitle.addRule(RelativeLayout.CENTER_HORIZONTAL);
		// Starts 18 dp down: TITLE_TOP plus the top line height.
		lpTitle.topMargin = Config.dpiToPx(TITLE_TOP + TOP_LINE_HEIGHT); 
		tv.setLayoutParams(lpTitle);
		tv.getPaint().setFakeBoldText(true); 
		tv.setTextSize(TypedValue.COMPLEX_UNIT_PX, Config.dpiToPx(20));
		tv.setTextColor(Color.WHITE);
		this.tvTitle = tv;
		((RelativeLayout) this.layoutFrame).addView(tvTitle);

		// 返回按钮
		ImageButton btn = new ImageButton(context);
		Drawable d = Config.getDrawable("base_login_btn_back.png", "base_login_btn_back_pressed.png");
		btn.setImageDrawable(d);
		int piddingDp = 12;
		int paddingPx = Config.dpiToPx(piddingDp);
		btn.setPadding(paddingPx, paddingPx, paddingPx, paddingPx);
		lpTitle = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		// 44 dp square: the 20 dp icon plus 12 dp padding on each side, so the touch area is
		// larger than the icon.
		lpTitle.width = Config.dpiToPx(BTN_BACK_SIZE + piddingDp * 2);
		lpTitle.height = Config.dpiToPx(BTN_BACK_SIZE + piddingDp * 2);
		lpTitle.addRule(RelativeLayout.ALIGN_PARENT_TOP);
		lpTitle.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
		// A 5 dp margin, 15 - 12 + (24 - 20) / 2, which puts the icon itself 17 dp from the top.
		lpTitle.topMargin = Config.dpiToPx(TITLE_TOP - piddingDp + (TITLE_HEIGTH-BTN_BACK_SIZE)/2);
		// 13 dp in landscape and 3 dp in portrait; adding the 12 dp padding puts the icon's left
		// edge on the content padding.
		lpTitle.leftMargin = Config.dpiToPx(FRAME_PADDING_LEFT - piddingDp);
		btn.setLayoutParams(lpTitle);
		btn.setBackgroundDrawable(null);
		btn.setScaleType(ImageView.ScaleType.FIT_XY);
		this.btnBack = btn;
		((RelativeLayout) this.layoutFrame).addView(btnBack);
				
		// 内容地方
		LinearLayout layoutContent = new LinearLayout(context);
		layoutContent.setOrientation(LinearLayout.VERTICAL);
		RelativeLayout.LayoutParams lpRelContent = new RelativeLayout.LayoutParams(
				LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		// 54 dp, 15 + 24 + 15, places the content below the title band.
		lpRelContent.topMargin = Config.dpiToPx(TITLE_TOP + TITLE_HEIGTH + TITLE_BOTTOM);
		layoutContent.setLayoutParams(lpRelContent);
		layoutContent.setPadding(Config.dpiToPx(FRAME_PADDING_LEFT), 0, Config.dpiToPx(FRAME_PADDING_RIGHT), 0);
		this.layoutContent = layoutContent;
		this.layoutContent.setId(ID_BASE_CONTENT);
		((RelativeLayout) this.layoutFrame).addView(layoutContent);
	}
	
	/**
	 * Sizes the title to the named image at TITLE_HEIGTH dp via Config. It writes width and height
	 * into the title's existing params so its rules and margins stay, then shows the image as the
	 * background of the empty title text.
	 */
	void setTitleImage(String name) {
		Drawable d = Config.getDrawable(name);
		LinearLayout.LayoutParams lpTitle = Config.getLinearLayoutParamsFitHeightDpi(d, TITLE_HEIGTH);
		tvTitle.getLayoutParams().width = lpTitle.width;
		tvTitle.getLayoutParams().height = lpTitle.height;
		tvTitle.setBackgroundDrawable(d);
	}
	
	protected void setBackOnClickListener0(final View.OnClickListener listener) {
		btnBack.setOnClickListener(listener);
	}
}
