/*
 * Entry facade that hands login work to LoginControl, shows the authentication-notice and
 * phone-binding dialogs, and loads app settings from manifest metadata into the static fields of
 * BaseInfo. Data moves between methods only through shared static state: initPlatform fills
 * BaseInfo, pay sends BaseInfo.gChannelId to the server, and getAccount reads the session that
 * LoginControl stores in BaseInfo.gSessionObj. A pay request asks the server which payment
 * platform to use, then either forwards the order to PayPlugin or opens PayDialog.
 */
package com.fendatro.sdk;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ActivityInfo;

import com.fendatro.PayParams;
import com.fendatro.SDK;
import com.fendatro.connect.ConnectSDK;
import com.fendatro.logreport.LogReportUtils;
import com.fendatro.plugin.PayPlugin;
import com.fendatro.sdk.dialog.AuthenticationDialog;
import com.fendatro.sdk.dialog.AuthenticationNoticeDialog;
import com.fendatro.sdk.dialog.BindingPhoneDialog;
import com.fendatro.sdk.dialog.PayDialog;
import com.fendatro.sdk.log.Log;
import com.fendatro.sdk.model.PayOrderResult;
import com.fendatro.sdk.model.PayTypeResult;
import com.fendatro.sdk.net.http.CallBackAdapter;
import com.fendatro.sdk.net.service.BaseService;
import com.fendatro.sdk.net.status.BaseInfo;
import com.fendatro.sdk.statistics.util.ToastUtils;
import com.fendatro.sdk.utils.CommonUtils;
import com.fendatro.sdk.utils.HttpUtils;

public class ControlCenter {

    private static final String TAG = "TwControlCenter";
    /**
     * Created lazily: getInstance builds it on the first call and returns that same object on
     * every later call.
     */
    private static ControlCenter instance;
    /**
     * Starts as true; in this class it is changed only by setContinue and read only by isContinue.
     */
    private boolean isContinue = true;
    private Activity mActivity;

    public static ControlCenter getInstance() {
        if (instance == null) {
            instance = new ControlCenter();
        }
        return instance;
    }

    public void authentication(Activity context, AuthenticationDialog.AuthenticationListener authenticationListener) {
        // The listener is typed for AuthenticationDialog but is attached to an
        // AuthenticationNoticeDialog, which is what actually appears.
        AuthenticationNoticeDialog authenticationNoticeDialog = new AuthenticationNoticeDialog();
        authenticationNoticeDialog.setAuthenticationListener(authenticationListener);
        authenticationNoticeDialog.show(context.getFragmentManager(), "AuthenticationNoticeDialog");
    }

    public void autoLogin(final Context act, final String userString, final String psdString, final boolean isForceLogin, final String channel, final String sessionId) {
        // isForceLogin arrives in startAutoLogin as isIput, and only when it is true does a
        // successful login open the quick-register dialog and start the float view.
        LoginControl.getInstance().startAutoLogin(act, userString, psdString, isForceLogin, channel, sessionId);
    }

    /**
     * 绑定手机号
     *
     * @param context
     */
    public void bindPhone(Activity context, BindingPhoneDialog.BindPhoneListener bindPhoneListener) {
        // The dialog is added through the activity's framework FragmentManager under the tag
        // "bindingPhoneDialog".
        BindingPhoneDialog bindingPhoneDialog = new BindingPhoneDialog();
        bindingPhoneDialog.setBindPhoneListener(bindPhoneListener);
        bindingPhoneDialog.show(context.getFragmentManager(), "bindingPhoneDialog");
    }

    public String getAccount(Context context) {
        try {
            // Returns "" when there is no session, and also when reading the name throws, for
            // example if getInfo() returns null and the NullPointerException is caught below.
            if (BaseInfo.gSessionObj != null) {
                return BaseInfo.gSessionObj.getInfo().getUname();
            }
        } catch (Exception e) {
            e.printStackTrace();
            Log.e("getAccount:LoginReturn is null");
        }
        return "";
    }

    public String getUserID() {
        // Reads the user held by SDK rather than BaseInfo.gSessionObj, and returns null, not "",
        // when no user is set.
        return SDK.getInstance().getUser() != null ? SDK.getInstance().getUser().getUserID() : null;
    }

