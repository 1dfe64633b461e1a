/*
 * Runs the play-time countdown for a guest account, built on the shared base timer. The
 * constructor converts the configured guest allowance into seconds. Each tick of run() first
 * checks once whether play must be blocked, then either adds one period to every counter or counts
 * background time. cleanDirtyCache keeps a per-uid first-play timestamp in preferences and wipes
 * the stored play-time values once the configured number of days has passed since it.
 */
package com.lanvelor.fn.common.realname.core.chenmi.task;

import android.content.Context;

import com.lanvelor.fn.common.realname.core.RealNameConfigAbs;
import com.lanvelor.fn.common.realname.utils.LogUtil;
import com.lanvelor.fn.common.realname.utils.SharePrefUtils;
import com.lanvelor.fn.common.realname.utils.TimeUtils;

public class GuestTimeTask extends BaseTimeTask {

    @Override
    protected String getUserType() {
        return "guest";
    }

    public GuestTimeTask(Context context, RealNameConfigAbs.TimeLimit timeLimit, String uid, long startTime) {
        super(context, timeLimit, uid, startTime);
        // The allowance is in hours and is converted to seconds, so a value of 1 gives 3600; the
        // cast drops any fractional part of the product.
        setUseCanPlayTime((long) (timeLimit.visitorPlayTime * 60 * 60));
        LogUtil.i("chenMiTask", "===============游客模式防沉迷:" + uid + "===============");
    }


    @Override
    void refreshCount() {
        // Every counter grows by the same period on each counted tick, so with a 10-second period
        // all four values rise by 10.
        mCurPlayOnlineTime += mPeriodTime;
        mForegroundCount += mPeriodTime;
        mReportCount += mPeriodTime;
        mRecordLocalTime += mPeriodTime;
    }

    @Override
    protected boolean checkPlayBanTime(RealNameConfigAbs.TimeLimit timeLimit) {
        // Returns true whatever limits are passed.
        return true;
    }

    @Override
    public void run() {
        super.run();
        // The first tick only checks whether play must be blocked, without adding time, and then
        // clears the flag so later ticks go on to counting.
        if (isFirstEnterRun) {
            LogUtil.e("chenMiTask", "首次进入计时器，判断当前游戏时间和时段是否非法");
            checkIfNeedBanPlay(true);
            isFirstEnterRun = false;
        } else if (isNeedCountPlayTime()) {
            refreshCount();
            // With no positive allowance the tick stops here, after the counters have grown but
            // before saving or blocking.
            if (mUserCanPlayTime <= 0) {
                LogUtil.e("chenMiTask", "服务器可玩时长有误，不启动防沉迷" + mCurRemainPlayTime);
                return;
            }
            if (isNeedRecordTime()) {
                recordTime(mContext, mUid, getCurTime(), getRemainPlayGameTime(), mReportCount,
                        mReportFailedCount, getCureOnLineTime());
                // Restarts the accumulator that refreshCount grows once its value has been saved.
                mRecordLocalTime = 0;
            }
            checkIfNeedBanPlay(true);
        } else {
            LogUtil.i("chenMiTask", "不用计时状态..." + mBackgroundCount);
            refreshBackgroundCount();
        }
    }

    @Override
    void cleanDirtyCache(Context context, RealNameConfigAbs.TimeLimit time, long curTime, String uid) {
        // The fallback of 15 is written into the passed TimeLimit, so later reads of that object
        // also see 15.
        if (time.visitorGap <= 0) {
            LogUtil.e("chenMiTask", "解析错误，使用默认游玩天数:" + time.visitorGap);
            time.visitorGap = 15;
        }

        LogUtil.e("chenMiTask", "游玩天数:" + time.visitorGap);

        long first15day = SharePrefUtils.getLongParam(mContext, "ssjj_rn", getSpKey(uid, "guest_first_play_time"), -1l);
        // The default of -1, or any non-positive stored value, means no first-play time was saved,
        // so this call is treated as the first day.
        if (first15day <= 0) {
            LogUtil.i("chenMiTask", "首日游客登录，允许进入");
            // The timestamp is saved only if the current time passes the validity check; otherwise
            // the next call is treated as the first day again.
            if (TimeUtils.checkCurTimeValid(curTime)) {
                SharePrefUtils.setLongParam(mContext, "ssjj_rn", getSpKey(uid, "guest_first_play_time"), curTime);
            }
        } else {
            LogUtil.i("chenMiTask", "进入游客清缓存函数，当前时间：" + TimeUtils.getDateString(curTime * 1000L) + "，首登时间：" + TimeUtils.getDateString(first15day * 1000L));
            long emigratedDays = curTime - first15day;
            // Both times are in seconds, so a gap of 15 days needs a difference of at least
            // 1,296,000.
            if (emigratedDays >= (time.visitorGap * 60 * 60 * 24)) {
                LogUtil.e("chenMiTask", "游客登录超过15天，清除游客玩家游戏时间");
                // 清除缓存的时间信息
                SharePrefUtils.setLongParam(context, "ssjj_rn", getSpKey(uid, "remain_play_time"), -1);
                // The current time becomes the new first-play time, so a fresh window of the same
                // length begins.
                SharePrefUtils.setLongParam(context, "ssjj_rn", getSpKey(uid, "guest_first_play_time"), curTime);
                SharePrefUtils.setLongParam(context, "ssjj_rn", getSpKey(uid, "oneline_time"), 0);
                SharePrefUtils.setLongParam(context, "ssjj_rn", getSpKey(uid, "report_time"), 0);
                SharePrefUtils.setLongParam(context, "ssjj_rn", getSpKey(uid, "report_failed_count"), 0);
            }

        }

    }
}
