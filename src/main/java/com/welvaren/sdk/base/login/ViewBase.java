/*
 * Base holder for the login screens' views: it keeps the context and a root FrameLayout whose view
 * tag points back to this object, so code holding only the view can reach its owner. Subclasses
 * build their children into layoutAll and expose it through getView. setFrom/getFrom record the
 * screen this one was reached from, and setTag/getTag hold a separate user object. Helpers create
 * text views and buttons sized in dp through Config and hide the soft keyboard, while
 * onAnimStart/onAnimEnd are empty hooks.
 */
package com.welvaren.sdk.base.login;

import android.content.Context;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.welvaren.sdk.base.ui.Config;

public class ViewBase {	
	private Context mContext;
	final FrameLayout layoutAll;
	private Object userTag = null;
	private ViewBase fromViewBase = null;
	
	ViewBase(Context context){		
		mContext  = context;
		
		FrameLayout flAll = new FrameLayout(context);
		FrameLayout.LayoutParams lpAll = new FrameLayout.LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		lpAll.gravity = Gravity.CENTER;
		this.layoutAll = flAll;
		// The root's own view tag holds this instance; the object stored through setTag lives in a
		// different slot, userTag.
		this.layoutAll.setTag(this);
	}
	
	Context getContext() {
		return mContext;
	}
	
	ViewGroup getView() {
		return this.layoutAll;
	}
	
	void setTag(Object obj){
		userTag = obj;
	}
	
	Object getTag(){
		return userTag;
	}
	
	void setFrom(ViewBase viewBase){
		this.fromViewBase = viewBase;
	}
	
	ViewBase getFrom(){
		return fromViewBase;
	}
	
	
	/*** 工具方法 ****************************************************************/
	int dpToPx(float dp) {
		return Config.dpiToPx(dp);
	}
	
	TextView newTextView(int textSize, int textColor){
		TextView tv = new TextView(mContext);
		// textSize is taken as dp, converted by Config and applied as pixels, so the system does
		// not scale it again.
		tv.setTextSize(TypedValue.COMPLEX_UNIT_PX, dpToPx(textSize));
		tv.setTextColor(textColor);
		return tv;
	}
	
	TextView newTextView(int textSize, int textColor, int textColorPressed){
		TextView tv = new TextView(mContext);
		tv.setTextSize(TypedValue.COMPLEX_UNIT_PX, dpToPx(textSize));
		tv.setTextColor(Config.getColorStateList(textColor, textColorPressed));
		return tv;
	}
	
	Button newButton(int textSize, int textColor) {
		Button btn = new Button(mContext);
		btn.setPadding(0,0,0,0);
		btn.setTextSize(TypedValue.COMPLEX_UNIT_PX, dpToPx(textSize));
		btn.setTextColor(textColor);
		return btn;
	}
	
	void hideImm(EditText edt) {
	    InputMethodManager imm = (InputMethodManager) mContext.getSystemService(Context.INPUT_METHOD_SERVICE);
	    imm.hideSoftInputFromWindow(edt.getWindowToken(), 0);
	}
	
	
	/*** 动画事件执行函数 **********************************************************/
	
	void onAnimStart(){
		
	}
	
	
	void onAnimEnd() {
		
	}
}
