/*
 * Numeric phone input bar, limited to 14 characters, with a send button added to layoutTop. The
 * button's label, enabled flag and colours come from a four-state field that only setState writes.
 * STATE_RESEND_WAITING starts a 30-second Timer whose task posts a countdown label to the UI each
 * second and then posts STATE_RESEND. checkState compares the clock with the recorded countdown
 * start to fall back to STATE_NORMAL.
 */
package com.welvaren.sdk.base.login;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.GradientDrawable.Orientation;
import android.text.InputFilter;
import android.text.InputType;
import android.util.TypedValue;
import android.widget.Button;
import android.widget.LinearLayout;

import com.welvaren.sdk.base.ui.Config;

import java.util.Timer;
import java.util.TimerTask;

public class InputBarPhone extends InputBar {
	final Button btnSend;
	protected static int STATE_NORMAL = 1;
	protected static int STATE_SENDING = 2;
	protected static int STATE_RESEND_WAITING = 3;
	protected static int STATE_RESEND = 4;
	private int state = STATE_NORMAL;
	
	private Timer timer = null;
	private TimerTask timerTask = null;
	/**
	 * Set only by startResendTimer; while both stay 0, checkState sees the countdown as expired
	 * and resets to STATE_NORMAL from any state.
	 */
	private long startResendTimerTime = 0;
	private long startResendTimerSecond = 0;

	protected InputBarPhone(Context context) {
		super(context);
		ivIcon.setImageDrawable(Config.getDrawable("base_login_icon_phone.png"));
	
		Button btn = new Button(context) {
			@Override
			protected void onDetachedFromWindow() {
				super.onDetachedFromWindow();
			}
		};
		LinearLayout.LayoutParams btnLp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		btnLp.width = Config.dpiToPx(96f);
		btnLp.height = Config.dpiToPx(36f);
		btn.setLayoutParams(btnLp);
		btn.setPadding(0, 0, 0, 0);
		btn.setTextSize(TypedValue.COMPLEX_UNIT_PX, Config.dpiToPx(14));
		btnSend = btn;
		layoutTop.addView(btnSend);
		
		edtInput.setFilters(new InputFilter[] { new InputFilter.LengthFilter(14) });
		edtInput.setInputType(InputType.TYPE_CLASS_NUMBER);
		setState(STATE_NORMAL);
	}
	
	private Drawable btnBg(int bgC, int fontC) {
		GradientDrawable normal = new GradientDrawable(Orientation.TOP_BOTTOM, new int[] { bgC, bgC });
		normal.setCornerRadius(Config.dpiToPx(3));
		normal.setStroke(Config.dpiToPx(1), fontC);
		GradientDrawable pressed = new GradientDrawable(Orientation.TOP_BOTTOM, new int[] { fontC, fontC });
		pressed.setCornerRadius(Config.dpiToPx(3));
		pressed.setStroke(Config.dpiToPx(1), bgC);
		return Config.getDrawable(normal, pressed);
	}
	
	protected int getState() {
		return state;
	}
	/**
	 * Any running countdown is cancelled first, so leaving RESEND_WAITING stops it and entering it
	 * again restarts from 30. STATE_NORMAL and unknown values keep the defaults below.
	 */
	protected void setState(int state) {
		this.state = state;
		String text = "获取验证码";
		int fontC = 0xFF63B630;
		int bgC = 0xFFFFFFFF;
		boolean enable = true;
		cancelResendTimer();
		if(state == STATE_SENDING) {
			text = "正在发送...";
			fontC = 0xFFCCCCCC;
			enable = false;
		}else if(state == STATE_RESEND_WAITING) {
			int timeLeft = 30;
			text = "重新发送(" + timeLeft + ")";
			fontC = 0xFFCCCCCC;
			enable = false;
			startResendTimer(timeLeft);
		}else if(state == STATE_RESEND) {
			text = "重新获取";
			fontC = 0xFF63B630;
			enable = true;
		}
		btnSend.setText(text);
		btnSend.setEnabled(enable);
		Drawable btnBg = btnBg(bgC, fontC);
		btnSend.setBackgroundDrawable(btnBg);
		btnSend.setTextColor(Config.getColorStateList(fontC, bgC, fontC));// normal/pressed/disable
	}
	
	/**
	 * The task first runs 1 s after scheduling and then every second on the Timer thread, so UI
	 * changes go through btnSend.post. At tick 1 the label shows 29; at tick 30 the timer is
	 * cancelled and STATE_RESEND is posted.
	 */
	private void startResendTimer(final int second) {
		cancelResendTimer();
		startResendTimerSecond = second;
		startResendTimerTime = System.currentTimeMillis();
		timer = new Timer();
		timerTask = new TimerTask() {
			int cnt = 0;
			@Override
			public void run() {
				cnt++;
				if(cnt >= second) {
					cancelResendTimer();
					btnSend.post(new Thread(){
					@Override
					public void run(){
						setState(STATE_RESEND);
						}
					});
					
				}else {
					final int leaveTime = second - cnt;
					btnSend.post(new Thread(){
					@Override
					public void run(){
					// A label update that was posted before a cancel is dropped once timer has
					// been nulled.
					if(timer != null) btnSend.setText("重新发送(" + leaveTime + ")");
					}
					});
					
				}
			}
		};
		timer.schedule(timerTask, 1000, 1000);
	}
	/**
	 * Can be called repeatedly; both fields are nulled, so the next call does nothing.
	 */
	private void cancelResendTimer() {
		if(timer != null) {
			try {
				timer.cancel();
			} catch (Exception e) {
				e.printStackTrace();
			}
			timer = null;
		}
		if(timerTask != null) {
			try {
				timerTask.cancel();
			} catch (Exception e) {
				e.printStackTrace();
			}
			timerTask = null;
		}
	}
	
	/**
	 * 重发计时已超时，则恢复为初始状态
	 */
	protected void checkState() {
		// For the 30 s countdown the limit is 30 × 1000 + 500 = 30500 ms after startResendTimer
		// ran.
		if(System.currentTimeMillis() - startResendTimerTime > startResendTimerSecond * 1000 + 500) {
			cancelResendTimer();
			setState(STATE_NORMAL);
		}
	}
}
