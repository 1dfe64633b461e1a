package com.lanvelor.fn.common.realname.core.chenmi;

/**
 * 防沉迷计时结果通知，userType 为 "guest" 或 "normal"
 */
public interface IChenMiListener {

    /* 超过可玩游戏时长 */
    void onExcessPlayTime(String userType, String msg);

    /* 不在允许游戏的时间段 */
    void onExcessBanTime(String userType, String msg);
}
