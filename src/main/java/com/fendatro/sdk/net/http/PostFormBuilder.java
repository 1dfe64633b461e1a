/*
 * Builds a form POST request: setters collect the url, tag, headers, connect type and dialog and
 * crash flags, and build() flattens the parameter map into mParameters, packs everything into a
 * ParamsBean and passes it with the file list to PostFormRequest. The first call to addDo,
 * addParams, addMapParams, addParmas, overWrite or useCommMd5keyToSign fills the map with common
 * fields: timestamp and signature, app and channel ids, signing-certificate hashes, CPU, memory,
 * disk and screen figures, and user id and name when a user is present. The time field links
 * initParams to useCommMd5keyToSign.
 */
package com.fendatro.sdk.net.http;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import com.fendatro.SDK;
import com.fendatro.sdk.Okhttp.HttpActionParams;
import com.fendatro.sdk.net.status.BaseInfo;
import com.fendatro.sdk.net.utilss.MD5;
import com.fendatro.sdk.utils.CommonUtils;
import com.fendatro.sdk.utils.GetSingInfoUtils;
import com.fendatro.sdk.utils.HardWareUtils;
import com.fendatro.reporter.util.MobileInfoUtil;
import com.fendatro.sdk.utils.SystemUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.IdentityHashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class PostFormBuilder extends HttpRequestBuilder{
    private List<FileInput> files = new ArrayList<>();
    private String mParameters;
    private ParamsBean paramsBean;
    /**
     * This is the default dialog text. The three-argument isShowprogressDia replaces it, and
     * build() copies it into the ParamsBean.
     */
    private String msg ="加载中...";
    public PostFormBuilder() {
    }
    public PostFormBuilder(String url) {
        this.url = url;
    }
    @Override
    public RequestCall build() {
        // Without parameters, mParameters stays null in the bean.
        if (params != null) {
            mParameters = appendParams(url, params);
        }
        paramsBean = new ParamsBean();
        paramsBean.setUrl(url);
        paramsBean.setmActivity(mActivity);
        paramsBean.setTag(tag);
        paramsBean.setParams(params);
        paramsBean.setHeaders(headers);
        paramsBean.setConnectType(connectType);
        paramsBean.setIsCrashCallback(isCrashCallback);
        paramsBean.setmParameters(mParameters);
        paramsBean.setShowprogressDia(isShowprogressDia);
        paramsBean.setDiaMsg(msg);
        return new PostFormRequest(paramsBean, files).setMethod(HttpActionParams.PostMethod).build();
    }
    @Override
    public PostFormBuilder url(String url) {
        this.url = url;
        return this;
    }
    @Override
    public PostFormBuilder tag(Object tag) {
        this.tag = tag;
        return this;
    }

    public PostFormBuilder connectType(String connectType) {
        this.connectType = connectType;
        return this;
    }

    @Override
    public PostFormBuilder headers(Map<String, String> headers) {
        this.headers = headers;
        return this;
    }

    public PostFormBuilder isCrashCallback(Activity mActivity,boolean isCrashCallback) {
        // This also sets mActivity, so whichever of this and isShowprogressDia runs last decides
        // the bean's Activity.
        this.mActivity=mActivity;
        this.isCrashCallback = isCrashCallback;
        return this;
    }
    @Override
    public HttpRequestBuilder isShowprogressDia(Activity mActivity,boolean isShowprogressDia) {
        this.isShowprogressDia = isShowprogressDia;
        this.mActivity=mActivity;
        return this;
    }
    @Override
    public HttpRequestBuilder isShowprogressDia(Activity mActivity,boolean isShowprogressDia,String msg) {
        this.isShowprogressDia = isShowprogressDia;
        this.mActivity=mActivity;
        this.msg=msg;
        return this;
    }
    public HttpRequestBuilder overWrite(String key,String val){
        // Because params is an IdentityHashMap, a plain put with an equal but distinct String
        // would add a second entry. This method first removes every key equal by content and then
        // puts one, so overWrite("do","pay") after addDo("login") leaves only do=pay.
        if (params == null) {
            initParams();
        }
        // Removal goes through the iterator because removing from the map during a for-each over
        // its keys throws ConcurrentModificationException.
        Iterator<String> it = params.keySet().iterator();
        while (it.hasNext()) {
            if (TextUtils.equals(key, it.next())) {
                it.remove();
            }
        }
        params.put(key, val);
        return this;
    }
    @Override
    public PostFormBuilder params(Map<String, String> params) {
        this.params = params;
        return this;
    }
    /**
     * initParams sets this and useCommMd5keyToSign reuses it; it stays 0 until initParams runs.
     */
    long time = 0 ;
    private void initParams() {
        Context context = BaseInfo.gContext;
        String appId = BaseInfo.gAppId;
        String channelId = BaseInfo.gChannelId;
        // The same seconds value feeds "time" and "sign". "millisecond" below takes a separate
        // clock reading.
        time = System.currentTimeMillis() / 1000;
        String sign = MD5.getMD5String(BaseInfo.gAppKey + time);

        params = new IdentityHashMap<>();
        params.put("time", "" + time);
        params.put("sign", "" + sign);
        params.put("os", "android");//设备类型
        params.put("millisecond", String.valueOf(System.currentTimeMillis()));
        params.put("appid", appId);//产品id
        params.put("agent_id", CommonUtils.getAgentId(BaseInfo.gContext));//渠道商号
        params.put("site_id", CommonUtils.getSiteId(BaseInfo.gContext));//子渠道号
        params.put("version", "1.2.0");//sdk 版本号
        params.put("sdk_version", "1.2.0");//sdk 版本号
        params.put("devicebrand", SystemUtil.getDeviceBrand());//设备厂商
        params.put("model", SystemUtil.getSystemModel());//手机型号
        params.put("system_version", SystemUtil.getSystemVersion());//系统版本
        params.put("mnos", SystemUtil.getNetwordType(BaseInfo.gContext) + "");//网络类型
        params.put("mtype", channelId);//渠道号
        params.put("uuid", CommonUtils.getDeviceParams(BaseInfo.gContext));
        params.put("oaid",BaseInfo.gOAId);//oaid获取
        params.put("app_version", CommonUtils.getVersion(BaseInfo.gContext));
        params.put("sdk_version_code", CommonUtils.getSdkVersionInt());
        params.put("game_version_code", CommonUtils.getVersionInt(BaseInfo.gContext));
        params.put("phpsessid", BaseInfo.tempPhpsessid);//上一次的sessidid
        params.put("signatureMD5", GetSingInfoUtils.signatureMD5(BaseInfo.gContext));//应用签名MD5
        params.put("signatureSHA1", GetSingInfoUtils.signatureSHA1(BaseInfo.gContext));//应用签名SHA1
        params.put("signatureSHA256", GetSingInfoUtils.signatureSHA256(BaseInfo.gContext));//应用签名SHA256
        params.put("cpu", HardWareUtils.getCPU());//设备CPU名称
        params.put("memory", MobileInfoUtil.getRamTotalMemory());//设备总内存大小
        params.put("remain_memory", MobileInfoUtil.getRamAvailableMemory(context));//剩余可用内存
        params.put("cpu_name",MobileInfoUtil.getCpuHardWare());//CPU名称
        params.put("cpu_max_frequency",MobileInfoUtil.getCpuMaxFrep());//CPU最大频率
        params.put("cpu_count",MobileInfoUtil.getCpuCores()+"");//设备CPU核心数
        params.put("disk_size",MobileInfoUtil.getRomTotalMemory());//硬盘总大小
        params.put("remain_disk_size",MobileInfoUtil.getRomAvailableMemory());//硬盘剩余可用大小
        params.put("resolution",MobileInfoUtil.getScreenResolution(context));//分辨率
        // User fields are added only if getUser() returns a user when the map is first built. A
        // user that appears later is not added.
        if (SDK.getInstance().getUser() != null) {
            params.put("user_id", SDK.getInstance().getUser().getUserID() + "");
            params.put("user_name", SDK.getInstance().getUser().getUsername());
        }
    }
    @Override
    public HttpRequestBuilder addDo(String theDo) {
        if (params == null) {
            initParams();
        }
        // A null or empty action is ignored, so "do" stays absent.
        if (!TextUtils.isEmpty(theDo))
        params.put("do",theDo);
        return this;
    }
    @Override
    public PostFormBuilder addParams(String key, String val) {
        if (params == null) {
            initParams();
        }
        if (!TextUtils.isEmpty(key)&&!TextUtils.isEmpty(val)){
            params.put(key, val);
        }
        return this;
    }
    @Override
    public PostFormBuilder addMapParams(Map<String, String> params) {
            // The common fields are created before the copy. A caller key that is the same String
            // object as a common key replaces it; an equal but distinct String adds a duplicate.
            if (this.params == null) {
                initParams();
            }
            this.params.putAll(params);
        return this;
    }
    @Override
    public PostFormBuilder addHeader(String key, String val) {
        if (headers == null) {
            headers = new IdentityHashMap<>();
        }
        headers.put(key, val);
        return this;
    }
    @Override
    public HttpRequestBuilder addParmas(Map<String, String> params) {
        if (this.params == null) {
            initParams();
        }
        this.params.putAll(params);
        return this;
    }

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
    private String appendParams(String url, Map<String, String> params) {
        // Produces key=value pairs joined by "&" in the map's iteration order, for example
        // {os=android, do=pay} gives "os=android&do=pay"; an empty or null map gives "".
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
    // signs with the shared common key instead of the app key
    public PostFormBuilder useCommMd5keyToSign() {
        // initParams runs first so that time is set. The new sign then uses the same time as the
        // "time" field and replaces the earlier sign, because the "sign" literal is the same
        // interned key.
        if (params == null) {
            initParams();
        }
        String sign=MD5.getMD5String("COMMON_MD5_KEY_PLACEHOLDER"+time);
        params.put("sign",sign);
        return this;
    }
}
