/*
 * Builds a guide of three steps, laid out side by side on a landscape screen and stacked on a
 * portrait one. Each step is a vertical column holding a bold title, a description and an orange
 * gradient button. The column draws its own connector line and icon in onDraw, and its padding
 * leaves room for them. Every button carries its step index as a tag, so one shared listener
 * forwards clicks to onClickStep with that index.
 */
package com.welvaren.sdk.base.pay2;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

public class PayPageManualShowStep extends ViewPayBase	{

	private LinearLayout mLayoutAll;
	/**
	 * titles, contents, btnTexts and icons are parallel arrays indexed by step; init loops over
	 * titles.length, so the other three must be at least that long.
	 */
	private String[] titles = new String[] {"步骤 1", "步骤 2", "步骤 3"};
	private String[] contents = new String[] {"使用网银或银行柜台向官方银行账号转账", 
			"转账成功后提交汇款信息，等待人工审核", "审核通过后，即给您发相应的游戏元宝"};
	private String[] btnTexts = new String[] {"查看官方银行账号", "提交汇款信息", "查看审核结果"};
	private String[] icons = new String[] {"pay2_ic_step_recharge.png", 
			"pay2_ic_step_edit.png", "pay2_ic_step_user.png"};
	
	PayPageManualShowStep(Context context)	{
		super(context);
		init(context);
	}
	
	private void init(Context context)	{
		mLayoutAll = new LinearLayout(context);
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
		params.width = LinearLayout.LayoutParams.MATCH_PARENT;
		mLayoutAll.setLayoutParams(params);
		// Orientation is read once, at construction; a later rotation does not rebuild or reorient
		// this layout.
		mLayoutAll.setOrientation(isHorizontal() ? LinearLayout.HORIZONTAL : LinearLayout.VERTICAL);
		
		int len = titles.length;
		for (int i=0; i<len; i++)	{
			View view = getStepItem(i, len, icons[i], titles[i], contents[i], btnTexts[i]);
			LinearLayout.LayoutParams p = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
			if( isHorizontal())	{
				// In a horizontal LinearLayout, three MATCH_PARENT children with weight 1 split
				// the width equally: each starts at W, the leftover is W - 3W = -2W, and each
				// receives -2W/3, ending at W/3.
				p.weight = 1;
			}
			view.setLayoutParams(p);
			mLayoutAll.addView(view);
		}
	}
	
	View getView()	{
		return mLayoutAll;
	}
	
