package com.lanvelor.fn.common.realname;

import java.util.Map;

/**
 * 由接入方提供的数据接口：按类型(如 "record_online_time")向服务器请求数据，结果经回调返回
 */
public interface IRealNameDataProvider {

    void getData(String type, Map<String, String> params, IRealResultCallback<String> callback);
}
