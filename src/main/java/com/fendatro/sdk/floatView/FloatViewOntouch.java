/*
 * Turns raw touch events on the floating button into popup moves, edge docking and messages to the
 * FloatView handler. A press records the start point, each move offsets the popup from its last
 * docked x and saved y, and a release saves the new y, docks to whichever half holds the window
 * and reports the side. Flags set by FloatView through setIsFloatSmall, setIsPopShow and
 * isStartTimer decide whether a press only restores the small icon and whether moves are ignored.
 * setTwFloatViewOntouch must run before any touch, because every path uses the stored handler,
 * popup and context.
 */
package com.fendatro.sdk.floatView;

import android.content.Context;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.view.MotionEvent;
import android.view.View;

import com.fendatro.sdk.log.Log;
import com.fendatro.sdk.utils.RUtils;

public class FloatViewOntouch implements View.OnTouchListener {

	private int desX;
	private int desY;
	private int startX; // 手指触摸起始X值
	private int startY; // 手指触摸起始Y值
	/**
	 * Left edge of the popup after the last dock: 0 on the left, screen width minus content width
	 * on the right; every drag offset is added to it.
	 */
	private int inScreenX; // 悬浮窗所在X值
	/**
	 * Vertical position saved on release; FloatView reads it whenever it moves the popup sideways.
	 */
	public int inScreenY; // 悬浮窗所在Y值
	private Handler mHander;
	private FloatView mFloatLayout;
	private boolean mIsFloatSmall = false;
	private boolean mIsPopShow = false;
	private boolean mIsStartTimer = false;
	/**
	 * Cleared when a press only restored the small icon, so that gesture's moves do not drag; the
	 * release sets it again.
	 */
	private boolean mIsSendMsg = true;
	private static FloatViewOntouch instance;
	private Context mContext;
	private int[] location = new int[2];

	public void onDestory() {
		startX = 0;
		startY = 0;
		desX = 0;
		desY = 0;
		inScreenX = 0;
		inScreenY = 0;
	}

	/**
	 * 单例模式
	 */
	public static FloatViewOntouch getInstance() {
		if (instance == null) {
			instance = new FloatViewOntouch();
		}

		return instance;
	}

	public void isStartTimer(boolean isStart) {
		mIsStartTimer = isStart;
	}

	public void setTwFloatViewOntouch(Context context, Handler handler,
									  FloatView floatView) {
		mHander = handler; // 给父窗口的handler赋值
		mFloatLayout = floatView; // 给悬浮窗口赋值
		mContext = context; // 给Activity上下文赋值
	}

	public void setIsFloatSmall(boolean isSmall) {
		mIsFloatSmall = isSmall;
	}
	public void setIsPopShow(boolean isShow) {
		mIsPopShow = isShow;
	}

	public void floatViewToGo(){
		if (mFloatLayout == null) return;
		int[] location = new int[2];
		mFloatLayout.getContentView().getLocationOnScreen(location);
		// The shift binds tighter than the comparison, so x is compared with half the screen
		// width; e.g. on a 1080 px screen x 539 docks left and 540 docks right.
		if (location[0] < (int) RUtils
				.getScreenWidth(mContext) >> 1) { // 悬浮窗在屏幕左侧，贴左边
			inScreenX = 0;
			mFloatLayout.update(0, inScreenY, -1, -1);
		} else { // 悬浮窗在屏幕右侧，贴右边靠左移动
			mFloatLayout.getContentView().measure(View.MeasureSpec.UNSPECIFIED,
					View.MeasureSpec.UNSPECIFIED);
			// The right side stores the window's docked x as the base for the next drag.
			inScreenX = (int) RUtils.getScreenWidth(mContext) - mFloatLayout.getContentView().getWidth();
			mFloatLayout.update((int) RUtils
					.getScreenWidth(mContext) - mFloatLayout.getContentView().getWidth(), inScreenY, -1, -1);
		}
	}

