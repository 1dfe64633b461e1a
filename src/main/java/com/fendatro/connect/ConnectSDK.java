/*
 * Serves as the single entry point a game calls for init, login, pay, exit, logout and host
 * Activity lifecycle events, and hands each one to SDK, ControlCenter, LoginControl or UserPlugin.
 * On Android Q and later, initSDK first waits for an OAID. init then stores the activity and game
 * callback, registers mSDKListener with SDK, takes the first entry of each domain list and probes
 * domains. When probing finishes it sends activation, emulator and crash reports, then either
 * starts the third-party plugin or reports init success directly. SDK reports outcomes back as
 * integer codes, which mSDKListener turns into calls on the game's SDKCallBack. Calls share the
 * current activity, the login platform flag, the last order's PayParams and the in-flight order
 * flag, so init must run before login, pay or any result code arrives.
 */
package com.fendatro.connect;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Fragment;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;

import com.fendatro.DoMain;
import com.fendatro.PayParams;
import com.fendatro.SDK;
import com.fendatro.SDKCallBack;
import com.fendatro.SDKListener;
import com.fendatro.demo.eventbus.PayResultEvent;
import de.greenrobot.event.EventBus;
import com.fendatro.logreport.LogReportUtils;
import com.fendatro.plugin.UserPlugin;
import com.fendatro.sdk.ControlCenter;
import com.fendatro.sdk.LoginControl;
import com.fendatro.sdk.dialog.AuthenticationNoticeDialogn;
import com.fendatro.sdk.dialog.NoticeBeforeLoginDialog;
import com.fendatro.sdk.floatView.FloatView;
import com.fendatro.sdk.log.Log;
import com.fendatro.sdk.model.BaseData;
import com.fendatro.sdk.model.ExtensionBean;
import com.fendatro.sdk.model.GetVerificationCodeResult;
import com.fendatro.sdk.model.LoginType;
import com.fendatro.sdk.model.NewsResult;
import com.fendatro.sdk.model.PayOrderResult;
import com.fendatro.sdk.model.ReportResult;
import com.fendatro.sdk.model.SDKUser;
import com.fendatro.sdk.net.http.CallBackAdapter;
import com.fendatro.sdk.net.http.Callback;
import com.fendatro.sdk.net.service.BaseService;
import com.fendatro.sdk.net.status.BaseInfo;
import com.fendatro.sdk.net.utilss.MD5;
import com.fendatro.sdk.statistics.util.ToastUtils;
import com.fendatro.sdk.utils.ClassInvokeUtils;
import com.fendatro.sdk.utils.CommonUtils;
import com.fendatro.sdk.utils.Constants;
import com.fendatro.sdk.utils.HttpUtils;
import com.fendatro.sdk.utils.IsFastClickUtils;
import com.fendatro.sdk.utils.MDIDHelper;
import com.fendatro.sdk.utils.RSAUtils;
import com.fendatro.sdk.utils.SPUtils;
import com.fendatro.sdk.versionupdates.VersionUpdateManager;
import com.fendatro.sdk.widget.LoadingDialog;
import com.fendatro.sdk.worker.QueryWorker;
import com.renreria.crash.ZDCrash;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.net.URLEncoder;

import org.json.JSONObject;

public class ConnectSDK {
    /**
     * Static so the listener registered in init can reach the game's callback. It is null until
     * init runs, so init has to come before any result code is dispatched.
     */
    private static SDKCallBack mSDKCallBack;
    private static ConnectSDK mInstance;

    public ConnectSDK() {
    }

    /**
     * Creates the shared instance on the first call; every later call returns that same object.
     */
    public static ConnectSDK getInstance() {
        if (mInstance == null) {
            mInstance = new ConnectSDK();
        }
        return mInstance;
    }

    private Activity mActivity;
    /**
     * Holds the value the login-type response returns in its platform field. It starts as
     * THIRD_PLATFORM. sdkExit and sdkLogout compare it with these constants to choose between the
     * plugin's flow and the SDK's own flow.
     */
    private final String THIRD_PLATFORM = "0";//第三方登陆，开关
    private final String OFFICIAL_PLATFORM = "1";//丸子登陆，开关
    private String mLoginPlatformFlag = THIRD_PLATFORM;

    private PayParams mPayParams;
    /**
     * Set to true while an order request is in flight, so a second sdkPay shows a toast instead of
     * posting again. Cleared in the order's onNext and onError callbacks.
     */
    private boolean isGetOreder = false;
    private QueryWorker mQueryWorker;

