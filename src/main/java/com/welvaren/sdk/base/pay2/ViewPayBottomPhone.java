/*
 * A single centred gray TextView, 43dp high with 10dp side padding, that paints a 1dp light
 * divider along its top edge in onDraw. setText replaces its text, and getView returns it for a
 * parent LinearLayout.
 */
package com.welvaren.sdk.base.pay2;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

public class ViewPayBottomPhone extends ViewPayBase	{
	TextView tv;
	
	ViewPayBottomPhone(Context context)	{
		super(context);
		init(context);
	}
	
	private void init(Context context)	{
		tv = new TextView(context) {
			private Paint paint = new Paint();
			protected void onDraw(Canvas canvas) {
				super.onDraw(canvas);
				int w = getWidth();
				paint.setColor(0xFFEEEDED);
				// Drawn after super.onDraw, so the divider sits over anything the text draws in
				// its top 1dp.
				canvas.drawRect(0, 0, w, dpToPx(1), paint);
			}
		};
		
		tv.setTextSize(TypedValue.COMPLEX_UNIT_PX, dpToPx(SIZE_TEXT_NORMAL_DP));
		tv.setTextColor(COLOR_TEXT_GRAY);
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
		// This fixed height replaces the MATCH_PARENT height given to the constructor.
		params.height = dpToPx(HEIGHT_BOTTOM_PHONE_DP);
		tv.setLayoutParams(params);
		tv.setGravity(Gravity.CENTER);
		tv.setPadding(dpToPx(10), 0, dpToPx(10), 0);
	}
	
	View getView()	{
		return tv;
	}
	
	void setText(String text)	{
		tv.setText(text);
	}
}
