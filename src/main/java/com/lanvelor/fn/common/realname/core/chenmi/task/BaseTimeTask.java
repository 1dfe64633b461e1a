package com.lanvelor.fn.common.realname.core.chenmi.task;

import android.app.Activity;
import android.content.Context;

import com.lanvelor.fn.common.realname.IRealNameDataProvider;
import com.lanvelor.fn.common.realname.IRealResultCallback;
import com.lanvelor.fn.common.realname.core.RealNameConfigAbs;
import com.lanvelor.fn.common.realname.core.RealNameControl;
import com.lanvelor.fn.common.realname.core.chenmi.ChenMiManager;
import com.lanvelor.fn.common.realname.core.chenmi.IChenMiListener;
import com.lanvelor.fn.common.realname.core.chenmi.data.RecordTimeEntry;
import com.lanvelor.fn.common.realname.core.ui.dialog.ChenMiTipDialog;
import com.lanvelor.fn.common.realname.utils.LogUtil;
import com.lanvelor.fn.common.realname.utils.SharePrefUtils;
import com.lanvelor.fn.common.realname.utils.TimeUtils;

import java.util.HashMap;
import java.util.Map;
import java.util.TimerTask;

/**
 * 包含定时器的核心时间处理算法
 */
public abstract class BaseTimeTask extends TimerTask {
    Context mContext;
    static final String TAG = "chenMiTask";
    private IRealNameDataProvider mIRealNameDataProvider;

    /* 当前游戏剩余可玩时间 */
    volatile long mCurRemainPlayTime = 0;
    /* 当前玩家游戏时长 */
    volatile long mCurPlayOnlineTime = 0;
    /* 进入后台计数 */
    volatile long mBackgroundCount = 0;
    /* 进入前后台计数 */
    volatile long mForegroundCount = 0;
    /**
     * Persisted under "report_time". It grows by mPeriodTime each tick and is compared with
     * mReportPeriodTime.
     */
    long mReportCount = 0;
    volatile long mRecordLocalTime = 0;
    /**
     * Persisted between runs. refreshGameTime counts 300 s of unreported play for each failure.
     */
    long mReportFailedCount = 0;

    /**
     * 剩余时间少于10分钟才提示,并且只需要提示一次
     */
    private boolean isShowExcessTimeTipDialog = false;
    /* 从cache中取的 */
    private volatile long mCurServerTime;
    private IChenMiListener mIChenMiListener;

    /* 从服务器拉下来的配置(用户可玩总时长) */
    private RealNameConfigAbs.TimeLimit mTimeLimit;
    private long mReportPeriodTime = 300;// 默认5分钟
    String mUid;

    boolean isFirstEnterRun = true;// 控制首次进入定时器数据处理
    /**
     * Every counter grows by this amount on each tick.
     */
    long mPeriodTime = 1;// 定时器执行一次的间隔时间
    long mUserCanPlayTime = 0;


    /**
     * Order matters. The limit is computed first because getRemainCanPlayTimeFromCache clamps to
     * it. Both cache clean-ups run before any cached value is read, so stale values never reach
     * the fields.
     */
    BaseTimeTask(Context context, RealNameConfigAbs.TimeLimit timeLimit, String uid, long curServerTime) {
        this.mContext = context;
        this.mUid = uid;
        mForegroundCount = 0;
        mTimeLimit = timeLimit;
        if ("guest".equals(getUserType())) {
            // Hours to seconds. For example, 1.5 gives 5400.
            mUserCanPlayTime = (long)(timeLimit.visitorPlayTime * 60.0 * 60.0);// 配置单位为小时
        } else {
            // Minutes to seconds. For example, 90 gives 5400.
            mUserCanPlayTime = timeLimit.playTime * 60;
            cleanBeforeCache(context, uid);//热更版本升级处理在线数据缓存
        }
        mCurServerTime = curServerTime;
        // Persisted counters are reset only when the cached server day differs from the current
        // one.
        cleanDirtyCache(context, timeLimit, mCurServerTime, uid);
        mReportFailedCount = getLocalReportFailedCount(context, uid);
        mReportCount = getLocalReportTime(context, uid);
        mCurPlayOnlineTime = getLocalOnLineTime(context, uid);
        mCurRemainPlayTime = getRemainCanPlayTimeFromCache(context, mUserCanPlayTime, uid);

        LogUtil.i(TAG, "服务器下发时间配置：" + timeLimit.toString());
        LogUtil.i(TAG, "当前服务器时间：" + TimeUtils.getTimeToString(mCurServerTime) + ",在线时间：" + mCurPlayOnlineTime + ",剩余可玩时间：" + mCurRemainPlayTime + ",上次记录上报时间：" + mReportCount);

        mIRealNameDataProvider = ChenMiManager.getInstance().getRealNameDataProvider();
        isFirstEnterRun = true;
    }


