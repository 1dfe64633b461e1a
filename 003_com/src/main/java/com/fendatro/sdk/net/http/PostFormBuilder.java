/*
 * Builds POST form requests. The first add call fills the params map with sign, device, hardware,
 * app-signature, channel and user fields, and callers then add or replace entries. build() turns
 * the map into a body string, AES-encrypted when requested, and packs it into a ParamsBus with the
 * url, headers, tag, request id and dialog settings for PostFormRequest. Every url set through a
 * constructor or url() gets a request_id, either read from the url or generated and appended;
 * url() also appends a trace_id. The "time" seconds are kept in a field so useCommMd5keyToSign can
 * re-sign with the same timestamp, which requires initParams to have run first.
 */
package com.fendatro.sdk.net.http;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import com.fendatro.SDK;
import com.fendatro.sdk.Okhttp.HttpActionParams;
import com.fendatro.sdk.net.service.BaseService;
import com.fendatro.sdk.net.status.BaseInfo;
import com.fendatro.sdk.net.utilss.MD5;
import com.fendatro.sdk.utils.CommonUtils;
import com.fendatro.sdk.utils.GetSingInfoUtils;
import com.fendatro.sdk.utils.HardWareUtils;
import com.fendatro.sdk.utils.MobileInfoUtil;
import com.fendatro.sdk.utils.SPUtils;
import com.fendatro.sdk.utils.SystemUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.IdentityHashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Random;

import org.json.JSONException;
import org.json.JSONObject;

public class PostFormBuilder extends HttpRequestBuilder {

	private ParamsBus paramsBus;
	private List<FileInput> files = new ArrayList<FileInput>();
	private String mParameters;
	/**
	 * Default loading-dialog text, used unless the three-argument isShowprogressDia replaces it.
	 */
	private String msg = "加载中...";

	/**
	 * Unix seconds from the last initParams call. It stays 0 if the map came from params()
	 * instead.
	 */
	long time = 0;

	public PostFormBuilder() {

	}

	public PostFormBuilder(String url) {
		// Any request_id already in the url is read first; addRequestId generates a new one only
		// when the url has none.
		separateRequestId(url);
		this.url = addRequestId(url);
	}

	/**
	 *
	 * @param url
	 * @param isEncrypt是否加密
	 */
	public PostFormBuilder(String url, boolean isEncrypt) {
		separateRequestId(url);
		this.url = addRequestId(url);
		this.isEncrypt = isEncrypt;
	}

