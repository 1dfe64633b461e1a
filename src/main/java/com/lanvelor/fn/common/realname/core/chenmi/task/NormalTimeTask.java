/*
 * Enforces a play-time allowance and a forbidden time-of-day window for a normal (non-guest) user,
 * one timer tick per run call. The constructor converts the configured playTime minutes into a
 * seconds allowance. The first tick only fetches server time and checks for a ban. Later ticks
 * either advance the counters, upload and record when due, and then re-check the ban, or they only
 * advance the background counter. The base class calls checkPlayBanTime to compare the current
 * server time against today's forbidden windows, and it may show a one-time warning beforehand.
 */
package com.lanvelor.fn.common.realname.core.chenmi.task;

import android.content.Context;
import android.text.TextUtils;

import com.lanvelor.fn.common.realname.core.RealNameConfigAbs;
import com.lanvelor.fn.common.realname.core.RealNameControl;
import com.lanvelor.fn.common.realname.utils.LogUtil;
import com.lanvelor.fn.common.realname.utils.TimeUtils;

public class NormalTimeTask extends BaseTimeTask {

    /**
     * Shared by all three warning checks in checkPlayBanTime, so at most one warning dialog
     * appears however many windows are close.
     */
    private boolean isShowBanTimeTipDialog = false;

    public NormalTimeTask(Context context, RealNameConfigAbs.TimeLimit timeLimit, String uid, long startTime) {
        super(context, timeLimit, uid, startTime);
        // 60L forces long arithmetic for the allowance in seconds.
        setUseCanPlayTime(timeLimit.playTime * 60L);
        LogUtil.i("chenMiTask", "===============普通模式防沉迷 :" + uid + "===============");

    }

    @Override
    protected String getUserType() {
        return "normal";
    }

    /**
     * 更新剩余游戏时间
     */
    @Override
    public void run() {
        super.run();
        if (isFirstEnterRun) {
            LogUtil.e("chenMiTask", "首次进入计时器，判断当前游戏时间和时段是否非法");
            // Server time is queried before the first ban check, which compares against
            // getCurTime().
            querySeverTime();
            // The first tick passes false here, while later counting ticks pass true.
            checkIfNeedBanPlay(false);
            isFirstEnterRun = false;
        } else if (isNeedCountPlayTime()) {
            refreshCount();

            // The counters have already advanced by this point, but with no allowance the tick
            // skips upload, local recording and the ban check.
            if (mUserCanPlayTime <= 0) {
                LogUtil.e("chenMiTask", "服务器可玩时长有误，不启动防沉迷" + mCurRemainPlayTime);
                return;
            }
            if (isNeedReportPlayTime()) {
                // Upload comes before the reset. Because of that order, recordTime below stores a
                // report count of 0 after each upload.
                upLoadPlayGameTime();
                mReportCount = 0;
            }
            if (isNeedRecordTime()) { // 是否需要记录时间
                recordTime(mContext, mUid, getCurTime(), getRemainPlayGameTime(), mReportCount,
                        mReportFailedCount, getCureOnLineTime());
                mRecordLocalTime = 0;
            }
            checkIfNeedBanPlay(true);
        } else {
            // Outside the counting state no play time accrues; only the background counter moves.
            LogUtil.i("chenMiTask", "不用计时状态.." + mBackgroundCount);
            refreshBackgroundCount();
        }
    }

