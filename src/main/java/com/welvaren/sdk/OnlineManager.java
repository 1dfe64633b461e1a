/*
 * Tracks whether the app is online with a heartbeat Timer and an alarm. setOnline passes every
 * state to ServerLogManager. STATE_ONLINE_START starts a Timer that fires at once and then every
 * 5000 ms; each tick cancels and re-arms an RTC alarm 7000 ms ahead that broadcasts the
 * "action_send1" action, the one OnlineReceiverHandler treats as going offline. While the ticks
 * continue, the alarm keeps moving later and never fires; once they stop, it fires about 7 s after
 * the last tick. All state is held in static fields.
 */
package com.welvaren.sdk;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

import com.welvaren.sdk.base.SdkHandleReceiver;
import com.welvaren.sdk.base.login.ServerLogManager;
import com.welvaren.sdk.base.util.LogUtil;

import java.util.Timer;
import java.util.TimerTask;

public class OnlineManager {
	// [ list all state
	public static final int STATE_ONLINE_START = 1;
	
	public static final int STATE_ONLINE_FOREGROUND = 2;
	public static final int STATE_ONLINE_BACKGROUND = 3;

	public static final int STATE_OFFLINE = 4;
    // ] end state
	
	
	// [ list all parameter
	private static final String TAG = OnlineManager.class.getSimpleName();
	
	private static Context mContext = null;
	
	/**
	 * Shorter than ALARM_DELAY, so each tick re-arms the alarm about 2 s before the previous one
	 * would fire.
	 */
	private static final int CHECK_ONLINE_PERIOD = 5000;
	private static final int ALARM_DELAY = 7000;
	private static Timer mBeatTimer = null;
	
	private static int mUpdateAlarmCnt = 0;
	/**
	 * Set on the first alarm update and never reset, so the logged online seconds count from that
	 * first update in this process.
	 */
	private static long mOnlineStart = 0;
	// ] end parameter
	
	
	// [ private methods
	private static void updateContext(Context context) {
		if (context != null) {
			try {
				// Keeping the application context stops this static field from holding an
				// Activity.
				mContext = context.getApplicationContext();
			} catch (Exception e) {
                e.printStackTrace();
				mContext = context;
			}
		}
	}
	
    private static class BeatTimerTask extends TimerTask {
		@Override
		public void run() {
			updateAlarm();
		}
	};


	private static void stopTimer() {
        LogUtil.i(TAG, "stopTimer");
		if (mBeatTimer != null) {
			mBeatTimer.cancel();
			mBeatTimer = null;
		}
	}
	
	private static void startTimer() {
		stopTimer();
        LogUtil.i(TAG, "startTimer");
		mUpdateAlarmCnt = 0;
		mBeatTimer = new Timer();
		mBeatTimer.schedule(new BeatTimerTask(), 0, CHECK_ONLINE_PERIOD);
	}
	
	private static void updateAlarm() {
		updateAlarm(false);
	}
	
	// 重新设置离线广播的闹钟，心跳停止后ALARM_DELAY毫秒触发离线
	private static void updateAlarm(boolean isCancel) {
		Context context = mContext;
		if (mOnlineStart == 0) {
			mOnlineStart = System.currentTimeMillis();
		}
		if (context != null) {
			LogUtil.i(TAG, "update alarm(" + mUpdateAlarmCnt++ + "), online " + (System.currentTimeMillis()-mOnlineStart)/1000 + "s");
			
			AlarmManager am = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
			Intent intent = SdkHandleReceiver.newReceiverIntent(context, context.getPackageName(), "action_send1");
			// The same intent and request code 0 are used each time, so cancel is meant to remove
			// the previously set alarm before a new one is set.
			PendingIntent pendingIntent = PendingIntent.getBroadcast(context, 0, intent, 0);
			am.cancel(pendingIntent);
			
			if (!isCancel) {
				am.set(AlarmManager.RTC, System.currentTimeMillis() + ALARM_DELAY, pendingIntent);
			}
		}
	}
	
	/**
	 * Sets a one-shot alarm for any action, delayTime ms from now, after cancelling an equal
	 * pending alarm.
	 */
	private static void setOnceAlarm(String action, int delayTime) {
		Context context = mContext;
		if (context != null) {
            AlarmManager am = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
            Intent intent = SdkHandleReceiver.newReceiverIntent(context, context.getPackageName(), action);
            PendingIntent pendingIntent = PendingIntent.getBroadcast(context, 0, intent, 0);
            am.cancel(pendingIntent);
			am.set(AlarmManager.RTC, System.currentTimeMillis() + delayTime, pendingIntent);
		}
	}
	
	// ] end private methods
	
	
	// [ public methods
	public static void setOnline(Context context, int state) {
		updateContext(context);
		// Every state is recorded, including foreground and background, which change nothing else
		// here.
		ServerLogManager.updateOnline(context, state);
		
		if (state == STATE_ONLINE_START) {
			startTimer();
			updateAlarm();
			
			ServerLogManager.sendOnline(context);
			
		} else if (state == STATE_OFFLINE) {
			stopTimer();
			// The timer stops, but the alarm is re-armed rather than cancelled, so the offline
			// broadcast arrives ALARM_DELAY later instead of at once.
			updateAlarm();
		}
	}
	
	// ] end public methods
}