	/**
	 * Returns one step column; idx and totalCnt tell onDraw whether the connector must stop at the
	 * icon centre (first or last step) or run to the edge.
	 */
	private LinearLayout getStepItem(final int idx, final int totalCnt, final String icon, String title, 
										String content, String btnText)	{
		final boolean isHorizontal = isHorizontal();
		int titleTextSizeDp = 20;
		int textColor = 0xFF595959;
		
		LinearLayout layout = new LinearLayout(getContext()) {
			// The icon is loaded once per column; a null result or any drawable that is not a
			// BitmapDrawable falls back to a filled gray oval.
			Drawable drawable = getDrawable(icon);
			Paint paint = new Paint();
			Rect rectBmSrc = new Rect();
			RectF rectBmDst = new RectF();
			RectF rectLine = new RectF();
			int icSize = dpToPx(70);
			@Override
			protected void onDraw(Canvas canvas) {
				super.onDraw(canvas);
				paint.setColor(0xFFCECECE);
				
				// icSize is already in pixels, while the 15 subtracted here and the 37.5 top
				// margin are raw pixels that are not scaled by density.
				int size = icSize - 15;
				float marginSizeIc = 37.5f;
				int lineW;
				lineW = dpToPx(WIDTH_BORDER_DP);
				if ( isHorizontal)	{//横屏
					int w = getWidth();
					// Landscape: the icon is centred horizontally, and the line runs through its
					// vertical centre y0. With width 300 the first step draws 150..300, the middle
					// one 0..300 and the last 0..150, so neighbouring columns join into one line
					// through all icons.
					int y0 = (int) (size / 2 + marginSizeIc);
					rectBmDst.left = w / 2 - size / 2;
					rectBmDst.right = w / 2 + size / 2;
					rectBmDst.top = marginSizeIc;
					rectBmDst.bottom = size + marginSizeIc;
					
					int x0 = (int) ((rectBmDst.left + rectBmDst.right) / 2f);
					rectLine.left = idx == 0 ? x0 : 0;
					rectLine.right = idx == totalCnt - 1 ? x0 : w;
					rectLine.top = y0 - lineW / 2;
					rectLine.bottom = y0 + lineW / 2;
					
				} else {//竖屏
					// Portrait: the icon sits at the left edge, and a vertical line of border
					// width runs through its centre x; the first step starts the line at the icon
					// middle and the last step ends it there.
					int h = getHeight();
					rectBmDst.left = 0;
					rectBmDst.right = size;
					rectBmDst.top = marginSizeIc;
					rectBmDst.bottom = size + marginSizeIc;
					
					int x0 = (int) ((rectBmDst.left + rectBmDst.right) / 2f);
					rectLine.left = x0 - lineW / 2;
					rectLine.right = x0 + lineW / 2;
					rectLine.top = idx == 0 ? (rectBmDst.bottom + rectBmDst.top) / 2f : 0;
					rectLine.bottom = idx == totalCnt - 1 ? (rectBmDst.bottom + rectBmDst.top) / 2f : h;
				}

				// The line is drawn first so the icon or oval covers the part of it that passes
				// through.
				canvas.drawRect(rectLine, paint);
				
				Bitmap bm;
				if (drawable != null && drawable instanceof BitmapDrawable)	{
					bm = ((BitmapDrawable)drawable).getBitmap();
				} else {
					bm = null;
				}
				
				if (bm != null)	{
					// The source rect is the whole bitmap, so the image is scaled to fit
					// rectBmDst.
					rectBmSrc.left = 0;
					rectBmSrc.right = bm.getWidth();
					rectBmSrc.top = 0;
					rectBmSrc.bottom = bm.getHeight();
					canvas.drawBitmap(bm, rectBmSrc, rectBmDst, paint);
				} else {
					// Anti-aliasing stays on the shared paint for every later draw once the
					// fallback has run.
					paint.setAntiAlias(true);
					canvas.drawOval(rectBmDst, paint);
				}
			}
		};
		
		// Giving the layout a background, even a transparent one, is what makes a LinearLayout
		// call its onDraw.
		layout.setBackgroundColor(0);
		layout.setOrientation(LinearLayout.VERTICAL);
		layout.setTag(idx);
		
		if ( isHorizontal)	{//横屏
			// The 92.5dp top padding pushes the text below the icon drawn in onDraw; in portrait
			// the 70dp left padding matches icSize, so the text sits to the right of the icon
			// column.
			layout.setPadding(dpToPx(8), dpToPx(92.5f), dpToPx(8), 0);
			layout.setGravity(Gravity.CENTER);
		} else {//竖屏
			layout.setPadding(dpToPx(70f), dpToPx(15), 0, dpToPx(15f));
			layout.setGravity(Gravity.LEFT);
		}
		
		TextView tv = newTextView(titleTextSizeDp, textColor);
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		tv.setLayoutParams(params);
		tv.getPaint().setFakeBoldText(true);
		tv.setText(title);
		layout.addView(tv);
		
		tv = newTextView(SIZE_TEXT_NORMAL_DP, textColor);
		params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		params.topMargin = dpToPx(5);
		tv.setLayoutParams(params);
		tv.setText(content);
		tv.setGravity(isHorizontal ? Gravity.CENTER : Gravity.LEFT);
		layout.addView(tv);
		
		Button btn = newButton(SIZE_TEXT_NORMAL_DP, COLOR_TEXT_WHITE, COLOR_TEXT_WHITE_PRESSED);
		params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		params.height = dpToPx(HEIGHT_BTN_DP);
		params.topMargin = dpToPx(10);
		btn.setLayoutParams(params);
		GradientDrawable gd = new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM, new int[]{0xFFFF8B00, 0xFFFF6900});
		gd.setCornerRadius(dpToPx(3));
		btn.setBackgroundDrawable(gd);
		btn.setText(btnText);
		btn.setOnClickListener(onClick);
		// onClick casts this tag to Integer, so it must stay a boxed int.
		btn.setTag(idx);
		layout.addView(btn);
		
		return layout;
	}
	
	private View.OnClickListener onClick = new View.OnClickListener() {
		public void onClick(View v)	{
			onClickStep((Integer) v.getTag());
		}
	};
	
	/**
	 * The body is empty, so a step button does nothing unless this method is overridden.
	 */
	void onClickStep(int idx)	{
		
	}
}
