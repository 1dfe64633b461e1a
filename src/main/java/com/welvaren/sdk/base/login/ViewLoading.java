/*
 * Builds a modal loading overlay. A root sized like ViewFrame's frame centers a rounded dark 150
 * dp square holding a progress image, a loading-text image and a message line along the bottom.
 * The overlay starts GONE. show and hide switch it at once and start or stop a rotation on the
 * progress bar, while showAnim and hideAnim fade the whole root over 300 ms. hideAnim keeps its
 * fade after the last frame and hides only in its end callback, so show clears such a fade before
 * deciding whether to start.
 */
package com.welvaren.sdk.base.login;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.Animation.AnimationListener;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.welvaren.sdk.base.ui.Config;

public final class ViewLoading extends ViewBase {
	
	final ViewGroup layoutFrame;
	final ProgressBar progressBar;
	final TextView tvMsg;
	
	protected ViewLoading(Context context) {
		super(context);
		ViewGroup.LayoutParams lpAll;
		lpAll = new FrameLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		((FrameLayout.LayoutParams) lpAll).gravity = Gravity.CENTER;
		// Same orientation sizing as ViewFrame, including the portrait cap of screen width minus
		// 20 dp. This class does not call Config.init itself.
		if (Config.screenWidth > Config.screenHeight) {
			lpAll.width = Config.dpiToPx(ViewFrame.FRAME_WIDTH_LANDSCAPE);
			lpAll.height = Config.dpiToPx(ViewFrame.FRAME_HEIGHT_LANDSCAPE);
		} else {
			lpAll.width = Config.dpiToPx(ViewFrame.FRAME_WIDTH_PORTRAIL);
			lpAll.height = Config.dpiToPx(ViewFrame.FRAME_HEIGHT_PORTRAIL);
			if (lpAll.width > (Config.screenWidth - Config.dpiToPx(20))) {
				lpAll.width = Config.screenWidth - Config.dpiToPx(20);
			}
		}
		layoutAll.setLayoutParams(lpAll);
		// Every touch reaching the root is consumed, so it does not pass to views beneath while
		// the overlay shows.
		layoutAll.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				return true;
			}
		});
		
		// layoutFrame
		FrameLayout fl = new FrameLayout(context);
		FrameLayout.LayoutParams lpFrame = new FrameLayout.LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		lpFrame.gravity = Gravity.CENTER;
		lpFrame.width = Config.dpiToPx(150);
		lpFrame.height = lpFrame.width;
		fl.setLayoutParams(lpFrame);
		// Two identical stops give a flat, partly transparent black fill.
		GradientDrawable gd = new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM, new int[] { 0xbf000000,
				0xbf000000 });
		gd.setCornerRadius(Config.dpiToPx(5));
		fl.setBackgroundDrawable(gd);
		this.layoutFrame = fl;
		this.layoutAll.addView(this.layoutFrame);
		
		// progressBar
		ProgressBar pb = new ProgressBar(context);
		FrameLayout.LayoutParams lpProg = new FrameLayout.LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		lpProg.gravity = Gravity.CENTER;
		lpProg.width = Config.dpiToPx(80);
		lpProg.height = lpProg.width;
		pb.setLayoutParams(lpProg);
		// The turning comes from the RotateAnimation that show starts on this view.
		pb.setIndeterminate(true);
		Drawable d = Config.getDrawable("base_login_loading_circle.png");
		pb.setIndeterminateDrawable(d);
		this.progressBar = pb;
		this.layoutFrame.addView(this.progressBar);
		
		// loading text image
		d = Config.getDrawable("base_login_loading_text.png");
		View v = new View(context);
		// The cast assumes Config returns FrameLayout params; the text image is fitted to 50 dp
		// wide.
		lpProg = (FrameLayout.LayoutParams) Config.getFrameLayoutParamsFitWidthDpi(d, 50);
		lpProg.gravity = Gravity.CENTER;
		v.setLayoutParams(lpProg);
		v.setBackgroundDrawable(d);
		this.layoutFrame.addView(v);
		
		// textview
		TextView tv = new TextView(context);
		lpAll = new FrameLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		((FrameLayout.LayoutParams) lpAll).gravity = Gravity.CENTER_HORIZONTAL| Gravity.BOTTOM;
		tv.setPadding(0, 0, 0, Config.dpiToPx(0));
		tv.setLayoutParams(lpAll);
		tv.setTextSize(TypedValue.COMPLEX_UNIT_PX, Config.dpiToPx(14)); 
		tv.setTextColor(0xFFCCCCCC);
		this.layoutFrame.addView(tv);
		this.tvMsg = tv;
		// Bottom padding lifts the bottom-aligned message 15 dp off the frame's edge.
		this.layoutFrame.setPadding(0, 0, 0, Config.dpiToPx(15));
		
		this.layoutAll.setVisibility(View.GONE);
	}
	
	
	/** ------- 方法 ------------------------------------------------------------ **/

	public void show(String msg) {
		this.tvMsg.setText(msg == null ? "" : msg);
		// A fade-out from hideAnim() is the only animation kept after its last frame; drop it so
		// its end callback does not hide this overlay.
		Animation running = this.layoutAll.getAnimation();
		if (running != null && running.getFillAfter()) {
			this.layoutAll.clearAnimation();
		}
		// Only a hidden overlay restarts the spin; a repeat call while visible just replaces the
		// message. A hideAnim fade leaves the root VISIBLE until it ends, so once it is cleared
		// above, the spin already running is kept.
		if (this.layoutAll.getVisibility() != View.VISIBLE) {
			// One full turn per second about the view's center, repeated forever at constant
			// speed.
			RotateAnimation animation = new RotateAnimation(0, 360, Animation.RELATIVE_TO_SELF, 0.5f,
					Animation.RELATIVE_TO_SELF, 0.5f);
			animation.setRepeatCount(RotateAnimation.INFINITE);
			animation.setDuration(1000);
			animation.setInterpolator(new LinearInterpolator());
			this.progressBar.clearAnimation();
			this.progressBar.startAnimation(animation);
			this.layoutAll.setVisibility(View.VISIBLE);
		}
	}
	
	public void hide() {
		// Hides at once, without a fade, and halts the spin so it does not run while hidden.
		this.layoutAll.setVisibility(View.GONE);
		this.progressBar.clearAnimation();
	}
	
	
	public void showAnim(String msg) {
		this.tvMsg.setText(msg == null ? "" : msg);
		// Fades from 10% to full opacity; unlike show, it starts no rotation on the progress bar.
		AlphaAnimation anim = new AlphaAnimation(0.1f, 1.0f);
		anim.setDuration(300);
		this.layoutAll.clearAnimation();
		this.layoutAll.startAnimation(anim);
		this.layoutAll.setVisibility(View.VISIBLE);
	}
	
	public void hideAnim() {
		AlphaAnimation anim = new AlphaAnimation(1.0f, 0.0f);
		anim.setDuration(300);
		anim.setAnimationListener(new AnimationListener() {
			@Override
			public void onAnimationStart(Animation animation) {}
			
			@Override
			public void onAnimationRepeat(Animation animation) {}
			
			@Override
			public void onAnimationEnd(Animation animation) {
				// GONE is applied only when the fade ends. Clearing the animation drops the kept
				// alpha 0, so a later show starts at full opacity. A fade already cleared or
				// replaced leaves the view as it is.
				if (layoutAll.getAnimation() != animation) {
					return;
				}
				layoutAll.setVisibility(View.GONE);
				layoutAll.clearAnimation();
			}
		});
		// Keeps alpha 0 after the last frame until the end callback clears it; show also uses this
		// flag to recognize the fade.
		anim.setFillAfter(true);
		this.layoutAll.clearAnimation();
		this.layoutAll.startAnimation(anim);
	}
}
