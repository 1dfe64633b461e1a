/*
 * Builds a full-screen, translucent dark overlay with a rounded dark box at its center, holding a
 * spinning loading image and a message line. The overlay takes every touch, so nothing beneath it
 * can be used while it shows. The spin is driven by window visibility alone: it starts whenever
 * the image's window becomes visible and is cleared otherwise, so callers only show or hide the
 * view from getView and set the message with setText.
 */
package com.welvaren.sdk.base.pay2;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.welvaren.sdk.base.ui.Config;
import com.welvaren.sdk.base.util.LogUtil;

/**
 * 等待 
 */
public class ViewPayLoading extends ViewPayBase {
	private LinearLayout mLayoutAll;
	
	private LinearLayout mLayoutRect;
	
	/**
	 * 加载中
	 */
	private View viewLoading;
	
	private TextView tv;
	
	ViewPayLoading(Context context) {
		super(context);
		init(context);
	}
	
	private void init(Context context) {
		// Returning true consumes every touch on the overlay, so taps never reach the views
		// underneath.
		mLayoutAll = new LinearLayout(context) {
			@Override
			public boolean onTouchEvent(MotionEvent event) {
				return true;
			}
		};
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(-1, -1);
		params.width = LinearLayout.LayoutParams.MATCH_PARENT;
		mLayoutAll.setLayoutParams(params);
		mLayoutAll.setGravity(Gravity.CENTER);
		mLayoutAll.setOrientation(LinearLayout.VERTICAL);
		mLayoutAll.setBackgroundColor(0x5f000000);
		// With center gravity, 40dp of bottom padding shrinks the area the box is centered in,
		// which moves the box 20dp above the true center.
		mLayoutAll.setPadding(0, 0, 0, dpToPx(40));
		
		mLayoutRect = new LinearLayout(context);
		LinearLayout.LayoutParams params1 = new LinearLayout.LayoutParams(-1, -1);
		params1.width = dpToPx(190);
		params1.height = dpToPx(150);
		mLayoutRect.setLayoutParams(params1);
		mLayoutRect.setGravity(Gravity.CENTER);
		mLayoutRect.setOrientation(LinearLayout.VERTICAL);
		mLayoutRect.setPadding(0, dpToPx(20), 0, 0);
		GradientDrawable gd = new GradientDrawable();
		gd.setColor(0xbf000000);
		gd.setCornerRadius(Config.dpiToPx(5));
		mLayoutRect.setBackgroundDrawable(gd);
		mLayoutAll.addView(mLayoutRect);
		
		viewLoading = new View(context) {
			@Override
			protected void onWindowVisibilityChanged(int visibility) {
				super.onWindowVisibilityChanged(visibility);
				LogUtil.i("loading", "onWindowVisibilityChanged, "+ visibility);
				// Each time the window becomes visible a fresh animation is built; any other
				// visibility stops the spin.
				if (visibility == View.VISIBLE) {
					RotateAnimation anim = new RotateAnimation(0.0f, 360.0f,
							Animation.RELATIVE_TO_SELF, 0.5f,
							Animation.RELATIVE_TO_SELF, 0.5f);
					anim.setDuration(2000);
					anim.setRepeatCount(Animation.INFINITE);
					// The input is used only to detect the end of a cycle. The angle is i × 0.125
					// of a turn, that is 45° steps, and i goes up by one when more than 250 ms
					// have passed since the last step. The result is a ticking spinner: at i = 3
					// the image sits at 135°. About eight steps fit in each 2000 ms cycle, and i
					// goes back to 0 when input reaches 1.0.
					anim.setInterpolator(new LinearInterpolator() {
						
						int i = 0;
				        long lastTime = 0;
				        
						@Override
						public float getInterpolation(float input) {
				            long cur = System.currentTimeMillis();
				            // The value is read before i is advanced, so the first frame after a
				            // step change still shows the previous angle.
				            float ret = i * 0.125f;
				            if (cur-lastTime> 250) {
				                ++i;
				                lastTime = cur;
				            }
				            if (input >= 1.0f) {
				                i = 0;
				            }
				            return ret;
				        
						}
				     });
					// Clearing first stops repeated visible events from leaving an older animation
					// running on the view.
					clearAnimation();
					startAnimation(anim);
				} else {
					clearAnimation();
				}
			}
		};
		LinearLayout.LayoutParams param = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
		param.width = dpToPx(60);
		param.height = dpToPx(60);
		viewLoading.setLayoutParams(param);
		viewLoading.setBackgroundDrawable(getDrawable("pay2_ic_loading.png"));
		mLayoutRect.addView(viewLoading);
		
		// Holds the message shown under the spinner; setText changes only this.
		tv = newTextView(SIZE_TEXT_SMALL_DP, 0xffcccccc);
		LinearLayout.LayoutParams params2 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		params2.topMargin = dpToPx(10);
		tv.setLayoutParams(params2);
		int padding = dpToPx(10);
		tv.setPadding(padding, padding, padding, padding);
		mLayoutRect.addView(tv);
	}
	
	void setText(String msg) {
		tv.setText(msg);
	}
	
	@Override
	View getView() {
		return mLayoutAll;
	}
}
