/*
 * Holds one process-wide entry point that forwards report calls to an optional reporting
 * implementation and posts error and crash logs over HTTP. initLogReport must run before the
 * forwarding methods do anything: until it loads the implementation, the forwarders are no-ops and
 * a few only log that it is null. The HTTP methods work without that step. They read the current
 * user from SDK and stored crash data from SPUtils, and they post through the HttpUtils builder.
 */
package com.fendatro.logreport;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.text.TextUtils;

import com.fendatro.PayParams;
import com.fendatro.SDK;
import com.fendatro.UserExtraData;
import com.fendatro.sdk.log.Log;
import com.fendatro.sdk.model.BaseData;
import com.fendatro.sdk.model.HttpBaseResult;
import com.fendatro.sdk.model.LoginReturn;
import com.fendatro.sdk.net.http.Callback;
import com.fendatro.sdk.utils.CommonUtils;
import com.fendatro.sdk.utils.CrashHandlerInfoUtils;
import com.fendatro.sdk.utils.HttpUtils;
import com.fendatro.sdk.utils.SPUtils;

import java.util.Objects;

public class LogReportUtils {

    /**
     * Created lazily by getDefault with a double-checked lock, so concurrent first calls share one
     * instance.
     */
    private static LogReportUtils defaultInstance;
    /**
     * Null until initLogReportSDK loads the implementation by reflection; each forwarding method
     * checks it before calling.
     */
    private LogReportAdapter reportSDK;

    /**
     * 错误上报code
     */
    public static final String LOGINERRORDATACODE = "1";
    public static final String PAYERRORDATACODE = "2";
    public static final String CRASHHANDLERCODE = "3";


    public static LogReportUtils getDefault() {
        if (defaultInstance == null) {
            synchronized (LogReportUtils.class) {
                if (defaultInstance == null) {
                    defaultInstance = new LogReportUtils();
                }
            }
        }
        return defaultInstance;
    }

    /**
     * 支付订单调用
     */
    public void getOrderReport(PayParams mPayParams) {
        if (reportSDK != null) {
            reportSDK.onGetOrderReport(mPayParams);
        }
    }

    /**
     * 数据上报
     */
    public void onEventReport(Object objects) {
        if (reportSDK != null) {
            reportSDK.onEventReport(objects);
        } else {
            Log.e("sdklog", "onEventReport() reportSDK is null");
        }
    }

    /**
     * 错误上报
     *
     * @param doIs    control 的值
     * @param errorJson 上报content
     */
    public void errorReport(final String url, final String doIs, final String errorJson) {
        // Skips the post when the failing url is the report endpoint itself, so errors of that
        // endpoint are not posted back to it. url must be non-null, or equals throws
        // NullPointerException.
        if(!url.equals("https://face.example/mpsw/log.php")){
            HttpUtils.getInstance()
                    .post()
                    .url("https://face.example/mpsw/log.php")
                    .addParams("url", url)
                    .addParams("content", errorJson)
                    .addParams("control", doIs)
                    .addParams("uname",(SDK.getInstance().getUser()!= null
                    && !TextUtils.isEmpty(SDK.getInstance().getUser().getUsername()))
                            ? SDK.getInstance().getUser().getUsername()
                            : "")
                    .addParams("uid", (SDK.getInstance().getUser()!= null
                            && !TextUtils.isEmpty(SDK.getInstance().getUser().getUserID()))
                            ? SDK.getInstance().getUser().getUserID()
                            : "")
                    .build()
                    .execute(new Callback<HttpBaseResult>(HttpBaseResult.class) {
                        // Failures are ignored and the error is not kept for a retry.
                        @Override
                        protected void onError(int ret, String msg) {
                        }

                        @Override
                        protected void onNext(HttpBaseResult logReportResult) {
                                Log.e("sdklog", "错误上报成功:\ndo = "
                                + doIs +
                                "\nurl : "+url
                                + "\n返回的json ："+errorJson);
                        }
                    });
            }
    }

    public void initCrashReport(final Context context){
        // Runs only when the FENDATRO_CHANNELID metadata entry is present. A missing or empty stored
        // crash record sends nothing.
        if(CommonUtils.getObjectFromMateData(context , "FENDATRO_CHANNELID") != null){
            String errorReport = CrashHandlerInfoUtils.getCrashHandlerInfo(context);
            Log.e("sdklog" , "errorReport : "+errorReport);
            if(!TextUtils.isEmpty(errorReport)){
                // The stored record uses the marker "abcdefg" as a line separator, and it is
                // turned back into newlines here.
                if(errorReport.contains("abcdefg")){
                    errorReport = errorReport.replace("abcdefg" , "\n");
                }
                if(errorReport.contains("at")){
                    // Puts each stack frame on its own line. For example, "x\tat y" becomes "x\t
                    // \nat y".
                    errorReport = errorReport.replace("\tat " , "\t \nat ");
                }
                HttpUtils.getInstance()
                        .post()
                        .url("https://face.example/mpsw/sdkErrorLog.php")
                        .addParams("type", "2")
                        .addParams("u_uid", (String) SPUtils.get(context,"ERRORUID", ""))
                        .addParams("u_username",(String) SPUtils.get(context,"ERRORUNAME", ""))
                        .addParams("content",  errorReport)
                        .addParams("error_time", SPUtils.get(context,"ERRORLOGTIME", "").toString())
                        .build()
                        .execute(new Callback<BaseData>(BaseData.class) {
                            @Override
                            protected void onError(int ret, String msg) {
                                Log.i("sdklog", "BK日志上报失败，ret is "+ret+" , msg is "+msg);
                            }

                            @Override
                            protected void onNext(BaseData baseData) {
                                Log.i("sdklog", "BK日志上报成功");
                                CrashHandlerInfoUtils.delCrashHandlerInfo(context);
                            }
                        });
            }
        }
    }

