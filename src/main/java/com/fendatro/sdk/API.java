/*
 * Exposes the SDK to a game through one lazily created instance, whose methods mostly forward to
 * ConnectSDK, ControlCenter, SDK or FloatView. reportUserInfo holds the main logic here. It checks
 * the data type, then sends a signed form POST through reportFendatro, which retries failures
 * using a shared counter, and passes the same data to LogReportUtils. The float-view methods keep
 * the BaseInfo.isShowFloatView flag in step with FloatView. The lifecycle, permission, intent and
 * activity-result methods expect the host activity to call them from its own matching callbacks.
 */
package com.fendatro.sdk;

import android.app.Activity;
import android.app.Fragment;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.text.TextUtils;

import com.fendatro.PayParams;
import com.fendatro.SDK;
import com.fendatro.SDKCallBack;
import com.fendatro.UserExtraData;
import com.fendatro.connect.ConnectSDK;
import com.fendatro.logreport.LogReportUtils;
import com.fendatro.plugin.UserPlugin;
import com.fendatro.sdk.dialog.AuthenticationDialog;
import com.fendatro.sdk.dialog.BindingPhoneDialog;
import com.fendatro.sdk.dialog.UserCenterDialog;
import com.fendatro.sdk.floatView.FloatView;
import com.fendatro.sdk.log.Log;
import com.fendatro.sdk.model.ReportResult;
import com.fendatro.sdk.net.http.CallBackAdapter;
import com.fendatro.sdk.net.http.PostFormBuilder;
import com.fendatro.sdk.net.status.BaseInfo;
import com.fendatro.sdk.net.utilss.MD5;
import com.fendatro.sdk.statistics.util.ToastUtils;
import com.fendatro.sdk.utils.CommonUtils;
import com.fendatro.sdk.utils.HttpUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class API {
    /**
     * Orientation codes for setScreenOrientation, which passes its int to ControlCenter without
     * checking it against these three values.
     */
    public static final int SCREEN_ORIENTATION_AUTO = 2;
    public static final int SCREEN_ORIENTATION_PORTRAIT = 0;
    public static final int SCREEN_ORIENTATION_LANDSCAPE = 1;

    /**
     * Created on the first getInstance call and then reused. The private constructor makes
     * getInstance the only way to obtain an instance.
     */
    private static API mInstance;

    private API() {
    }

    public static API getInstance() {
        if (mInstance == null) {
            mInstance = new API();
        }
        return mInstance;
    }

    public void initSDK(Activity activity, Bundle extraData, SDKCallBack callBack) {
        ConnectSDK.getInstance().initSDK(activity, extraData, callBack);
    }

    /**
     * Same as the other overload, but also passes a Fragment to ConnectSDK.
     */
    public void initSDK(Activity activity, Fragment fragment, Bundle extraData, SDKCallBack callBack) {
        ConnectSDK.getInstance().initSDK(activity, fragment, extraData, callBack);
    }

    //设置用户信息 用于统计分析
    public void reportUserInfo(Activity activity, UserExtraData extraData) {


        // In non-official builds UserPlugin receives the data before the dataType check below, so
        // it also receives data that this method then rejects.
        if (!ConnectSDK.getInstance().isOffical()) {
            UserPlugin.getInstance().submitExtraData(extraData);
        }
        // Only dataType 1 to 6 inclusive is accepted. For example, 0 or 7 shows a toast and
        // returns, and neither reportFendatro nor LogReportUtils is called.
        if(!(extraData.getDataType() >= 1 && extraData.getDataType() <= 6)){
            ToastUtils.toastShow(activity,"error datatype:"+ extraData.getDataType()+"!上报数据datatype不能大于5也不能小于0");
            return;
        } else {
            // reportFendatro only starts an asynchronous request, so LogReportUtils runs without
            // waiting for the server's reply.
            reportFendatro(extraData);
            LogReportUtils.getDefault().submitExtendData(activity,extraData);
        }



    }

    // failed reports are retried up to 5 times in a row
    private int cnt = 0;

    /**
     * Builds a form POST to the report URL from extraData, the current user and a time-based
     * signature, and resends it on error.
     */
    private void reportFendatro(final UserExtraData extraData) {
        PostFormBuilder builder = HttpUtils.getInstance().postREPORT_URL();

        // The parameter is left out when the string is null or empty. Valid JSON is parsed and
        // re-serialised, while invalid JSON is sent as an empty string.
        if (!TextUtils.isEmpty(extraData.getAdditionalParameters())) {
            try {
                JSONObject jsonObject = new JSONObject(extraData.getAdditionalParameters());
                builder.addParams("additional_parameters",jsonObject.toString());
            } catch (JSONException e) {
                builder.addParams("additional_parameters","");
                e.printStackTrace();
            }

        }

        // The time is in whole seconds. The sign is the MD5 of the app id, the time and a fixed
        // key joined as text: app id "12" and time 345 hash "12345" followed by the key.
        long currentTime = System.currentTimeMillis() / 1000;
        String sign = MD5.getMD5String(BaseInfo.gAppId + currentTime + "YOUR_REPORT_SIGN_KEY");
        builder.addParams("time", currentTime + "");
        builder.addParams("sign", sign);
        // userid and uname fall back to "nologin" when there is no user. Some fields are sent
        // under other names: power as "fight", occupation as "role_career", vip as "vip_level".
        builder.addParams("appid", BaseInfo.gAppId)
                .addParams("userid", SDK.getInstance().getUser() == null ? "nologin" : SDK.getInstance().getUser().getUserID())
                .addParams("dataType", extraData.getDataType() + "")
                .addParams("event_type", extraData.getEvent_type())
                .addParams("serverID", extraData.getServerID())
                .addParams("serverName", extraData.getServerName())
                .addParams("roleID", extraData.getRoleID())
                .addParams("roleName", extraData.getRoleName())
                .addParams("roleLevel", extraData.getRoleLevel())
                .addParams("moneyNum", extraData.getMoneyNum())
                .addParams("role_create_time", extraData.getRoleCreateTime() + "")
                .addParams("fight", extraData.getPower() + "")
                .addParams("role_career", extraData.getOccupationName())
                .addParams("role_sex", extraData.getSex())
                .addParams("vip_level", extraData.getVip() + "")
                .addParams("uname", SDK.getInstance().getUser() == null ? "nologin" : SDK.getInstance().getUser().getUsername() + "")
                .build()
                .execute(new CallBackAdapter<ReportResult>(ReportResult.class) {
                    @Override
                    protected void onError(int code, String message) {
                        // Each retry calls reportFendatro again, which rebuilds the form with a fresh
                        // time and sign. After the fifth retry the counter resets and the report
                        // is dropped.
                        if (cnt < 5) {
                            cnt++;
                            reportFendatro(extraData);
                        } else {
                            cnt = 0;
                        }

                    }

                    @Override
                    protected void onNext(ReportResult result) {
                        // Any response resets the retry count, including one with no info or with
                        // success other than 1; only success == 1 is logged.
                        cnt = 0;
                        if (result.getInfo() == null) {
                            return;
                        }
                        if (result.getInfo().getSuccess() == 1) {
                            Log.i("report suc : " + extraData.getDataType());

                        }

                    }
                });
    }


    public void login(Activity activity) {
        //网络判断
        if (!CommonUtils.isNetWorkAvailable(activity)) {
            return;
        }
        ConnectSDK.getInstance().sdkLogin(activity);
    }

    public void logout(Activity activity) {
        ConnectSDK.getInstance().sdkLogout(activity);
    }

    public void pay(Activity activity, PayParams payParams) {
        ConnectSDK.getInstance().sdkPay(activity, payParams);
    }

    public void exit(Activity activity) {
        ConnectSDK.getInstance().sdkExit(activity);
    }

    public String getUid() {

        // The id comes from ControlCenter, not from SDK.getInstance().getUser().
        return ControlCenter.getInstance().getUserID();
    }

    public String getChannel() {
        return BaseInfo.gChannelId;
    }


    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        ConnectSDK.getInstance().onRequestPermissionsResult(requestCode, permissions, grantResults);
    }


    public void isFitNotch(boolean isFit) {
    }

    public void setFloatViewVisible(boolean visible) {
        // This only sets the flag; unlike showFloatView and hideFloatView, it does not show or
        // hide the view now.
        BaseInfo.isShowFloatView = visible;
    }

    public void showFloatView() {
        BaseInfo.isShowFloatView = true;
        FloatView.getInstance().showFloatView();
    }

    public void hideFloatView() {
        BaseInfo.isShowFloatView = false;
        FloatView.getInstance().hideFloatView();
    }

    public void bindPhone(Activity activity, BindingPhoneDialog.BindPhoneListener listener) {
        ControlCenter.getInstance().bindPhone(activity, listener);
    }

    public void authentication(Activity activity, AuthenticationDialog.AuthenticationListener listener) {
        ControlCenter.getInstance().authentication(activity, listener);
    }

    public void accountCenter(Activity activity) {
        Log.i("unity accountCenter");
        // The login flow starts when there is no user, or when the user lacks a user id or session
        // id; only a user with both gets the user center dialog.
        if (SDK.getInstance().getUser() == null) {
            getInstance().login(activity);
        } else if (TextUtils.isEmpty(SDK.getInstance().getUser().getUserID()) || TextUtils.isEmpty(SDK.getInstance().getUser().getSessionid())) {
            getInstance().login(activity);
        } else {
            new UserCenterDialog().show(activity.getFragmentManager(), "userCenterDialog");
        }
    }

    /**
     * 设置横竖屏
     */
    public void setScreenOrientation(int orientation) {
        ControlCenter.getInstance().setScreenOrientation(orientation);
    }


    public void onNewIntent(Intent intent) {
        ConnectSDK.getInstance().onNewIntent(intent);
    }


    public void extraChanged(int type, String data, Bundle bundle) {
        ConnectSDK.getInstance().extraChanged(type, data, bundle);
    }

    public void onWindowFocusChanged(boolean hasFocus) {
        ConnectSDK.getInstance().onWindowFocusChanged(hasFocus);
    }

    //Screen Status
    public void onConfigurationChanged(Configuration newConfig) {
        ConnectSDK.getInstance().onConfigurationChanged(newConfig);
    }


    public void onPause(Activity activity) {
        // The float view is dismissed before ConnectSDK receives the pause.
        FloatView.getInstance().ondismiss();
        ConnectSDK.getInstance().onPause(activity);
    }


    //Activity生命周期
    public void onResume(Activity activity) {
        // The float view is restored only when a user is logged in, and this happens before
        // ConnectSDK receives the resume.
        if (SDK.getInstance().getUser() != null) {
            FloatView.getInstance().resumePop();
        }

        ConnectSDK.getInstance().onResume(activity);
    }

    public void onStart(Activity activity) {
        ConnectSDK.getInstance().onStart(activity);
    }


    public void onSaveInstanceState(Bundle outState) {
        ConnectSDK.getInstance().onSaveInstanceState(outState);
    }

    public void onStop(Activity activity) {
        ConnectSDK.getInstance().onStop(activity);
    }

    public void onRestart(Activity activity) {
        ConnectSDK.getInstance().onRestart(activity);
    }

    public void onDestroy(Activity activity) {
        ConnectSDK.getInstance().onDestroy(activity);
    }


    /**
     * 用于启动页面
     */
    public void onLauncherCreate(Activity activity) {
        Log.e("onLauncherCreate");
        SDK.getInstance().onLauncherCreate(activity);
    }

    /**
     * 用于启动页面
     */
    public void onLauncherNewIntent(Intent intent) {
        Log.e("onLauncherCreate");
        SDK.getInstance().onLauncherNewIntent(intent);
    }

    /**
     * 用于启动页面
     */
    public void onLauncherResume(Activity activity) {
        SDK.getInstance().onLauncherResume(activity);
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        boolean isTencent = false;
        if (!TextUtils.isEmpty(BaseInfo.gQQAppId) && !TextUtils.isEmpty(BaseInfo.gWXAppId)) {
            isTencent = CommonUtils.getBooleanFromMateData(BaseInfo.gContext, "FENDATRO_ISTENCENT");
        }
        ConnectSDK.getInstance().onActivityResult(requestCode, resultCode, data);
    }

}
