package com.fendatro.sdk.net.http;

import com.fendatro.sdk.Okhttp.HttpActionParams;

import java.util.Map;

public class GetRequest extends HttpRequest {

    public GetRequest(String url, Object tag, Map<String, String> params, String parameters, Map<String, String> headers) {
        super(toBean(url, tag, params, parameters, headers));
    }

    private static ParamsBean toBean(String url, Object tag, Map<String, String> params, String parameters, Map<String, String> headers) {
        ParamsBean bean = new ParamsBean();
        bean.setUrl(url);
        bean.setTag(tag);
        bean.setParams(params);
        bean.setmParameters(parameters);
        bean.setHeaders(headers);
        bean.setConnectType(HttpActionParams.standardClient);
        return bean;
    }
}
