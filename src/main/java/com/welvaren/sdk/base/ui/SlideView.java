/*
 * A horizontal row holding a content strip and a side button revealed by scrolling the row itself;
 * the button says delete, or bind for a temporary account. The owner forwards touch events to
 * onRequireTouchEvent, which drags the row during moves. On release it snaps the row open or shut
 * through a Scroller that computeScroll steps frame by frame. A release after fewer than five
 * moves goes to the controller as an item click, and shrink closes an open row.
 */
package com.welvaren.sdk.base.ui;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Scroller;
import android.widget.TextView;

import com.welvaren.sdk.base.ctrl.MoreAccountLoginCtrl;

public class SlideView extends LinearLayout {

	private static final String TAG = "SlideView";

	/**
	 * A move scrolls only when its horizontal step is at least TAN times the vertical one: 10px
	 * right and 4px down passes (10 >= 8), while 10px right and 6px down does not.
	 */
	private static final int TAN = 2; //判断是滑动还是其他操作的比例

	private Context mContext;
	//用于拖拽的容器
	private LinearLayout mViewContent;
	//容纳侧边按钮的容器
	private RelativeLayout mDelLayout;
	//隐藏的拖拽按钮控件
	private RelativeLayout mHolder;

	private TextView mDelText;
	private Scroller mScroller;
	/**
	 * Passed through Config.dpiToPx, this gives both the side button's width and the largest
	 * scroll offset the row may reach.
	 */
	private int mHolderWidth = 80;
	private int mLastX = 0;
	private int mLastY = 0;
	private MoreAccountLoginCtrl  mCtrl;
	private boolean isTemp; //标识是否是临时account

	public SlideView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView(0, false);
	}

	public SlideView(MoreAccountLoginCtrl ctrl, Context context) {
		super(context);
		this.mCtrl = ctrl;

		initView(0, false);
	}

	public SlideView(MoreAccountLoginCtrl ctrl, Context context, int width) {
		super(context);
		this.mCtrl = ctrl;

		initView(width, true);
	}
	
	private void initView(int availWidth, boolean isTempAccount) {
		isTemp = isTempAccount;
		mContext = getContext();
		mScroller = new Scroller(mContext);
		setOrientation(LinearLayout.HORIZONTAL);
		mViewContent = new LinearLayout(mContext);
		mViewContent.setBackgroundColor(Color.WHITE);
		// For a temporary account the content is narrowed by the button width so both fit inside
		// availWidth side by side, because such rows are never dragged open.
		FrameLayout.LayoutParams contentParams = new FrameLayout.LayoutParams(isTempAccount ? availWidth - Config.dpiToPx(mHolderWidth) : FrameLayout.LayoutParams.MATCH_PARENT, Config.dpiToPx(48));
		// 添加用于拖拽的容器到侧滑容器
		addView(mViewContent, contentParams);

		mDelLayout = new RelativeLayout(mContext);
		FrameLayout.LayoutParams dellayoutParams = new FrameLayout.LayoutParams(Config.dpiToPx(mHolderWidth), FrameLayout.LayoutParams.MATCH_PARENT);
		mDelLayout.setGravity(Gravity.CENTER);

		mDelText = new TextView(mContext);
		mDelText.setGravity(Gravity.CENTER);
		mDelText.setTextColor(Color.WHITE);
		Drawable delTextDrawable;
		if(isTempAccount) {
			mDelLayout.setBackgroundDrawable(Config.getDrawable("account_temper_bg.png"));
			mDelText.setText("绑定");
			delTextDrawable = Config.getDrawable("account_temp_bind.png");
			delTextDrawable.setBounds(0,0,Config.dpiToPx(40), Config.dpiToPx(15));
		}else{
			mDelLayout.setBackgroundColor(0xFF333333);
			mDelText.setText("删除");
			delTextDrawable = Config.getDrawable("account_4399_del.png");
			delTextDrawable.setBounds(0, 0, Config.dpiToPx(40), Config.dpiToPx(35));
		}
		mDelText.setCompoundDrawables(delTextDrawable, null, null, null);
		mDelLayout.addView(mDelText);
		//添加隐藏的侧边按钮容器
		addView(mDelLayout, dellayoutParams);
		
	}

	public ViewGroup getHolder() {
		return mDelLayout;
	}
	
	public void setContentView(View view) {
		FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, Config.dpiToPx(48));
		mViewContent.addView(view, params);
	}
	
	/**缩回item的侧边按钮层，展示item层*/
	public void shrink() {
		if (getScrollX() != 0) {
			this.smoothScrollTo(0, 0);
		}
	}

	private int moveCount;
	private boolean onItemClickFlg = true;
	/**处理触摸事件*/
	public void onRequireTouchEvent(MotionEvent event) {
		int x = (int) event.getX();
		int y = (int) event.getY();
		int scrollX = getScrollX();
		switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN:
				moveCount = 0;
				if (!mScroller.isFinished()) {
					mScroller.abortAnimation();
				}
				break;
			case MotionEvent.ACTION_MOVE:
				moveCount += 1;
				onItemClickFlg = false;
				if(!isTemp){
					// Deltas are measured from the previous event, because mLastX and mLastY are
					// updated after every action, DOWN included.
					int deltaX = x - mLastX;
					int deltaY = y - mLastY;
					int newScrollX = scrollX - deltaX;
					if (Math.abs(deltaX) >= Math.abs(deltaY) * TAN && deltaX != 0) {
						// Clamping to [0, button width] keeps the row from scrolling past its
						// closed state or beyond the button.
						if (newScrollX < 0) {
							newScrollX = 0;
						} else if (newScrollX > Config.dpiToPx(mHolderWidth)) {
							newScrollX = Config.dpiToPx(mHolderWidth);
						}
						this.scrollTo(newScrollX, 0);
					}
				}
				break;
			case MotionEvent.ACTION_UP:
				int newScrollX = 0;
				// The row snaps open only past three quarters of the button: with a 160px button
				// it opens when released beyond 120px, otherwise it closes.
				if (scrollX - Config.dpiToPx(mHolderWidth) * 0.75 > 0) {
					newScrollX = Config.dpiToPx(mHolderWidth);
				}
				this.smoothScrollTo(newScrollX, 0);
				// Fewer than five MOVE events since DOWN count as a tap, however far the row
				// scrolled.
				if(moveCount < 5){
					mCtrl.onItemClick(this);
				}
				break;
			default:
				break;
		}
		mLastX = x;
		mLastY = y;
	}

	private void smoothScrollTo(int destX, int destY) {
		int scrollX = getScrollX();
		int delta = destX - scrollX;
		// The duration is 3ms per pixel, so closing from 160px takes 480ms; the invalidate starts
		// the redraws that drive computeScroll.
		mScroller.startScroll(scrollX, 0, delta, 0, Math.abs(delta)*3);
		invalidate();
	}

	@Override
	public void computeScroll() {
		// Called while drawing; each frame applies the Scroller's current offset and asks for
		// another frame until the animation ends.
		if (mScroller.computeScrollOffset()) {
			scrollTo(mScroller.getCurrX(), mScroller.getCurrY());
			postInvalidate();
		}
	}
}
