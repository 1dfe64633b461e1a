/*
 * Shows a list of amount strings as a grid of cells, three per row or six when horizontal, and
 * lets the user pick one. ViewPayGrid owns a PayGridView, which measures its height from the row
 * count, draws the borders, the text and a highlighted frame with an arrow bitmap around the
 * chosen cell, and turns taps into indexes. A selection made by setSelected or by a tap reaches
 * the OnViewPayGridListener. Setting a new transparent background forces the redraw after each
 * change.
 */
package com.welvaren.sdk.base.pay2;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;

import com.welvaren.sdk.base.util.TextUtil;

import java.util.List;

/*
 * 充值档格
 */
public class ViewPayGrid extends ViewPayBase{
	private Drawable drawableSelect;
	/**
	 * init raises this to 6 in horizontal layout; every row, column and hit-test calculation
	 * divides by it.
	 */
	private int numPreLine = 3;//每行几个格子
	private PayGridView mPayGridView;
	
	private OnViewPayGridListener mOnViewPayGridListener = null;
	interface OnViewPayGridListener{
		void onSelected(int idx);
	}
	public void setOnViewPayGridListener(OnViewPayGridListener onViewPayGridListener){
		mOnViewPayGridListener = onViewPayGridListener;
	}
	
	ViewPayGrid(Context context) {
		super(context);
		init(context);
	}
	private void init(Context context){
		if(isHorizontal())
			numPreLine = 6;
		
		mPayGridView = new PayGridView(context);
		LinearLayout.LayoutParams lp1 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
		lp1.width = LinearLayout.LayoutParams.MATCH_PARENT;
		// Starts at one row; onMeasure replaces this height with one row height per line of cells.
		lp1.height = dpToPx(HEIGHT_EDIT_DP);
		mPayGridView.setLayoutParams(lp1);
		
		drawableSelect = getDrawable("pay2_arrow_grid_selected.png");
	}
	
	@Override
	View getView() {
		return mPayGridView;
	}
	
	void setList(List<String> list){
		mPayGridView.setList(list);
		// Visibility is only managed when isSetShow() is true; a null or empty list then hides the
		// grid.
		if(isSetShow()){
			if(list == null || list.size() == 0){
				getView().setVisibility(View.GONE);
			}
			else{
				getView().setVisibility(View.VISIBLE);
			}
		}
	}
	
	void refresh(){
		mPayGridView.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
	}
	
	/**
	 * Restores the last non-negative index, for example after setSelected(-1) cleared the
	 * highlight.
	 */
	void setLastSelected(){
		mPayGridView.selectIdx = mPayGridView.selectIdxAbs;
		refresh();
	}
	
	void setSelected(int idx){
		// Clamps only from above, so 10 with six items becomes 5; negatives pass through and clear
		// the highlight, and with an empty list every index becomes -1.
		if(idx > mPayGridView.getListSize() - 1)
			idx = mPayGridView.getListSize() - 1;
		
		mPayGridView.selectIdx = idx;
		
		if(mPayGridView.selectIdx >= 0){
			mPayGridView.selectIdxAbs = mPayGridView.selectIdx;
		}
		
		mPayGridView.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		
		if(mOnViewPayGridListener != null){
			mOnViewPayGridListener.onSelected(idx);
		}
	}
	
	int getSelectedIdx(){
		return mPayGridView.selectIdx;
	}
	
	String getSelectedValue(){
		String value = "";
		int selectIdx = getSelectedIdx();
		// Returns "" when nothing valid is selected; otherwise pickNum extracts the number from
		// the cell text.
		if(mPayGridView.mList != null && selectIdx >= 0 && selectIdx <= mPayGridView.mList.size() - 1){
			value = TextUtil.pickNum(mPayGridView.mList.get(selectIdx));
		}
		return value;
	}
	
	/**
	 * 充值面额自定义布局
	 */
	private class PayGridView extends View{
		public PayGridView(Context context) {
			super(context);
		}
		
		private List<String> mList = null;
		Paint paint = new Paint();
		Rect rectBmSrc = new Rect();
		RectF rectBmDst = new RectF();
		int selectColor = COLOR_BORDER_GREEN;
		/**
		 * A negative value means no cell is highlighted; selectIdxAbs keeps the last valid one.
		 */
		int selectIdx = 0;
		int selectIdxAbs = 0;
		/**
		 * Set during onDraw, so genSelectIdx returns -1 until the first draw.
		 */
		int itemW = 0;
		int itemH = 0;

