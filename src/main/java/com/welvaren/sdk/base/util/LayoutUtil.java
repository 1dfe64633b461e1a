/*
 * Builds rounded-rectangle GradientDrawables for view backgrounds: the plain form gives a solid
 * fill, the bordered form adds a stroke to that same shape, and the selector form passes a normal
 * and a pressed shape to Config.getDrawable.
 */
package com.welvaren.sdk.base.util;

import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;

import com.welvaren.sdk.base.ui.Config;

public class LayoutUtil {

	public static GradientDrawable getRoundedRect(int radius,
			int color) {
		// Both gradient stops get the same color, so the drawable renders as a flat fill.
		int[] colors = {color, color};
		GradientDrawable gradientDrawableUp = new GradientDrawable(
				GradientDrawable.Orientation.TOP_BOTTOM, colors);
		gradientDrawableUp.setCornerRadius(Config.dpiToPx(radius));
		return gradientDrawableUp;
	}

	public static GradientDrawable getRoundedRect(int rX, int color,
			int rBorder, int colorBorder) {
		GradientDrawable dLayout = getRoundedRect(rX, color);
		dLayout.setStroke(Config.dpiToPx(rBorder), colorBorder);
		return dLayout;
	}
	

	public static Drawable getRoundedRectSelector(int rX, int colorNormal,
			int colorPressed) {
		GradientDrawable dUp = LayoutUtil.getRoundedRect(rX, colorNormal);
		GradientDrawable dDown = LayoutUtil.getRoundedRect(rX, colorPressed);
		Drawable drawable = Config.getDrawable(dUp, dDown);
		return drawable;
	}
}