    /**
     * 检测当前在线时间是否超时
     */
    private boolean checkOnlinePayTime(boolean disPlayTip) {
        // Returns false once the remaining time is zero or less. The tip is shown only for
        // "normal" users with under 600 s left.
        long remainTime = getRemainPlayGameTime();
        LogUtil.i(TAG, "游戏剩余时间：" + remainTime + "，当前玩家在线时间： " + getCureOnLineTime());
        if (remainTime > 0) {
            if (disPlayTip && remainTime < 10 * 60 && "normal".equals(getUserType())) {
                showRemainPlayTimeTip();// 游戏时间剩余10分钟，才提示。
            }
            return true;
        } else {
            return false;
        }
    }

    /**
     * 热更版本升级处理在线数据缓存
     */
    private void cleanBeforeCache(Context context, String uid) {
        // This runs at most once per uid, guarded by the "before_cache" flag. It writes -1 as the
        // remaining time, which later means "use the configured limit". cur_server_time is left as
        // it is.
        boolean isFirst = SharePrefUtils.getBooleanParam(context, "ssjj_rn", getSpKey(uid,"before_cache"), false);
        if (!isFirst) {
            LogUtil.e(TAG,"热更清除首次缓存");
            SharePrefUtils.setLongParam(context, "ssjj_rn", getSpKey(uid,"remain_play_time"), -1);//剩余可玩游戏时长
            SharePrefUtils.setLongParam(context, "ssjj_rn", getSpKey(uid,"report_failed_count"), 0);//上报失败次数
            SharePrefUtils.setLongParam(context, "ssjj_rn", getSpKey(uid,"oneline_time"), 0);//在线/未登录 当前游戏时长
            SharePrefUtils.setLongParam(context, "ssjj_rn", getSpKey(uid,"report_time"), 0);//上次上报时长
            SharePrefUtils.setBooleanParam(context, "ssjj_rn", getSpKey(uid,"before_cache"), true);//首次热更已经处理
        }
    }

    /**
     * 获取本地保存的在线时长
     */
    private long getLocalOnLineTime(Context context, String uid) {
        return SharePrefUtils.getLongParam(context, "ssjj_rn", getSpKey(uid,"oneline_time"), 0);
    }

    /**
     * 获取本地缓存剩余可玩时间
     */
    private long getLocalRemainTime(Context context, String uid) {
        return SharePrefUtils.getLongParam(context, "ssjj_rn", getSpKey(uid,"remain_play_time"), -1);
    }

    /**
     * 获取本地上报失败次数
     */
    private long getLocalReportFailedCount(Context context, String uid) {
        return SharePrefUtils.getLongParam(context, "ssjj_rn", getSpKey(uid,"report_failed_count"), 0);
    }

    /**
     * 获取本地上次上报计时
     */
    private long getLocalReportTime(Context context, String uid) {
        return SharePrefUtils.getLongParam(context, "ssjj_rn", getSpKey(uid,"report_time"), 0);
    }

    /**
     * 获取本地缓存的服务器时间
     */
    private long getLocalServerTime(Context context, String uid) {
        return SharePrefUtils.getLongParam(context, "ssjj_rn", getSpKey(uid,"cur_server_time"), -1);
    }

    /**
     * 从缓存中读取剩余可玩时间
     */
    private long getRemainCanPlayTimeFromCache(Context context, long mUserCanPlayTime, String uid) {
        long remainPlayTime = getLocalRemainTime(context, uid);
        LogUtil.i("剩余可玩时间：" + remainPlayTime);
        // A cached value in (0, limit] is used as is. Exactly 0 means the time is used up and
        // stays 0. The -1 marker, any negative value, or a value above the current limit falls
        // back to the full limit. For example, with limit 5400, a cached 6000 gives 5400.
        if (remainPlayTime > 0 && remainPlayTime <= mUserCanPlayTime) {
            return remainPlayTime;
        } else if (remainPlayTime == 0) {
            return 0;
        } else {
            return mUserCanPlayTime;//默认本地直接给出配置结果
        }
    }