		@Override
		protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
			super.onMeasure(widthMeasureSpec, heightMeasureSpec);

			int width = getMeasuredWidth();
			int height = getMeasuredHeight();
			int lineNum = getLineNum();
			// Ignores the measured height: seven items at three per row give three rows of
			// HEIGHT_EDIT_DP.
			height = dpToPx(HEIGHT_EDIT_DP)*lineNum;
			setMeasuredDimension(width, height);
		}

		void setList(List<String> list){
			mList = list;
			setLayoutParams(getLayoutParams());
			setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		}

		int getLineNum(){
			return getLineNum(getListSize());
		}
		int getLineNum(int size){
			// Ceiling division with a minimum of one: 7 items gives 7/3+1=3; 6 gives 3, less one
			// for remainder 0, so 2; 0 gives 0, clamped to 1.
			int lineNum = size/numPreLine+1;
			if(size % numPreLine == 0)
				lineNum--;
			if(lineNum <= 0)
				lineNum = 1;
			return lineNum;
		}
		int getListSize(){
			return mList == null ? 0 : mList.size();
		}
		@Override
		protected void onDraw(Canvas canvas) {
			super.onDraw(canvas);

			int listSize = getListSize();
			int lineNum = getLineNum();
			int viewW = getWidth();
			int viewH = getHeight();

			paint.setAntiAlias(true);
			paint.setColor(COLOR_BORDER_GRAY);
			int borderW = dpToPx(WIDTH_BORDER_DP);

			itemH = dpToPx(HEIGHT_EDIT_DP);
			// With no items only the outer frame is drawn.
			if(listSize <= 0){
				canvas.drawRect(0, 0, borderW, viewH, paint);
				canvas.drawRect(viewW - borderW, 0, viewW, viewH, paint);
				canvas.drawRect(0, 0, viewW, borderW, paint);
				canvas.drawRect(0, viewH - borderW, viewW, viewH, paint);
			}
			else{
				itemW = viewW/numPreLine;

				if(listSize < numPreLine){
					// A short single row shrinks the frame to its cells: width 600 gives itemW
					// 200, so two items give 400 plus the border.
					viewW = itemW * listSize + borderW;
				}

				canvas.drawRect(0, 0, borderW, viewH, paint);
				canvas.drawRect(viewW - borderW, 0, viewW, viewH, paint);
				canvas.drawRect(0, 0, viewW, borderW, paint);
				canvas.drawRect(0, viewH - borderW, viewW, viewH, paint);

				int textSize = dpToPx(SIZE_TEXT_NORMAL_DP);
				paint.setTextSize(textSize);
				paint.setAntiAlias(true);
				paint.setTextAlign(Paint.Align.CENTER);

				for(int i = 0; i < lineNum; i++){
					if(i > 0){
						int top = itemH * i;
						paint.setColor(COLOR_BORDER_GRAY);
						canvas.drawRect(0, top, viewW, top + borderW, paint);
					}

					for(int k = 0; k < numPreLine; k++){
						int idx = numPreLine * i + k;
						if(idx < listSize){
							String value = mList.get(idx);

							int left = k*itemW;
							int top = i * itemH;

							// Draws a divider right of each cell except in the last column.
							if(k != numPreLine - 1){
								paint.setColor(COLOR_BORDER_GRAY);
								canvas.drawRect(left + itemW, top, left + itemW + borderW, top + itemH, paint);
							}

							paint.setColor(COLOR_TEXT_BLACK);
							Paint.FontMetricsInt fontMetrics = paint.getFontMetricsInt();
							// Centres the baseline vertically: the text box height is bottom minus
							// top, and subtracting top moves from box top to baseline.
							canvas.drawText(value, left + itemW/2, top + (itemH-fontMetrics.bottom+fontMetrics.top)/2 - fontMetrics.top, paint);
						}
					}

					// This sits inside the row loop, so it runs once per row and the last pass
					// paints the highlight over dividers drawn by later rows.
					if(selectIdx >= 0 && selectIdx < listSize){
						selectIdxAbs = selectIdx;

						// Selected row from getLineNum: index 3 at three per row gives 1-1=0, then
						// the multiple-of-row case adds one, giving row 1; index 4 gives 2-1=1
						// directly.
						int indexLine = getLineNum(selectIdx) - 1;
						int indexLeft = selectIdx % numPreLine;
						if(selectIdx != 0 && selectIdx % numPreLine == 0)
							indexLine++;

						int left = indexLeft*itemW;
						int top = indexLine * itemH;

						paint.setColor(selectColor);
						int bw = borderW*2;
						int brgap = borderW;
						int bbgap = borderW;
						// The bottom row gets no extra downward reach; other rows extend by
						// borderW to cover the divider below.
						if(indexLine == lineNum - 1)
							bbgap = 0;
						if(indexLeft == numPreLine -1){
							// Stretches the last column to the view edge, covering pixels lost by
							// integer division: width 601, itemW 200, left 400 gives brgap 1.
							brgap = viewW - left - itemW;
						}

						canvas.drawRect(left, top, left + bw, top + itemH, paint);
						canvas.drawRect(left + itemW - bw + brgap, top, left + itemW + brgap, top + itemH, paint);
						canvas.drawRect(left, top, left + itemW, top + bw, paint);
						canvas.drawRect(left, top + itemH - bw + bbgap, left + itemW + brgap, top + itemH + bbgap, paint);

						Bitmap bitmap = null;
						if(drawableSelect != null && drawableSelect instanceof BitmapDrawable){
							bitmap = ((BitmapDrawable) drawableSelect).getBitmap();
						}

						if(bitmap != null){
							rectBmSrc.left = 0;
							rectBmSrc.right = bitmap.getWidth();
							rectBmSrc.top = 0;
							rectBmSrc.bottom = bitmap.getHeight();

							// The arrow is a square half a row high, tucked into the bottom-right
							// corner inside the thick border.
							int d = dpToPx(HEIGHT_EDIT_DP/(float)2);
							rectBmDst.left = left + itemW + brgap - bw - d;
							rectBmDst.right = left + itemW + brgap - bw;
							rectBmDst.top = top + itemH + bbgap - bw - d;
							rectBmDst.bottom = top + itemH + bbgap - bw;

							canvas.drawBitmap(bitmap, rectBmSrc, rectBmDst , paint);
						}
					}
				}
			}
		}

