/*
 * Bridge object whose methods the page calls to pay, log out, exit, close the window, report user
 * data, force phone or real-name verification, and read device info. Each method posts its work to
 * the UI thread of the stored Activity. The first constructor sets the game callback that carries
 * verification and device results back to the page. The second sets only a close callback. The
 * callback that was not supplied stays null, so every use of either callback is null-checked.
 */
package com.fendatro.sdk.webview.js;

import android.app.Activity;
import android.text.TextUtils;
import android.webkit.JavascriptInterface;

import com.fendatro.PayParams;
import com.fendatro.UserExtraData;
import com.fendatro.sdk.API;
import com.fendatro.sdk.dialog.AuthenticationDialog;
import com.fendatro.sdk.dialog.BindingPhoneDialog;
import com.fendatro.sdk.log.Log;
import com.fendatro.sdk.model.FcmData;
import com.fendatro.sdk.utils.JsonUtils;
import com.fendatro.sdk.utils.SystemUtil;

/**
 * js交互
 *
 *
 */
public  class WebJs  {

    /**
     * Implemented by the hosting WebView. The callback argument is the JS function name the page
     * wants its result delivered to.
     */
    public interface IH5GamejsCallback {
        void onPhoneVerify(String type, String callback, boolean isOk);
        void onAuthenticationVerify(String type, String callback, FcmData.FcmDataInfo dataInfo);
        void onGetDeviceInfo(String systemversion, String devicebrand,String model, String callback);

    }
    /**
     * Notified when the page asks to close its window.
     */
    public interface IWebjsCallback{
        void onClose();
    }

    private Activity mActivity;
    private IH5GamejsCallback IH5GamejsCallback;
    private IWebjsCallback iWebjsCallback;

    public WebJs(Activity mActivity, IH5GamejsCallback IH5GamejsCallback){
        this.mActivity = mActivity;
        this.IH5GamejsCallback = IH5GamejsCallback;
    }




    public WebJs(Activity mActivity, IWebjsCallback iWebjsCallback ){
        this.mActivity = mActivity;
        this.iWebjsCallback = iWebjsCallback;
    }


    /**
     * 支付
     * @param str 支付所携带参数
     */
    @JavascriptInterface
    public void pay(final String str) {
        Log.i("class method pay , " + str);
        mActivity.runOnUiThread(new Runnable() {

            @Override
            public void run() {
                PayParams payParams = JsonUtils.fromJson(str, PayParams.class);
                // The parsed parameters are passed on without a null check. What happens on bad
                // JSON is left to API.pay.
                API.getInstance().pay(mActivity, payParams);
            }
        });

    }

    /**
     * 游戏账号登出
     */
    @JavascriptInterface
    public void switchUser() {
        Log.i("game logout");
        mActivity.runOnUiThread(new Runnable() {

            @Override
            public void run() {
                API.getInstance().logout(mActivity);
            }
        });

    }
    /**
     * 退出游戏
     */
    @JavascriptInterface
    public void exitGame() {
        Log.i("exitGame");
        mActivity.runOnUiThread(new Runnable() {

            @Override
            public void run() {
                // The Activity is finished and then the whole process is terminated with exit
                // status 0.
                mActivity.finish();
                System.exit(0);

            }
        });
    }


    /**
     * 关闭web
     */
    @JavascriptInterface
    public void closeWebWindow() {
        Log.i("closeWebWindow");
        mActivity.runOnUiThread(new Runnable() {

            @Override
            public void run() {

                // This fires only for a WebJs built with the close-callback constructor. Otherwise
                // the request is ignored.
                if(iWebjsCallback!=null){
                    iWebjsCallback.onClose();
                }
            }
        });
    }


    /**
     * 上报游戏信息
     */
    @JavascriptInterface
    public void reportUserInfo(final String userinfo) {
        Log.i("userinfo = " + userinfo);
        mActivity.runOnUiThread(new Runnable() {

            @Override
            public void run() {
                UserExtraData userExtraData = JsonUtils.fromJson(userinfo, UserExtraData.class);
                // Unparseable user info is logged and not reported.
                if (userExtraData == null) {
                    Log.i("userExtraData is null");
                    return;
                }
                API.getInstance().reportUserInfo(mActivity, userExtraData);
            }
        });
    }

    /**
     *
     * @param type 是phone验证 还是realname验证 用于区分
     * @param callback 回调
     */
    @JavascriptInterface
    public void forceVerify(final String type, final String callback) {
        Log.i("type is " + type + "  callback is " + callback);
        mActivity.runOnUiThread(new Runnable() {

            @Override
            public void run() {
                // Only "phone" and "realname" start a flow. An empty or other type produces no
                // callback, so the page's callback function is never invoked.
                if (!TextUtils.isEmpty(type)) {
                    if (type.equals("phone")) {

                        API.getInstance().bindPhone(mActivity, new BindingPhoneDialog.BindPhoneListener() {
                            @Override
                            public void onSuccess() {
                                if(IH5GamejsCallback!=null){
                                    IH5GamejsCallback.onPhoneVerify(type, callback, true);
                                }
                            }

                            @Override
                            public void onFail() {
                                if(IH5GamejsCallback!=null){
                                    IH5GamejsCallback.onPhoneVerify(type, callback, false);
                                }
                            }
                        });

                    } else if(type.equals("realname")){
                        API.getInstance().authentication(mActivity, new AuthenticationDialog.AuthenticationListener() {
                            @Override
                            public void onSuccess(FcmData.FcmDataInfo dataInfo) {
                                if(IH5GamejsCallback!=null){
                                    // Success passes the returned info, and failure passes null.
                                    // The WebView treats that null as the failure case.
                                    IH5GamejsCallback.onAuthenticationVerify(type, callback, dataInfo);
                                }
                            }

                            @Override
                            public void onFail() {
                                if(IH5GamejsCallback!=null){
                                    IH5GamejsCallback.onAuthenticationVerify(type, callback, null);
                                }
                            }
                        });
                    }
                }
            }
        });
    }

    /**
     * 获取设备信息
     */
    @JavascriptInterface
    public void getDeviceInfo(final String callback) {
        Log.i("callback is " + callback);
        mActivity.runOnUiThread(new Runnable() {

            @Override
            public void run() {
                // Nothing is returned to the page when no game callback was supplied.
                if(IH5GamejsCallback!=null){
                    String systemversion = "";
                    String devicebrand = "";
                    String model = "";
                    // If a lookup throws, the values already read are kept and the rest stay as
                    // empty strings, so the page still gets a reply.
                    try{
                        systemversion = SystemUtil.getSystemVersion();
                        devicebrand = SystemUtil.getDeviceBrand();
                        model = SystemUtil.getSystemModel();
                    }catch (Exception e){
                        e.printStackTrace();
                    }

                    IH5GamejsCallback.onGetDeviceInfo(systemversion, devicebrand,model, callback);
                }
            }
        });
    }

}
