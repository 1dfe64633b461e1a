/*
 * Builds a GET request: fluent setters collect the url, tag, headers and parameters, and build()
 * flattens the parameter map into a query string and hands both the map and the string to
 * GetRequest. The first addParams or addDo call fills the map with common fields (timestamp,
 * signature, app and channel ids, device details, last session id), so custom entries sit on top
 * of them. params() replaces the map and skips those fields.
 */
package com.fendatro.sdk.net.http;

import android.app.Activity;
import android.text.TextUtils;

import com.fendatro.sdk.Okhttp.HttpActionParams;
import com.fendatro.sdk.net.status.BaseInfo;
import com.fendatro.sdk.net.utilss.MD5;
import com.fendatro.sdk.utils.CommonUtils;
import com.fendatro.sdk.utils.SystemUtil;

import java.util.IdentityHashMap;
import java.util.Map;

public class GetBuilder extends HttpRequestBuilder {
    public GetBuilder() {
    }

    public GetBuilder(String url) {
        this.url = url;
    }

    @Override
    public RequestCall build() {
        // With no parameters this stays empty and GetRequest receives a null map.
        String parameters = "";
        if (params != null) {
            parameters = appendParams(params);
        }
        return new GetRequest(url, tag, params, parameters, headers).setMethod(HttpActionParams.GetMethod).build();
    }

    @Override
    public HttpRequestBuilder isShowprogressDia(Activity mActivity, boolean isShowprogressDia) {
        this.mActivity=mActivity;
        this.isShowprogressDia = isShowprogressDia;
        return this;
    }
    @Override
    public HttpRequestBuilder isShowprogressDia(Activity mActivity, boolean isShowprogressDia, String diaMsg) {
        this.mActivity=mActivity;
        this.isShowprogressDia = isShowprogressDia;
        this.diaMsg=diaMsg;
        return this;
    }

    @Override
    public GetBuilder url(String url) {
        this.url = url;
        return this;
    }


    @Override
    public GetBuilder tag(Object tag) {
        this.tag = tag;
        return this;
    }


    @Override
    public GetBuilder headers(Map<String, String> headers) {
        this.headers = headers;
        return this;
    }


    @Override
    public GetBuilder addHeader(String key, String val) {
        // Headers are kept in an IdentityHashMap, so keys match by reference: the same name given
        // as two distinct String objects makes two entries.
        if (headers == null) {
            headers = new IdentityHashMap<>();
        }
        headers.put(key, val);
        return this;
    }


    @Override
    public GetBuilder params(Map<String, String> params) {
        this.params = params;
        return this;
    }




    @Override
    public GetBuilder addParams(String key, String val) {
        // The common fields are created even when the entry itself is then skipped, for example
        // addParams("id", "").
        if (params == null) {
            initParams();
        }
        if (!TextUtils.isEmpty(key)&&!TextUtils.isEmpty(val)){
            params.put(key, val);
        }
        return this;
    }

    @Override
    public HttpRequestBuilder addMapParams(Map<String, String> params) {
        return null;
    }

    @Override
    public HttpRequestBuilder addParmas(Map<String, String> params) {
        return null;
    }

    private String appendParams(
            Map<String, String> params) {
        // Joins entries as key=value separated by "&" and writes values as they are: {do=login}
        // gives "do=login", and an empty map gives "". The order follows the map's iteration
        // order, not insertion order.
        StringBuilder sb = new StringBuilder();
        if (params != null && !params.isEmpty()) {
            for (String key : params.keySet()) {
                sb.append(key).
                        append("=").
                        append(params.get(key)).
                        append("&");
            }
        }
        // drop the trailing "&"
        if (sb.length() > 0) {
            sb = sb.deleteCharAt(sb.length() - 1);
        }
        return sb.toString();

    }



    private void initParams() {
        String appId = BaseInfo.gAppId;
        String channelId = BaseInfo.gChannelId;
        // The time is in seconds. The sign is the MD5 of the app key followed by this number, so a
        // time of 1000 gives MD5(gAppKey + "1000").
        long time = System.currentTimeMillis() / 1000;
        String sign=MD5.getMD5String(BaseInfo.gAppKey+time);

        // This replaces any existing map, which is why callers run it only while params is null.
        params = new IdentityHashMap<>();
        params.put("time",""+time);
        params.put("sign",""+sign);
        params.put("os","android");//设备类型
        params.put("appid",appId);//产品id
        params.put("agent_id", CommonUtils.getAgentId(BaseInfo.gContext));//渠道商号
        params.put("site_id", CommonUtils.getSiteId(BaseInfo.gContext));//子渠道号;
        params.put("sdk_version","1.2.0");//sdk 版本号
        params.put("devicebrand", SystemUtil.getDeviceBrand());//设备厂商
        params.put("model", SystemUtil.getSystemModel());//手机型号
        params.put("system_version", SystemUtil.getSystemVersion());//系统版本
        params.put("mnos", SystemUtil.getNetwordType(BaseInfo.gContext)+"");//网络类型
        params.put("mtype", channelId);//渠道号
        params.put("uuid", CommonUtils.getDeviceParams(BaseInfo.gContext));
        params.put("app_version", CommonUtils.getVersion(BaseInfo.gContext));
        // Holds the session id that Callback saved from the last successful response.
        params.put("phpsessid", BaseInfo.tempPhpsessid);//上一次的sessidid
    }

    @Override
    public HttpRequestBuilder addDo(String theDo) {
        if (params == null) {
            initParams();
        }
        // Unlike PostFormBuilder.addDo, a null or empty value is stored here. Callback reads "do"
        // back for its error reports.
        params.put("do",theDo);
        return this;
    }
    
}
