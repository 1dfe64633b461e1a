package com.lanvelor.fn.common.realname.core.chenmi;

import android.app.ActivityManager;
import android.app.KeyguardManager;
import android.content.Context;
import android.os.PowerManager;

import com.lanvelor.fn.common.realname.IRealNameDataProvider;
import com.lanvelor.fn.common.realname.core.RealNameConfigAbs;
import com.lanvelor.fn.common.realname.core.chenmi.task.BaseTimeTask;
import com.lanvelor.fn.common.realname.core.chenmi.task.GuestTimeTask;
import com.lanvelor.fn.common.realname.core.chenmi.task.NormalTimeTask;

import java.util.List;
import java.util.Timer;

/**
 * 防沉迷计时管理：为当前玩家启动游客或普通模式的计时任务，每 PERIOD_TIME 秒执行一次
 */
public class ChenMiManager {

    private static final ChenMiManager sInstance = new ChenMiManager();
    /* 定时器执行间隔，单位秒 */
    private static final int PERIOD_TIME = 1;

    private Context mAppContext;
    private IRealNameDataProvider mRealNameDataProvider;
    private Timer mTimer;

    private ChenMiManager() {
    }

    public static ChenMiManager getInstance() {
        return sInstance;
    }

    public IRealNameDataProvider getRealNameDataProvider() {
        return mRealNameDataProvider;
    }

    /**
     * 开始计时；context 为游戏 Activity(用于弹出提示)，serverTime 为服务器时间(秒)
     */
    public synchronized void start(Context context, boolean isGuest, RealNameConfigAbs.TimeLimit timeLimit, String uid,
                                   long serverTime, IRealNameDataProvider provider, IChenMiListener listener) {
        stop();
        mAppContext = context.getApplicationContext();
        mRealNameDataProvider = provider;
        BaseTimeTask task = isGuest ? new GuestTimeTask(context, timeLimit, uid, serverTime)
                : new NormalTimeTask(context, timeLimit, uid, serverTime);
        task.setIChenMiListener(listener);
        task.setTimerPeriod(PERIOD_TIME);
        mTimer = new Timer("chenMiTimer", true);
        mTimer.schedule(task, 0, PERIOD_TIME * 1000L);
    }

    public synchronized void stop() {
        if (mTimer != null) {
            mTimer.cancel();
            mTimer = null;
        }
    }

    /**
     * 应用在后台、灭屏或锁屏时返回 true
     */
    public boolean isBackGround() {
        Context context = mAppContext;
        if (context == null) {
            return true;
        }
        PowerManager pm = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
        KeyguardManager km = (KeyguardManager) context.getSystemService(Context.KEYGUARD_SERVICE);
        if (!pm.isInteractive() || km.isKeyguardLocked()) {
            return true;
        }
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> processes = am.getRunningAppProcesses();
        if (processes != null) {
            for (ActivityManager.RunningAppProcessInfo info : processes) {
                if (context.getPackageName().equals(info.processName)) {
                    return info.importance != ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND;
                }
            }
        }
        return true;
    }
}
