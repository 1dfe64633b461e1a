/*
 * Builds a centered vertical result panel: a 70dp icon, a large title, a small grey message, a
 * 140dp-wide button and a 10dp spacer at the bottom. setResult fills every part in one call, and
 * the separate setters let single parts change. The title and the message hide themselves when
 * their text is null or empty, so the stack closes up around what is left.
 */
package com.welvaren.sdk.base.pay2;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.welvaren.sdk.base.util.TextUtil;

public class ViewPayResult extends ViewPayBase {
	
	/**
	 * Image names for setIcon and setResult; they are only passed on to getDrawable.
	 */
	static String ICON_WARNING = "pay2_ic_warning.png";
	static String ICON_SUCCEED = "pay2_ic_succeed.png";
	static String ICON_ERROR = "pay2_ic_error.png";
	
	private LinearLayout mLayoutAll;
	
	private ImageView iv;
	
	private TextView tvTitle, tvMsg;
	
	private ViewPayBtn btn;
	
	ViewPayResult(Context context) {
		super(context);
		init(context);
	}
	
	private void init(Context context) {
		mLayoutAll = new LinearLayout(context);
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(-1, -1);
		params.width = LinearLayout.LayoutParams.MATCH_PARENT;
		mLayoutAll.setLayoutParams(params);
		mLayoutAll.setOrientation(LinearLayout.VERTICAL);
		mLayoutAll.setGravity(Gravity.CENTER);
		
		iv = new ImageView(context);
		LinearLayout.LayoutParams params1 = new LinearLayout.LayoutParams(-1, -2);
		params1.width = dpToPx(70);
		params1.height = dpToPx(70);
		params1.topMargin = dpToPx(30);
		iv.setLayoutParams(params1);
		mLayoutAll.addView(iv);
		
		tvTitle = newTextView(SIZE_TEXT_LARGE_DP, COLOR_TEXT_BLACK);
		LinearLayout.LayoutParams params2 = new LinearLayout.LayoutParams(-2, -2);
		params2.topMargin = dpToPx(15);
		tvTitle.setLayoutParams(params2);
		mLayoutAll.addView(tvTitle);
		
		tvMsg = newTextView(SIZE_TEXT_SMALL_DP, COLOR_TEXT_GRAY);
		LinearLayout.LayoutParams params3 = new LinearLayout.LayoutParams(-2, -2);
		params3.topMargin = dpToPx(5);
		tvMsg.setLayoutParams(params3);
		tvMsg.setGravity(Gravity.CENTER);
		mLayoutAll.addView(tvMsg);
		
		btn = new ViewPayBtn(context);
		// The button's existing params are changed in place, which needs ViewPayBtn to have set
		// LinearLayout params on its view; any other params type would fail this cast.
		LinearLayout.LayoutParams params4 = (LinearLayout.LayoutParams) btn.getView().getLayoutParams();
		params4.width = dpToPx(140);
		params4.topMargin = dpToPx(15);
		mLayoutAll.addView(btn.getView());
		
		// Empty 10dp view that keeps space below the button inside the panel.
		View v = new View(context);
		LinearLayout.LayoutParams params5 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		params5.height = dpToPx(10);
		v.setLayoutParams(params5);
		mLayoutAll.addView(v);
	}
	
	void setIcon(String name) {
		// The image is set as the background, so it is stretched to fill the 70dp box.
		iv.setBackgroundDrawable(getDrawable(name));
	}
	
	void setTitle(CharSequence text) {
		// Emptiness is judged on toString(), so styled text counts by its characters only; null or
		// empty text removes the title from the layout rather than leaving a gap.
		tvTitle.setVisibility(text == null || TextUtil.isEmpty(text.toString()) ? View.GONE : View.VISIBLE);
		tvTitle.setText(text);
	}
	
	void setMsg(CharSequence text) {
		// Same rule as the title: null or empty text removes the message entirely.
		tvMsg.setVisibility(text == null || TextUtil.isEmpty(text.toString()) ? View.GONE : View.VISIBLE);
		tvMsg.setText(text);
	}
	
	void setBtnText(String text) {
		btn.setText(text);
	}
	
	void setOnViewPayBtnListener(ViewPayBtn.OnViewPayBtnListener listener) {
		btn.setOnViewPayBtnListener(listener);
	}
	
	/**
	 * 全部设置
	 */
	void setResult(String iconName, CharSequence titleText, CharSequence msgText, String btnText, ViewPayBtn.OnViewPayBtnListener listener) {
		// Calls each setter once, so the rules of each apply: an empty title or message is hidden,
		// and the given listener replaces the button's current one.
		setIcon(iconName);
		setTitle(titleText);
		setMsg(msgText);
		setBtnText(btnText);
		setOnViewPayBtnListener(listener);
	}
	
	@Override
	View getView() {
		return mLayoutAll;
	}
}
