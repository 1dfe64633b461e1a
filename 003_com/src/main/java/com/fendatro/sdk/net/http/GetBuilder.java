/*
 * Builds the description of a GET request. The first call that adds a "do" value or a parameter
 * fills a map with shared fields: app id, a time-based sign, device and channel details and the
 * session id. Later calls add to that map, and build() joins it into a key=value string and hands
 * the map, the string, the headers, url and tag to GetRequest. Parameters and headers live in
 * IdentityHashMaps, which match keys by reference, so reusing a string literal key replaces its
 * value but an equal key built at run time sits beside it. Replacing the map through params()
 * drops the shared fields, and no later call restores them.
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

	/**
	 * Starts a fresh map and drops any earlier one. The sign is the MD5 of the app key followed by
	 * the Unix time in whole seconds as decimal text, so key "k" at second 100 signs "k100". The
	 * same text goes under "time", which pairs each sign with the timestamp it was built from.
	 */
	private void initParams() {
		String appid = BaseInfo.gAppId;
		long unixTimeLong = System.currentTimeMillis() / 1000;
		String unixTime = unixTimeLong + "";
		String key = BaseInfo.gAppKey;
		String sign = MD5.getMD5String(key + unixTime);
		params = new IdentityHashMap<String, String>();
		params.put("time", unixTime);
		params.put("sign", sign);
		params.put("os", "android");
		params.put("appid", appid);
		params.put("agent_id", CommonUtils.getAgentId(BaseInfo.gContext));
		params.put("site_id", CommonUtils.getSiteId(BaseInfo.gContext));
		params.put("sdk_version", "1.5.3");
		params.put("devicebrand", SystemUtil.getDeviceBrand());
		params.put("model", SystemUtil.getSystemModel());
		params.put("system_version", SystemUtil.getSystemVersion());
		params.put("mnos", SystemUtil.getNetwordType(BaseInfo.gContext) + "");
		params.put("mtype", BaseInfo.gChannelId);
		params.put("uuid", CommonUtils.getDeviceParams(BaseInfo.gContext));
		params.put("app_version", CommonUtils.getVersion(BaseInfo.gContext));
		params.put("phpsessid", BaseInfo.tempPhpsessid);
	};

	@Override
	public HttpRequestBuilder addDo(String doType) {
		// The shared fields appear only once the first add call runs. A null doType is stored as
		// it is, unlike in addParams.
		if (params == null) {
			initParams();
		}
		params.put("do", doType);

		return this;
	}

	@Override
	public GetBuilder addHeader(String key, String val) {
		if (this.headers == null) {
			headers = new IdentityHashMap<String, String>();
		}
		headers.put(key, val);
		return this;
	}

	@Override
	public HttpRequestBuilder addMapParams(Map<String, String> params) {
		return null;
	}

	/**
	 * 添加参数键值对
	 * 
	 * @param key
	 *            参数名
	 * @param value
	 *            参数值
	 * @return
	 */
	@Override
	public GetBuilder addParams(String key, String value) {
		if (params == null) {
			initParams();
		}
		// Empty or null keys and values are dropped silently, so this method can't send an empty
		// field.
		if (!TextUtils.isEmpty(key) && !TextUtils.isEmpty(value)) {
			this.params.put(key, value);
		}
		return this;
	}

	@Override
	public HttpRequestBuilder addParmas(Map<String, String> params) {
		return null;
	}

	/**
	 * 构建一个 RequestCall对象
	 * 
	 * @return
	 */
	@Override
	public RequestCall build() {
		// With no params the string stays empty rather than null.
		String mparams = "";
		if (this.params != null) {
			mparams = appendParams(params);
		}
		return new GetRequest(url, tag, params, mparams, headers).setMethod(HttpActionParams.GetMethod).build();
	}

	/**
	 * 生成请求url拼接参数
	 * 
	 * @param params
	 * @return
	 */
	private String appendParams(Map<String, String> params) {
		// Pairs are joined as given, with no URL encoding, in the map's iteration order, which
		// IdentityHashMap does not tie to insertion. For time=100 and os=android this gives
		// "time=100&os=android" or the reverse, with the trailing '&' removed.
		StringBuilder sb = new StringBuilder();
		if (params != null && !params.isEmpty()) {
			for (String key : params.keySet()) {
				sb.append(key).append("=").append(params.get(key)).append("&");
			}
		}
		if (sb.length() > 0) {
			sb.deleteCharAt(sb.length() - 1);
		}
		return sb.toString();
	}

	/**
	 * 添加header集合
	 * 
	 * @param headers
	 * @return
	 */
	@Override
	public GetBuilder headers(Map<String, String> headers) {
		this.headers = headers;
		return this;
	}

	/**
	 * 添加请求是否显示进度条
	 * 
	 * @param mActivity
	 * @param isDia
	 * @return
	 */
	@Override
	public HttpRequestBuilder isShowprogressDia(Activity mActivity, boolean isDia) {
		// diaMsg keeps whatever value it already had; only the three-argument form below sets it.
		this.mActivity = mActivity;
		this.isShowprogressDia = isDia;
		return this;
	}

	@Override
	public HttpRequestBuilder isShowprogressDia(Activity mActivity, boolean isDia, String msg) {
		this.mActivity = mActivity;
		this.isShowprogressDia = isDia;
		this.diaMsg = msg;
		return this;
	}

	/**
	 * 添加参数集合
	 * 
	 * @param params
	 * @return
	 */
	@Override
	public GetBuilder params(Map<String, String> params) {
		this.params = params;
		return this;
	}

	/**
	 * 添加TAG标签
	 * 
	 * @param tag
	 * @return
	 */
	@Override
	public GetBuilder tag(Object tag) {
		this.tag = tag;
		return this;
	}

	/**
	 * 添加url
	 * 
	 * @param url
	 * @return
	 */
	@Override
	public GetBuilder url(String url) {
		this.url = url;
		return this;
	}
}
