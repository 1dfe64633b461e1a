/*
 * Wraps one left-aligned TextView in the small text size and COLOR_TEXT_GRAY; getView hands it to
 * the containing layout and setText replaces its content.
 */
package com.welvaren.sdk.base.pay2;

import android.content.Context;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

public class ViewPayTips extends ViewPayBase {
	protected TextView tv;

	ViewPayTips(Context context) {
		super(context);
		init(context);
	}

	private void init(Context context) {
		tv = new TextView(context);
		// The dp size is converted to pixels and set as px so it is not scaled a second time.
		tv.setTextSize(TypedValue.COMPLEX_UNIT_PX, dpToPx(SIZE_TEXT_SMALL_DP));
		tv.setTextColor(COLOR_TEXT_GRAY);

		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		tv.setLayoutParams(lp);
		tv.setGravity(Gravity.LEFT);
	}

	@Override
	View getView() {
		return tv;
	}

	void setText(String text) {
		tv.setText(text);
	}
}
