/*
 * Builds the full-width pay button: a fixed-height Button with a gradient background whose taps
 * are passed on to an optional OnViewPayBtnListener. The owner sets its label, enabled state and
 * listener, and places the view returned by getView.
 */
package com.welvaren.sdk.base.pay2;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

public class ViewPayBtn extends ViewPayBase { 
	
	private Button btn;
	
	ViewPayBtn(Context context) {
		super(context);
		init(context);
	}

	private void init(Context context) {
		
		btn = newButton(SIZE_TEXT_NORMAL_DP, Color.WHITE, 0xffffdcb2);
        // The FILL_PARENT height given here is replaced two lines down by a fixed height of
        // HEIGHT_BTN_DP converted to pixels.
        LinearLayout.LayoutParams pl = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.FILL_PARENT);
        pl.width = LinearLayout.LayoutParams.FILL_PARENT;
        pl.height = dpToPx(HEIGHT_BTN_DP);
		btn.setLayoutParams(pl);
		btn.setPadding(0, 0, 0, 0);
		btn.setGravity(Gravity.CENTER);
        // Three top-to-bottom two-color gradients, each with 3dp rounded corners; all three go
        // together to the base class's getDrawable, and its result becomes the button background.
        GradientDrawable gd1 = new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM, new int[] {0xffff8b00, 0xffff6900});
        gd1.setCornerRadius(dpToPx(3));

        GradientDrawable gd2 = new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM, new int[] {0xffff5600, 0xffff7a00});
        gd2.setCornerRadius(dpToPx(3));
        
        GradientDrawable gd3 = new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM, new int[] {0xffffd098, 0xfffec888});
        gd3.setCornerRadius(dpToPx(3));
		btn.setBackgroundDrawable(getDrawable(gd1, gd2, gd3));
		
		btn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// This null check drops any tap that arrives before a listener has been set.
				if(mOnViewPayBtnListener != null) mOnViewPayBtnListener.onClick();
			}
		});

	}
	
	void setText(String txt) {
		btn.setText(txt);
	}
	
	void setEnabled(boolean b) {
		btn.setEnabled(b);
	}
	
	@Override
	View getView() {
		return btn;
	}
	

	private OnViewPayBtnListener mOnViewPayBtnListener = null;
	void setOnViewPayBtnListener(OnViewPayBtnListener l) {
		mOnViewPayBtnListener = l;
	}
	
	/**
	 * The callback takes no arguments, so the listener learns only that the button was tapped.
	 */
	interface OnViewPayBtnListener {
		void onClick();
	}

}
