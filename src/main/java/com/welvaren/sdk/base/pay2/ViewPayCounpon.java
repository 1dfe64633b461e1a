/*
 * Turns the inherited input row into a read-only selector. The text field shows a label as its
 * hint and is followed by a right arrow, with an optional gray text between them. Taps on the
 * field, the text or the arrow go to the inherited onClick handler. A button click reported
 * through OnViewPayInputListener is passed to the View.OnClickListener set with
 * setOnClickListener.
 */
package com.welvaren.sdk.base.pay2;

import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

public class ViewPayCounpon extends ViewPayInput {

	ViewPayCounpon(Context context) {
		super(context);
		init(context);
	}

	private void init(Context context) {
		setEditable(false);
		// 向右箭头
		setRightButtonType(4);
		// The hint color is dark because setLeftText shows the label as the hint of the field,
		// which cannot be edited.
		edt.setHintTextColor(0xff333333);
		
		setOnViewPayInputListener(new OnViewPayInputListener() {

			@Override
			public void onEditTextChange(ViewPayInput view, String content) {
				
			}

			@Override
			public void onEditFocus(ViewPayInput view, boolean isFocus) {
				
			}

			@Override
			public void onBtnClick(ViewPayInput view) {
				// Passes on the input's root view as the clicked view; the click is ignored until
				// a listener is set.
				if(mOnClickListener != null) mOnClickListener.onClick(view.getView());
			}
		});
	}
	
	private View.OnClickListener mOnClickListener;
	
	public void setOnClickListener(View.OnClickListener l) {
		this.mOnClickListener = l;
	}
	
	public void setLeftText(String txt) {
		edt.setHint(txt);
	}
	
	private TextView tvRight;
	
	@Override
	public void setRightButtonType(int type) {
		
		// Each call rebuilds the row from scratch, with the field first and then the right-hand
		// view, and drops any earlier tvRight. A type other than 1 to 4 leaves an empty, visible
		// text view.
		mLayoutAll.removeAllViews();
		mLayoutAll.addView(edt);
		tvRight = null;
		
		TextView btn = newTextView(SIZE_TEXT_NORMAL_DP, COLOR_TEXT_BLACK);
		LinearLayout.LayoutParams pl = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        pl.leftMargin = dpToPx(10);
		// pl stays attached to btn, so the size and margin changes made in the branches below
		// apply to it.
		btn.setLayoutParams(pl);
		mLayoutAll.addView(btn);
		
		// 隐藏
		if(type == 1) {
			btn.setVisibility(View.GONE);
		}
		// 文字
		else if(type == 2) {
			btn.setText("元");
		}
		// 图片按钮
		else if(type == 3) {
	        pl.width = dpToPx(25);
	        pl.height = dpToPx(25);
	        btn.setBackgroundDrawable(getDrawable("pay2_btn_camera.png", "pay2_btn_camera_pressed.png"));
	        
	        // 监听事件
	        btn.setOnClickListener(onClick);
		}
		// 向右箭头
		else if(type == 4) {
	        pl.width = dpToPx(13);
	        pl.height = dpToPx(25);
	        pl.leftMargin = dpToPx(0);
	        btn.setBackgroundDrawable(getDrawable("pay2_arrow_right.png", "pay2_arrow_right_pressed.png"));
	        
	        // 监听事件
	        btn.setOnClickListener(onClick);
	        edt.setOnClickListener(onClick);
	        
			// The row is rebuilt a second time so that tvRight sits between the field and the
			// arrow.
			mLayoutAll.removeAllViews();
			mLayoutAll.addView(edt);
			
			LinearLayout.LayoutParams pl2 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
			tvRight = newTextView(SIZE_TEXT_SMALL_DP, COLOR_TEXT_GRAY);
			tvRight.setLayoutParams(pl2);
			tvRight.setOnClickListener(onClick);
			mLayoutAll.addView(tvRight);
			mLayoutAll.addView(btn);
		}
		
	}
	
	/**
	 * Has an effect only after type 4 has created tvRight; otherwise the text is ignored.
	 */
	public void setRightText(CharSequence txt) {
		if(tvRight != null) tvRight.setText(txt);
	}

}
