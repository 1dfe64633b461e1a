/*
 * Shows a draggable floating button as a popup over an Activity and shrinks it to a small,
 * edge-tucked icon after about three seconds without interaction. startFloatView stores the
 * Activity, inflates the button, shows the popup and then starts a 100 ms timer. The shared
 * FloatViewOntouch singleton moves the popup and reports touches back through mHandler as message
 * codes. mHandler turns those codes into timer restarts or cancels, docking-side changes and icon
 * swaps, and FloatViewOntouch's inScreenY supplies the vertical position for every sideways move
 * made here. A tap on the full-size button opens the user center dialog.
 */
package com.fendatro.sdk.floatView;

import android.app.Activity;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.PopupWindow;

import com.fendatro.SDK;
import com.fendatro.logreport.LogReportUtils;
import com.fendatro.sdk.dialog.UserCenterDialog;
import com.fendatro.sdk.log.Log;
import com.fendatro.sdk.net.status.BaseInfo;
import com.fendatro.sdk.utils.RUtils;

import java.util.Timer;
import java.util.TimerTask;

public class FloatView extends PopupWindow {

	/**
	 * One instance is shared by the whole process and created lazily by getInstance, so state such
	 * as mContext persists from startFloatView to onDestroyFloatView.
	 */
	private static FloatView mInstance;
	private ImageButton mFloatView;
	private View mFloatLayout;
	private Activity mContext;
	private View mParentView;
	private Timer mTimer;
	/**
	 * Timer ticks since the current countdown began; it is reset to 0 on every start and cancel,
	 * marks the toucher small at 28 ticks (2.8 s) and swaps the icon at 30.
	 */
	private int mCnt;
	private final int POSITIONLEFT = 0x272A;
	private boolean mIsFloatViewSmall;
	private boolean mIsPopMenuShow;
	private boolean isRedPoint;
	private Timer ResumeTimer;
	private int mPosition = POSITIONLEFT;
	private boolean mIsFirLogin = true;
	/**
	 * Set when the last release docked the popup on the right half; icon swaps also move the popup
	 * only in that case.
	 */
	private boolean isPopInRight = false;
	private String fendatroFloatNormal = "fendatro_toolbar_normalbtn";
	private String fendatroFloatSmall = "fendatro_toolbar_normalbtn_left";

	public void setRedPoint(boolean isRedPoint){
	}
	/**
	 * 单例模式
	 */
	public static FloatView getInstance() {
		if (mInstance == null) {
			mInstance = new FloatView();
		}
		return mInstance;
	}

