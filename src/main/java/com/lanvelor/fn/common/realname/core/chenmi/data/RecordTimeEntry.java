package com.lanvelor.fn.common.realname.core.chenmi.data;

import com.lanvelor.fn.common.realname.core.ui.JsonUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 上传游戏时长和查询游戏时长接口统一处理
 */
public class RecordTimeEntry {
    private String mSeverTime;
    private String mOnlineTime;

    public String getOnlineTime() {
        return mOnlineTime;
    }

    public String getSeverTime() {
        return mSeverTime;
    }

    public RecordTimeEntry parse(String data) {
        // Returns this when data is valid JSON, otherwise null. A missing online_time becomes
        // "1440", which refreshGameTime ignores, so the local play time is kept.
        if (data != null) {
            try {
                JSONObject object = new JSONObject(data);
                mSeverTime = JsonUtils.getString(object, "server_time", "0");
                mOnlineTime = JsonUtils.getString(object, "online_time", "1440");
                return this;
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return null;
    }
}
