/*
 * Game WebView that loads H5 content and exchanges calls with its JavaScript. Each constructor
 * configures the settings and clients and registers a WebJs bridge under the name "h5And". Because
 * this class implements IH5GamejsCallback, WebJs hands verification and device-info results back
 * here. The load method then turns each result into a "javascript:callback(json)" URL and runs it
 * in the page. Page-finish events reach an optional WebViewLoadProcess. A progress listener shows
 * a loading dialog until progress reaches 100.
 */
package com.fendatro.sdk.webview;

import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.fendatro.sdk.log.Log;
import com.fendatro.sdk.model.FcmData;
import com.fendatro.sdk.net.net.NetworkCheck;
import com.fendatro.sdk.webview.callback.WebViewLoadProcess;
import com.fendatro.sdk.webview.js.WebJs;
import com.fendatro.sdk.widget.LoadingDialog;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * js交互WebView
 *
 */

public class H5Webview extends WebView implements WebJs.IH5GamejsCallback {

    private String mBasicUrl;
    /**
     * These counters and the game layout field are not read by any method here.
     */
    private int mWebCnt;
    private Context mContext;
    private LinearLayout mLlgame;
    private int cnt;

    /**
     * Listener for page-finish events. The inline client reads it when each page finishes, so
     * replacing it takes effect on the next load.
     */
    private WebViewLoadProcess mH5WebviewLoadCallback;

    public H5Webview(Context context) {
        super(context);
        Log.i("normal webview");
        // The context must be an Activity, because initwebview casts it for the bridge and the
        // loading dialog. Any other context type throws ClassCastException.
        this.mContext = context;
        this.initwebview();
    }

    public H5Webview(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
        Log.i("normal webview");
        this.mContext = context;
        this.initwebview();
    }