	/**
	 * 悬浮窗对手机触摸事件的逻辑
	 */
	@SuppressWarnings("deprecation")
	@Override
	public boolean onTouch(View v, MotionEvent event) {
		switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN : // 手指按下
				Log.e("down");
				// Consumes the press and sends 10021, which FloatView handles as 0x2725 to restore
				// the full-size icon and restart the countdown.
				if (mIsFloatSmall) {
					Message m = mHander.obtainMessage();
					m.what = 10021; // the codes that FloatView handles
					m.obj = false;
					mHander.sendMessage(m);
					Log.i("samll icon , interreupt");
					mIsSendMsg = false;
					return true;
				}
				startX = (int) event.getRawX();
				Log.i("手指触摸起始坐标X:" + startX);
				startY = (int) event.getRawY();
				Log.i("手指触摸起始坐标Y:" + startY);
				break;
			case MotionEvent.ACTION_MOVE : // 手指移动
				Log.e("move");
				// 发送消息到FloatView,停止计时
				if (mIsStartTimer) {
					// Only the first move after a restarted countdown sends 10023 (0x2727) to stop
					// the shrink timer during the drag; clearing the flag prevents repeats.
					Message obtainMessage = mHander.obtainMessage();
					obtainMessage.what = 10023;
					mHander.sendMessage(obtainMessage);
					Log.i("timer start");
					mIsStartTimer = false;
				}
				int dx;
				if (!mIsSendMsg) {
					Log.e("!mIsSendMsg");
				} else if (mIsPopShow) {
					Log.e("mIsPopShow");
				} else {
					// The new x is finger travel plus the docked x; e.g. press at 100, finger now
					// at 160 and inScreenX 0 give desX 60.
					dx = (int) event.getRawX() - startX
							+ inScreenX;
					desX = dx;
					desY = (int) event.getRawY() - startY
							+ inScreenY;
					Log.e("移动偏移量X：" + desX);
					Log.e("移动偏移量Y：" + desY);
					// 限制悬浮窗不超出屏幕上下边界
                    if (Build.VERSION.SDK_INT >= 24) {
						mFloatLayout.getContentView().measure(View.MeasureSpec.UNSPECIFIED,
								View.MeasureSpec.UNSPECIFIED);
						// From API 24 y is clamped with half the content height: for a 100 px tall
						// view, desY 30 becomes 0 and any value past screen height minus 100 stops
						// there.
						int height = mFloatLayout.getContentView().getHeight() / 2;
						if (desY < height) {
							Log.e("dy <");
							desY = 0;
						}
						if (desY > RUtils.getScreenHeight(mContext) - 2 * height) {
							Log.e("dy >");
							desY = (int) (RUtils.getScreenHeight(mContext) - 2 * height);
						}
					}
					// 更新悬浮窗位置
					mFloatLayout.update(desX, desY, -1, -1);
				}
				break;
			case MotionEvent.ACTION_UP : // 手指抬起
				Log.e("up");
				mIsSendMsg = true;
				// A release with no move in between stores the desY left from the previous drag.
				inScreenY = desY;
				// 实现自动靠边
				Message message = mHander.obtainMessage();
				message = floatViewToGo(mFloatLayout.getContentView(), message);

				// 判断是否是点击事件
				if (Math.abs((int) event.getRawX() - startX) < 10
						&& Math.abs((int) event.getRawY() - startY) < 10) {
					message.obj = false;
					mHander.sendMessage(message);
					return false;
				} else {
					message.obj = true;
					mHander.sendMessage(message);
					return true;
				}
		}
		return false;
	}

	/**
	 * Docks like the public floatViewToGo and also sets what to 10026 (0x272A, left) or 10022
	 * (0x2726, right), so FloatView records the side and restarts the countdown.
	 */
	private Message floatViewToGo(View v, Message message) {
		int[] location = new int[2];
		v.getLocationOnScreen(location);
		if (location[0] < (int) RUtils
				.getScreenWidth(mContext) >> 1) { // 悬浮窗在屏幕左侧，贴左边
			inScreenX = 0;
			mFloatLayout.update(0, inScreenY, -1, -1);
			message.what = 10026;
		} else { // 悬浮窗在屏幕右侧，贴右边靠左移动

			mFloatLayout.getContentView().measure(View.MeasureSpec.UNSPECIFIED,
					View.MeasureSpec.UNSPECIFIED);
			inScreenX = (int) RUtils.getScreenWidth(mContext) - mFloatLayout.getContentView().getWidth();
			mFloatLayout.update((int) RUtils.getScreenWidth(mContext) - mFloatLayout.getContentView().getWidth(),
					inScreenY, -1, -1);
			message.what = 10022;
		}
		return message;

	}
}