	/**
	 * 初始化悬浮窗
	 */
	private void initView() {
		mFloatLayout = LayoutInflater.from(mContext).inflate(
				RUtils.addRInfo("layout", "fendatro_service_floatwindow"), null, false);
		mFloatView = (ImageButton) mFloatLayout.findViewById(RUtils.addRInfo(
				"id", "img_floatwindows"));
		// The normal drawable goes through the SDK main-thread runner, and only on API 16 or
		// higher because View.setBackground exists from that level.
		final Drawable drawable = mContext.getResources().getDrawable(RUtils.addRInfo("drawable", fendatroFloatNormal));
		SDK.getInstance().runOnMainThread(mContext, new Runnable() {
			@Override
			public void run() {
				if (Build.VERSION.SDK_INT >= 16){
					mFloatView.setBackground(drawable);
				}
			}
		});
		// 初始化父容器
		mParentView = ((ViewGroup) mContext.getWindow().getDecorView())
				.getChildAt(0);

		// 处理悬浮窗移动逻辑
		FloatViewOntouch.getInstance().setTwFloatViewOntouch(mContext, mHandler,
				this);
		// The toucher singleton must be given this handler and popup before it is attached,
		// because onTouch sends to that handler and calls update on that popup.
		mFloatView.setOnTouchListener(FloatViewOntouch.getInstance());
		// 点击悬浮窗打开用户中心
		mFloatView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (!mIsFloatViewSmall) {
					LogReportUtils.getDefault().onReportInterval("150");
					new UserCenterDialog().show(mContext.getFragmentManager(),"userCenterDialog");
				}
			}
		});
		// 设置悬浮窗大小
		this.setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
		this.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
		// Content and size must be set before showPop, which opens this popup straight away.
		this.setContentView(mFloatLayout); // 将悬浮窗内容层加载到POPUP中
		showPop();
	}

	/**
	 * 显示悬浮窗
	 */
	public void showPop() {
		Log.i("showPop");
		// Nothing is shown until initView has found a parent view, and a popup that is already
		// showing returns early so repeated calls do not open it twice.
		if (mParentView != null) {
			if (isShowing()) {
				return;
			}
			// Below API 24 only Gravity.LEFT is passed; from API 24 TOP|LEFT pins the popup to the
			// top-left corner at offset 0,0.
			if(Build.VERSION.SDK_INT < 24){
				showAtLocation(mParentView, Gravity.LEFT, 0, 0);
			}else{
				showAtLocation(mParentView, Gravity.TOP | Gravity.LEFT, 0, 0);
			}

			// With the flag off the popup still opens but its button is GONE, so showFloatView can
			// reveal it later without showing the popup again.
			if (!BaseInfo.isShowFloatView) {
				mFloatView.setVisibility(View.GONE);
			}
		}
	}

	/**
	 * 启动定时器
	 */
	private synchronized void startTimer() {
		FloatViewOntouch.getInstance().setIsFloatSmall(false);
		mCnt = 0;
		// Cancelling the previous timer first leaves only one countdown scheduling new ticks.
		if (mTimer != null) {
			mTimer.cancel();
		}

		// The first start leaves the toucher unarmed; every later start arms it so the next drag
		// movement sends 10023 (0x2727) to cancel this countdown.
		if (!mIsFirLogin) {
			FloatViewOntouch.getInstance().isStartTimer(true);
		} else {
			mIsFirLogin = false;
		}

		// The local copy lets each tick compare itself with mTimer and stop once a newer timer has
		// replaced it, since Timer.cancel does not stop a run already in progress.
		final Timer timer = mTimer = new Timer();
		mTimer.schedule(new TimerTask() {

			@Override
			public void run() {
				// Uses the same monitor as the synchronized startTimer and cancelTimer, so tick
				// counting and timer swaps never interleave.
				synchronized (FloatView.this) {
				if (mTimer != timer) {
					return;
				}
				mCnt++;
				if (mCnt == 28) {
					FloatViewOntouch.getInstance().setIsFloatSmall(true);
				}
				if (mCnt >= 30) {
                    // Ticks run on the Timer thread, so the icon swap and reposition are posted to
                    // the button's UI thread.
                    mFloatView.post(new Runnable() {
                        @Override
                        public void run() {
                            mFloatView.setBackgroundResource(RUtils.addRInfo("drawable", fendatroFloatSmall));
                            if (isPopInRight) {
                                getContentView().measure(View.MeasureSpec.UNSPECIFIED,
                                        View.MeasureSpec.UNSPECIFIED);
                                // Leaves 80/162 of the content width on screen at the right edge;
                                // e.g. a 162 px wide view on a 1080 px screen gets x = 1080 − 80 =
                                // 1000.
                                update((int) RUtils.getScreenWidth(mContext) - getContentView().getWidth() * 80 / 162,
                                        FloatViewOntouch.getInstance().inScreenY, -1, -1);
                            }
                        }
                    });
					// Stopping the countdown after the swap makes this block run once per
					// countdown.
					cancelTimer();
				}
				}
			}
		}, 0, 100);
	}

	/**
	 * 取消定时器
	 */
	private synchronized void cancelTimer() {
		if (mTimer != null) {
			mTimer.cancel();
		}
		mCnt = 0;
	}

	/**
	 * Receives the codes FloatViewOntouch sends: 0x2725 (10021) when the small icon is pressed,
	 * 0x2727 (10023) when a drag starts, and 0x272A (10026) or 0x2726 (10022) after a left or
	 * right dock.
	 */
	private Handler mHandler = new Handler() {

		@Override
		public void handleMessage(Message message) {
			switch (message.what) {

				case 0x2728 :
					FloatViewOntouch.getInstance().setIsPopShow(false);
					break;

				case 0x2724 :
					mIsPopMenuShow = true;
					FloatViewOntouch.getInstance().setIsPopShow(true);
					cancelTimer();
					break;

				case 0x2729 :
					mIsPopMenuShow = false;
					FloatViewOntouch.getInstance().setIsPopShow(false);
					startTimer();
					break;

				case 0x2727 :
					cancelTimer();
					break;
				case 0x2725 :
					// Restores the full-size icon; when docked right it moves x to screen width
					// minus content width, e.g. 1080 − 162 = 918, so the whole button is back on
					// screen.
					final Drawable drawable = mContext.getResources().getDrawable(RUtils.addRInfo("drawable", fendatroFloatNormal));
					SDK.getInstance().runOnMainThread(mContext, new Runnable() {
						@Override
						public void run() {
							if (Build.VERSION.SDK_INT >= 16){
								mFloatView.setBackground(drawable);
							}
							if (isPopInRight) {
								update((int) RUtils.getScreenWidth(mContext)
												- getContentView().getWidth(),
										FloatViewOntouch.getInstance().inScreenY, -1, -1);
							}
						}
					});
					mIsFloatViewSmall = false;
					FloatViewOntouch.getInstance().setIsFloatSmall(mIsFloatViewSmall);
					startTimer();
					break;
				// Each dock message ends a drag, so it records the side and restarts the shrink
				// countdown.
				case 0x272A :
					isPopInRight = false;
					startTimer();
					break;
				case 0x2726 :
					isPopInRight = true;
					startTimer();
					break;
				case 0x2712:
					// 0x2712 hides the whole layout; 0x2721 shows it again and restarts the
					// countdown unless the icon is small.
					mFloatLayout.setVisibility(View.GONE);
					break;
				case 0x2721:
					if (!mIsFloatViewSmall) {
						startTimer();
					}
					mFloatLayout.setVisibility(View.VISIBLE);
					FloatViewOntouch.getInstance().setIsPopShow(false);
					break;
			}
			;

			// While the menu flag is set, any countdown a case just started is cancelled, so the
			// icon never shrinks with a menu open.
			if (mIsPopMenuShow) {
				cancelTimer();
			}
		}

	};

	public void hideFloatView() {
		if (mFloatView != null) {
			mFloatView.setVisibility(View.GONE);
		}
	}

	public void showFloatView() {
		if (mFloatView != null) {
			mFloatView.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * Must run with the Activity before the other methods; each call inflates a fresh layout and
	 * replaces the popup content.
	 */
	public void startFloatView(Activity context) {
		mContext = context;
		initView();
		startTimer();
	}

	/**
	 * 用户退出清除悬浮窗
	 */
	public void onDestroyFloatView() {
		// Does nothing if never started; it also zeroes the toucher's saved coordinates, so the
		// next start's first drag begins from x 0 and y 0.
		if (mContext != null) {
			if (isShowing()) {
				dismiss();
			}
			mPosition = POSITIONLEFT;
			FloatViewOntouch.getInstance().setIsPopShow(false);
			FloatViewOntouch.getInstance().onDestory();
			cancelTimer();
		}
	}

	public void ondismiss() {
		if (mFloatView != null) {
			mFloatView.setVisibility(View.INVISIBLE);
		}
	}
	/**
	 * Shows the button again and after 100 ms re-docks it on the UI thread through floatViewToGo,
	 * using the toucher's stored inScreenY.
	 */
	public void resumePop() {
		if (mFloatView != null) {
			mFloatView.setVisibility(View.VISIBLE);
			final Timer timer = ResumeTimer = new Timer();
			ResumeTimer.schedule(new TimerTask() {
								 @Override
								 public void run() {
				   mFloatView.post(new Runnable() {
					   @Override
					   public void run() {
						   FloatViewOntouch.getInstance().floatViewToGo();
					   }
				   });
				timer.cancel();
			}
		}, 100);

		}
	}

}