    /**
     * The order-query worker thread, started on first use.
     */
    public QueryWorker getQueryWorker() {
        // The worker thread is built and started once; later calls return the running instance.
        if (mQueryWorker == null) {
            mQueryWorker = new QueryWorker("fendatro_query_worker");
            mQueryWorker.start();
        }
        return mQueryWorker;
    }

    public PayParams getPayParams() {
        // Before any order succeeds this returns a fresh empty PayParams rather than null. After a
        // successful order it returns the params object that was passed to sdkPay.
        if (mPayParams == null) {
            mPayParams = new PayParams();
        }
        return mPayParams;
    }

    //不带初始化fragment接口，fragment为空
    public void initSDK(Activity activity, Bundle savedInstanceState, final SDKCallBack listener) {
        // On Android Q and later the OAID is fetched asynchronously, so init runs only after
        // MDIDValid fires. The call is posted to the UI thread because init builds dialogs and
        // network requests tied to the activity. Below Q, init runs at once and no OAID is set.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            MDIDHelper mdidHelper = new MDIDHelper(activity, new MDIDHelper.MDIDCallBack() {
                @Override
                public void MDIDValid(String oaid, String vaid, String aaid) {
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            BaseInfo.gOAId = oaid;
                            init(activity, null, savedInstanceState, listener);
                        }
                    });
                }
            });
            mdidHelper.start();
        } else {
            init(activity, null, savedInstanceState, listener);
        }
    }


    //带fragment初始化接口
    public void initSDK(final Activity activity, final Fragment fragment, final Bundle savedInstanceState, final SDKCallBack listener) {
        // Same OAID gate as the overload above; the fragment is carried through to init unchanged.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            MDIDHelper mdidHelper = new MDIDHelper(activity, new MDIDHelper.MDIDCallBack() {
                @Override
                public void MDIDValid(String oaid, String vaid, String aaid) {
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            BaseInfo.gOAId = oaid;
                            init(activity, fragment, savedInstanceState, listener);
                        }
                    });
                }
            });
            mdidHelper.start();
        } else {
            init(activity, fragment, savedInstanceState, listener);
        }

    }

    /**
     * 初始化接口，游戏启动的时候调用
     *
     * @param activity
     * @param savedInstanceState
     * @param listener
     */
    private void init(final Activity activity, Fragment fragment, Bundle savedInstanceState, SDKCallBack listener) {
        // Kept for later use by mSDKListener (announcement dialog, pay report guard) and by the
        // version check once domain probing ends.
        mActivity = activity;
        mSDKCallBack = listener;
        // Starts the order-query thread early so it is running before any payment.
        getQueryWorker();
        // Only shows a blocking dialog when app id or key metadata is missing; init keeps going
        // either way.
        paramsWarnning(activity);
        //1,初始化支付
        ControlCenter.getInstance().initPlatform(activity);
        //2,初始化sdk
        SDK.getInstance().setSDKListener(mSDKListener);
        SDK.getInstance().setContext(activity);
        // Uses the first entry of each domain list as the starting value before probing. Each list
        // must be non-empty, or get(0) throws and init stops here.
        BaseService.COMMON_DOMAIN_FACE = BaseService.getDOMAIN_FACES().get(0);
        BaseService.COMMON_DOMAIN_ADNOTIFY = BaseService.getDOMAIN_ADNOTIFYS().get(0);
        BaseService.COMMON_DOMAIN_POSTER = BaseService.getDOMAIN_POSTERS().get(0);
        BaseService.COMMON_DOMAIN_IMAGE = BaseService.getDOMAIN_IMAGES().get(0);
        BaseService.COMMON_DOMAIN_BDLOGS = BaseService.getDOMAIN_BDLOGSS().get(0);
        //3,探测域名
        DoMain.getInstance().doMain(activity, new DoMain.IDomainCallback() {
            @Override
            public void onFinish(boolean success) {
                activateGame(activity);
                checkEmualator(activity);
                ZDCrash.getInstance().reportCrash();
                LogReportUtils.getDefault().initCrashReport(activity);
                LogReportUtils.getDefault().onCreateReport(activity);
                // Non-official channels rely on the third-party plugin init to report its own
                // result. Official channels report code 1 here, which mSDKListener forwards as
                // onInitResult(1).
                if (!isOffical()) {
                    Log.i("mLoginPlatformFlag is third");
                    SDK.getInstance().initThird(activity);
                } else {
                    Log.i("mLoginPlatformFlag is fendatro");
                    SDK.getInstance().onResult(1, "init success");
                }
                VersionUpdateManager.getDefault().checkVersion(mActivity);
            }
        });
    }

    private void activateGame(final Activity activity) {
        Log.e("jh");
        // The stored flag makes this a one-time report. It is saved only when the server answers
        // success == 1, so an error or any other answer sends the report again on the next launch.
        boolean hadJH = (boolean) SPUtils.get(activity, "jihuo", false);
        if (!hadJH) {
            JSONObject jsonObject = new JSONObject();
            String desData = "";
            try {
                // Root status is wrapped in JSON, RSA-encrypted and URL-encoded. If any step
                // throws, desData stays empty and the request is still sent.
                jsonObject.put("root", ClassInvokeUtils.getIsRoot() ? "1" : "0");
                desData = URLEncoder.encode(RSAUtils.encryptWithDefault(jsonObject.toString()), "utf-8");
                Log.i("desData is " + ClassInvokeUtils.getIsRoot());
            } catch (Exception e) {
                e.printStackTrace();
            }
            // Seconds since the epoch, sent as a parameter and also mixed into the MD5 sign after
            // the app id, so the receiver can rebuild the sign. Example: gAppId "100" and time
            // 1234 give MD5 of "1001234" followed by the key.
            long time = System.currentTimeMillis() / 1000;
            HttpUtils.getInstance().postJH_URL()
                    .addParams("ref", "")
                    .addParams("referer", "")
                    .addParams("uid", CommonUtils.getAgentId(BaseInfo.gContext))
                    .addParams("gid", BaseInfo.gAppId)
                    .addParams("aid", "")
                    .addParams("sid", CommonUtils.getSiteId(BaseInfo.gContext))
                    .addParams("type", "")
                    .addParams("step", "3")
                    .addParams("rand", "")
                    .addParams("cplaceid", "")
                    .addParams("time", time + "")
                    .addParams("sign", MD5.getMD5String(BaseInfo.gAppId + time + "YOUR_SIGN_KEY"))
                    .addParams("platform", BaseInfo.gChannelId)
                    .addParams("des_data", desData)
                    .build()
                    .execute(new CallBackAdapter<ReportResult>(ReportResult.class) {
                        @Override
                        protected void onError(int ret, String msg) {
                            Log.e("jh error");
                        }

                        @Override
                        protected void onNext(ReportResult data) {
                            // info can be null; in that case, and on any success value other than
                            // 1, the flag stays unset.
                            if (data.getInfo() != null && data.getInfo().getSuccess() == 1) {
                                Log.e("jh suc");
                                SPUtils.put(activity, "jihuo", true);
                            } else {
                                Log.e("jh already");
                            }
                        }
                    });

        }

    }

    /**
     * SDK回调：授权、初始化、支付、退出、注销
     */
    private SDKListener mSDKListener = new SDKListener() {
        // Only when callBack is true does this fetch the announcement for the user's name and pass
        // the user to the game; otherwise it just logs. user must be non-null, because its getters
        // are called before the check.
        @Override
        public void onAuthResult(SDKUser user, boolean callBack) {
            Log.e("onAuthResult suc,uid : " + user.getUid() + "\nuname : " + user.getUsername());
            if (callBack) {
                startAnnouncementDia(mActivity, user.getUsername());
                Log.e("call back to cp");
                mSDKCallBack.onLoginResult(user);
            } else {
                Log.e("not call back to cp");
            }
        }

        @Override
        public void onResult(int code, String msg) {
            Log.i("code : " + code + ",message : " + msg);
            String logmsg = "";
            // On official channels, a pay code that arrives while ISPAYCALLBACK is already true is
            // dropped, so the game gets at most one pay result per cycle.
            if (isOfficalPayCallBack(code)) {
                Log.e("pay not callback,return");
                return;
            }
            // Mapping: 1 and 2 go to init; 34 to exit; 8 to a full logout; 10, 11 and 33 to pay;
            // 36 to extension; 37 to the logout callback alone. Every other code is ignored.
            switch (code) {
                case 1:
                case 2:
                    mSDKCallBack.onInitResult(code);
                    break;
                case 34:
                    try {
                        // If the game's exit callback throws, the exception is caught and the exit
                        // report below it is skipped.
                        mSDKCallBack.onExitResult(true);
                        LogReportUtils.getDefault().onExitResult();
                    } catch (Exception e) {
                        logmsg = "退出异常";
                        e.printStackTrace();
                        Log.e(logmsg);
                    }
                    break;
                case 8:
                    // Order matters here: the auto-login flag is cleared, logout is reported, the
                    // floating view is removed and the user fields are blanked before the game
                    // hears about the logout.
                    if (BaseInfo.gContext != null) {
                        SPUtils.put(BaseInfo.gContext, "isautologin", false);
                    }
                    LogReportUtils.getDefault().onLogoutReport();
                    LogReportUtils.getDefault().onEventReport(8);
                    FloatView.getInstance().onDestroyFloatView();
                    setUserInfoNull();
                    mSDKCallBack.onLogoutResult(code);

                    break;
                case 11:
                case 33:
                case 10:
                    // Setting the flag before forwarding makes isOfficalPayCallBack drop any
                    // further pay code on official channels. In this class it goes back to false
                    // only in sdkPay's onErrorJavaBean, which then sends code 33; that code passes
                    // the filter and sets the flag again.
                    Constants.ISPAYCALLBACK = true;
                    mSDKCallBack.onPayResult(code);
                    if (mActivity != null) {
                        // Only success (10) is reported, using the PayParams stored by the last
                        // successful order; cancel (33) and fail (11) are not reported here.
                        if (10 == code) {
                            LogReportUtils.getDefault().onPayReport(mPayParams, BaseInfo.PayType, true);
                        }
                    }
                    break;
                case 36:
                    mSDKCallBack.onExtension(new ExtensionBean(BaseInfo.gChannelId, msg));
                    break;
                case 37:
                    // Unlike code 8, this forwards the logout without clearing the auto-login
                    // flag, the floating view or the user fields.
                    mSDKCallBack.onLogoutResult(code);
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * True only when three things hold: the channel is official, the code is a pay code, and
     * ISPAYCALLBACK is already set. Example: channel "1", code 10, flag true gives true, so the
     * code is dropped; channel "5" gives false however the flag is set.
     */
    private boolean isOfficalPayCallBack(int code) {
        if (!isOffical()) {
            return false;
        }
        if (code == 33 || code == 10 || code == 11) {
            if (Constants.ISPAYCALLBACK) {
                return true;
            }
        }
        return false;
    }

    private void checkEmualator(final Context context) {
        try {
            // The handler acts only on a call named onComplete. Its first argument's text is
            // RSA-encrypted and URL-encoded into BaseInfo.gDes, then updateEmualator uploads it.
            // Every call returns null.
            ClassInvokeUtils.env(context, new InvocationHandler() {

                @Override
                public Object invoke(Object proxy, Method method, Object[] args) {
                    if (method == null) {
                        return null;
                    }
                    if ("onComplete".equals(method.getName())) {
                        if (args == null) {
                            return null;
                        }
                        try {
                            // A null first argument throws here; the Throwable catch swallows it,
                            // and gDes and the upload are skipped.
                            Log.i(args[0].toString());
                            BaseInfo.gDes = URLEncoder.encode(RSAUtils.encryptWithDefault(args[0].toString()), "utf-8");
                            Log.i("XxBaseInfo.gDes is " + BaseInfo.gDes);
                            updateEmualator(context);
                        } catch (Throwable e) {
                            e.printStackTrace();
                        }
                    }
                    return null;
                }
            }, getClass().getClassLoader());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void paramsWarnning(final Activity activity) {
        // A zero id or an empty key shows a non-cancellable dialog whose only button finishes the
        // activity. The calling init carries on meanwhile.
        final int appId = CommonUtils.getIntFromMateData(activity, "FENDATRO_GAME_ID");
        final String appKey = CommonUtils.getStringFromMateData(activity, "FENDATRO_APP_KEY");
        if (appId == 0 || TextUtils.isEmpty(appKey)) {
            AlertDialog.Builder alertDialog = new AlertDialog.Builder(activity);
            alertDialog.setTitle("ERROR : 参数不全");
            alertDialog.setMessage("appid : " + appId + "\n" + "appkey : " + appKey);
            alertDialog.setCancelable(false);
            alertDialog.setNeutralButton("退出游戏", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    activity.finish();
                }
            });
            alertDialog.show();
        } else {
            Log.i("\nappid : " + appId + "\n" + "appkey : " + appKey +
                    "\n" + "agentid : " + CommonUtils.getAgentId(activity) + "\n" +
                    "siteid :" + CommonUtils.getSiteId(activity));
        }
    }


    private void payActivityResult(int requestCode, int resultCode, Intent data) {
        Log.e("requestCode : " + requestCode);
        Log.e("resultCode : " + resultCode);
        // Parsing only happens when the pay dialog flag is set, the channel is "1" or "68", and an
        // Intent came back.
        if (!Constants.TWPAYDIALOGSHOWING) {
            return;
        }
        if (!BaseInfo.gChannelId.equals("1") && !BaseInfo.gChannelId.equals("68")) {
            return;
        }
        if (data == null) {
            Log.i("data == null");
            return;
        }
        String pay_result = "";
        Bundle extras = data.getExtras();
        // The "resultCode" extra is read first, with "pay_result" as the fallback when it is
        // empty.
        String respCode = extras != null ? extras.getString("resultCode") : null;
        Log.i("requestCode : " + requestCode);
        Log.i("resultCode : " + resultCode);
        Log.i("respCode : " + respCode);
        if (TextUtils.isEmpty(respCode) && extras != null) {
            respCode = extras.getString("pay_result");
        }
        // The starting value stays 10033 when the reply is none of the known words. In that case
        // no SDK result is sent, but the event below is still posted with empty text. Example:
        // "PENDING" posts (10033, "").
        int result = 10033;
        if (!TextUtils.isEmpty(respCode) && respCode.equalsIgnoreCase("success")) {
            pay_result = "支付成功";
            SDK.getInstance().onResult(10, "pay success");
            result = 10;
        } else if ((!TextUtils.isEmpty(respCode) && respCode.equalsIgnoreCase("cancel")) || TextUtils.isEmpty(respCode) || respCode.equals("NOTPAY")) {
            pay_result = "支付取消";
            SDK.getInstance().onResult(33, "pay cancel");
            result = 33;
        } else if (!TextUtils.isEmpty(respCode) && respCode.equalsIgnoreCase("fail")) {
            pay_result = "支付失败";
            result = 11;
            SDK.getInstance().onResult(11, "pay fail");
        }
        // The event is posted on every path that gets this far, including the unknown-reply case.
        PayResultEvent pay = new PayResultEvent(result, pay_result);
        EventBus.getDefault().post(pay);
    }

    private void updateEmualator(final Context context) {
        // Nothing is sent until checkEmualator has filled gDes.
        if (TextUtils.isEmpty(BaseInfo.gDes)) {
            return;
        }
        // The stored marker is written only after a successful upload, so the data goes up at most
        // once per install once the server accepts it.
        String emualator = "" + SPUtils.get(context, "SIMULATOR", "");
        if (!emualator.equals("SIMULATOR")) {
            // The sign is MD5 of the prefix, the app id and the seconds. Example: gAppId "100" and
            // time 1234 hash "fendatro#1001234".
            String sign = "fendatro#" + BaseInfo.gAppId;
            long time = System.currentTimeMillis() / 1000;
            sign += time + "";
            sign = MD5.getMD5String(sign);
            HttpUtils.getInstance().post()
                    .url(BaseService.getURL_EMULATOR())
                    .addParams("time", time + "")
                    .addParams("des_data", BaseInfo.gDes)
                    .addParams("sign", sign)
                    .build()
                    .execute(new CallBackAdapter<BaseData>(BaseData.class) {
                        @Override
                        protected void onError(int ret, String msg) {
                        }

                        @Override
                        protected void onNext(BaseData data) {
                            SPUtils.put(context, "SIMULATOR", "SIMULATOR");
                        }
                    });
        }
    }

    /**
     * 是否是Offical渠道
     *
     * @return
     */
    public boolean isOffical() {
        // Only channel ids "1" and "67" count as official. TextUtils.isEmpty also covers null, so
        // an unset channel is treated as non-official.
        if (TextUtils.isEmpty(BaseInfo.gChannelId)) {
            return false;
        }
        if (BaseInfo.gChannelId.equals("1") || BaseInfo.gChannelId.equals("67")) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * 登录接口
     *
     * @param activity
     */
    public void sdkLogin(Activity activity) {
        // Drops the call when IsFastClickUtils reports a repeat within 300 ms, so one tap does not
        // start two login-type requests.
        if (IsFastClickUtils.isFastClick(300)){
            Log.e("多次点击，返回...................");
            return;
        }
        this.getLoginType(activity);
    }

    /**
     * 获取登录类型
     */
    private void getLoginType(final Activity activity) {
        // Asks the server which login flow to use, behind a progress dialog. Only onNext dismisses
        // that dialog; onError shows a toast.
        HttpUtils.getInstance().postLOGIN_URL()
                .addDo("login")
                .isShowprogressDia(activity, true, "正在初始化，请稍后")
                .build()
                .execute(new CallBackAdapter<LoginType>(LoginType.class) {
                    @Override
                    protected void onError(int ret, String msg) {
                        Log.e("ret is " + ret + "  msg is " + msg);
                        ToastUtils.toastShow(activity, msg);
                    }

                    @Override
                    protected void onNext(LoginType data) {
                        LoadingDialog.cancelDialogForLoading();
                        // The announcement is fetched with an empty user name before login, while
                        // onAuthResult fetches it again with the real name after login.
                        startAnnouncementDia(activity, "");
                        // With a null info nothing further happens, and mLoginPlatformFlag keeps
                        // its old value.
                        if (data.getInfo() != null) {
                            BaseInfo.LOG = 0;
                            mLoginPlatformFlag = data.getInfo().getPlatform();
                            Log.i("mLoginPlatformFlag is " + mLoginPlatformFlag);
                            // Platform "1" uses the SDK's own login, through the Tencent flow when
                            // the FENDATRO_ISTENCENT metadata is true. Any other value goes to the
                            // third-party plugin's login.
                            if (mLoginPlatformFlag.equals(OFFICIAL_PLATFORM)) {
                                Log.e("丸子登录platform = 1");
                                if (CommonUtils.getBooleanFromMateData(activity, "FENDATRO_ISTENCENT")) {
                                    tencentLogin(activity, OFFICIAL_PLATFORM);
                                } else {
                                    fendatroLogin(activity, OFFICIAL_PLATFORM);
                                }
                            } else {
                                Log.e("第三方登录platform = 0");
                                UserPlugin.getInstance().login();
                            }

                        }
                    }
                });
    }


    /**
     * 弹出公告对话框
     */
    private void startAnnouncementDia(final Activity activity, String uname) {
        // The announcement dialog opens only when show == 1. It is shown through BaseInfo.gContext
        // cast to Activity, not through the activity passed in, so gContext must hold an Activity
        // or the cast throws.
        HttpUtils.getInstance().postBASE_URL()
                .addDo("news")
                .addParams("device_id", CommonUtils.getDeviceParams(activity))
                .addParams("uname", uname)
                .build()
                .execute(new CallBackAdapter<NewsResult>(NewsResult.class) {
                    @Override
                    protected void onError(int ret, String msg) {
                        Log.e("get news error : " + msg);
                    }

                    @Override
                    protected void onNext(NewsResult data) {
                        if (data.getInfo() != null && data.getInfo().getShow() == 1) {
                            new NoticeBeforeLoginDialog().show(((Activity) BaseInfo.gContext).getFragmentManager(), data.getInfo().getUrl());
                        } else {
                            Log.e("after login no news");
                        }

                    }
                });
    }

    private void fendatroLogin(Activity activity, String platform) {
        LoginControl.getInstance().login(activity, platform);
    }


    private void tencentLogin(Activity activity, String platform) {
        LoginControl.getInstance().tencentLogin(activity, platform);
    }

    /**
     * 下单接口
     *
     * @param activity
     * @param params
     */
    public void sdkPay(final Activity activity, final PayParams params) {
        // The 400 ms repeat guard comes first, then the in-flight flag. Together they stop
        // duplicate orders from fast taps and from slow responses.
        if (IsFastClickUtils.isFastClick(400)){
            Log.e("wazi","多次点击下单，返回...................");
            return;
        }
        if (!isGetOreder) {
            isGetOreder = true;
            HttpUtils.getInstance().postPay_URL()
                    .addParams("op", "get_oi")
                    .addParams("oiM", (int) params.getPrice() + "")
                    .addParams("uri", SDK.getInstance().getUser().getUserID())
                    .addParams("urN", SDK.getInstance().getUser().getUsername())
                    .addParams("rli", params.getRoleId())
                    .addParams("rlN", params.getRoleName())
                    .addParams("srvrN", params.getServerName())
                    .addParams("server_id", params.getServerId())
                    .addParams("ext", params.getExtension())
                    .addParams("prdti", params.getProductId())
                    .addParams("prdtN", params.getProductName())
                    .addParams("prdtD", params.getProductDesc())
                    .addParams("lyUri", BaseInfo.gChannelId)
                    .isShowprogressDia(activity, true, "正在获取订单...")
                    .build()
                    .execute(new Callback<PayOrderResult>(PayOrderResult.class) {
                        @Override
                        protected void onErrorJavaBean(PayOrderResult data) {
                            // The flag is reset before sending 33, so on official channels the
                            // cancel gets through isOfficalPayCallBack to the game. Then the
                            // notice dialog opens with the returned data.
                            Constants.ISPAYCALLBACK = false;
                            SDK.getInstance().onResult(33, "pay cancel");
                            AuthenticationNoticeDialogn.getInstance().openFCM(data, data.getInfo());
                        }

                        @Override
                        protected void onNext(PayOrderResult data) {
                            // The caller's own PayParams object becomes mPayParams and receives
                            // the order id and notify URL, so the caller sees these values too.
                            // ControlCenter then carries out the payment.
                            mPayParams = params;
                            isGetOreder = false;
                            mPayParams.setOrderID(data.getInfo().getOi());
                            mPayParams.setPayNotifyUrl(data.getInfo().getNtfUrl());
                            ControlCenter.getInstance().pay(activity, mPayParams, data);
                        }

                        @Override
                        protected void onError(int ret, String msg) {
                            // Clearing the flag lets the player retry. The failure is shown as a
                            // toast and reported, and no pay code goes to the game.
                            isGetOreder = false;
                            ToastUtils.toastShow(activity, msg);
                            LogReportUtils.getDefault().doPayErrorReport("下单失败", "", msg);
                        }
                    });
        } else {
            ToastUtils.toastShow(activity, "订单获取中，请勿重复下单");
        }

    }

    /**
     * 退出接口
     *
     * @param activity
     */
    public void sdkExit(Activity activity) {
        Log.i("exit");
        // isSupportExit is false on official channels, so the first operand reduces to
        // isOffical(). The plugin's exit therefore runs only on a non-official channel whose
        // platform flag is "0". Example: channel "5" with flag "1" takes the SDK's own branch.
        if ((isOffical() && !isSupportExit()) || !mLoginPlatformFlag.equals(THIRD_PLATFORM)) {
            Log.i("onResultExit");
            // The metadata flag chooses between the SDK's confirm dialog and sending code 34
            // straight to the game, which mSDKListener turns into onExitResult(true).
            if (CommonUtils.getBooleanFromMateData(activity, "FENDATRO_IS_FENDATRO_EXITDIALOG")) {
                LogReportUtils.getDefault().onReportInterval("630");
                showExitDialog(activity);

            } else {
                SDK.getInstance().onResult(34, "exit success");
            }
        } else {
            Log.i("isSupportExit");
            UserPlugin.getInstance().exit();
        }
    }

    private boolean isSupportExit() {
        // Official channels always return false; other channels ask the plugin whether it handles
        // exit.
        if (!isOffical()) {
            return UserPlugin.getInstance().isSupport("exit");
        }
        return false;
    }

    private void showExitDialog(final Activity activity) {
        AlertDialog.Builder dialog = new AlertDialog.Builder(activity);
        dialog.setTitle("确认退出游戏？");
        dialog.setMessage("点击确认退出或者返回游戏");
        dialog.setCancelable(true);
        // The back button only reports and closes the dialog; the game keeps running.
        dialog.setPositiveButton("返回", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                LogReportUtils.getDefault().onReportInterval("650");

            }
        });
        dialog.setNeutralButton("退出", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Exiting from the dialog removes the floating view and finishes the activity
                // without sending code 34 to the game.
                LogReportUtils.getDefault().onReportInterval("660");
                FloatView.getInstance().onDestroyFloatView();
                activity.finish();
            }
        });
        dialog.show();
    }

    /**
     * 注销接口
     *
     * @param activity
     */
    public void sdkLogout(Activity activity) {
        Log.i("logout");
        // Uses the plugin's logout only on a non-official channel with platform flag "0".
        // Otherwise it posts the server logout and, on success, sends code 8 and blanks the user
        // fields.
        if (!isOffical() && mLoginPlatformFlag.equals(THIRD_PLATFORM)) {
            UserPlugin.getInstance().logout();
        } else {
            HttpUtils.getInstance().postBASE_URL()
                    .addDo("unlogin")
                    .isShowprogressDia(activity, true, "正在注销")
                    .build()
                    .execute(new CallBackAdapter<GetVerificationCodeResult>(GetVerificationCodeResult.class) {
                        @Override
                        protected void onNext(GetVerificationCodeResult data) {
                            SDK.getInstance().onResult(8, "logout success");
                            setUserInfoNull();
                        }
                    });
        }
    }

    /**
     * 注销时清空用户信息
     */
    private void setUserInfoNull() {
        // Fields are blanked in place instead of dropping the user, so later getUser() calls still
        // return an object.
        if (SDK.getInstance().getUser() != null) {
            SDK.getInstance().getUser().setUsername("");
            SDK.getInstance().getUser().setUserID("");
            SDK.getInstance().getUser().setBindPhone(0);
            SDK.getInstance().getUser().setSessionid("");
            SDK.getInstance().getUser().setToken("");
            SDK.getInstance().getUser().setFcm(0);
        }
    }

    /**
     * 打开渠道游戏中心，仅非官方渠道生效
     */
    public void startGameCenter() {
        Log.i("startGameCenter");
        // Has no effect on official channels.
        if (!isOffical()) {
            UserPlugin.getInstance().startGameCenter(BaseInfo.gChannelId);
        }
    }

    /**
     * 宿主activity的生命周期回调
     */
    public void onCreate(Activity activity, Bundle savedInstanceState) {
        // Host lifecycle calls are forwarded to SDK first; most of the methods below then send a
        // matching report.
        SDK.getInstance().onCreate(activity, savedInstanceState);
    }

    public void onStart(Activity activity) {
        SDK.getInstance().onStart(activity);
    }

    public void onResume(Activity activity) {
        SDK.getInstance().onResume(activity);
        LogReportUtils.getDefault().onResumeReport(activity);

    }

    public void onPause(Activity activity) {
        SDK.getInstance().onPause(activity);
        LogReportUtils.getDefault().onPauseReport(activity);
    }

    public void onStop(Activity activity) {
        SDK.getInstance().onStop(activity);
        LogReportUtils.getDefault().onStopReport(activity);
    }

    public void onRestart(Activity activity) {
        SDK.getInstance().onRestart(activity);
        LogReportUtils.getDefault().onRestartReport(activity);
    }


    public void onDestroy(Activity activity) {
        SDK.getInstance().onDestroy(activity);
        LogReportUtils.getDefault().onDestroyReport(activity);
        Log.i("fendatro sdk onDestroy");
        // With the exit-dialog metadata set, the whole process ends here after forwarding and
        // reporting. Nothing that runs after onDestroy in the same process gets to run.
        if (CommonUtils.getBooleanFromMateData(activity, "FENDATRO_IS_FENDATRO_EXITDIALOG")) {
            System.exit(0);
        }

    }

    public void onNewIntent(Intent intent) {
        SDK.getInstance().onNewIntent(intent);
        LogReportUtils.getDefault().onNewIntentReport(intent);
    }

    public void onSaveInstanceState(Bundle outState) {
        SDK.getInstance().onSaveInstanceState(outState);
        LogReportUtils.getDefault().onSaveInstanceStateReport(outState);
    }

    public void onConfigurationChanged(Configuration newConfig) {
        SDK.getInstance().onConfigurationChanged(newConfig);
        // Only official channels restore the floating view after a configuration change.
        if (isOffical()) {
            FloatView.getInstance().resumePop();
        }
        LogReportUtils.getDefault().onConfigurationChangedReport(newConfig);

    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The pay result is parsed and dispatched before SDK sees the same result, so codes 10, 11
        // and 33 can reach mSDKListener from here first.
        payActivityResult(requestCode, resultCode, data);//支付回调
        SDK.getInstance().onActivityResult(requestCode, resultCode, data);//联运回调
    }

    public void onWindowFocusChanged(boolean hasFocus) {
        SDK.getInstance().onWindowFocusChanged(hasFocus);
    }

    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        SDK.getInstance().onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    /**
     * 接收cp透传的消息通知
     *
     * @param requestCode
     * @param msg
     * @param data
     */
    public void extraChanged(int requestCode, String msg, Bundle data) {
        // Forwards the game's message to SDK unchanged; nothing is reported.
        SDK.getInstance().extraChanged(requestCode, msg, data);
    }
}