    public void initLogReport(Context context) {
        // Both checks call the same loader. Its null guard means a second call does nothing once
        // the first call has loaded the implementation, and it retries only if the first attempt
        // failed.
        if (CommonUtils.getIntFromMateData(context, "FENDATRO_JRTT_APPIID") != 0) {
            Log.e("sdklog", "init initLogReport jrtt");
            initLogReportSDK(context);
        }
        if (CommonUtils.getIntFromMateData(context, "FENDATRO_GDT_APPID") != 0) {
            Log.e("sdklog", "init initLogReport gdt");
            initLogReportSDK(context);
        }
    }

    private void initLogReportSDK(Context context) {
        // Only the first successful load counts. A missing class or failed construction leaves
        // reportSDK null, and every forwarder then stays inert.
        if (reportSDK == null) {
            Class<?> reportClass;
            try {
                reportClass = Class.forName("com.fendatro.logreport.sdk.LogReportSDK");
                // newInstance needs an accessible no-argument constructor. A ClassCastException
                // from the cast is not among the caught exceptions.
                reportSDK = (LogReportAdapter) reportClass.newInstance();
                Log.e("sdklog", "get LogReportSDK instance suc");
                // initLogReport runs only on the instance just created, so repeated initLogReport
                // calls do not initialise it again.
                reportSDK.initLogReport(context);
            } catch (ClassNotFoundException e) {
                e.printStackTrace();
            } catch (InstantiationException e) {
                e.printStackTrace();
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            }
        }
    }

    public void onCreateReport(Context appContext) {
        if (reportSDK != null) {
            reportSDK.onCreateReport(appContext);
        }
    }

    public void onResumeReport(Activity activity) {
        if (reportSDK != null) {
            reportSDK.onResumeReport(activity);
        }
    }

    public void onPauseReport(Activity activity) {
        if (reportSDK != null) {
            reportSDK.onPauseReport(activity);
        }
    }

    /**
     * 注册成功回调
     */
    public void onRegisterSuccReport(Activity activity, String uid) {
        if (reportSDK != null) {
            reportSDK.onRegisterReport(activity, uid);
        } else {
            Log.e("sdklog", "reportSDK is null");
        }
    }

    /**
     * 注册失败回调
     */
    public void onRegisterErrorReport(int errorCode, String msg) {
        if (reportSDK != null) {
            reportSDK.onRegisterErrorReport(errorCode, msg);
        }
    }

    public void onRetainReport(Context appContext) {
        if (reportSDK != null) {
            reportSDK.onRetainReport(appContext);
        }
    }

    public void onLoginReport(LoginReturn mUser) {
        if (reportSDK != null) {
            reportSDK.onLoginReport(mUser);
        }
    }

    public void onPayReport(PayParams payInfo,String orderno, boolean pay_result) {
        if (reportSDK != null) {
            reportSDK.onPayReport(payInfo,orderno, pay_result);
        }
    }

    /**
     * This overload takes a java.util.Objects argument, and overload resolution sends it to the
     * adapter's onEventReport(Object).
     */
    public void onEventReport(Objects objects) {
        if (reportSDK != null) {
            reportSDK.onEventReport(objects);
        } else {
            Log.e("sdklog", "reportSDK is null");
        }
    }

    public void onNewIntentReport(Intent intent) {
        if(reportSDK!=null){
            reportSDK.onNewIntentReport(intent);
        }
    }

    public void onStopReport(Activity activity) {
        if(reportSDK!=null){
            reportSDK.onStopReport(activity);
        }
    }

    public void onDestroyReport(Activity activity) {
        if(reportSDK!=null){
            reportSDK.onDestroyReport(activity);
        }
    }

    public void onRestartReport(Activity activity) {
        if(reportSDK!=null){
            reportSDK.onRestartReport(activity);
        }
    }

    public void onConfigurationChangedReport(Configuration newConfig) {
        if(reportSDK!=null){
            reportSDK.onConfigurationChangedReport(newConfig);
        }
    }

    public void onSaveInstanceStateReport(Bundle outState) {
        if(reportSDK!=null){
            reportSDK.onSaveInstanceStateReport(outState);
        }
    }

    /**
     * Posts without a callback, so the result is not observed here. The url field joins the two
     * parts with "?", so "pay" and "a=1" give "pay?a=1". error_time is the current epoch time in
     * milliseconds as a decimal string.
     */
    public void doPayErrorReport(String json, String doIs , String mParameters) {
        HttpUtils.getInstance()
                .post()
                .url("https://face.example/mpsw/index.php")
                .addParams("msg", json)
                .addParams("url", doIs + "?" + mParameters)
                .addParams("type", "2")
                .addParams("error_time", System.currentTimeMillis() + "")
                .build()
                .execute();
    }

    /**
     * Builds the same request as doPayErrorReport except that type is "1", which keeps login and
     * payment errors apart on the shared endpoint.
     */
    public void onLoginErrorReport(String json, String doIs, String mParameters) {
        HttpUtils.getInstance()
                .post()
                .url("https://face.example/mpsw/index.php")
                .addParams("msg", json)
                .addParams("url", doIs + "?" + mParameters)
                .addParams("type", "1")
                .addParams("error_time", System.currentTimeMillis() + "")
                .build()
                .execute();
    }

    public void onExitResult() {
        if(reportSDK!=null){
            reportSDK.onExitResult();
        }
    }

    /**
     * Forwards only when an implementation is loaded. The default adapter body ignores the data.
     */
    public void submitExtendData(Activity activity, UserExtraData extraData) {
        if(reportSDK!=null){
            reportSDK.submitExtendData(activity,extraData);
        }
    }
}
