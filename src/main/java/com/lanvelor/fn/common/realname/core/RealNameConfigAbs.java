package com.lanvelor.fn.common.realname.core;

/**
 * 实名/防沉迷配置
 */
public abstract class RealNameConfigAbs {

    /**
     * 服务器下发的防沉迷时长配置
     */
    public static class TimeLimit {
        /* 游客可玩时长，单位小时 */
        public double visitorPlayTime;
        /* 游客游戏时长清零的间隔天数 */
        public int visitorGap;
        /* 普通玩家每天可玩时长，单位分钟 */
        public int playTime;
        /* 禁止游戏时间段，格式 HH:mm，可跨越0点 */
        public String startTime;
        public String endTime;

        @Override
        public String toString() {
            return "TimeLimit{visitorPlayTime=" + visitorPlayTime + ", visitorGap=" + visitorGap
                    + ", playTime=" + playTime + ", startTime=" + startTime + ", endTime=" + endTime + "}";
        }
    }
}
