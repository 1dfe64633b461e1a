package com.fendatro.sdk.net.http;

import com.fendatro.sdk.model.BaseData;
import com.fendatro.sdk.net.status.BaseInfo;
import com.fendatro.sdk.statistics.util.ToastUtils;

import java.lang.reflect.Type;

/**
 * 出错时先提示错误信息，再交给onErrorAfterToast
 */
public abstract class CallBackAdapter<T extends BaseData> extends Callback<T> {

    public CallBackAdapter(Type mType) {
        super(mType);
    }

    @Override
    protected void onError(int statusCode, String msg) {
        ToastUtils.toastShow(BaseInfo.gContext, msg);
        onErrorAfterToast(statusCode, msg, null);
    }

    /**
     * @param data 附加的错误数据，本回调没有时为null
     */
    protected void onErrorAfterToast(int code, String message, String data) {
    }
}
