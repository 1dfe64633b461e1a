/*
 * Operations a sliding-menu activity exposes: setting the view shown behind the content, reaching
 * its SlidingMenu, and switching between content, menu and secondary menu.
 */
package com.welvaren.sdk.base.ui.sliding;

import android.view.View;
import android.view.ViewGroup;

/**
 * The Interface SlidingActivityBase.
 */
public interface SlidingActivityBase {

	void setBehindContentView(View view, ViewGroup.LayoutParams layoutParams);

	void setBehindContentView(View view);

	void setBehindContentView(int id);

	SlidingMenu getSlidingMenu();

	void toggle();

	void showContent();

	void showMenu();

	void showSecondaryMenu();

	void setSlidingActionBarEnabled(boolean slidingActionBarEnabled);

}