    /**
     * 判断当前时间点是否被屏蔽，可以屏蔽掉两个时间段
     *
     * @param timeLimit 防沉迷配置项
     * @return 当前时间是否被屏蔽
     */
    @Override
    protected boolean checkPlayBanTime(RealNameConfigAbs.TimeLimit timeLimit) {
        boolean isCurtimeValid = true;
        String bannedTimeStart = timeLimit.startTime; // 禁止时间段1开始时间
        String bannedTimeEnd = timeLimit.endTime; // 禁止时间段1结束时间

        // 判断当前时间是否在游戏时间范围内
        if (TextUtils.isEmpty(bannedTimeStart)) {
            return isCurtimeValid;
        }
        try {
            // getCurTime() is in seconds and the date helpers work in milliseconds, hence the
            // conversions both ways.
            String dateStr = TimeUtils.getDateString(getCurTime() * 1000);
            String startTime1Str = dateStr + " " + bannedTimeStart;
            String endTime1Str = dateStr + " " + bannedTimeEnd;
            // Both bounds have minute precision and are converted to seconds. Any parse exception
            // goes to the catch below, which allows play.
            long startTime1 = TimeUtils.strToDateMinute(startTime1Str).getTime() / 1000;
            long endTime1 = TimeUtils.strToDateMinute(endTime1Str).getTime() / 1000;
            // An end earlier than the start means the window wraps past midnight. It is split into
            // two windows today, e.g. 22:00-08:00 becomes 00:00-08:00 and 22:00-next 00:00.
            if ((endTime1 - startTime1) < 0) { // 禁止时间段被配置为跨越2天
                // Adding 86400 seconds to today's end time moves it into tomorrow, which supplies
                // the date for the second window's closing midnight.
                String endTime2Str = TimeUtils.getDateString((endTime1 + 60 * 60 * 24) * 1000);
                String startTime_beforeBan = dateStr + " 00:00";
                String endTime_beforeBan = dateStr + " " + bannedTimeEnd;
                String startTime_afterBan = dateStr + " " + bannedTimeStart;
                String endTime_afterBan = endTime2Str + " 00:00";
                startTime1 = TimeUtils.strToDateMinute(startTime_beforeBan).getTime() / 1000;
                endTime1 = TimeUtils.strToDateMinute(endTime_beforeBan).getTime() / 1000;
                long startTime2 = TimeUtils.strToDateMinute(startTime_afterBan).getTime() / 1000;
                long endTime2 = TimeUtils.strToDateMinute(endTime_afterBan).getTime() / 1000;
                LogUtil.i("chenMiTask", "禁止时间段1：" + startTime_beforeBan + "," + startTime1 + "，结束时间：" + TimeUtils.getDateString(endTime1 * 1000) + "," + endTime1);
                LogUtil.i("chenMiTask", "禁止时间段2:" + startTime_afterBan + "," + startTime2 + ",结束时间：" + TimeUtils.getDateString(endTime2 * 1000) + "," + endTime2);
                long curTime = getCurTime();
                // Both bounds are inclusive.
                if ((curTime >= startTime1 && curTime <= endTime1) || (curTime >= startTime2 && curTime <= endTime2)) { // 判断当前时间是否被禁止，禁止时间段被配置为跨越2天
                    isCurtimeValid = false;
                    String msg = "不在规定时间玩游戏:" + TimeUtils.getTimeToString(curTime);
                    LogUtil.e("chenMiTask", msg);
                    return isCurtimeValid;
                }
                // Each window gets its own ten-minute lookahead, measured from its start.
                long beforeRemainTime = startTime1 - curTime;
                // The warning fires only when a window starts within the next 600 seconds.
                if (beforeRemainTime > 0 && beforeRemainTime <= 10 * 60l) { // 提示禁止时间段剩余10分钟
                    showBanTimeTipDialog(mContext);
                }
                // For a wrapping window, the evening start is the one still ahead. For example, at
                // 21:55 with a 22:00 start, 300 seconds remain and the warning shows.
                beforeRemainTime = startTime2 - curTime;
                if (beforeRemainTime > 0 && beforeRemainTime <= 10 * 60l) { // 提示禁止时间段剩余10分钟
                    showBanTimeTipDialog(mContext);
                }
                return isCurtimeValid;
            }
            LogUtil.i("chenMiTask", "禁止玩时间段开始时间：" + startTime1Str + "," + startTime1 + ",结束时间：" + TimeUtils.getDateString(endTime1 * 1000) + "," + endTime1);
            long curTime = getCurTime();
            // For a window on a single day, such as 12:00-14:00, a current time of 13:00 returns
            // false.
            if (curTime >= startTime1 && curTime <= endTime1) {
                isCurtimeValid = false;
                String msg = "不在规定时间玩游戏:" + TimeUtils.getTimeToString(curTime);
                LogUtil.e("chenMiTask", msg);
                return isCurtimeValid;
            }

            long remainTime = startTime1 - curTime;
            if (remainTime > 0 && remainTime <= 10 * 60l) { // 禁止时间段剩余10分钟
                showBanTimeTipDialog(mContext);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return isCurtimeValid;
    }

    /**
     * The flag is set only after showTipDialog returns, so if that call throws, a later check can
     * show the dialog again.
     */
    private void showBanTimeTipDialog(Context context) {
        // Shown at most once per task instance; nothing here clears the flag.
        if (!isShowBanTimeTipDialog) {
            LogUtil.e("chenMiTask", "提示玩家游戏时间段仅剩下10分钟 2");
            showTipDialog(context, RealNameControl.getInstance().getTipByIndex(4));
            isShowBanTimeTipDialog = true;
        }
    }

}