		int genSelectIdx(int x, int y){
			if(itemW <= 0 || itemH <= 0)
				return -1;
			// Touches right of the last column map to it: x 450, y 130, itemW 200, itemH 120 give
			// column 2, row 1, index 5; the caller range-checks.
			int indexLeft = Math.min(x/itemW, numPreLine - 1);
			int indexTop = y/itemH;

			int idx = indexTop*numPreLine + indexLeft;
			return idx;
		}

		boolean hasMove = false;
		int moveGate = 0;
		float downX,downY;
		float dx,dy;
		@Override
		public boolean onTouchEvent(MotionEvent event) {
			float x = event.getX();
			float y = event.getY();
			if(moveGate <= 0)
				moveGate = dpToPx((float)10);

			switch(event.getAction()){
			case MotionEvent.ACTION_DOWN:
				downX = x;
				downY = y;
				hasMove = false;
				break;
			case MotionEvent.ACTION_MOVE:
				dx = x - downX;
				dy = y - downY;
				// Once the finger moves past the gate the gesture is no longer a tap until the
				// next down.
				if(Math.abs(dx) > moveGate || Math.abs(dy) > moveGate){
					if(!hasMove)
						hasMove = true;
				}
				break;
			case MotionEvent.ACTION_UP:
				if(!hasMove){
					ViewPayInput.hideInputMethod();

					int idx = genSelectIdx((int) x, (int) y);
					// A tap on the current cell or outside the items changes nothing; selectIdxAbs
					// is updated later in onDraw.
					if(idx != selectIdx && idx >= 0 && idx < getListSize()){
						selectIdx = idx;
						setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

						if(mOnViewPayGridListener != null){
							mOnViewPayGridListener.onSelected(selectIdx);
						}
					}
				}
				break;
			}
			// Consuming every event keeps the move and up events coming after the down.
			return true;
		}
	}
}
