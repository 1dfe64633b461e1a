/*
 * Builds the switch-account button: a white rounded outline around a clickable frame with a
 * rounded selector background, which holds a white label with a 12dp icon before its text. Clicks
 * are taken by the frame, so its padding widens the touch area.
 */
package com.welvaren.sdk.base.login;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.welvaren.sdk.base.ui.Config;
import com.welvaren.sdk.base.util.LayoutUtil;

/**
 * 切换帐号按钮
 */
public class SwitchAccountButton extends ViewBase {

	/** 点击区域，扩大触控范围 */
	private FrameLayout clickFrame;

	/** 标题 */
	private TextView mTxt;
	
	SwitchAccountButton(Context context) {
		super(context);
		initView();
	}

	private void initView() {
		layoutAll.setBackgroundDrawable(LayoutUtil.getRoundedRect(5,
				0xffffff, 2, 0xffffffff));
		
		clickFrame = new FrameLayout(getContext());
		clickFrame.setBackgroundDrawable(LayoutUtil.getRoundedRectSelector(5, 0, 0xffff7800));
		clickFrame.setPadding(dpToPx(1), dpToPx(1), dpToPx(1), dpToPx(1));
		clickFrame.setClickable(true);
		
		FrameLayout.LayoutParams params1 = new FrameLayout.LayoutParams(-2, -2);
		params1.gravity = Gravity.CENTER;
		params1.setMargins(dpToPx(1), dpToPx(1), dpToPx(1), dpToPx(1));

		mTxt = newTextView(12, 0xffffffff);
		mTxt.setPadding(dpToPx(6), dpToPx(8), dpToPx(6), dpToPx(8));
		mTxt.setBackgroundColor(Color.TRANSPARENT);
		// mTxt must exist before setText, which dereferences it.
		setText("切换帐号");
		Drawable d = Config.getDrawable("base_login_btn_icon_switch.png");
		// setCompoundDrawables draws with the drawable's own bounds, so the icon needs them set to
		// a 12dp square to show.
		d.setBounds(0, 0, dpToPx(12), dpToPx(12));
		mTxt.setCompoundDrawables(d, null, null, null);
		mTxt.setGravity(Gravity.CENTER);
		FrameLayout.LayoutParams params2 = new FrameLayout.LayoutParams(-2, -2);
		params2.gravity = Gravity.CENTER;
		
		clickFrame.addView(mTxt, params2);
		layoutAll.addView(clickFrame, params1);

	}

	public final void setOnClickListener(View.OnClickListener l) {
		clickFrame.setOnClickListener(l);
	}
	
	public final void setText(String txt) {
		// The leading space separates the text from the icon; null shows just that space.
		mTxt.setText(txt == null ? " " : " " + txt);
	}
}
