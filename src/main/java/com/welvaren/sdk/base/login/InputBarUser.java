/*
 * Turns the base login input bar into the account field: it sets the user icon, appends a
 * fixed-size drop-down arrow button to the top row and caps typed input at 20 characters.
 */
package com.welvaren.sdk.base.login;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.InputFilter;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.welvaren.sdk.base.ui.Config;

/**
 * input bar
 */
public class InputBarUser extends InputBar {
	/** 下拉按钮 */
	final ImageButton btnDrop;

	/** 下拉图标 */
	final Drawable drawableUp, drawableDown;
	
	protected InputBarUser(Context context) {
		super(context);
		ivIcon.setImageDrawable(Config.getDrawable("base_login_icon_user.png"));

		ImageButton dropBtn = new ImageButton(context);
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		int paddingDp = 10;
		int padding = Config.dpiToPx(paddingDp);
		int paddingRL = Config.dpiToPx(10);
		// These overwrite the MATCH_PARENT and WRAP_CONTENT given above, so the button is a 40dp
		// square; after 10dp padding per side, FIT_XY stretches the arrow into the inner 20dp
		// square.
		params.width = Config.dpiToPx(40);
		params.height = Config.dpiToPx(40);
		dropBtn.setLayoutParams(params);
		dropBtn.setPadding(paddingRL, padding, paddingRL, padding);
		drawableUp = Config.getDrawable("base_login_arrow_up_gray.png",
				"base_login_arrow_up_gray_pressed.png");
		drawableDown = Config.getDrawable("base_login_arrow_down_gray.png",
				"base_login_arrow_down_gray_pressed.png");
		dropBtn.setImageDrawable(drawableDown);
		dropBtn.setBackgroundDrawable(null);
		dropBtn.setScaleType(ImageView.ScaleType.FIT_XY);
		btnDrop = dropBtn;

		layoutTop.addView(btnDrop);

		// setFilters replaces the whole filter array, so any filter set earlier on edtInput is
		// dropped.
		edtInput.setFilters(new InputFilter[] { new InputFilter.LengthFilter(20) });

	}
}
