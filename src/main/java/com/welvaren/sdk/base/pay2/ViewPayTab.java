/*
 * Builds a horizontal strip of equal-width tab labels, one per PayItem, with a short separator
 * between neighbours and an underline plus a small arrow under the selected tab. setList stores
 * the list and updateList rebuilds the child views. Each child carries its index as a tag, so a
 * click goes through setSelected(true, idx), which marks the matching child and tells the
 * listener. Selection acts on the child views, so calling setSelected before any tabs exist resets
 * the index to 0 and notifies nobody.
 */
package com.welvaren.sdk.base.pay2;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.welvaren.sdk.pay.PayIcon;

import java.util.List;

public class ViewPayTab extends ViewPayBase {
	private LinearLayout mLayoutAll;
	private List<PayItem> mList = null;
	/**
	 * Size in dp, used both for the label text and for the separator height; labels take it only
	 * when updateList creates them, while separators read it on every draw.
	 */
	int textSize = SIZE_TEXT_NORMAL_DP;
	private View.OnClickListener onClick = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			// The tag holds the child's position from updateList; passing true lets the listener
			// tell a user click from a setSelected(int) call.
			int idx = (Integer) v.getTag();
			setSelected(true, idx);
		}
	};
	private int mSelected = 0;
	private OnViewPayTabListener mOnViewPayTabListener = null;

	ViewPayTab(Context context) {
		super(context);
		init(context);
	}

	private void init(Context context) {
		// The separators are drawn in the layout's own onDraw, after its background and before its
		// children are drawn.
		mLayoutAll = new LinearLayout(context) {
			Paint paint = new Paint();
			@Override
			protected void onDraw(Canvas canvas) {
				super.onDraw(canvas);
				final int size = getListSize();
				if (size > 0) {
					paint.setColor(0xFFE2E2E2);

					int w = getWidth();
					int h = getHeight();
					int lineW = dpToPx(1);
					int lineH = dpToPx(textSize);

					// vertical separators between tabs
					for (int i = 1; i < size; ++i) {
						// Integer positions, e.g. width 300 with 3 tabs puts lines at x = 100 and
						// 200, which match the boundaries of the equally weighted tabs up to
						// rounding.
						int left = w / size * i;
						// Centred vertically: with h = 100 and lineH = 40 the bar spans y = 30 to
						// 70.
						canvas.drawRect(left, h / 2 - lineH / 2, left + lineW,
								h / 2 + lineH / 2, paint);
					}
				}
			}
		};

		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT,
				LinearLayout.LayoutParams.FILL_PARENT);
		// The fixed tab height replaces the FILL_PARENT height; the width still fills the parent.
		lp.height = dpToPx(HEIGHT_TAB_DP);
		mLayoutAll.setLayoutParams(lp);
		mLayoutAll.setOrientation(LinearLayout.HORIZONTAL);
		mLayoutAll.setGravity(Gravity.CENTER);
		// Giving the layout a background, even a transparent one, lets Android call its onDraw,
		// which is where the separators are drawn.
		mLayoutAll.setBackgroundColor(Color.TRANSPARENT);
	}

	@Override
	View getView() {
		return mLayoutAll;
	}

	void setList(List<PayItem> list) {
		mList = list;
		updateList();
	}

	List<PayItem> getList() {
		return mList;
	}

	int getListSize() {
		return mList == null ? 0 : mList.size();
	}

	void updateList() {
		// Rebuilding discards the old children and their highlight, while mSelected keeps its
		// value, so setSelected must be called again to show a selection.
		mLayoutAll.removeAllViews();
		// Visibility is changed only when isSetShow() is true; otherwise an empty list just leaves
		// the strip with no children.
		if (isSetShow()) {
			if (getListSize() == 0) {
				getView().setVisibility(View.GONE);
				return;
			} else {
				getView().setVisibility(View.VISIBLE);
			}
		}

		int size = getListSize();
		for (int i = 0; i < size; ++i) {
			TextView tv = new TabTextView(getContext());
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.FILL_PARENT,
					LinearLayout.LayoutParams.FILL_PARENT);
			// Equal weight with FILL_PARENT width gives every tab the same share of the row.
			params.weight = 1;
			tv.setLayoutParams(params);
			tv.setGravity(Gravity.CENTER);
			tv.setText(onGetTabText(i));
			// The size is already converted to pixels, so it is passed as px to avoid a second
			// scaling.
			tv.setTextSize(TypedValue.COMPLEX_UNIT_PX, dpToPx(textSize));
			tv.setTextColor(COLOR_TEXT_BLACK);
			tv.setTag(i);
			tv.setOnClickListener(onClick);
			mLayoutAll.addView(tv);
		}
	}

	String onGetTabText(int idx) {
		return PayIcon.getTabName(mList.get(idx).payType);
	}

	public void setSelected(int idx) {
		setSelected(false, idx);
	}

	public void setSelected(boolean isClicked, int idx) {
		final int size = mLayoutAll.getChildCount();
		if (size <= 0) {
			mSelected = 0;
			return;
		}
		// idx is not range-checked; an out-of-range value deselects every tab but is still stored
		// and reported.
		mSelected = idx;
		for (int i = 0; i < size; ++i) {
			// Every child is a TabTextView because updateList adds only those.
			final TabTextView tv = (TabTextView) mLayoutAll.getChildAt(i);
			tv.setSelected(i == idx);
		}

		// Fires on each call that finds children, even when idx is already selected.
		if (mOnViewPayTabListener != null) {
			mOnViewPayTabListener.onSelected(isClicked, idx);
		}
	}

	int getSelected() {
		return mSelected;
	}
	
	/* external interface */

	public void setOnViewPayTabListener(OnViewPayTabListener listener) {
		mOnViewPayTabListener = listener;
	}

	public interface OnViewPayTabListener {
		void onSelected(boolean isClicked, int idx);
	}

	private class TabTextView extends TextView {
		Paint paint = new Paint();
		Path path = new Path();
		int lineColor = 0xFFE2E2E2;
		int textColor = COLOR_TEXT_BLACK;
		boolean isSelected = false;

		public TabTextView(Context context) {
			super(context);
		}

		@Override
		protected void onDraw(Canvas canvas) {
			super.onDraw(canvas);
			final int w = getWidth();
			final int h = getHeight();
			paint.setAntiAlias(true);
			paint.setColor(lineColor);
			// The bottom line thickens from 1dp to 2dp when the tab is selected.
			int lineH = dpToPx(isSelected ? 2 : 1);
			canvas.drawRect(0, h - lineH, w, h, paint);

			// small arrow above the bottom line of the selected tab
			if (isSelected) {
				int arrowH = dpToPx(5);
				int arrowW = dpToPx(10);
				path.reset();
				// A triangle 10dp wide and 5dp high, centred, with its base on the top edge of the
				// bottom line; at density 1 with w = 200 and lineH = 2 the base runs x 95..105 at
				// h-2 and the tip is at (100, h-7).
				path.moveTo(w / 2 - arrowW / 2, h - lineH);
				path.lineTo(w / 2, h - lineH - arrowH);
				path.lineTo(w / 2 + arrowW / 2, h - lineH);
				canvas.drawPath(path, paint);
			}
		}

		@Override
		public void setSelected(boolean isSelected) {
			// Colours change only on a real state change; setTextColor invalidates the view and so
			// triggers the redraw, and super is not called, so the framework's own selected flag
			// stays as it was.
			if (this.isSelected != isSelected) {
				this.isSelected = isSelected;
				lineColor = isSelected ? 0xFFFF6F00 : 0xFFE2E2E2;
				textColor = isSelected ? 0xFFFF6F00 : COLOR_TEXT_BLACK;
				setTextColor(textColor);
			}
		}
	}
}
