/*
 * Builds a fixed-width side panel that lists payment groups as tappable rows inside a vertical
 * ScrollView, with an orange strip down its right edge. setList stores the groups and updateList
 * rebuilds one centered TextView per group, tagging each with its index. A tap feeds that tag to
 * setSelect, which gives the chosen row a white background, resets the others and passes the index
 * to the registered listener. A group whose value has no PayIcon still gets a row, but the row is
 * hidden, so row indices always match list positions.
 */
package com.welvaren.sdk.base.pay2;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.welvaren.sdk.pay.PayGroup;
import com.welvaren.sdk.pay.PayIcon;

import java.util.List;

public class ViewPayList extends ViewPayBase {
	private FrameLayout layoutAll = null;
	
	ScrollView layoutSv = null;
	
	private LinearLayout layoutList = null;
	
	private List<PayGroup> mList = null;
	
	float listWidthDP = 100;
	
	private View.OnClickListener onClick = new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			// The tag is the row's position in mList, set as an Integer in updateList, so the
			// unboxing cast holds for every row built there.
			int idx = (Integer) v.getTag();
			setSelect(idx);
		}
	};
	
	ViewPayList(Context context) {
		super(context);
		init(context);
	}
	
	@Override
	View getView() {
		return layoutAll;
	}
	
	private void init(Context context) {
		layoutAll = new FrameLayout(context);
		
		// The width has to be settled before any dpToPx call below, because the panel, the inner
		// list and every row all size themselves from listWidthDP.
		if (isHorizontal()) {
			listWidthDP = 120;
		}
		
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
		params.width = dpToPx(listWidthDP);
		layoutAll.setLayoutParams(params);
		layoutAll.setBackgroundColor(0xfffffce0);
		
		// Full-height strip, WIDTH_BORDER_DP wide, pinned to the right edge; it is added before
		// the ScrollView, so the FrameLayout draws the ScrollView on top of it.
		View rightLine = new View(context);
		FrameLayout.LayoutParams params2 = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
		params2.width = dpToPx(WIDTH_BORDER_DP);
		params2.gravity = Gravity.RIGHT;
		rightLine.setLayoutParams(params2);
		rightLine.setBackgroundColor(COLOR_BORDER_ORANGE);
		layoutAll.addView(rightLine);
		
		layoutSv = new ScrollView(context);
		layoutSv.setFadingEdgeLength(0);
		layoutSv.setVerticalScrollBarEnabled(false);
		layoutSv.setHorizontalScrollBarEnabled(false);
		layoutAll.addView(layoutSv);
		
		layoutList = new LinearLayout(context);
		FrameLayout.LayoutParams params3 = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT);
		params3.width = dpToPx(listWidthDP);
		params3.gravity = Gravity.LEFT;
		layoutList.setLayoutParams(params3);
		layoutList.setOrientation(LinearLayout.VERTICAL);
		layoutSv.addView(layoutList);
	}
	
	void setList(List<PayGroup> list) {
		mList = list;
		updateList();
	}
	
	void updateList() {
		// The list is rebuilt from scratch each time, so a null or empty mList leaves the panel
		// with no rows at all.
		layoutList.removeAllViews();
		
		if (mList == null || mList.size() == 0) {
			return;
		}
		
		for (int i=0; i<mList.size(); ++i) {
			TextView tv = newTextView(16, 0xffb17c0e, 0xff9c6e0f);
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
			params.width = dpToPx(listWidthDP);
			params.height = dpToPx(HEIGHT_EDIT_DP - 2);
			tv.setLayoutParams(params);
			tv.setText(mList.get(i).name);
			tv.setGravity(Gravity.CENTER);
			tv.setTag(i);
			
			// setCompoundDrawables uses the drawable's own bounds, so this sets a full-width line,
			// WIDTH_BORDER_DP high, drawn under each row as a separator.
			Drawable d = new ColorDrawable(COLOR_BORDER_ORANGE);
			d.setBounds(0, 0, dpToPx(listWidthDP), dpToPx(WIDTH_BORDER_DP));
			tv.setCompoundDrawables(null, null, null, d);
			tv.setBackgroundDrawable(getDrawable(null, new ColorDrawable(Color.TRANSPARENT)));
			
			tv.setOnClickListener(onClick);
			// Right padding equal to the border width keeps the centered label clear of the orange
			// strip on the panel's right edge.
			tv.setPadding(0, 0, dpToPx(WIDTH_BORDER_DP), 0);
			layoutList.addView(tv);
			
			// The row is hidden, not skipped, so it keeps its slot and its index, and later tags
			// still line up with mList.
			PayIcon icon = PayIcon.getPayIcon(mList.get(i).value);
			if (icon == null) {
				tv.setVisibility(View.GONE);
			}
		}
	}
	
	void setSelect(int idx) {
		// The count comes from the rows themselves, hidden ones included, so the index is clamped
		// to the rows that exist: with 3 rows, 5 becomes 2 and -1 becomes 0.
		int size = layoutList.getChildCount();
		if (size == 0) {
			return;
		}
		
		if (idx >= size) {
			idx = size - 1;
		}
		if (idx < 0) {
			idx = 0;
		}
		
		for (int i=0; i<size; ++i) {
			View v = layoutList.getChildAt(i);
			Drawable d = v.getBackground();
			if (idx == i) {
				v.setBackgroundDrawable(new ColorDrawable(Color.WHITE));
			} else if (d instanceof ColorDrawable) {
				v.setBackgroundDrawable(getDrawable(null, new ColorDrawable(Color.TRANSPARENT)));
			}
		}
		
		// The listener gets the clamped index and fires even when that row was already selected.
		if (mOnViewPayListListener != null) {
			mOnViewPayListListener.onSelected(idx);
		}
	}
	
	/**
	 * Receives each selection made by a tap or by a direct setSelect call; null means selections
	 * are not reported.
	 */
	private OnViewPayListListener mOnViewPayListListener = null;
	void setOnViewPayListListener(OnViewPayListListener listener) {
		mOnViewPayListListener = listener;
	}
	
	interface OnViewPayListListener {
		/**
		 * 选择时
		 * @param position 第几项从0开始
		 */
		void onSelected(int position);
	}
}
