/*
 * Turns touches on a floating window into drags, taps and edge docking, and reports each outcome
 * to a Handler as a Message. It is a single shared instance, and setTwFloatViewOntouch must run
 * before any touch arrives, since onTouch uses the handler and window with no null checks. A down
 * records the raw finger position, each move places the window at the finger offset plus the last
 * docked position, and an up snaps the window to the nearer side edge. The up then posts a message
 * whose obj is false for a tap (under 10 px on both axes) or true for a drag. The flags set by
 * setIsFloatSmall, setIsPopShow and isStartTimer change how down and move events are handled.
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

public class FloatViewOntouch implements View.OnTouchListener{
	/**
	 * Created on the first getInstance call, so every caller shares the same drag state.
	 */
	private static FloatViewOntouch instance;
	private Handler mHander;
	private FloatView mFloatLayout;
	/**
	 * Raw screen coordinates of the last ACTION_DOWN; the origin that each move's offset is
	 * measured from.
	 */
	private int thisDownX;
	private int thisDownY;
	/**
	 * Window position computed on the latest move; on release the y value becomes the new docked
	 * y.
	 */
	private int thisDestinationX;
	public int thisDestinationY;
	/**
	 * Docked window position after the last release; added to the finger offset on the next drag.
	 */
	private int lastUpX;
	public int lastUpY;
	private boolean mIsFloatSmall = false;
	private Context mContext;
	/**
	 * Set by any move and cleared only in onDestory, so after the first drag every up copies
	 * thisDestinationY into lastUpY.
	 */
	private boolean hasMove;
	private boolean mIsPopShow = false;
	//是否启动自动变小
	private boolean mIsStartTimer = false;
	//是否允许发送消息
	private boolean mIsSendMsg = true;
	private int[] location=new int[2];

	/**
	 * Resets the drag state, so the next drag is measured from a docked position of (0,0).
	 */
	public void onDestory(){
		hasMove = false;
		thisDownX = 0;
		thisDownY = 0;
		lastUpX = 0;
		lastUpY = 0;
		thisDestinationX = 0;
		thisDestinationY = 0;
	}
	public static FloatViewOntouch getInstance(){
    	if(instance == null){
    		instance = new FloatViewOntouch();
    	}
    	return instance;
    }
	public void setTwFloatViewOntouch(Context context , Handler mHandler,FloatView mFloatLayout){
		this.mHander = mHandler;
		this.mFloatLayout = mFloatLayout;
		mContext=context;
	}

	/**
	 * Docks the window to the left edge when its screen x is left of half the screen width,
	 * otherwise to the right edge; shift binds tighter than <, so a 1080 px wide screen compares x
	 * against 540.
	 */
	public void floatViewToGo(){
		if(mFloatLayout != null){
			int []ints=new int[2];
			mFloatLayout.getContentView().getLocationOnScreen(ints);
		
			if(ints[0]<(int)RUtils.getScreenWidth(mContext)>>1){
			lastUpX = 0;
			mFloatLayout.update(lastUpX, lastUpY, -1, -1);
		}else{
			mFloatLayout.getContentView().measure(0,0);
			// Right docking puts the window's left edge at screen width minus its width, e.g. 1080
			// - 150 = 930.
			lastUpX=(int)RUtils.getScreenWidth(mContext)-mFloatLayout.getContentView().getWidth();
			mFloatLayout.update((int)RUtils.getScreenWidth(mContext)-mFloatLayout.getContentView().getWidth(), lastUpY, -1, -1);
		}
		}
      }
	/**
	 * 放大时，根据迫近左右边界原则，进行浮窗的位移移动
	 */
	private Message floatViewToGo(View relAll,
			Message message) {
		int[] location=new int[2];
		relAll.getLocationOnScreen(location);
		// Same docking rule as the public method, but it also tags the message: what 10026 for
		// left, 10022 for right; the same Message object is returned.
		if(location[0]<(int)RUtils.getScreenWidth(mContext)>>1){
		lastUpX = 0;
		mFloatLayout.update(lastUpX, lastUpY, -1, -1);
		message.what = 10026;
		}else{
			mFloatLayout.getContentView().measure(0,0);
			// lastUpX holds the window's docked x as the base for the next drag.
			lastUpX=(int)RUtils.getScreenWidth(mContext)-mFloatLayout.getContentView().getWidth();
			mFloatLayout.update((int)RUtils.getScreenWidth(mContext)-mFloatLayout.getContentView().getWidth(), lastUpY, -1, -1);
			message.what = 10022;
		}
		return message;
	}
	/**
	 * 是否允许计时器变小
	 * @param isStartTimer
	 */
	public void isStartTimer(boolean isStartTimer){
		mIsStartTimer = isStartTimer;
	}
	/**
	 * 控制触摸事件是否为正常情况下的触摸操作
	 * @param mIsFloatSmall false为正常显示   ture为小图标区域
	 */
	public void setIsFloatSmall(boolean mIsFloatSmall) {
		this.mIsFloatSmall = mIsFloatSmall;
	}
	/**
	 * 弹出窗口是否显示
	 */
	public void setIsPopShow(boolean mIsPopShow) {
		this.mIsPopShow = mIsPopShow;
	}
	@Override
	public boolean onTouch(View view, MotionEvent event) {
		switch (event.getAction()) {

		case MotionEvent.ACTION_DOWN:
			// In small-icon mode a down posts what 10021 with obj false, consumes the gesture and
			// clears mIsSendMsg, so moves are ignored until the next up sets it back.
			if (mIsFloatSmall) {
				Message message = mHander.obtainMessage();
				message.what = 10021;
				message.obj = false;
				mHander.sendMessage(message);
				Log.i("samll icon , interreupt");
				mIsSendMsg = false;
				return true;
			}
			thisDownX = (int) event.getRawX();
			thisDownY = (int) event.getRawY();
			// Returning false leaves the down unconsumed, so the view's own click handling can
			// still see it.
			return false;
		case MotionEvent.ACTION_UP:

			Log.i("up!!!!!!!!!!!!!!!!1");
			mIsSendMsg = true;
			if (hasMove) {
				lastUpY = thisDestinationY;
			}
			Log.i("thisDestinationY is "
					+ thisDestinationY);
			Message message = mHander.obtainMessage();
			// Docking happens before the tap check, so the window snaps to an edge even on a tap.
			message = floatViewToGo(mFloatLayout.getContentView(),message);
			// Example: down at (100,200) and up at (105,208) differ by 5 and 8, both under 10, so
			// it counts as a tap.
			if (Math.abs((int) event.getRawX()-thisDownX)< 10
					&&Math.abs((int) event.getRawY()-thisDownY)< 10) {
			/*---------onclick----------*/
				//没发生move的话才传送ACTION_UP到onclick事件
				message.obj = false;
				mHander.sendMessage(message);
				//返回false是为了将ACTION_UP事件回传，实际上view是不会消费do_move和do_down事件的
				return false;
			}
			/*---------ondrag----------*/
			message.obj = true;
			mHander.sendMessage(message);
			return true;
			
		case MotionEvent.ACTION_MOVE:
			hasMove = true;
			// Only the first move after isStartTimer(true) posts what 10023; clearing the flag
			// stops repeats.
			if(mIsStartTimer){
				Message message1 = mHander.obtainMessage();
				message1.what = 10023;
				mHander.sendMessage(message1);
				mIsStartTimer = false;
			}
			// hasMove and the timer message are handled before these checks, so they still take
			// effect while moves are blocked or a popup is shown.
			if (!mIsSendMsg) {
				return false;
			}
			if (mIsPopShow) {
				return false;
			}
			// Example: down x 500, docked x 0 and finger now at 620 give a window x of 120.
			thisDestinationX = (int) event.getRawX()
					- thisDownX + lastUpX;
			thisDestinationY = (int)event.getRawY()
					- thisDownY + lastUpY;
			// On API 24+ y is clamped with windowH as half the content height: with height 100, y
			// 30 becomes 0, and on a 1920 px screen y 1850 becomes 1820.
			if(Build.VERSION.SDK_INT>=24){
				mFloatLayout.getContentView().measure(0,0);
			int windowH=mFloatLayout.getContentView().getHeight()/2;
			if(thisDestinationY<windowH){
				thisDestinationY=0;
			}
			if(thisDestinationY > RUtils.getScreenHeight(mContext)-2*windowH ){
				thisDestinationY =(int) (RUtils.getScreenHeight(mContext)-2*windowH);
			}
			}
			mFloatLayout.update(thisDestinationX , thisDestinationY, -1,
					-1);
			return false;
		}
		return false;
	}

}