    /**
     * 设置初始化信息
     *
     * @param activity
     */
    public void initPlatform(Activity activity) {
        // Should run before any login or pay: pay sends BaseInfo.gChannelId, and
        // LoginControl.startAutoLogin casts BaseInfo.gContext to Activity.
        BaseInfo.gContext = activity;

        BaseInfo.gAppId = CommonUtils.getIntFromMateData(activity, "FENDATRO_GAME_ID") + "";
        BaseInfo.gAppKey = CommonUtils.getStringFromMateData(activity, "FENDATRO_APP_KEY");
        BaseInfo.gWXAppId = CommonUtils.getStringFromMateData(activity, "FENDATRO_WXAPPID");
        BaseInfo.gQQAppId = CommonUtils.getStringFromMateData(activity, "FENDATRO_QQAPPID");
        // A channel metadata value that reads as 0 becomes "1"; a value of 5 stays "5".
        BaseInfo.gChannelId = (CommonUtils.getIntFromMateData(activity, "FENDATRO_CHANNELID") == 0 ? 1 : CommonUtils.getIntFromMateData(activity, "FENDATRO_CHANNELID")) + "";
    }

    public boolean isContinue() {
        return isContinue;
    }

    public void pay(final Activity ctx, final PayParams mPayParams, final PayOrderResult payOrder) {
        // SDK.getInstance().getUser() is dereferenced without a check, so a user must already be
        // logged in before this is called.
        HttpUtils.getInstance()
                .post()
                .url(BaseService.getURL_LOGIN())
                .addDo("pay")
                .addParams("uname", SDK.getInstance().getUser().getUsername())
                .addParams("platform", BaseInfo.gChannelId)
                .isShowprogressDia(ctx, true, "下单成功，正在启动支付")
                .build()
                .execute(new CallBackAdapter<PayTypeResult>(PayTypeResult.class) {

                    @Override
                    protected void onError(int code, String msg) {
                        ToastUtils.toastShow(ctx, msg);
                    }

                    @Override
                    public void onErrorData(int code, String api, String platform, String msg) {
                        LogReportUtils.getDefault().doPayErrorReport(api, platform, msg);
                    }

                    @Override
                    protected void onNext(PayTypeResult payTypeResult) {
                        // If the response carries no info, neither the plugin nor the dialog is
                        // started.
                        if (payTypeResult.getInfo() != null) {
                            Log.i("PayType result: " + payTypeResult.getInfo().getPlatform());
                            // Example: when the build is not official and the server returns
                            // platform "3", the order goes to PayPlugin; when the build is
                            // official, or the platform is "1", PayDialog opens with that platform
                            // and the order's discount.
                            if (!ConnectSDK.getInstance().isOffical() && !payTypeResult.getInfo().getPlatform().equals("1")) {
                                (ConnectSDK.getInstance().isOffical() ? PayPlugin.getInstance() : PayPlugin.getInstance()).pay(mPayParams);
                            } else {
                                PayDialog.payDiaShow(ctx, payTypeResult.getInfo().getPlatform(), payOrder.getInfo().getDiscount());
                            }
                        }
                    }
                });
    }

    public void registerSuccess(Context act, final String userString, final String psdString, boolean isForceLogin, final String channel, final String sessionId) {
        // Logs in straight away with the credentials that were just registered, using the same
        // path as autoLogin.
        autoLogin(act, userString, psdString, isForceLogin, channel, sessionId);
    }

    public void setContinue(boolean aContinue) {
        isContinue = aContinue;
    }

    public void setScreenOrientation(int type) {

        // 1 selects sensor landscape, 0 selects sensor portrait, and any other value, such as 2,
        // lets the sensor pick freely.
        switch (type) {
            case 1:
                BaseInfo.screenOrientation = ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE;
                break;
            case 0:
                BaseInfo.screenOrientation = ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT;
                break;
            default:
                BaseInfo.screenOrientation = ActivityInfo.SCREEN_ORIENTATION_SENSOR;
                break;
        }
    }

}
