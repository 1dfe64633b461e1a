/*
 * Input bar that shows the locker icon and limits input to 20 characters; everything else comes
 * from InputBar.
 */
package com.welvaren.sdk.base.login;

import android.content.Context;
import android.text.InputFilter;

import com.welvaren.sdk.base.ui.Config;

public class InputBarCode extends InputBar {

	protected InputBarCode(Context context) {
		super(context);
		ivIcon.setImageDrawable(Config.getDrawable("base_login_icon_locker.png"));
		edtInput.setFilters(new InputFilter[] { new InputFilter.LengthFilter(20) });
	}

}
