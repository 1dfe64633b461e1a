/*
 * Password input bar with the locker icon, a 20-character limit and a toggle button on layoutTop
 * that shows or hides the text. Each toggle switches edtInput between the visible-password and
 * password input types and puts the cursor back at the end of the text. It also records an
 * EventLog event whose id comes from LoginManager.typeToEventId(type), with value "1" when the
 * text is shown and "0" when it is hidden.
 */
package com.welvaren.sdk.base.login;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.InputFilter;
import android.text.InputType;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.ToggleButton;

import com.welvaren.sdk.EventLog;
import com.welvaren.sdk.base.ui.Config;

public class InputBarPsw extends InputBar {
	
	/**
	 * Read each time the toggle changes rather than in the constructor, so a value set after
	 * construction decides the event id.
	 */
	int type = 0;

	final ToggleButton tgbPsw;

	protected InputBarPsw(Context context) {
		super(context);
		ivIcon.setImageDrawable(Config.getDrawable("base_login_icon_locker.png"));
		ToggleButton tgb = new ToggleButton(context);
		Drawable d = Config.getDrawable("base_login_btn_psw_hide.png", "base_login_btn_psw_show.png",//checked为显示密码图标
				android.R.attr.state_checked);
		LinearLayout.LayoutParams lp = Config.getLinearLayoutParamsFitHeightDpi(d , 36);
		lp.leftMargin = Config.dpiToPx(2);
		lp.rightMargin = Config.dpiToPx(1);
		tgb.setLayoutParams(lp);
		tgb.setBackgroundDrawable(d);
		tgb.setTextOn("");
		tgb.setTextOff("");
		tgbPsw = tgb;
		layoutTop.addView(tgbPsw);
		
		// Starts unchecked to match the hidden-password input type set on the next line.
		tgbPsw.setChecked(false);
		edtInput.setInputType(InputType.TYPE_CLASS_TEXT| InputType.TYPE_TEXT_VARIATION_PASSWORD);
		tgbPsw.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView,
					boolean isChecked) {
				String type2 = LoginManager.typeToEventId(type);
				if (isChecked) {
					edtInput.setInputType(InputType.TYPE_CLASS_TEXT| InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
					edtInput.setSelection(edtInput.getText().toString().length());
					EventLog.record(edtInput.getContext(), type2, type2+"_show_psw", "1");
				} else {
					edtInput.setInputType(InputType.TYPE_CLASS_TEXT| InputType.TYPE_TEXT_VARIATION_PASSWORD);
					edtInput.setSelection(edtInput.getText().toString().length());
					EventLog.record(edtInput.getContext(), type2, type2+"_show_psw", "0");
				}
			}
		});
		edtInput.setFilters(new InputFilter[] { new InputFilter.LengthFilter(20) });
	}
}
