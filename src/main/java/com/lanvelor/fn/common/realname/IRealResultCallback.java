package com.lanvelor.fn.common.realname;

/**
 * 数据请求结果回调，type 为请求时传入的数据类型
 */
public interface IRealResultCallback<T> {

    void onSuccess(int code, String msg, String type, T data);

    void onFail(int code, String msg);
}
