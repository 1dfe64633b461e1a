/*
 * Builds a collapsible section: a title row with the title, a fixed gray label and an arrow, and a
 * content text below it. A tap on the title row or on the content flips isExpanded through
 * setExpanded, which shows or hides the content, swaps the up and down arrows and resets the title
 * background. The title row's own onDraw reads the same isExpanded flag and draws a dashed
 * separator under the title only while expanded. The section starts collapsed.
 */
package com.welvaren.sdk.base.pay2;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.PathEffect;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

public class ViewPayExpanded extends ViewPayBase {
	
	private LinearLayout mLayoutAll;
	private LinearLayout mLayoutTitle;
	private TextView mTvTitle, mTvContent, mTvRight;
	private View mIv;
	private Drawable mDrawableUp, mDrawableDown;
	
	ViewPayExpanded(Context context) {
		super(context);

		init(context);
	}
	
	private boolean isExpanded = false;

	private void init(Context context) {
		
		mLayoutAll = new LinearLayout(context);
        LinearLayout.LayoutParams pl = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        pl.width = LinearLayout.LayoutParams.FILL_PARENT;
        mLayoutAll.setLayoutParams(pl);
        mLayoutAll.setOrientation(LinearLayout.VERTICAL);
        mLayoutAll.setBackgroundColor(Color.WHITE);
        
        // Each arrow drawable is built by the base class's getDrawable from a normal image and a
        // pressed image.
        mDrawableUp = getDrawable("pay2_arrow_up.png","pay2_arrow_up_pressed.png");
        mDrawableDown = getDrawable("pay2_arrow_down.png","pay2_arrow_down_pressed.png");
        
        // 标题
        final int paddingContent = dpToPx(10);
        // The anonymous subclass lets the title row draw its own separator, and its single Paint
        // is reused on every draw.
        mLayoutTitle = new LinearLayout(context) {
        	Paint paint = new Paint();
        	@Override
        	protected void onDraw(Canvas canvas) {
        		super.onDraw(canvas);
        		if(isExpanded) {
            		int lineW = dpToPx(WIDTH_BORDER_DP);
            		int w = getWidth();
            		int h = getHeight();
                    paint.setColor(COLOR_BORDER_GRAY);
                    paint.setStyle(Paint.Style.STROKE);
                    paint.setStrokeWidth(lineW);
            		// Dashes and gaps are each twice the stroke width, with phase 1. A 2px stroke
            		// gives 4px on and 4px off.
            		PathEffect effects = new DashPathEffect(new float[]{lineW * 2,lineW * 2}, 1);//虚线
            		paint.setPathEffect(effects);
            		// The line runs from 10dp in on each side at y = h - lineW. The stroke is
            		// centered on that y, so it covers h - 1.5·lineW to h - 0.5·lineW and stays
            		// inside the row.
            		canvas.drawLine(paddingContent, h - lineW, w - paddingContent, h - lineW, paint);
        		}
        	}
        };
        LinearLayout.LayoutParams pl2 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        pl2.height = dpToPx(HEIGHT_TITLE_DP);
        mLayoutTitle.setLayoutParams(pl2);
        mLayoutTitle.setOrientation(LinearLayout.HORIZONTAL);
        // A ViewGroup skips onDraw while it has no background, so this transparent drawable is
        // what lets the dashed line be drawn.
        mLayoutTitle.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        mLayoutTitle.setGravity(Gravity.CENTER_VERTICAL);
        mLayoutAll.addView(mLayoutTitle);
        mLayoutTitle.setOnClickListener(onClick);
        mLayoutTitle.setPadding(paddingContent, 0, dpToPx(6), 0);
        
        mTvTitle = newTextView(SIZE_TEXT_NORMAL_DP, COLOR_TEXT_BLACK);
        LinearLayout.LayoutParams pl3 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		// Weight 1 lets the title take the spare width, which pushes the label and the arrow to
		// the right end.
		pl3.weight = 1;
        mTvTitle.setLayoutParams(pl3);
        mLayoutTitle.addView(mTvTitle);
        
        mTvRight = newTextView(SIZE_TEXT_SMALL_DP, COLOR_TEXT_GRAY);
        LinearLayout.LayoutParams pl5 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        mTvRight.setLayoutParams(pl5);
        mLayoutTitle.addView(mTvRight);
        mTvRight.setText("详情");
        
        // A plain View whose background is the arrow image, sized to a 24dp square.
        mIv = new View(getContext());
        LinearLayout.LayoutParams pl4 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        pl4.width = dpToPx(24);
        pl4.height = dpToPx(24);
        mIv.setLayoutParams(pl4);
        mLayoutTitle.addView(mIv);
        
        // 内容
        mTvContent = newTextView(SIZE_TEXT_NORMAL_DP, COLOR_TEXT_BLACK);
        LinearLayout.LayoutParams pl6 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        mTvContent.setLayoutParams(pl6);
        mLayoutAll.addView(mTvContent);
        mTvContent.setOnClickListener(onClick);
        
        mTvContent.setPadding(paddingContent, paddingContent, paddingContent, paddingContent);
        // Each content line is 1.5 times the normal line height.
        mTvContent.setLineSpacing(0, 1.5f);
        
        // 默认收起
        setExpanded(false);
	}
	
	void setText(CharSequence c1, CharSequence c2) {
		mTvTitle.setText(c1);
		mTvContent.setText(c2);
	}
	
	void setExpanded(boolean b) {
		isExpanded = b;
		// Setting a new background invalidates the title row, so onDraw runs again and the dashed
		// line follows the new state.
		mLayoutTitle.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		mTvContent.setVisibility(b ? View.VISIBLE : View.GONE);
		mIv.setBackgroundDrawable(b ? mDrawableUp : mDrawableDown);
	}
	
	/**
	 * This field initializer runs right after super(context) and before init, so the title and
	 * content get a non-null listener.
	 */
	private View.OnClickListener onClick = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			setExpanded(!isExpanded);
		}
	};
	
	@Override
	View getView() {
		return mLayoutAll;
	}
	

}
