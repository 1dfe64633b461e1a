package com.fendatro.sdk.net.http;

import java.util.Map;

/**
 * 一次请求的地址、参数与发送方式，由RequestCall执行
 */
public class HttpRequest {
    protected ParamsBean paramsBean;
    protected String url;
    protected Map<String, String> params;
    // 已拼接好的表单文本 a=1&b=2
    protected String mParameters;
    protected String connectType;
    protected int method;

    protected HttpRequest(ParamsBean paramsBean) {
        this.paramsBean = paramsBean;
        this.url = paramsBean.getUrl();
        this.params = paramsBean.getParams();
        this.mParameters = paramsBean.getmParameters() == null ? "" : paramsBean.getmParameters();
        this.connectType = paramsBean.getConnectType();
    }

    public HttpRequest setMethod(int method) {
        this.method = method;
        return this;
    }

    public RequestCall build() {
        return new RequestCall(this, method);
    }
}
