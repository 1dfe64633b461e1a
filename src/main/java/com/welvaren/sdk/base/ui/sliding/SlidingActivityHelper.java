package com.welvaren.sdk.base.ui.sliding;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

/**
 * Builds a SlidingMenu for an activity. Call onCreate, register the content (above) and menu
 * (behind) views, set the menu up, then onPostCreate; a menu that was not placed with
 * SlidingMenu.showAtView by then becomes the activity's content view.
 */
public class SlidingActivityHelper {
	private final Activity mActivity;
	private SlidingMenu mSlidingMenu;
	private View mViewAbove;

	public SlidingActivityHelper(Activity activity) {
		mActivity = activity;
	}

	public void onCreate(Bundle savedInstanceState) {
		mSlidingMenu = new SlidingMenu(mActivity);
	}

	public void onPostCreate(Bundle savedInstanceState) {
		if (mSlidingMenu.getParent() == null) {
			if (mViewAbove != null && mViewAbove.getParent() == null) {
				mSlidingMenu.setContent(mViewAbove);
			}
			mActivity.setContentView(mSlidingMenu);
		}
	}

	/**
	 * Only the content area ever slides here, so the action bar stays in place whatever the value;
	 * the callers pass false.
	 */
	public void setSlidingActionBarEnabled(boolean slidingActionBarEnabled) {
	}

	public void registerAboveContentView(View v, ViewGroup.LayoutParams params) {
		mViewAbove = v;
	}

	public void setBehindContentView(View v, ViewGroup.LayoutParams params) {
		mSlidingMenu.setMenu(v);
	}

	public SlidingMenu getSlidingMenu() {
		return mSlidingMenu;
	}

	public void toggle() {
		mSlidingMenu.toggle();
	}
}
