package com.welvaren.sdk.base.ui.sliding;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

/**
 * A menu (behind) under a content view (above). Showing the menu slides the content to the right
 * until only behindOffset px of it stay visible; a shadow is drawn along the content's left edge
 * and the menu fades in by fadeDegree.
 */
public class SlidingMenu extends FrameLayout {
	public static final int TOUCHMODE_MARGIN = 0;
	public static final int TOUCHMODE_FULLSCREEN = 1;
	public static final int TOUCHMODE_NONE = 2;

	private View mViewAbove;
	private View mViewBehind;
	private Drawable mShadowDrawable;
	private int mShadowWidth;
	private int mBehindOffset;
	private float mFadeDegree;
	private int mTouchModeAbove = TOUCHMODE_MARGIN;
	/** 0 = content shown, 1 = menu shown. */
	private float mOpen = 0;
	private ValueAnimator mAnimator;

	public SlidingMenu(Context context) {
		super(context);
		setWillNotDraw(false);
	}

	public void setContent(View view) {
		if (mViewAbove != null) removeView(mViewAbove);
		mViewAbove = view;
		addView(view, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		apply();
	}

	public void setMenu(View view) {
		if (mViewBehind != null) removeView(mViewBehind);
		mViewBehind = view;
		addView(view, 0, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		apply();
	}

	/** Puts this menu where view stands in its parent, with view as the content. */
	public void showAtView(View view) {
		ViewGroup parent = (ViewGroup) view.getParent();
		int index = parent.indexOfChild(view);
		ViewGroup.LayoutParams lp = view.getLayoutParams();
		parent.removeView(view);
		setContent(view);
		parent.addView(this, index, lp);
	}

	public void setShadowWidth(int width) {
		mShadowWidth = width;
		invalidate();
	}

	public void setShadowDrawable(Drawable d) {
		mShadowDrawable = d;
		invalidate();
	}

	public void setBehindOffset(int offset) {
		mBehindOffset = offset;
		requestLayout();
	}

	public void setFadeDegree(float degree) {
		mFadeDegree = degree;
		apply();
	}

	public void setTouchModeAbove(int mode) {
		mTouchModeAbove = mode;
	}

	public boolean isMenuShowing() {
		return mOpen > 0;
	}

	public void showMenu() {
		animateTo(1);
	}

	public void showContent() {
		animateTo(0);
	}

	public void toggle() {
		if (isMenuShowing()) showContent();
		else showMenu();
	}

	private int getMenuWidth() {
		return getWidth() - mBehindOffset;
	}

	private void animateTo(float target) {
		if (mAnimator != null) mAnimator.cancel();
		mAnimator = ValueAnimator.ofFloat(mOpen, target);
		mAnimator.setDuration(250);
		mAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
			@Override
			public void onAnimationUpdate(ValueAnimator animation) {
				mOpen = (Float) animation.getAnimatedValue();
				apply();
			}
		});
		mAnimator.start();
	}

	private void apply() {
		if (mViewAbove != null) mViewAbove.setTranslationX(mOpen * getMenuWidth());
		if (mViewBehind != null) {
			mViewBehind.setVisibility(mOpen > 0 ? View.VISIBLE : View.INVISIBLE);
			mViewBehind.setAlpha(1 - mFadeDegree * (1 - mOpen));
		}
		invalidate();
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		if (mViewBehind != null) {
			mViewBehind.getLayoutParams().width = getMenuWidth();
			mViewBehind.requestLayout();
		}
		apply();
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		// While the menu is showing, a touch on the visible part of the content closes it.
		if (isMenuShowing() && mTouchModeAbove != TOUCHMODE_NONE
				&& ev.getAction() == MotionEvent.ACTION_DOWN && ev.getX() >= getMenuWidth() * mOpen) {
			showContent();
			return true;
		}
		return super.onInterceptTouchEvent(ev);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		return isMenuShowing() || super.onTouchEvent(event);
	}

	@Override
	protected void dispatchDraw(Canvas canvas) {
		super.dispatchDraw(canvas);
		if (mShadowDrawable != null && mViewAbove != null && mShadowWidth > 0 && mOpen > 0) {
			int left = (int) (mViewAbove.getLeft() + mViewAbove.getTranslationX());
			mShadowDrawable.setBounds(left - mShadowWidth, 0, left, getHeight());
			mShadowDrawable.draw(canvas);
		}
	}
}
