/*
 * Singleton hub that links the host app's lifecycle and the channel login to plugins, listeners
 * and local storage. onAppAttachBaseContext loads the SDK parameters and metadata, and onAppCreate
 * stores the Application. Each activity or launcher event is passed to every callback registered
 * through the setters. Login runs through onLoginResult, which posts the extension to the server,
 * or through loginResult, which stores the user, rechecks a failed order and sends reports. Both
 * methods use the Activity given to setContext and finish by notifying the registered
 * SDKListeners.
 */
package com.fendatro;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.Toast;

import com.fendatro.connect.ConnectSDK;
import com.fendatro.logreport.LogReportUtils;
import com.fendatro.plugin.PayPlugin;
import com.fendatro.plugin.UserPlugin;
import com.fendatro.sdk.callbackadapter.ExtraChangedCallBackAdapter;
import com.fendatro.sdk.dialog.AuthenticationNoticeDialogn;
import com.fendatro.sdk.dialog.CommomDialog;
import com.fendatro.sdk.log.Log;
import com.fendatro.sdk.login.RegisterConstant;
import com.fendatro.sdk.model.ActivityRoleData;
import com.fendatro.sdk.model.ExtLoginResult;
import com.fendatro.sdk.model.LoginReturn;
import com.fendatro.sdk.model.SDKUser;
import com.fendatro.sdk.net.http.Callback;
import com.fendatro.sdk.net.status.BaseInfo;
import com.fendatro.sdk.sql.dao.Order;
import com.fendatro.sdk.sql.utils.OrderDbUtils;
import com.fendatro.sdk.utils.FileIODriver;
import com.fendatro.sdk.utils.FileIOUtils;
import com.fendatro.sdk.utils.FileManagerUtils;
import com.fendatro.sdk.utils.HttpUtils;
import com.fendatro.sdk.utils.MDIDHelper;
import com.fendatro.sdk.utils.RUtils;
import com.fendatro.sdk.utils.UserUtils;
import com.fendatro.sdk.widget.LoadingDialog;

import java.lang.reflect.Constructor;
import java.util.ArrayList;
import java.util.List;

public class SDK {

    public Application application;
    /**
     * The one shared object. getInstance creates it on the first call and returns that same object
     * on every later call.
     */
    private static SDK instance;
    /**
     * In-memory user, set by loginResult and by a successful extLogin reply and cleared by
     * setUserNull. getUser passes it to UserUtils together with the stored "user" data.
     */
    private SDKUser user = null;
    private Bundle metaData;
    /**
     * Counts extLogin replies, including those with no info. In this class its only effect is a
     * log line from the second reply onward.
     */
    private int authTime = 0;
    /**
     * Activity given to setContext and null until then. It is needed for saving the user, the
     * order lookup, the reports, and the dialog and toasts in showMsg.
     */
    private Activity context;
    /**
     * Filled by onAppAttachBaseContext, so getSDKParams returns null if called before that.
     */
    public SDKParams developInfo;
    /**
     * The setters reject null and duplicate entries, so each registered object gets each event
     * exactly once, in the order it was registered.
     */
    private List<SDKListener> listeners;
    private List<MainActivityCallback> activityCallbacks;
    private List<LauncherActivityCallback> launcherActivityCallbacks;
    private ActivityRoleData activityRoleData;
    private ExtraChangedCallBackAdapter extraChangedCallBackAdapter;
    /**
     * Only one listener is held at a time. When it is set, login errors go to it and the toast and
     * error dialog are not shown.
     */
    private onThirdSDKAuthResultListener onAuthResult;

    private SDK() {
        listeners = new ArrayList<>();
        activityCallbacks = new ArrayList<>(1);
        launcherActivityCallbacks = new ArrayList<>(1);
    }

    /**
     * Bound to the main looper when the object is built, so a runnable posted from any thread runs
     * on the UI thread.
     */
    private Handler mainThreadHandler = new Handler(Looper.getMainLooper());