    /**
     * 刷新游戏时长(服务器下发的时长单位为分钟)
     */
    private boolean refreshGameTime(String newTime, long canPlayTime) {
        try {
            long tempTime = Long.valueOf(newTime);
            // Values of zero or less, "1440" and unparseable strings leave the counters untouched
            // and return false.
            if (tempTime > 0 && !"1440".equals(newTime)) {
                //查询游戏时间前，先把客户端的上报补齐之后再吧服务器下发时间覆盖，以服务器数据为准
                long httpServerTime = tempTime * 60;
                // Example: 30 minutes from the server, 2 failed reports, 5400 s allowed. That
                // gives 5400 - 1800 - 600 = 3000 s remaining and 2400 s online.
                mCurRemainPlayTime = canPlayTime - httpServerTime - (mReportFailedCount * 5 * 60);
                mCurPlayOnlineTime = mReportFailedCount * 5 * 60 + httpServerTime;

                LogUtil.i(TAG, "===============刷新剩余时间：" + mCurRemainPlayTime + ",服务器玩家游戏时长时间：" + newTime + "===============");
                mCurServerTime = mCurServerTime + mForegroundCount;
                mForegroundCount = 0;
                return true;
            }
        } catch (Exception e) {
        }

        return false;
    }

    /**
     * 刷新时间
     */
    private boolean refreshServerTime(String newTime) {
        try {
            long tempTime = Long.valueOf(newTime);
            LogUtil.i(TAG, "刷新计时器时间：" + TimeUtils.getTimeToString(getCurTime()) + ",当前服务器时间：" + TimeUtils.getTimeToString(tempTime));
            // On acceptance both elapsed counters restart, so getCurTime counts from the new base.
            if (TimeUtils.checkCurTimeValid(tempTime)) {
                this.mCurServerTime = tempTime;
                mForegroundCount = 0;
                mBackgroundCount = 0;
                return true;
            }
        } catch (Exception e) {
        }
        return false;
    }

    /**
     * 显示剩余游戏时间少于10分钟的弹窗提醒
     */
    private void showExcessTimeTipDialog(Context context) {
        // The tip appears at most once per task instance.
        if (!isShowExcessTimeTipDialog) {
            LogUtil.e(TAG,"提示玩家游戏时长仅剩下10分钟 1 : "+ RealNameControl.getInstance().getTipByIndex(6));
            showTipDialog(context, RealNameControl.getInstance().getTipByIndex(6));
            isShowExcessTimeTipDialog = true;
        }
    }
    /**
     * 当游戏可玩剩余时间少于10分钟的时候,就提示，否则不提示
     */
    private void showRemainPlayTimeTip() {
        // Re-checked with <= 600 s.
        if (getRemainPlayGameTime() <= 10 * 60) {
            showExcessTimeTipDialog(mContext);
        }
    }

    /* 检测用户是否过了允许玩游戏的时间段 */
    void checkIfNeedBanPlay(boolean isNeedShowTip) {
        // With no time limit nothing is checked and nothing is stored.
        if (mTimeLimit != null) {
            // True means the current time is inside the allowed period.
            if (checkPlayBanTime(mTimeLimit)) {
                //在通过游戏游戏时间检查
                if (checkOnlinePayTime(isNeedShowTip)) {
                } else {
                    LogUtil.e(TAG, "超过游戏时间:" + getUserType());
                    // Remaining time is stored as 0, so a restart on the same server day reads 0
                    // from the cache and stays blocked.
                    recordTime(mContext, mUid, getCurTime(), 0, mReportCount,mReportFailedCount,getCureOnLineTime());
                    if (mIChenMiListener != null) {
                        mIChenMiListener.onExcessPlayTime(getUserType(), "超过游戏时间");
                    }
                }
            } else {
                LogUtil.e(TAG, "不在规定时间段");
                // The real remaining time is stored here, since only the period has run out.
                recordTime(mContext, mUid, getCurTime(), getRemainPlayGameTime(), mReportCount,mReportFailedCount,getCureOnLineTime());
                if (mIChenMiListener != null) {
                    mIChenMiListener.onExcessBanTime(getUserType(), "不在规定时间段");
                }
            }
        }
    }

    /**
     * 检测当前是否在允许游戏的时间段内
     */
    protected abstract boolean checkPlayBanTime(RealNameConfigAbs.TimeLimit mTimeLimit);