    /**
     * 初始化Webview
     */
    private H5Webview initwebview(){


        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            getSettings().setMediaPlaybackRequiresUserGesture(false);
        }
        setLayerType(View.LAYER_TYPE_HARDWARE, null);
        // 允许js自动打开窗口
        getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
        // 开启DOM
        getSettings().setDomStorageEnabled(true);
        // 关闭文件权限
        getSettings().setAllowFileAccess(false);
        // 设置可以支持缩放
        getSettings().setSupportZoom(true);
        // 设置内置的缩放控件
        getSettings().setBuiltInZoomControls(true);
        getSettings().setLoadWithOverviewMode(true);
        getSettings().setAppCacheEnabled(true);
        getSettings().setDatabaseEnabled(true);
        // 开启javascript
        getSettings().setJavaScriptEnabled(true);
        getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);
        // The cache mode is fixed once at construction. With no network at that moment, cached
        // pages are preferred even if the network returns later.
        if(NetworkCheck.isNetworkAvailable(mContext)) {
            getSettings().setCacheMode(WebSettings.LOAD_DEFAULT);
        }else{
            getSettings().setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
        }
        // The bridge receives this view as its game callback, so results of page-initiated actions
        // come back through the interface methods below.
        addJavascriptInterface(new WebJs((Activity)mContext,H5Webview.this ), "h5And");
        setWebViewClient(new WebViewClient() {

            @Override
            public void onPageFinished(WebView view, String url) {
                Log.i("load finish");
                if(!TextUtils.isEmpty(view.getUrl())) {
                    // Blank loads such as loadBlank, and pages with an empty URL, finish without
                    // notifying the listener.
                    if (!view.getUrl().equals("about:blank")) {
                        if(mH5WebviewLoadCallback != null) {
                            mH5WebviewLoadCallback.onLoadFinish();
                        }
                    }
                }
                super.onPageFinished(view, url);
            }
        });

        setWebChromeClient(new WebChromeClient(){
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                super.onProgressChanged(view, newProgress);
                try {
                    // webview的加载进度
                    int progress = newProgress;
                    // The flag keeps the dialog from reopening on every progress tick. It shows
                    // once on the first value below 100, is cancelled at 100, and can show again
                    // on the next load.
                    if (progress == 100) {

                        isShowLoading =false;
                        LoadingDialog.cancelDialogForLoading();

                    } else if(!isShowLoading){
                        isShowLoading = true;
                        LoadingDialog.showDialogForLoading((Activity)mContext, "加载游戏中...", true);

                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

        return this;
    }


    /**
     * Tracks whether the loading dialog is currently shown by the progress listener.
     */
    boolean isShowLoading = false;

    /**
     * 调用webview对应js方法
     */
    private void load(String funcName,String args){
        // The args string is inserted unquoted, so it must already be a valid JS expression. For
        // funcName "onVerify" and args {"phone":1}, the URL is javascript:onVerify({"phone":1}).
        String jscall = "javascript:"+funcName+"("+args+")";
        Log.i("jscall = "+jscall);
        loadwebUrl(jscall);

    }

    /**
     * 加载空白
     */
    public void loadBlank(){
        Log.i("gameUrl is loadBlank");
        loadUrl("about:blank");
    }

    /**
     * 加载url
     */
    public void loadwebUrl(String url){
        loadUrl(url);
    }

    @Override
    public void onPhoneVerify(String type, String callBack, boolean isOk) {
        try {
            JSONObject resultJson = new JSONObject();
            if(isOk){
                // The result is keyed by the verification type. Type "phone" with isOk true gives
                // {"phone":1}, and with false gives {"phone":0}.
                resultJson.put(type,RenderVERIFYMSG.VERIFY_SUCCESS);
            }else{
                resultJson.put(type,RenderVERIFYMSG.VERIFY_FAIL);
            }
            load(callBack, resultJson.toString());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onAuthenticationVerify(String type, String callBack, FcmData.FcmDataInfo fcmDataInfo) {
        try {
            JSONObject resultJson = new JSONObject();
            // A null info object means the verification failed. A success also carries the age, as
            // in {"realname":1,"age":18} for an age of 18.
            if(fcmDataInfo!=null){
                resultJson.put(type,RenderVERIFYMSG.VERIFY_SUCCESS);
                resultJson.put("age",fcmDataInfo.getAge());
            }else{
                resultJson.put(type,RenderVERIFYMSG.VERIFY_FAIL);
            }
            load(callBack, resultJson.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onGetDeviceInfo( String systemversion, String devicebrand,String model, String callback) {
        try{
            JSONObject resultJson = new JSONObject();
            resultJson.put("systemversion",systemversion);
            resultJson.put("devicebrand",devicebrand);
            resultJson.put("model",model);
            load(callback, resultJson.toString());
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Annotation type used here only as a holder for the integer result codes sent to the page.
     */
    @Retention(RetentionPolicy.CLASS)
    public @interface RenderVERIFYMSG{
        public static final int VERIFY_SUCCESS = 1;
        public static final int VERIFY_FAIL = 0;
    }

    /**
     * Drops the context and listener. After this call, progress updates that cast the context have
     * no Activity left to use.
     */
    public void onDestroy() {
        mContext = null;
        mH5WebviewLoadCallback = null;
    }

    @Override
    public void setBackgroundResource(int resid) {
        super.setBackgroundResource(resid);
    }

    @Override
    public void setVisibility(int visibility) {
        super.setVisibility(visibility);
    }

    RelativeLayout.LayoutParams layoutParams;



    /**设置webview加载进度监听**/
    public void setCallback(WebViewLoadProcess callback){
        this.mH5WebviewLoadCallback = callback;
        setWebViewClient(H5WebviewManager.getWebViewClient(this,mH5WebviewLoadCallback));
    }

    /**
     * Changes only the listener and keeps whichever client is currently installed.
     */
    public void setWebViewLoadProcess(WebViewLoadProcess callback){
        this.mH5WebviewLoadCallback = callback;
    }
}
