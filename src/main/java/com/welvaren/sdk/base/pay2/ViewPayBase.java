/*
 * Abstract base for the pay screen's UI parts. Each subclass supplies getView, and the base wraps
 * that view's visibility. isSetShow remembers the last show or hide request, apart from the view's
 * actual visibility. It also holds shared sizes and colours, converts dp through Config, looks up
 * drawables and builds styled text views and buttons. Static helpers show or hide the soft
 * keyboard.
 */
package com.welvaren.sdk.base.pay2;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.IBinder;
import android.util.TypedValue;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.welvaren.sdk.base.ui.Config;

/**
 * 布局基类
 */
abstract class ViewPayBase	{
	private Context mContext;			// 上下文
	private Object userTag = null;		// 传入的一些参数，比如支付的数据
	
	float WIDTH_BORDER_DP = 1;
	float HEIGHT_EDIT_DP = 45;			// 编辑输入框的高度
	float HEIGHT_TAB_DP = 45;			// 支付方式标题的高度
	float HEIGHT_TITLE_DP = 50;			// 标题的高度
	float HEIGHT_BTN_DP = 50;			// 底部按钮的高度
	/**
	 * 45 - 2 = 43dp.
	 */
	float HEIGHT_BOTTOM_PHONE_DP = HEIGHT_EDIT_DP - 2;// 提示热线的高度
	
	int COLOR_BORDER_ORANGE = 0xFFE7D9BE;
	int COLOR_BORDER_GRAY = 0xFFD1CFCF;
	int COLOR_BORDER_GREEN = 0xFF25B056;
	int COLOR_BORDER_RED = 0xFFFF4A4E;
	int COLOR_TEXT_BLACK = 0xFF333333;
	static int COLOR_TEXT_GRAY = 0xFFBCBCBC;
	int COLOR_TEXT_RED = 0xFFF96060;
	int COLOR_TEXT_RED_PRESSED = 0xFFFFB4B4;
	int COLOR_TEXT_WHITE = 0xFFFFFFFF;
	int COLOR_TEXT_WHITE_PRESSED = 0xFFFFDCB2;
	int COLOR_RECT_BG = 0xFFF2F2F2;
	
	int SIZE_TEXT_LARGE_DP = 20; // 大标题文字（如：余额、选择支付点）
	int SIZE_TEXT_NORMAL_DP = 16; // 正常文字。（如输入框、中文、按钮）
	int SIZE_TEXT_SMALL_DP = 14; // 小文字。（如卡充值信息）
	
	/**
	 * Records the last show() or hide() call; isShowing reads the real visibility instead, which
	 * may differ if the view is changed directly.
	 */
	boolean isSetShow = true;		// 是否被外面设置了为显示功能
	
	ViewPayBase(Context context)	{
		mContext = context;
	}
	
	abstract View getView();
	
	Context getContext()	{
		return mContext;
	}
	
	void setTag(Object tag)	{
		userTag = tag;
	}
	
	Object getTag()	{
		return userTag;
	}
	
	void hide()	{
		// Checking first skips a setVisibility call when the state already matches.
		if (getView().getVisibility() != View.GONE)	{
			getView().setVisibility(View.GONE);
		}
		
		isSetShow = false;
	}
	
	void show()	{
		if (getView().getVisibility() != View.VISIBLE)	{
			getView().setVisibility(View.VISIBLE);
		}
		
		isSetShow = true;
	}
	
	boolean isShowing()	{
		return getView().getVisibility() == View.VISIBLE;
	}
	
	boolean isSetShow()	{
		return isSetShow;
	}
	
	boolean isHorizontal()	{
		// A square screen counts as portrait.
		return Config.screenWidth > Config.screenHeight;
	}
	
	int dpToPx(float dp)	{
		return Config.dpiToPx(dp);
	}
	
	Drawable getDrawable(String fileName)	{
		return Config.getDrawable(fileName);
	}
	
	Drawable getDrawable(String fileNameNormal, String fileNamePressed)	{
		return Config.getDrawable(fileNameNormal, fileNamePressed);
	}
	
	Drawable getDrawable(Drawable drawableNormal, Drawable drawablePressed)	{
		return Config.getDrawable(drawableNormal, drawablePressed);
	}
	
	Drawable getDrawable(Drawable drawableNormal, Drawable drawablePressed, Drawable drawableDisabled)	{
		return Config.getDrawable(drawableNormal, drawablePressed, drawableDisabled);
	}
	
	TextView newTextView(int textSizeDp, int color)	{
		return newTextView(textSizeDp, color, 0);
	}
	
	TextView newTextView(int textSizeDp, int colorNormal, int colorPressed)	{
		TextView tv = new TextView(mContext);
		// The size is converted to pixels and set as COMPLEX_UNIT_PX, so it does not follow the
		// user's font-scale setting.
		tv.setTextSize(TypedValue.COMPLEX_UNIT_PX, dpToPx(textSizeDp));
		// A pressed colour of 0 means no pressed state, so fully transparent black cannot be used
		// as a pressed colour.
		if (colorPressed == 0)	{
			tv.setTextColor(colorNormal);
		} else {
			tv.setTextColor(Config.getColorStateList(colorNormal, colorPressed));
		}
		
		return tv;
	}
	
	Button newButton(int textSizeDp, int textColor)	{
		return newButton(textSizeDp, textColor, 0);
	}
	
	Button newButton(int textSizeDp, int textColorNormal, int textColorPressed)	{
		Button btn = new Button(mContext);
		btn.setPadding(0, 0, 0, 0);
		btn.setTextSize(TypedValue.COMPLEX_UNIT_PX, dpToPx(textSizeDp));
		if (textColorPressed == 0)	{
			btn.setTextColor(textColorNormal);
		} else {
			btn.setTextColor(textColorNormal);
			btn.setTextColor(Config.getColorStateList(textColorNormal, textColorPressed));
		}
		
		return btn;
	}
	
	/**
	 * Showing uses the EditText directly; hiding goes through its window token. A null edt does
	 * nothing.
	 */
	static void showInputMethod(Context context, EditText edt, boolean isShow)	{
		if (edt != null)	{
			if (isShow)	{
				InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
				imm.showSoftInput(edt, InputMethodManager.SHOW_IMPLICIT);
			} else {
				showInputMethod(context, edt.getWindowToken(), isShow);
			}
		}
	}
	
	private static void showInputMethod(Context context, IBinder token, boolean isShow)	{
		 InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);

		 if (isShow)	{
			 imm.showSoftInputFromInputMethod(token, InputMethodManager.SHOW_IMPLICIT);
		 } else {
			 // HIDE_NOT_ALWAYS leaves a keyboard open if it was shown with SHOW_FORCED.
			 imm.hideSoftInputFromWindow(token, InputMethodManager.HIDE_NOT_ALWAYS);
		 }
	}
}
