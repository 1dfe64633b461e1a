/*
 * Sends SDK reports to up to two reporter implementations. It also posts login, pay and crash
 * errors to the server. initLogReport loads each named LogReportAdapter by reflection, and it must
 * be called first: until then reportSDK is null and every forwarding method does nothing.
 * Lifecycle, login, pay, register and event calls then go to each loaded adapter in load order.
 * Data an adapter sends back reaches the observer set in setLogReportCallback. An "fcm" message
 * shows a dialog on the UI thread, and its result goes back to all adapters through setData. A
 * "custom_msg" message goes to CustomMsgBus.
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
import com.fendatro.basecommonlibrary.model.HeartCallbackWraper;
import com.fendatro.sdk.account.custommsg.CustomMsgBus;
import com.fendatro.sdk.dialog.AuthenticationNoticeDialogn;
import com.fendatro.sdk.log.Log;
import com.fendatro.sdk.model.HttpBaseResult;
import com.fendatro.sdk.model.LoginReturn;
import com.fendatro.sdk.net.http.Callback;
import com.fendatro.sdk.net.service.BaseService;
import com.fendatro.sdk.utils.CommonUtils;
import com.fendatro.sdk.utils.CrashHandlerInfoUtils;
import com.fendatro.sdk.utils.HttpUtils;
import com.fendatro.sdk.utils.SPUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.Objects;
import java.util.Timer;
import java.util.TimerTask;

public class LogReportUtils {

    /**
     * 登录时候的错误上报code
     */
    public static final String LOGINERRORDATACODE = "1";
    /**
     * 支付时候的错误上报code
     */
    public static final String PAYERRORDATACODE = "2";
    /**
     * 崩溃时候的错误上报code
     */
    public static final String CRASHHANDLERCODE = "3";

    /**
     * getDefault creates it once. The second null check inside the lock stops two threads that
     * passed the first check from each building an instance.
     */
    private static LogReportUtils defaultInstance;

    /**
     * Holds the adapters in logPath order. It stays null until initLogReport runs, and every
     * forwarding method checks for that.
     */
    private ArrayList<LogReportAdapter> reportSDK = null;

    public static LogReportUtils getDefault(){
        if (defaultInstance == null){
            synchronized (LogReportUtils.class) {
                if (defaultInstance == null) {
                    defaultInstance = new LogReportUtils();
                }
            }
        }
        return defaultInstance;
    }

    // 按实现类的类名加载 LogReport 的实现
    private void initLogReportSDK(Context context){
        // Load order sets list order. getAd_id and getMedia_id return the value of the last
        // adapter loaded.
        String[] logPath = {
                "com.fendatro.logreport.heartbeat.LogReportSDK",
                "com.fendatro.logreport.sdk.LogReportSDK"
        };
        // After the first call the list exists even if it is empty, so calling again neither
        // reloads nor retries classes that were missing.
        if (reportSDK == null){
            reportSDK = new ArrayList<>();
            for (int i = 0; i < logPath.length; i++) {
                // 加载 logreport 对象
                try {
                    // A class that can't be found or created is logged and skipped, and the loop
                    // goes on to the next name.
                    Class clazz = Class.forName(logPath[i]);
                    LogReportAdapter logReportSDK = (LogReportAdapter) clazz.newInstance();
                    Log.i("logReportSDK is "+ clazz.getName());
                    reportSDK.add(logReportSDK);
                    // Each adapter is initialised and given its observer right after it joins the
                    // list, before the next class is loaded.
                    logReportSDK.initLogReport(context);
                    // 设置回调
                    setLogReportCallback(logReportSDK);
                } catch (ClassNotFoundException e) {
                    e.printStackTrace();
                } catch (InstantiationException e) {
                    e.printStackTrace();
                } catch (IllegalAccessException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    private void setLogReportCallback(LogReportAdapter logReportSDK) {
        logReportSDK.setDataCallback(new IReportObserver() {
            @Override
            public void onDataBack(HeartCallbackWraper wraper) {
                // A message is handled only when both its data and its type are non-empty;
                // anything else is ignored.
                if (!TextUtils.isEmpty(wraper.getData()) && !TextUtils.isEmpty(wraper.getType())){

                    // A thread name of "main" sends the message to the current activity's UI
                    // thread, where only "fcm" is acted on. Any other thread name is handled where
                    // it arrives, and there only "custom_msg" is acted on.
                    if (wraper.getThreadName() != null && wraper.getThreadName().equals("main")){
                        //切换主线程
                        SDK.getInstance().getActivity().runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                if (wraper.getType().equals("fcm")){
                                    // openFCM's boolean comes back as use_heart, 1 for true and 0
                                    // for false, and goes to every adapter through setData.
                                    boolean result = AuthenticationNoticeDialogn.getInstance().openFCM(wraper.getData());
                                    Map<String,Object> data = new HashMap<>();
                                    data.put("use_heart", result ? 1 : 0);
                                    LogReportUtils.this.setData(data);
                                }
                            }
                        });
                    }else {
                        if (wraper.getType().equals("custom_msg")){
                            //进行自定义消息分发
                            CustomMsgBus.build().invoke(wraper);
                        }
                    }
                }
            }
        });
    }

    /**
     * The query is joined back onto the url with "?". For example, url "pay/create" and data "a=1"
     * send "pay/create?a=1". The request uses type "2" and the current time in milliseconds, and
     * it is sent without a callback, so its result isn't seen.
     */
    public void doPayErrorReport(String msg, String url, String data) {

        HttpUtils.getInstance()
                .postBASE_URL()
                .addParams("msg",msg)
                .addParams("url",url+"?"+data)
                .addParams("type",PAYERRORDATACODE)
                .addParams("error_time", System.currentTimeMillis()+"")
                .build()
                .execute();

    }

    /**
     * 错误日志接口本身的错误不再上报
     */
    public void errorReport(String url,String doIs ,final String msg) {

        // url must not be null, since equals is called on it. It is compared against
        // BaseService.getURL_ERRORLOG(), so a failure of the error-log call itself creates no new
        // report.
        if (!url.equals(BaseService.getURL_ERRORLOG())){
            HttpUtils.getInstance()
                    .postERRORLOG_URL()
                    .addParams("url",url)
                    .addParams("content",msg)
                    .addParams("control",doIs)
                    .addParams("uname",SDK.getInstance().getUser() == null || TextUtils.isEmpty(SDK.getInstance().getUser().getUsername()) ? "" : SDK.getInstance().getUser().getUsername())
                    .addParams("uid",SDK.getInstance().getUser() == null || TextUtils.isEmpty(SDK.getInstance().getUser().getUserID()) ? "" : SDK.getInstance().getUser().getUserID())
                    .build()
                    .execute(new Callback<HttpBaseResult>(HttpBaseResult.class) {
                        @Override
                        protected void onNext(HttpBaseResult result) {
                            // The log shows the msg argument that was reported, not the server's
                            // reply.
                            Log.e("错误上报成功:\n"
                                    +"do = "+doIs+"\n"
                                    +"url : "+url+"\n"
                                    +"返回的json ："+msg);
                        }

                        // A failed upload is dropped without a retry or a log entry.
                        @Override
                        protected void onError(int responseCode, String msg) {

                        }
                    });

        }

    }


    /**
     * Same request as doPayErrorReport, but with type "1".
     */
    public void onLoginErrorReport(String msg, String url, String data) {
        HttpUtils.getInstance()
                .postBASE_URL()
                .addParams("msg",msg)
                .addParams("url",url+"?"+data)
                .addParams("type",LOGINERRORDATACODE)
                .addParams("error_time", System.currentTimeMillis()+"")
                .build()
                .execute();
    }

    /**
     * Each pass overwrites ad_id, so the last adapter's value wins even if it is null. "" comes
     * back only when no adapter is loaded.
     */
    public String getAd_id() {
        String ad_id = "";
        if (reportSDK != null){
            for (int i = 0; i<reportSDK.size();i++){
                LogReportAdapter sdk = reportSDK.get(i);
                ad_id = sdk.getAd_ID();
            }
        }
        return ad_id;
    }

    /**
     * Same rule as getAd_id: the last adapter's media id wins, and "" comes back only when the
     * list is null or empty.
     */
    public String getMedia_id() {
        String media_id = "" ;
        if (reportSDK != null){
            for (int i = 0; i<reportSDK.size();i++){
                LogReportAdapter sdk = reportSDK.get(i);
                media_id = sdk.getMedia_app_id();
            }
        }
        return media_id;
    }


    /**
     * Reports the crash that CrashHandler kept at the last run, like the login and pay errors with its own type,
     * and deletes it once the server took it.
     */
    public void initCrashReport(final Context context){
        // Runs only when the FENDATRO_CHANNELID metadata entry is present. A missing or empty stored
        // crash record sends nothing.
        if(CommonUtils.getObjectFromMateData(context , "FENDATRO_CHANNELID") != null){
            String errorReport = CrashHandlerInfoUtils.getCrashHandlerInfo(context);
            Log.e("errorReport : "+errorReport);
            if(!TextUtils.isEmpty(errorReport)){
                // Each tab-indented "at " stack frame is moved onto its own line.
                if(errorReport.contains("at")){
                    // For example "\tat a.b(C.java)" becomes "\t \nat a.b(C.java)", which puts a
                    // line break before each frame in the uploaded text.
                    errorReport = errorReport.replace("\tat " , "\t \nat ");
                }
                HttpUtils.getInstance()
                        .postBASE_URL()
                        .addParams("type", CRASHHANDLERCODE)
                        .addParams("u_uid", (String) SPUtils.get(context,"ERRORUID", ""))
                        .addParams("u_username",(String) SPUtils.get(context,"ERRORUNAME", ""))
                        .addParams("content",  errorReport)
                        .addParams("error_time", SPUtils.get(context,"ERRORLOGTIME", "").toString())
                        .build()
                        .execute(new Callback<HttpBaseResult>(HttpBaseResult.class) {
                            @Override
                            protected void onError(int ret, String msg) {
                                Log.i("BK日志上报失败，ret is "+ret+" , msg is "+msg);
                            }

                            @Override
                            protected void onNext(HttpBaseResult result) {
                                Log.i("BK日志上报成功");
                                // The stored record is deleted only after a successful upload, so
                                // a failed upload is sent again on the next start.
                                CrashHandlerInfoUtils.delCrashHandlerInfo(context);
                            }
                        });
            }
        }
    }

    /**
     * Must run before any forwarding method below has an effect. Later calls do nothing because of
     * the guard in initLogReportSDK.
     */
    public void initLogReport(Context context){
        // 加载
        initLogReportSDK(context);
    }


    /**
     * Like every forwarding method here, this calls each adapter in list order and does nothing
     * while reportSDK is null. An exception from one adapter stops the loop for the rest.
     */
    public void onCreateReport(Context context) {
        if (reportSDK != null){
            for (int i = 0; i<reportSDK.size();i++){
                LogReportAdapter sdk = reportSDK.get(i);
                sdk.onCreateReport(context);
            }
        }
    }

    public void onRetainReport(Context context) {
        if (reportSDK != null){
            for (int i = 0; i<reportSDK.size();i++){
                LogReportAdapter sdk = reportSDK.get(i);
                sdk.onRetainReport(context);
            }
        }
    }

    public void onResumeReport(Activity mActivity) {
        if (reportSDK != null){
            for (int i = 0; i<reportSDK.size();i++){
                LogReportAdapter sdk = reportSDK.get(i);
                sdk.onResumeReport(mActivity);
            }
        }
    }

    public void onPauseReport(Activity mActivity) {
        if (reportSDK != null){
            for (int i = 0; i<reportSDK.size();i++){
                LogReportAdapter sdk = reportSDK.get(i);
                sdk.onPauseReport(mActivity);
            }
        }
    }

    public void onStopReport(Activity mActivity) {
        if (reportSDK != null){
            for (int i = 0; i<reportSDK.size();i++){
                LogReportAdapter sdk = reportSDK.get(i);
                sdk.onStopReport(mActivity);
            }
        }
    }

    public void onDestroyReport(Activity mActivity) {
        if (reportSDK != null){
            for (int i = 0; i<reportSDK.size();i++){
                LogReportAdapter sdk = reportSDK.get(i);
                sdk.onDestroyReport(mActivity);
            }
        }
    }

    public void onSaveInstanceStateReport(Bundle outState) {
        if (reportSDK != null){
            for (int i = 0; i<reportSDK.size();i++){
                LogReportAdapter sdk = reportSDK.get(i);
                sdk.onSaveInstanceStateReport(outState);
            }
        }
    }

    public void onConfigurationChangedReport(Configuration newConfig) {
        if (reportSDK != null){
            for (int i = 0; i<reportSDK.size();i++){
                LogReportAdapter sdk = reportSDK.get(i);
                sdk.onConfigurationChangedReport(newConfig);
            }
        }
    }

    public void onRequestPermissionResultReport(int requestCode, String[] permissions, int[] grantResults) {
        if (reportSDK != null){
            for (int i = 0; i<reportSDK.size();i++){
                LogReportAdapter sdk = reportSDK.get(i);
                sdk.onRequestPermissionResultReport(requestCode,permissions,grantResults);
            }
        }
    }

    /**
     * The login result goes unchanged to each adapter's onLoginReport.
     */
    public void onLoginReport(LoginReturn result) {
        if (reportSDK != null){
            for (int i = 0; i<reportSDK.size();i++){
                LogReportAdapter sdk = reportSDK.get(i);
                sdk.onLoginReport(result);
            }
        }
    }

    /**
     * Forwards to each adapter's onGetOrderReport, whose name differs from this method's.
     */
    public void getOrderReport(PayParams orderData) {
        if (reportSDK != null){
            for (int i = 0; i<reportSDK.size();i++){
                LogReportAdapter sdk = reportSDK.get(i);
                sdk.onGetOrderReport(orderData);
            }
        }
    }

    public void onPayReport(PayParams payParams, String orderID, boolean isSuccess) {
        if (reportSDK != null){
            for (int i = 0; i<reportSDK.size();i++){
                LogReportAdapter sdk = reportSDK.get(i);
                sdk.onPayReport(payParams,orderID,isSuccess);
            }
        }
    }

    /**
     * Goes to onPayEmulatedReport, which LogReportAdapter leaves empty unless a subclass overrides
     * it.
     */
    public void onPayReportEmulate(PayParams payParams, String orderID, boolean isSuccess) {
        if (reportSDK != null){
            for (int i = 0; i<reportSDK.size();i++){
                LogReportAdapter sdk = reportSDK.get(i);
                sdk.onPayEmulatedReport(payParams,orderID,isSuccess);
            }
        }
    }

    public void onExitResult() {
        if (reportSDK != null){
            for (int i = 0; i<reportSDK.size();i++){
                LogReportAdapter sdk = reportSDK.get(i);
                sdk.onExitResult();
            }
        }
    }

    public void onEventReport(Object event) {
        if (reportSDK != null){
            for (int i = 0; i<reportSDK.size();i++){
                LogReportAdapter sdk = reportSDK.get(i);
                sdk.onEventReport(event);
            }
        }else{
            // Only the event forwarders and onRegisterSuccReport log when no adapter list exists;
            // the other forwarders return without logging.
            Log.e("onEventReport() reportSDK is null");
        }
    }

    /**
     * This overload takes java.util.Objects and is chosen only for arguments of that static type.
     * It forwards to the same onEventReport(Object) on each adapter.
     */
    public void onEventReport(Objects event) {
        if (reportSDK != null){
            for (int i = 0; i<reportSDK.size();i++){
                LogReportAdapter sdk = reportSDK.get(i);
                sdk.onEventReport(event);
            }
        }else{
            Log.e("reportSDK is null");
        }
    }

    /**
     * The variable string arguments go on unchanged to each adapter's onRegisterReport.
     */
    public void onRegisterSuccReport(Activity activity, String... obj) {
        if (reportSDK != null){
            for (int i = 0; i<reportSDK.size();i++){
                LogReportAdapter sdk = reportSDK.get(i);
                sdk.onRegisterReport(activity,obj);
            }
        }else{
            Log.e("reportSDK is null");
        }
    }

    public void onRegisterErrorReport(int code, String msg, String... obj) {
        if (reportSDK != null){
            for (int i = 0; i<reportSDK.size();i++){
                LogReportAdapter sdk = reportSDK.get(i);
                sdk.onRegisterErrorReport(code,msg,obj);
            }
        }
    }


    /**
     * Forwards to each adapter's retSetUrl.
     */
    public void reSetUrl() {
        if (reportSDK != null){
            for (int i = 0; i<reportSDK.size();i++){
                LogReportAdapter sdk = reportSDK.get(i);
                sdk.retSetUrl();
            }
        }
    }

    public void onRestartReport(Activity mActivity) {
        if (reportSDK != null){
            for (int i = 0; i<reportSDK.size();i++){
                LogReportAdapter sdk = reportSDK.get(i);
                sdk.onRestartReport(mActivity);
            }
        }
    }

    public void onLogoutReport() {
        if (reportSDK != null){
            for (int i = 0; i<reportSDK.size();i++){
                LogReportAdapter sdk = reportSDK.get(i);
                sdk.onLogoutReport();
            }
        }
    }


    public void onNewIntentReport(Intent intent) {
        if (reportSDK != null){
            for (int i = 0; i<reportSDK.size();i++){
                LogReportAdapter sdk = reportSDK.get(i);
                sdk.onNewIntentReport(intent);
            }
        }
    }

    /**
     * This and onReportRightNow pass ly and the argument array unchanged to every adapter, and
     * return at once when no list exists.
     */
    public void onReportInterval(String ly , Object... objects) {
        if (reportSDK == null){
            return;
        }
        for (LogReportAdapter sdk : reportSDK){
            sdk.onReportInterval(ly,objects);
        }
    }

    public void onReportRightNow(String ly, Object... objects) {
        if (reportSDK == null){
            return;
        }
        for (LogReportAdapter sdk : reportSDK){
            sdk.onReportRightNow(ly,objects);
        }
    }

    /**
     * Canned JSON response strings read only by test().
     */
    private  String [] array = new String[]{
            "{\"ret\":1,\"msg\":\"complete\",\"info\":{\"is_sm_pop\":1,\"use_heart\":1,\"can_login\":1,\"rule\":\"NO_REAL_NAME_00\",\"sm_message\":\"23213123123123213213123213231232131321312323\",\"sm_buttons\":[\"btn_autonym\",\"btn_submit_logout\"]},\"lists\":[]}",
            "{\"ret\":1,\"msg\":\"complete\",\"info\":{\"is_sm_pop\":1,\"use_heart\":1,\"can_login\":1,\"rule\":\"NO_REAL_NAME_00\",\"sm_message\":\"\\u4eb2\\u7231\\u7684\\u73a9\\u5bb6\\uff0c\\u60a8\\u597d!\\n\\u6839\\u636e\\u56fd\\u5bb6\\u65b0\\u95fb\\u51fa\\u7248\\u7f72\\u300a\\u5173\\u4e8e\\u9632\\u6b62\\u672a\\u6210\\u5e74\\u4eba\\u6c89\\u8ff7\\u7f51\\u7edc\\u6e38\\u620f\\u7684\\u901a\\u77e5\\u300b\\u89c4\\u5b9a\\uff0c\\u60a8\\u7684\\u4f53\\u9a8c\\u65f6\\u95f4\\u5df2\\u7ecf\\u7ed3\\u675f\\uff0c\\u7ee7\\u7eed\\u6e38\\u620f\\u8bf7\\u8fdb\\u884c\\u5b9e\\u540d\\u8ba4\\u8bc1\",\"sm_buttons\":[\"btn_submit_close_dialog\"]},\"lists\":[]}",
    };

    /**
     * Counter advanced by test(). It wraps back to 0 once it passes 1.
     */
    private int index = 0;
    /**
     * 测试接口
     */
    private void test(){
        // Schedules a single run on a Timer thread after 1000 * 30 = 30000 ms. The run takes
        // array[0], then switches to the activity's UI thread to open the dialog with it.
        new Timer().schedule(new TimerTask() {
            @Override
            public void run() {
                String s = array[0];
                index++;
                if (index > 1){
                    index = 0;
                }
                String content = s;
                SDK.getInstance().getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Log.i("test息屏");
                        AuthenticationNoticeDialogn.getInstance().openFCM(content);
                    }
                });
            }
        },1000 * 30);
    }


    /**
     * The activity and extra user data go unchanged to each adapter's submitExtendData.
     */
    public void submitExtendData(Activity activity,UserExtraData userExtraData) {
        if (reportSDK != null){
            for (int i = 0; i<reportSDK.size();i++){
                LogReportAdapter sdk = reportSDK.get(i);
                sdk.submitExtendData(activity,userExtraData);
            }
        }
    }

    /**
     * Called by outside code and by the "fcm" callback above. Each adapter receives the same map
     * instance.
     */
    public void setData(Map<String,Object> data) {
        if (reportSDK == null){
            return;
        }
        for (LogReportAdapter sdk : reportSDK){
            sdk.setData(data);
        }
    }

}