	private String appendParams(String url, Map<String, String> params) {
		// Same joining as the GET builder: raw key=value pairs, no URL encoding and the last '&'
		// dropped. An empty map yields an empty string.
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
	 * Builds the body for the encrypted path, with each entry becoming a JSON string property. An
	 * entry that JSONObject rejects is logged and skipped, and a null value removes the key
	 * instead of adding it.
	 */
	private String appendParamsToJson(Map<String, String> jsonParams){
		JSONObject obj = new JSONObject();
		for (String key : jsonParams.keySet()) {
			try {
				obj.put(key, jsonParams.get(key));
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return obj.toString();
	}

	private void initParams() {

		Context mContext = BaseInfo.gContext;
		// Falls back to the SDK application when the global context is not set yet, so the lookups
		// below still get a context.
		if (mContext == null) {
			mContext = SDK.getInstance().application;
		}

		String appid = BaseInfo.gAppId;
		long unixTimeLong = System.currentTimeMillis() / 1000;
		this.time = unixTimeLong;
		String unixTime = unixTimeLong + "";
		String key = BaseInfo.gAppKey;
		String sign = MD5.getMD5String(key + unixTime);
		params = new IdentityHashMap<String, String>();
		params.put("time", unixTime);
		params.put("sign", sign);
		params.put("os", "android");
		// Wall-clock milliseconds are read apart from "time", so the two values can fall in
		// different seconds.
		params.put("millisecond", String.valueOf(System.currentTimeMillis()));

		params.put("appid", appid);

		params.put("agent_id",CommonUtils.getAgentId(mContext));

		// A non-empty media site id takes the place of the CommonUtils site id, and it is also
		// sent under its own key further down.
		if(!TextUtils.isEmpty(BaseInfo.Jrtt.media_site_id)) {
			params.put("site_id", BaseInfo.Jrtt.media_site_id);
		} else {
			params.put("site_id", CommonUtils.getSiteId(mContext));
		}

		params.put("version", "1.5.3");
		params.put("sdk_version", "1.5.3");
		params.put("devicebrand", SystemUtil.getDeviceBrand());
		params.put("model", SystemUtil.getSystemModel());
		params.put("system_version", SystemUtil.getSystemVersion());
		params.put("mnos", SystemUtil.getNetwordType(mContext) + "");
		params.put("mtype", BaseInfo.gChannelId);
		params.put("uuid", CommonUtils.getDeviceParams(mContext));
		params.put("oaid",BaseInfo.gOAId);
		params.put("app_version", CommonUtils.getVersion(mContext));
		params.put("sdk_version_code", CommonUtils.getSdkVersionInt());
		params.put("game_version_code", CommonUtils.getVersionInt(mContext));
		params.put("phpsessid", BaseInfo.tempPhpsessid);

		params.put("signatureMD5",GetSingInfoUtils.signatureMD5(mContext));
		params.put("signatureSHA1",GetSingInfoUtils.signatureSHA1(mContext));
		params.put("signatureSHA256",GetSingInfoUtils.signatureSHA256(mContext));
		/**
		 *  adding cpu, memory info
		 */
		params.put("cpu",HardWareUtils.getCPU());
		params.put("memory",MobileInfoUtil.getRamTotalMemory());
		params.put("remain_memory",MobileInfoUtil.getRamAvailableMemory(mContext));
		params.put("cpu_name",MobileInfoUtil.getCpuHardWare());
		params.put("cpu_max_frequency", MobileInfoUtil.getCpuMaxFrep());
		params.put("cpu_count", MobileInfoUtil.getCpuCores()+"");
		params.put("disk_size",MobileInfoUtil.getRomTotalMemory());
		params.put("remain_disk_size",MobileInfoUtil.getRomAvailableMemory());
		params.put("resolution",MobileInfoUtil.getScreenResolution(mContext));
		params.put("p_name",SDK.getInstance().application.getPackageName());
		params.put("s_info",BaseInfo.gDes);

		if(!TextUtils.isEmpty(BaseInfo.Jrtt.media_site_id)){
			params.put("media_site_id",BaseInfo.Jrtt.media_site_id);
		}

		// is_no_auth is "0" only when the stored FIRST preference equals "first"; a missing or
		// different value gives "1".
		String login_state = (String) SPUtils.get(mContext, "FIRST", "");
		String is_no_auth = "1";
		if(!TextUtils.isEmpty(login_state) && login_state.equals("first")){
			is_no_auth = "0";
		}else{
			is_no_auth = "1";
		}
		params.put("is_no_auth", is_no_auth);

		// User id and name are added only when a user object exists, so requests made before login
		// carry neither.
		if (SDK.getInstance().getUser() != null) {
			params.put("user_id", SDK.getInstance().getUser().getUserID()+"");
			params.put("user_name", SDK.getInstance().getUser().getUsername());
		}

	};

	/**
	 * 添加请求标识 do
	 */
	@Override
	public HttpRequestBuilder addDo(String doType) {
		if (params == null) {
			initParams();
		}
		// Unlike the GET builder, an empty or null do value is skipped, which leaves any earlier
		// "do" in place.
		if(!TextUtils.isEmpty(doType)) {
			params.put("do", doType);
		}
		return this;
	}

	/**
	 * 添加 header 中对应的key ,value
	 */
	@Override
	public PostFormBuilder addHeader(String key, String value) {
		if (this.headers == null) {
			headers = new IdentityHashMap<>();
		}
		headers.put(key, value);
		return this;
	}

	/**
	 * POST多个参数
	 */
	@Override
	public PostFormBuilder addMapParams(Map<String, String> params) {
		if (this.params == null) {
			initParams();
		}
		// putAll keeps the identity rules: literal keys replace the defaults, but equal keys built
		// at run time add a second entry. Use overWrite to be sure of a single entry.
		this.params.putAll(params);

		return this;
	}

	/**
	 * POST单个参数
	 */
	@Override
	public PostFormBuilder addParams(String key, String value) {
		if (params == null) {
			initParams();
		}
		if (!TextUtils.isEmpty(key) && !TextUtils.isEmpty(value)) {
			this.params.put(key, value);
		}
		return this;
	}

	/**
	 * POST多个参数
	 */
	@Override
	public HttpRequestBuilder addParmas(Map<String, String> params) {
		if (this.params == null) {
			initParams();
		}
		this.params.putAll(params);
		return this;
	}

	/**
	 * 从url中提取request_id
	 */
	private void separateRequestId(String url){
		// The url must not be null, and if it mentions request_id it must carry "request_id="
		// followed by the value. For "a?x=1&request_id=abc&y=2" the id becomes "abc".
		if (url.contains("request_id")) {
			String str1 = url.split("request_id=")[1];
			requestId = str1.split("&")[0];
		}
	}

	public String addRequestId(String url){
		//增加request_id
		if (!TextUtils.isEmpty(url)) {
			long timestamp = System.currentTimeMillis();
			StringBuilder sb = new StringBuilder(url);
			// The generated id is the MD5 of the app key, the current milliseconds and a random
			// number from 0 to 65534, joined as text.
			String r_id = MD5.getMD5String(BaseInfo.gAppKey + timestamp + (new Random()).nextInt(65535));
			// An existing request_id is left in place, and requestId keeps the value that
			// separateRequestId read.
			if (!url.contains("request_id")) {
				if (url.contains("?")) {
					sb.append("&").append("request_id=").append(r_id);
				} else {
					sb.append("?").append("request_id=").append(r_id);
				}
				requestId = r_id;
			}
			url = sb.toString();
		}
		return url;
	}

	public String addTraceId(String url){
		//增加trace_id
		if (!TextUtils.isEmpty(url)) {
			StringBuilder sb = new StringBuilder(url);
			// trace_id is taken from BaseService when the url is set and is appended only if the
			// url lacks one. '&' or '?' is chosen by whether a query is already present.
			if (!url.contains("trace_id")) {
				if (url.contains("?")) {
					sb.append("&").append("trace_id=" + BaseService.getTrace_id());
				} else {
					sb.append("?").append("trace_id=" + BaseService.getTrace_id());
				}
			}
			url = sb.toString();
		}
		return url;
	}

	/**
	 * 创建RequestCall
	 */
	@Override
	public RequestCall build() {
		if (params != null) {
			// With encryption the body starts as JSON, otherwise as plain key=value text. With no
			// params, mParameters stays null.
			if(isEncrypt){//需要加密
				mParameters = appendParamsToJson(params);
			}else {
				mParameters = appendParams(url, params);//传给服务器明文请求参数
			}
		}

		paramsBus = new ParamsBus();
		paramsBus.setUrl(url);
		paramsBus.setmActivity(mActivity);
		paramsBus.setTag(this.tag);
		paramsBus.setRequestId(requestId);
		paramsBus.setParams(params);
		paramsBus.setHeaders(headers);
		paramsBus.setConnectType(connectType);
		paramsBus.setIsCrashCallback(isCrashCallback);
		paramsBus.setShowprogressDia(isShowprogressDia);
		paramsBus.setDiaMsg(this.msg);
		// Encryption runs after the bus is filled because ASEencrypt stores the IV on that bus as
		// an EncryptBus, which the response side needs for decryption.
		if(isEncrypt) {//需要加密
			mParameters = "special_info="+ASEUtil.ASEencrypt(mParameters, paramsBus);
		}
		paramsBus.setmParameters(mParameters);
		return new PostFormRequest(paramsBus, files).setMethod(HttpActionParams.PostMethod).build();
	}

	/**
	 * 设置连接类型
	 */
	public PostFormBuilder connectType(String connectType) {
		this.connectType = connectType;
		return this;
	}

	/**
	 * 添加header集合
	 */
	@Override
	public PostFormBuilder headers(Map<String, String> headers) {
		this.headers = headers;
		return this;

	}

	/**
	 * 设置是否回调异常
	 */
	public PostFormBuilder isCrashCallback(Activity mActivity, boolean isCrashCallback) {
		this.mActivity = mActivity;
		this.isCrashCallback = isCrashCallback;
		return this;
	}

	/**
	 * 添加请求是否显示进度条
	 */
	@Override
	public HttpRequestBuilder isShowprogressDia(Activity mActivity, boolean isDia) {
		this.isShowprogressDia = isDia;
		this.mActivity = mActivity;
		return this;
	}

	/**
	 * 添加请求是否显示进度条
	 */
	@Override
	public HttpRequestBuilder isShowprogressDia(Activity mActivity, boolean isDia, String msg) {
		this.isShowprogressDia = isDia;
		this.mActivity = mActivity;
		this.msg = msg;
		return this;
	}

	/**
	 *	替换请求参数
	 */
	public HttpRequestBuilder overWrite(String key, String value) {
		if (params == null) {
			initParams();
		}
		// Removes every key equal by value, not just by reference, so after the put exactly one
		// entry holds this key.
		Iterator<String> it = this.params.keySet().iterator();
		while (it.hasNext()) {
			if (TextUtils.equals(key, it.next())) {
				it.remove();
			}
		}
		this.params.put(key, value);

		return this;
	}
	/**
	 * 添加post 参数集合
	 */
	@Override
	public PostFormBuilder params(Map<String, String> params) {
		this.params = params;
		return this;
	}

	/**
	 * 添加TAG标签
	 */
	@Override
	public PostFormBuilder tag(Object tag) {
		this.tag = tag;
		return this;
	}

	/**
	 * 添加url
	 */
	@Override
	public PostFormBuilder url(String url) {
		separateRequestId(url);
		this.url = addTraceId(addRequestId(url));
		return this;
	}

	/**
	 * 公共key替换sign
	 * @return
	 */
	public PostFormBuilder useCommMd5keyToSign(){
		if (params == null) {
			initParams();
		}
		// Reuses the seconds from initParams so the new sign matches the "time" already in the
		// map. Only "sign" changes.
		long unixTimeLong = time;
		String unixTime = unixTimeLong + "";
		String key = "COMMON_MD5_KEY_PLACEHOLDER";
		String sign = MD5.getMD5String(key + unixTime);
		this.params.put("sign", sign);
		return this;
	}

	/**
	 * One file part: the form field name, the file name and the file itself.
	 */
	public static class FileInput {
		public String key;
		public String filename;
		public File file;

		public FileInput(String name, String filename, File file) {
			this.key = name;
			this.filename = filename;
			this.file = file;
		}
	}

}