    /**
     * 检查数据是否过期，过期了要做清空处理
     */
    void cleanDirtyCache(Context context, RealNameConfigAbs.TimeLimit timeLimit, long curServerTime, String uid) {
        long lastServerTime = getLocalServerTime(context, uid);
        LogUtil.e(TAG, lastServerTime + ",进入清除数据函数，缓存上次服务器时间:" + TimeUtils.getDateString(lastServerTime * 1000)
                + ",当前服务器时间：" + TimeUtils.getDateString(curServerTime * 1000));
        if (!TimeUtils.isSameDay(TimeUtils.getData(curServerTime), TimeUtils.getData(lastServerTime))) {
            //清除上次缓存数据
            LogUtil.e(TAG, "清除无效缓存");
            SharePrefUtils.setLongParam(context, "ssjj_rn", getSpKey(uid,"remain_play_time"), -1);
            SharePrefUtils.setLongParam(context, "ssjj_rn", getSpKey(uid,"oneline_time"), 0);
            SharePrefUtils.setLongParam(context, "ssjj_rn", getSpKey(uid,"report_time"), 0);
            SharePrefUtils.setLongParam(context, "ssjj_rn", getSpKey(uid,"report_failed_count"), 0);
        }
    }

    long getCurTime() {
        // The last accepted server time plus every tick counted since then, in foreground and
        // background alike.
        return mCurServerTime + mForegroundCount + mBackgroundCount;
    }

    /**
     * 当前游戏时长 秒
     */
    long getCureOnLineTime() {
        return mCurPlayOnlineTime;
    }

    /**
     * 游戏剩余时间
     */
    long getRemainPlayGameTime() {
        // Derived from the limit and the online time, not from mCurRemainPlayTime. It can go below
        // zero.
        return mUserCanPlayTime - getCureOnLineTime();
    }

    /**
     * 获取对应sp的key
     */
    String getSpKey(String uid,String originalKey) {
        // Plain concatenation with no separator between uid and key.
        return uid + originalKey;
    }

    protected abstract String getUserType();

    boolean isNeedCountPlayTime() {
        // In background or on a locked screen, ticks should advance only the clock and not the
        // play time.
        boolean isBackground = ChenMiManager.getInstance().isBackGround();//判断是否在后台或锁屏
        if (isBackground) {
            LogUtil.i(TAG, "应用在后台，或者锁屏状态...");
            return false;
        } else {
            return true;
        }
    }

    /**
     * 是否需要上报在线时间
     */
    boolean isNeedReportPlayTime() {
        // The default period is 300 s. setReportTime changes it.
        if(mReportCount >= mReportPeriodTime){
            return true;
        } else {
            return false;
        }
    }

    /**
     * 是否需要记录本地时间
     */
    boolean isNeedRecordTime() {
        // A local save is due after 120 s of accumulated ticks.
        if(mRecordLocalTime >= 2 * 60){
            return true;
        } else {
            return false;
        }
    }

    void querySeverTime() {
        LogUtil.i(TAG, "查询服务器时间");
        Map<String, String> map = new HashMap<>();
        // "0" queries only. upLoadPlayGameTime sends "1" to record.
        map.put("isRecord", "0");

        if (mIRealNameDataProvider != null) {
            mIRealNameDataProvider.getData("record_online_time", map, new IRealResultCallback<String>() {
                @Override
                public void onSuccess(int code, String msg, String type, String data) {
                    if ("record_online_time".equals(type)) {
                        RecordTimeEntry recordTimeEntry = new RecordTimeEntry().parse(data);
                        if(recordTimeEntry != null) {
                            LogUtil.i(TAG, "查询服务器时间成功，刷新时间，" + TimeUtils.getTimeToString(Long.valueOf(recordTimeEntry.getSeverTime())) + ",在线时间：" + recordTimeEntry.getOnlineTime());
                            // The server time is applied before the game time. Unlike an upload, a
                            // failed query does not raise the failure count.
                            refreshServerTime(recordTimeEntry.getSeverTime());
                            refreshGameTime(recordTimeEntry.getOnlineTime(), mUserCanPlayTime);
                        }
                    }
                }

                @Override
                public void onFail(int code, String msg) {
                    LogUtil.e(TAG, "查询统计时长接口失败：code" + code + ",msg:" + msg+",ReportFailCount:"+mReportFailedCount);
                }
            });
        }else{
            LogUtil.e(TAG, "查询统计时长失败"+"mIRealNameDataProvider == null");
        }

    }