    public static SDK getInstance() {
        if (instance == null) {
            instance = new SDK();
        }
        return instance;
    }

    public void celarActivityRoleData() {
        activityRoleData = null;
    }

    /**
     * Does nothing when no adapter has been registered through setExtraChangedCallBack.
     */
    public void extraChanged(int result, String msg, Bundle extras) {
        if (extraChangedCallBackAdapter == null) {
            return;
        }
        extraChangedCallBackAdapter.onExtraChanged(result, msg, extras);
    }

    public Activity getActivity() {
        return context;
    }

    public ActivityRoleData getActivityRoleData() {
        return activityRoleData;
    }

    public Application getApplication() {
        return application;
    }

    public Bundle getMetaData() {
        return metaData;
    }

    public SDKParams getSDKParams() {
        return developInfo;
    }

    /**
     * Reads the user stored under the key "user", the same key loginResult saves under, and passes
     * the in-memory user as the third argument.
     */
    public SDKUser getUser() {
        return UserUtils.getUserData("user", context, user);
    }


    public void initThird(Activity context) {
        // Both inits share one try block. If the user plugin init throws, the exception is printed
        // and the pay plugin init is skipped.
        try {
            //user 为 初始化渠道user类
            UserPlugin.getInstance().init();
            //pay为 初始化渠道pay类
            PayPlugin.getInstance().init();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 保存登录返回的用户信息，查询未完成订单并上报登录记录
     */
    public void loginResult(LoginReturn lr) {
        SDKUser user = new SDKUser();
        // Copies the reply's info into a new user. Both the token and the session id take the
        // session id value.
        user.setUserID(lr.getInfo().getUid());
        user.setUsername(lr.getInfo().getUname());
        user.setFcm(lr.getInfo().getFcm());
        user.setBindPhone(lr.getInfo().getBindPhone());
        user.setToken(lr.getSessionid());
        user.setSessionid(lr.getSessionid());

        this.user = user;
        // Saved under "user", the key getUser reads. This is a different store from the "user.ini"
        // file written by onLoginResult.
        UserUtils.saveUserData("user", this.user, context);

        // The query returns one order or null, so at most one stored order is rechecked per login.
        // The hashCode of its order id is passed as the first argument, along with its pay params
        // and 6000L.
        Order orderuser = OrderDbUtils.getDefault().queryFirstOrderInfoByPayFail(context);

        if (orderuser != null) {
            Log.e("有支付订单,发起查询");

            ConnectSDK.getInstance().getQueryWorker().checkOrderResult(orderuser.getOrderId().hashCode(), orderuser.getPayParams(),
                    6000L);

        }

        // Runs whether or not an order was found above.
        ConnectSDK.getInstance().getQueryWorker().queryFailReportOrderInfo();

        AuthenticationNoticeDialogn.getInstance().openFCM(lr, lr.getInfo());

        // 登录记录（用户上线）
        LogReportUtils.getDefault().onLoginReport(lr);

        // 用户登录，并且上报用户登录次数
        LogReportUtils.getDefault().onRetainReport(context);

        // 注册成功上报
        LogReportUtils.getDefault().onRegisterSuccReport(context, lr.getInfo().getUname(), RegisterConstant.register_way);


        // Listeners are notified last, after saving and reporting. Here the second argument is
        // always true, while onLoginResult passes its showToastOrUpdate flag instead.
        for (SDKListener i : listeners) {
            i.onAuthResult(user, true);
        }
    }


    public void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
        if (activityCallbacks == null) {
            return;
        }
        // Forwards the event to every registered MainActivityCallback in the order they were
        // registered. The other activity-event methods below do the same.
        for (MainActivityCallback callback : activityCallbacks) {
            callback.onActivityResult(requestCode, resultCode, data);
        }
    }

    public void onAppAttachBaseContext(Application application, Context ctx) {
        // This has to run before getSDKParams or getMetaData return anything other than null.
        developInfo = PluginFactory.getInstance().getSDKParams(ctx);
        metaData = PluginFactory.getInstance().getMetaData(ctx);

    }

    public void onAppCreate(Application application) {
        // The Application stored here is what the onError handler in onLoginResult uses to show
        // toasts.
        this.application = application;
        MDIDHelper.Pre.InitEntry(application);
    }

    public void onBackPressed() {
        if (activityCallbacks == null) {
            return;
        }
        for (MainActivityCallback callback : activityCallbacks) {
            callback.onBackPressed();
        }
    }

    public void onConfigurationChanged(Configuration newConfig) {
        if (activityCallbacks == null) {
            return;
        }
        for (MainActivityCallback callback : activityCallbacks) {
            callback.onConfigurationChanged(newConfig);
        }
    }

    public void onCreate(Activity activity, Bundle savedInstanceState) {
        if (activityCallbacks == null) {
            return;
        }
        for (MainActivityCallback callback : activityCallbacks) {
            callback.onCreate(activity, savedInstanceState);
        }
    }

    public void onDestroy(Activity context) {
        if (activityCallbacks == null) {
            return;
        }
        for (MainActivityCallback callback : activityCallbacks) {
            callback.onDestroy(context);
        }

    }

    public void onLauncherCreate(Activity context) {
        // Builds TLauncherActivity by reflection through its single-Activity constructor and keeps
        // no reference to it. A missing class or constructor, or any exception it throws, is
        // printed and ignored, so the launcher keeps going.
        try {
            Class<?> extensionClass = Class.forName("com.fendatro.third.TLauncherActivity");
            Constructor<?> con = extensionClass.getDeclaredConstructor(new Class[]{Activity.class});
            con.newInstance(context);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void onLauncherNewIntent(Intent intent) {
        if (launcherActivityCallbacks == null) {
            return;
        }
        // Launcher callbacks use their own list, filled by setLauncherActivityCallbacks, separate
        // from the main-activity callbacks.
        for (LauncherActivityCallback callback : launcherActivityCallbacks) {
            callback.onNewIntent(intent);
        }
    }

    public void onLauncherResume(Activity launcher) {
        if (launcherActivityCallbacks == null) {
            return;
        }
        for (LauncherActivityCallback callback : launcherActivityCallbacks) {
            callback.onResume(launcher);
        }
    }


    /***
     * 发送extension至服务器进行登录验证
     *
     * @param extension   登录时发送的extension
     * @param showToastOrUpdate 是否显示进度框，并回传给SDKListener
     */
    public void onLoginResult(String extension, boolean showToastOrUpdate) {

        // Posts do=extLogin with the extension to the base URL. A progress dialog with the
        // "fendatro_serverentering" string may be shown, and both result handlers close the
        // loading dialog first.
        HttpUtils
                .getInstance()
                .postBASE_URL()
                .addDo("extLogin")
                .addParams("extension", extension)
                .isShowprogressDia(
                        getActivity(),
                        showToastOrUpdate,
                        BaseInfo.gContext.getString(RUtils.addRInfo(
                                "string", "fendatro_serverentering")))
                .build()
                .execute(new Callback<ExtLoginResult>(ExtLoginResult.class) {


                    @Override
                    protected void onError(int code, String msg) {
                        LoadingDialog.cancelDialogForLoading();
                        Log.e("接口请求错误onError：" + msg);
                        // With a third-party listener set, only that listener learns of the error.
                        // Otherwise a toast appears (only if onAppCreate stored the Application)
                        // and then showMsg opens a dialog, which needs setContext to have been
                        // called.
                        if (onAuthResult != null) {
                            onAuthResult.onAuthResult(false, code, msg, null);
                        } else {
                            if (SDK.getInstance().application != null) {
                                Toast.makeText(SDK.getInstance().application, msg, Toast.LENGTH_LONG).show();
                            }
                            showMsg(code,msg);
                        }
                    }

                    @Override
                    public void onErrorData(int ret, String msg, String errCode, String errMsg) {
                    }

                    @Override
                    protected void onNext(ExtLoginResult extLoginResult) {
                        LoadingDialog.cancelDialogForLoading();
                        if (authTime >= 1) {
                            Log.i("test auth");
                        }
                        // Incremented on every reply, before the info is checked.
                        authTime++;
                        // Only a reply with non-null info counts as a login. Its info replaces the
                        // in-memory user and is written to "user.ini" through FileIOUtils using
                        // the stored activity.
                        if (extLoginResult.getInfo() != null) {
                            user = extLoginResult.getInfo();
                            FileIODriver driver = new FileIODriver.Builder()
                                    .setObject(user).setFileName("user.ini").build();
                            FileIOUtils.getInstance().write(context, driver);
                            if (onAuthResult != null) {
                                onAuthResult.onAuthResult(true, extLoginResult.getRet(), extLoginResult.getMsg(), extLoginResult);
                            } else {
                                Log.i("onAuthResult listener is null");
                            }
                            // Each SDKListener gets the server's user and the caller's
                            // showToastOrUpdate flag, so the caller decides what the listeners
                            // receive.
                            for (SDKListener i : listeners) {
                                Log.i("onAuthResult now");
                                i.onAuthResult(extLoginResult.getInfo(), showToastOrUpdate);
                            }
                        } else {
                            // With null info, SDKListeners are not notified. Only the third-party
                            // listener, if set, gets a failure carrying the reply's ret and a
                            // fixed message.
                            Log.e("extLoginBean.getInfo is null");
                            if (onAuthResult != null) {
                                onAuthResult.onAuthResult(false, extLoginResult.getRet(), "接口请求错误,extLoginBean.getInfo() is null", null);
                            } else {
                                Log.e("接口请求错误,onAuthResult listener is null");
                            }
                        }
                    }


                });

    }

    public void onNewIntent(Intent intent) {
        if (activityCallbacks == null) {
            return;
        }
        for (MainActivityCallback callback : activityCallbacks) {
            callback.onNewIntent(intent);
        }
    }

    public void onPause(Activity context) {
        if (activityCallbacks == null) {
            return;
        }
        for (MainActivityCallback callback : activityCallbacks) {
            callback.onPause(context);
        }
    }

    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        if (activityCallbacks == null) {
            return;
        }
        for (MainActivityCallback callback : activityCallbacks) {
            callback.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    public void onRestart(Activity context) {
        if (activityCallbacks == null) {
            return;
        }
        for (MainActivityCallback callback : activityCallbacks) {
            callback.onRestart(context);
        }
    }

    public void onResult(int requestCode, String message) {
        // Passes the request code and message to every registered SDKListener.
        for (SDKListener i : listeners) {
            i.onResult(requestCode, message);
        }
    }

    public void onResume(Activity context) {
        if (activityCallbacks == null) {
            return;
        }
        for (MainActivityCallback callback : activityCallbacks) {
            callback.onResume(context);
        }
    }

    public void onSaveInstanceState(Bundle outState) {
        if (activityCallbacks == null) {
            return;
        }
        for (MainActivityCallback callback : activityCallbacks) {
            callback.onSaveInstanceState(outState);
        }
    }

    public void onStart(Activity context) {
        if (activityCallbacks == null) {
            return;
        }
        for (MainActivityCallback callback : activityCallbacks) {
            callback.onStart(context);
        }
    }

    public void onStop(Activity context) {
        if (activityCallbacks == null) {
            return;
        }
        for (MainActivityCallback callback : activityCallbacks) {
            callback.onStop(context);
        }
    }

    public void onWindowFocusChanged(boolean hasFocus) {
        if (activityCallbacks == null) {
            return;
        }
        for (MainActivityCallback callback : activityCallbacks) {
            callback.onWindowFocusChanged(hasFocus);
        }
    }

    public void runOnMainThread(Activity context, Runnable runnable) {
        // Posts through the main-looper handler. The other branches fall back to the stored
        // activity, then to the argument.
        if (mainThreadHandler != null) {
            mainThreadHandler.post(runnable);
        } else if (this.context != null) {
            this.context.runOnUiThread(runnable);
        } else if (context != null) {
            context.runOnUiThread(runnable);
        }
    }

    public void setActivityCallback(MainActivityCallback callback) {
        // Ignores null and any callback already in the list, as judged by equals.
        if (activityCallbacks.contains(callback) || callback == null) {
            return;
        }
        activityCallbacks.add(callback);
    }

    public void setActivityRoleData(ActivityRoleData activityRoleData) {
        this.activityRoleData = activityRoleData;
    }

    public void setContext(Activity context) {
        this.context = context;
    }

    public void setExtraChangedCallBack(ExtraChangedCallBackAdapter adapter) {
        extraChangedCallBackAdapter = adapter;
    }

    public void setLauncherActivityCallbacks(LauncherActivityCallback callback) {
        if (launcherActivityCallbacks.contains(callback) || callback == null) {
            return;
        }
        launcherActivityCallbacks.add(callback);
    }

    public void setOnAuthResultListener(onThirdSDKAuthResultListener authResultListener) {
        // Replaces any earlier listener. Passing null brings back the toast and dialog path for
        // login errors.
        onAuthResult = authResultListener;
    }

    public void setSDKListener(SDKListener listener) {
        if (listeners.contains(listener) || listener == null) {
            return;
        }
        listeners.add(listener);
    }

    public void setUserNull() {
        // Clears only the in-memory user. The copies saved under "user" and in "user.ini" are
        // untouched.
        user = null;
        Log.e("user=null");
    }

    /***
     *  SDK第三方接口得到认证结果
     */
    public interface onThirdSDKAuthResultListener {
         void onAuthResult(boolean isSusscess, int ret, String msg, ExtLoginResult result);
    }


   public void showMsg(int ret,String msg){
        // Shows a one-button dialog that cannot be cancelled, with content msg + "\nret : " + ret.
        // It opens through the stored activity's fragment manager under the tag "onAuthResult", so
        // setContext must have been called first.
        CommomDialog.getDefault().setTitle("数据错误").setContent(msg+"\nret : "+ret).setShowOneBtn(true).setDiaCancelable(false)
                .setClickTitleListern(new View.OnClickListener() {
                    // Each call to showMsg makes a new listener, so the tap count starts from zero
                    // for every dialog shown.
                    public long startClickTime = 0;
                    int n =0;
                    @Override
                    public void onClick(View v) {
                        long endClickTime= System.currentTimeMillis();
                        // The first tap, or the first tap after a reset, sets the start time and
                        // makes the count 1.
                        if(startClickTime<=0){
                            startClickTime= System.currentTimeMillis();
                            n+=1;
                        }else{
                            // A tap less than 600 ms after the previous one adds to the count. For
                            // example, taps at 0, 400, 800, 1200, 1600 and 2000 ms give counts 1
                            // to 6.
                            if(endClickTime-startClickTime<600){//保证点击间隔在600毫秒内
                                startClickTime= System.currentTimeMillis();
                                n+=1;
                                Log.e("aaaaa",n+"");
                                if(n == 6){
                                    // At the sixth quick tap, the locally stored agent and site
                                    // ids are deleted and the dialog is closed. Further quick taps
                                    // raise the count past 6 and do nothing.
                                    FileManagerUtils.delLocalAgentId(context);
                                    FileManagerUtils.delLocalSiteId(context);
                                    Toast.makeText(context,"您已删除本地广告位和渠道位",Toast.LENGTH_SHORT).show();
                                    CommomDialog.getDefault().dismiss();
                                }else if(n == 4){
                                    // The fourth quick tap only shows a warning toast.
                                    Toast.makeText(context,"您即将删除本地广告位和渠道位",Toast.LENGTH_SHORT).show();
                                }
                            }else{
                                // A gap of 600 ms or more clears both values. The tap that caused
                                // the reset is not counted, so the next tap starts again at 1.
                                startClickTime=0;
                                n=0;
                            }
                        }
                    }
                }).show(context.getFragmentManager(), "onAuthResult");
   }


}