    /**
     * 存储当前游戏时间
     */
    void recordTime(Context context, String uid, long curServerTime, long remainTime, long reportTime, long reportFailedCount, long playTime) {
        LogUtil.e(TAG, "===============存储当前游戏时间：" + TimeUtils.getTimeToString(curServerTime)
                + ",当前玩家游戏事件：" + playTime + "，当前游戏剩余时间："
                + remainTime + ",需要上报时间：" + reportTime + "上报服务端失败次数："+mReportFailedCount + "===============");
        // All five per-uid keys are written together, so the next start reads one consistent
        // snapshot.
        SharePrefUtils.setLongParam(context, "ssjj_rn", getSpKey(uid,"cur_server_time"), curServerTime);//当前服务器时间
        SharePrefUtils.setLongParam(context, "ssjj_rn", getSpKey(uid,"remain_play_time"), remainTime);//剩余可玩游戏时长
        SharePrefUtils.setLongParam(context, "ssjj_rn", getSpKey(uid,"report_time"), reportTime);//上次上报时长
        SharePrefUtils.setLongParam(context, "ssjj_rn", getSpKey(uid,"report_failed_count"), reportFailedCount);//上报失败次数
        SharePrefUtils.setLongParam(context, "ssjj_rn", getSpKey(uid,"oneline_time"), playTime);//在线/未登录 当前游戏时长
    }

    void refreshBackgroundCount() {
        // This moves only the clock forward. Play time and the report counters do not change in
        // the background.
        mBackgroundCount += mPeriodTime;
    }

    void refreshCount() {
        // Each foreground tick adds mPeriodTime to the online time, the clock offset, the report
        // counter and the local save counter.
        mCurPlayOnlineTime = mCurPlayOnlineTime + mPeriodTime;
        mForegroundCount = mForegroundCount + mPeriodTime;
        mReportCount = mReportCount + mPeriodTime;
        mRecordLocalTime = mRecordLocalTime + mPeriodTime;
    }

    @Override
    public void run() {
        //定时器运行在子线程中，如果ui线程阻塞，可能卡住，所以这个线程中只要不做更新ui操作就行
        LogUtil.i(TAG, "===============进入计时===============");
        LogUtil.i(TAG, "当前本地时间：" + TimeUtils.getTimeToString(getCurTime()) + ",时间戳：" + getCurTime());
    }

    public void setIChenMiListener(IChenMiListener IChenMiListener) {
        mIChenMiListener = IChenMiListener;
    }

    public void setReportTime(long time){
        // Minutes to seconds. For example, 10 gives 600. Zero or negative input gives 300.
        mReportPeriodTime = time > 0 ? time * 60 : 300;//单位秒
    }

    public void setTimerPeriod(int time){
        mPeriodTime = time;
    }

    void setUseCanPlayTime(long usetime) {
        mUserCanPlayTime = usetime;
    }

    /**
     * 显示到ui界面
     */
    void showTipDialog(final Context context, final String tip) {
        // Dialogs need an Activity, and the timer thread cannot touch the UI, so the work is
        // posted to the UI thread.
        if (context != null && context instanceof Activity) {
            final Activity activity = (Activity)context;
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    new ChenMiTipDialog.Builder()
                            .context(context)
                            .closeText("知道了")
                            .content(tip)
                            .tip("还有10分钟即将下线")
                            .disTime(5 * 1000)
                            .build()
                            .show();
                }
            });
        }
    }

    void upLoadPlayGameTime() {
        LogUtil.e(TAG, "上报服务器玩家在线时间");
        // Without a provider nothing is sent, and no failure is counted.
        if(mIRealNameDataProvider == null){
            return;
        }
        Map<String, String> map = new HashMap<>();
        map.put("isRecord", "1");
        mIRealNameDataProvider.getData("record_online_time", map, new IRealResultCallback<String>() {
            @Override
            public void onSuccess(int code, String msg, String type, String data) {
                RecordTimeEntry recordTimeEntry;
                if ("record_online_time".equals(type)) {
                    recordTimeEntry = new RecordTimeEntry().parse(data);
                    if (recordTimeEntry != null) {
                        LogUtil.i(TAG, "上传服务器成功，刷新时间，" + TimeUtils.getTimeToString(Long.valueOf(recordTimeEntry.getSeverTime())) + "," + recordTimeEntry.getOnlineTime());
                        // The server's time runs the day-change check first, so a new day clears
                        // the persisted counters before the refreshed values are applied.
                        // In-memory fields are not reset by this call.
                        cleanDirtyCache(mContext, mTimeLimit, Long.valueOf(recordTimeEntry.getSeverTime()), mUid);
                        refreshServerTime(recordTimeEntry.getSeverTime());
                        refreshGameTime(recordTimeEntry.getOnlineTime(), mUserCanPlayTime);
                    }
                }
            }

            @Override
            public void onFail(int code, String msg) {
                // The failure is only counted here. The next successful refreshGameTime adds 300 s
                // of play per failure.
                mReportFailedCount ++;
                LogUtil.e(TAG, "请求统计时长接口失败：code" + code + ",msg:" + msg+",ReportFailCount:"+mReportFailedCount);
            }
        });
    }


}
