/*
 * Bridges a game to a lower-level SDK singleton. initSDK reads manifest metadata, configures
 * ControlCenter, sends a one-time activation request and registers mSDKListener, which turns
 * numeric result codes from SDK into calls on the game's SDKCallBack. Login first asks the server
 * which login path to use and stores the answer in mLoginPlatformFlag; that flag and isOffical,
 * which reads BaseInfo.gChannelId, then decide how exit and logout are handled. Payment requests
 * an order from the server, fills in the caller's PayParams and passes them to ControlCenter. The
 * listener dereferences mSDKCallBack, which only initSDK sets, so initSDK has to run before any
 * result is delivered.
 */
package com.fendatro.connect;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.text.TextUtils;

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
import com.fendatro.sdk.dialog.NoticeBeforeLoginDialog;
import com.fendatro.sdk.floatView.FloatView;
import com.fendatro.sdk.log.Log;
import com.fendatro.sdk.model.AppInfo;
import com.fendatro.sdk.model.ExtensionBean;
import com.fendatro.sdk.model.GetVerificationCodeResult;
import com.fendatro.sdk.model.LoginType;
import com.fendatro.sdk.model.NewsResult;
import com.fendatro.sdk.model.PayOrderResult;
import com.fendatro.sdk.model.ReportResult;
import com.fendatro.sdk.model.SDKUser;
import com.fendatro.sdk.net.http.CallBackAdapter;
import com.fendatro.sdk.net.http.Callback;
import com.fendatro.sdk.net.status.BaseInfo;
import com.fendatro.sdk.net.utilss.MD5;
import com.fendatro.sdk.statistics.util.ToastUtils;
import com.fendatro.sdk.utils.CommonUtils;
import com.fendatro.sdk.utils.Constants;
import com.fendatro.sdk.utils.HttpUtils;
import com.fendatro.sdk.utils.IsFastClickUtils;
import com.fendatro.sdk.utils.SPUtils;
import com.fendatro.sdk.versionupdates.VersionUpdateManager;
import com.fendatro.sdk.widget.LoadingDialog;

/**
 * Reached through getInstance as a lazily created singleton, but the constructor is public, so
 * other instances are possible; mSDKCallBack is static and shared by all of them.
 */
public class    ConnectSDK {
    /**
     * Activity given to initSDK, used after login for the announcement and the version check, and
     * as a non-null guard before the pay report.
     */
    private Activity mActivity;
    private static ConnectSDK mInstance;
    //游戏支付参数
    private PayParams mPayParams;

    /**
     * Values compared with the platform field returned by the server: exactly "1" selects the
     * built-in login, and any other string the plugin login.
     */
    private final String THIRD_PLATFORM = "0";
    private final String OFFICIAL_PLATFORM = "1";
    /**
     * Keeps THIRD_PLATFORM until getLoginType stores the server's answer; sdkExit and sdkLogout
     * treat any value other than "0" as the non-plugin path.
     */
    private String mLoginPlatformFlag = THIRD_PLATFORM;//默认走第三方
    private static SDKCallBack mSDKCallBack;
    /**
     * True while an order request is in flight, so sdkPay refuses a second order; both order
     * callbacks clear it.
     */
    private boolean isGetOreder = false;

    /**
     * Creates an empty PayParams on first use; after a successful order sdkPay replaces it with
     * the caller's object.
     */
    public PayParams getPayParams() {
        if (mPayParams == null) {
            mPayParams = new PayParams();
        }
        return mPayParams;
    }

    public static ConnectSDK getInstance() {
        if (mInstance == null) {
            mInstance = new ConnectSDK();
        }
        return mInstance;
    }

    public ConnectSDK() {

    }

    /**
     * 官方渠道的支付结果已回调过时，拦截重复的支付回调
     *
     * @param code
     * @return
     */
    private boolean isOfficalPayCallBack(int code) {
        // True only on channels isOffical accepts, for pay codes 10, 11 or 33, and while
        // Constants.ISPAYCALLBACK is set; mSDKListener sets that flag whenever it forwards a pay
        // result, so later pay results on those channels are dropped while it stays true.
        return (isOffical() && (code == 10 || code == 33 || code == 11) && Constants.ISPAYCALLBACK);
    }

    /**
     * 初始化
     * @param activity
     * @param savedInstanceState
     * @param listener
     */
    public void initSDK(final Activity activity, Bundle savedInstanceState, final SDKCallBack listener) {
        mActivity = activity;
        paramsWarnning(activity);
        setAppInfo(activity);
        // Runs after setAppInfo and sends BaseInfo.gAppId and BaseInfo.gChannelId in the
        // activation request.
        activateGame(activity);
        mSDKCallBack = listener;
        // mSDKCallBack is assigned first and the listener registered before init, so results
        // raised during init or initThird can be forwarded to the game.
        SDK.getInstance().setSDKListener(mSDKListener);
        SDK.getInstance().init(activity);
        // Channels accepted by isOffical skip third-party init and report code 1 themselves, one
        // of the init codes mSDKListener forwards to onInitResult.
        if (!isOffical()) {
            SDK.getInstance().initThird(activity);
        } else {
            SDK.getInstance().onResult(1, "init success");
            Log.i("fendatro", "mLoginPlatformFlag is fendatro");
        }
        LogReportUtils.getDefault().initCrashReport(activity);
        LogReportUtils.getDefault().onCreateReport(activity);
    }

    private void paramsWarnning(final Activity activity) {
        int appid = CommonUtils.getIntFromMateData(activity, "FENDATRO_GAME_ID");
        String appkey = CommonUtils.getStringFromMateData(activity, "FENDATRO_APP_KEY");

        // An app id of 0 or an empty app key shows a non-cancelable dialog whose only button
        // finishes the activity; show() does not block, so initSDK carries on with the remaining
        // steps.
        if (appid == 0 || TextUtils.isEmpty(appkey)) {
            AlertDialog.Builder builder = new AlertDialog.Builder(activity);
            builder.setTitle("ERROR : 参数不全");
            builder.setMessage("appid : " + appid + "\nappkey : " + appkey);
            builder.setCancelable(false);
            builder.setNeutralButton("退出游戏", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int whichButton) {
                    activity.finish();
                }
            });
            builder.show();
        } else {
            Log.i("fendatro", "\nappid : " + appid + "\nagentid : " + CommonUtils.getAgentId(activity) + "\nsiteid :" + CommonUtils.getSiteId(activity));
        }
    }

    /**
     * Single dispatcher from SDK result codes to the game callback; codes not listed fall through
     * to default and are ignored.
     */
    private SDKListener mSDKListener = new SDKListener() {
        @Override
        public void onResult(int code, String message) {
            Log.i("fendatro", "code : " + code + ",message : " + message);
            // Checked before the switch so a repeated pay result on these channels never reaches
            // the game.
            if (isOfficalPayCallBack(code)) {
                Log.e("fendatro", "pay not callback,return");
                return;
            }
            switch (code) {
                // 初始化
                case 1:
                case 2:
                    mSDKCallBack.onInitResult(code);
                    break;
                // 注销
                case 8:
                    // Clears the auto-login preference, reports event 8, removes the floating view
                    // and blanks the cached user before the game hears of the logout.
                    if (BaseInfo.gContext != null) {
                        SPUtils.put(BaseInfo.gContext, "isautologin", false);
                    }
                    LogReportUtils.getDefault().onEventReport(8);
                    FloatView.getInstance().onDestroyFloatView();
                    setUserInfoNull();
                    mSDKCallBack.onLogoutResult(code);
                    break;
                // 支付
                case 10:
                case 11:
                case 33:
                    // Set before forwarding so isOfficalPayCallBack can drop later duplicates on
                    // the channels isOffical accepts.
                    Constants.ISPAYCALLBACK = true;
                    mSDKCallBack.onPayResult(code);
                    // Only code 10 is reported, using the mPayParams that sdkPay stored when the
                    // order was created.
                    if (mActivity != null && 10 == code) {
                        LogReportUtils.getDefault().onPayReport(mPayParams, BaseInfo.PayType, true);
                    }
                    break;
                // 退出游戏
                case 34:
                    // Exceptions from the game's exit handler or from the exit report are caught
                    // and logged, so they do not propagate back into SDK.
                    try {
                        mSDKCallBack.onExitResult(true);
                        LogReportUtils.getDefault().onExitResult();
                    } catch (Exception e) {
                        e.printStackTrace();
                        Log.e("fendatro", "退出异常");
                    }
                    break;
                case 36:
                    // Passes message on together with the current channel id.
                    mSDKCallBack.onExtension(new ExtensionBean(BaseInfo.gChannelId, message));
                    break;
                // Also delivered as onLogoutResult, but without the preference, float view and
                // user cleanup done for code 8.
                case 37:
                    mSDKCallBack.onLogoutResult(code);
                    break;
                default:
            }
        }

        @Override
        public void onAuthResult(SDKUser authResult, boolean isCallBack) {
            Log.e("fendatro", "onAuthResult suc,uid : " + authResult.getUid() + "\nuname : " + authResult.getUsername());

            // When isCallBack is false the login is only logged; otherwise the announcement
            // request and version check start before onLoginResult is called.
            if (isCallBack) {
                startAnnouncementDia(mActivity, authResult.getUsername());
                Log.e("fendatro", "call back to cp");
                VersionUpdateManager.getDefault().checkVersion(mActivity);
                mSDKCallBack.onLoginResult(authResult);
            } else {
                Log.e("fendatro", "not call back to cp");
            }
        }
    };

    /**
     * 拉起通告
     *
     * @param activity
     * @param uname
     */
    private void startAnnouncementDia(final Activity activity, String uname) {
        // Posts the device parameters and user name to the "news" action. A dialog is shown only
        // when info is present and show equals 1, and it opens on the fragment manager of
        // BaseInfo.gContext, cast to Activity, rather than on the activity argument. Errors are
        // only logged.
        HttpUtils.getInstance().postBASE_URL().addDo("news").addParams("device_id", CommonUtils.getDeviceParams(activity)).addParams("uname", uname).build().execute(new CallBackAdapter<NewsResult>(NewsResult.class) {
            @Override
            protected void onNext(NewsResult results) {
                if (results.getInfo() != null && results.getInfo().getShow() == 1) {
                    NoticeBeforeLoginDialog noticeDialog = new NoticeBeforeLoginDialog();
                    noticeDialog.show(((Activity) BaseInfo.gContext).getFragmentManager(), results.getInfo().getUrl());
                } else {
                    Log.e("fendatro", "after login no news");
                }

            }

            @Override
            protected void onError(int ret, String msg) {
                Log.e("fendatro", "get news error : " + msg);
            }
        });
    }

    /**
     * 初始化平台等信息
     *
     * @param activity
     */
    private void setAppInfo(Activity activity) {
        AppInfo appInfo = new AppInfo();
        appInfo.setCtx(activity);
        appInfo.setAppId(CommonUtils.getIntFromMateData(activity, "FENDATRO_GAME_ID") + "");
        appInfo.setAppKey(CommonUtils.getStringFromMateData(activity, "FENDATRO_APP_KEY"));
        // A channel id of 0 in metadata becomes "1"; any other value is read again and used as is,
        // so 5 stays "5".
        appInfo.setChannelId((CommonUtils.getIntFromMateData(activity, "FENDATRO_CHANNELID") == 0 ? 1 : CommonUtils.getIntFromMateData(activity, "FENDATRO_CHANNELID")) + "");// 渠道id
        appInfo.setQqAppId(CommonUtils.getStringFromMateData(activity, "FENDATRO_QQAPPID"));
        appInfo.setWxAppId(CommonUtils.getStringFromMateData(activity, "FENDATRO_WXAPPID"));
        Log.i("fendatro", "appinfo is " + appInfo.toString());
        // Every value above is read straight from metadata, so ControlCenter receives the same ids
        // that paramsWarnning checked.
        ControlCenter.getInstance().initPlatform(appInfo);
    }


    /**
     * 激活
     *
     * @param activity
     */
    private void activateGame(final Activity activity) {
        Log.e("fendatro", "jh");
        // Unix time in seconds, concatenated after the app id and before a fixed salt string, then
        // hashed with MD5 for the sign parameter.
        long time = System.currentTimeMillis() / 1000;
        // The "jihuo" preference stays false until the server answers with success 1, so the
        // request repeats on every init until then; network errors also leave it false.
        if (!(boolean) SPUtils.get(activity, "jihuo", false)) {
            HttpUtils.getInstance().postJH_URL().addParams("appid", BaseInfo.gAppId).addParams("step", "3").addParams("sign", MD5.getMD5String(BaseInfo.gAppId + time + "YOUR_SIGN_SALT"))
                    .addParams("platform", BaseInfo.gChannelId).build().execute(new CallBackAdapter<ReportResult>(ReportResult.class) {
                @Override
                protected void onNext(ReportResult result) {
                    if (result.getInfo() != null && result.getInfo().getSuccess() == 1) {
                        Log.e("fendatro", "jh suc");
                        SPUtils.put(activity, "jihuo", true);
                    } else {
                        Log.e("fendatro", "jh already");
                    }
                }

                @Override
                protected void onError(int ret, String msg) {
                    Log.e("fendatro", "jh error");
                }
            });
        }
    }

    /**
     * 从服务器获取登录类型：platform为1走丸子登录，其他走第三方登录
     *
     * @param activity
     */
    private void getLoginType(final Activity activity) {
        // Shows a progress dialog while the server is asked which login path to use; onNext closes
        // that dialog before doing anything else.
        HttpUtils.getInstance().postLOGIN_URL().addDo("login").isShowprogressDia(activity, true, "正在初始化，请稍后").build().execute(new CallBackAdapter<LoginType>(LoginType.class) {
            @Override
            protected void onNext(LoginType result) {
                LoadingDialog.cancelDialogForLoading();
                // Fetches announcements with an empty user name, since no user has logged in yet
                // at this point.
                startAnnouncementDia(activity, "");
                // When info is null nothing further happens: no login is started and the game
                // receives no result.
                if (result.getInfo() != null) {
                    BaseInfo.LOG = 0;
                    mLoginPlatformFlag = result.getInfo().getPlatform();
                    Log.i("fendatro", "mLoginPlatformFlag is " + mLoginPlatformFlag);
                    //platform：1走丸子登录,其他走第三方登录
                    if (mLoginPlatformFlag.equals(OFFICIAL_PLATFORM)) {
                        Log.e("fendatro", "丸子登录platform = 1");
                        fendatroLogin(activity, OFFICIAL_PLATFORM);
                    } else {
                        // 第三方登录
                        Log.e("fendatro", "第三方登录platform = 0");
                        UserPlugin.getInstance().login();
                    }
                }
            }

            @Override
            protected void onError(int ret, String msg) {
                Log.e("fendatro", "ret is " + ret + "  msg is " + msg);
                ToastUtils.toastShow(activity, "登录失败，请重新点击登录");
            }
        });
    }

    /**
     * 调用登录
     */
    public void sdkLogin(Activity activity) {
        // Taps that IsFastClickUtils.isFastClick(300) flags as repeated are dropped before any
        // login-type request is sent.
        if (IsFastClickUtils.isFastClick(300)) {
            Log.e("fendatro", "多次点击，返回...................");
            return;
        }
        getLoginType(activity);
    }

    //丸子登录
    private void fendatroLogin(final Activity activity, String channelId) {
        // channelId is always OFFICIAL_PLATFORM when called from getLoginType.
        LoginControl.getInstance().login(activity, channelId);
    }

    //腾讯登录
    private void tencentLogin(final Activity activity, String channelId) {
        LoginControl.getInstance().tencentLogin(activity, channelId);
    }


    /**
     * 调用支付
     *
     * @param params
     */
    public void sdkPay(final Activity activity, final PayParams params) {

        //防重复点击
        if (IsFastClickUtils.isFastClick(400)) {
            Log.e("wazi", "多次点击下单，返回...................");
            return;
        }


        //防重复下单
        if (!isGetOreder) {
            // Set before the request goes out, so a call made while an order is pending only shows
            // a toast; the success and error callbacks both clear it.
            isGetOreder = true;
            // The (int) cast drops any fractional part of the price, so 6.99 would be sent as "6".
            // The user id and name come from SDK.getInstance().getUser(), which must be non-null
            // here.
            HttpUtils.getInstance().postPay_URL().addParams("op", "get_oi")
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
                        protected void onNext(PayOrderResult t) {
                            // The caller's params become mPayParams and receive the server's order
                            // id and notify URL, then go to ControlCenter together with the full
                            // order result.
                            mPayParams = params;
                            isGetOreder = false;
                            mPayParams.setOrderID(t.getInfo().getOi());
                            mPayParams.setPayNotifyUrl(t.getInfo().getNtfUrl());
                            ControlCenter.getInstance().pay(activity, mPayParams, t);
                        }

                        @Override
                        protected void onError(int ret, String msg) {
                            // Clears the flag so the user can retry; the failure is shown and
                            // reported, but no pay code is sent to the game.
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
     * @param requestCode
     * @param result
     * @param data
     */
    public void extraChanged(int requestCode, String result, Bundle data) {
        SDK.getInstance().extraChanged(requestCode, result, data);
    }

    /**
     * 游戏中心
     */
    public void startGameCenter() {
        Log.i("fendatro", "startGameCenter");
        // Only channels that isOffical rejects open the plugin's game center; the others do
        // nothing.
        if (!isOffical()) {
            UserPlugin.getInstance().startGameCenter(BaseInfo.gChannelId);
        }

    }

    /**
     * 退出操作
     *
     * @param activity
     */
    public void sdkExit(Activity activity) {
        Log.i("fendatro", "exit");
        // isSupportExit is always false on isOffical channels, so the first clause reduces to
        // isOffical(). For example, channel "1" reports 34 directly, channel "5" with the flag "1"
        // also reports 34, and channel "5" with the flag "0" calls the plugin's exit.
        if ((isOffical() && !isSupportExit()) || !mLoginPlatformFlag.equals(THIRD_PLATFORM)) {
            Log.i("fendatro", "onResultExit");
            SDK.getInstance().onResult(34, "exit success");
        } else {
            Log.i("fendatro", "isSupportExit");
            UserPlugin.getInstance().exit();
        }
    }


    /**
     * 注销操作
     *
     * @param activity
     */
    public void sdkLogout(Activity activity) {
        Log.i("fendatro", "logout");
        //不走第三方注销的平台
        if (isOffical() || !mLoginPlatformFlag.equals(THIRD_PLATFORM)) {
            HttpUtils.getInstance().postBASE_URL().addDo("unlogin").isShowprogressDia(activity, true, "正在注销").build().execute(new CallBackAdapter<GetVerificationCodeResult>(GetVerificationCodeResult.class) {
                @Override
                protected void onNext(GetVerificationCodeResult results) {
                    SDK.getInstance().onResult(8, "logout success");
                    setUserInfoNull();
                }
            });
        } else {
            //走第三方注销的平台
            UserPlugin.getInstance().logout();
        }
    }

    /**
     * 是否支持退出操作方法
     *
     * @return
     */
    private boolean isSupportExit() {
        // Asks the plugin only on channels isOffical rejects; on the others the answer is false
        // without asking.
        return !isOffical() ? UserPlugin.getInstance().isSupport("exit") : false;
    }

    /**
     * 清空用户信息
     */
    private void setUserInfoNull() {
        // Blanks the cached user in place instead of dropping it, and does nothing when there is
        // no user.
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
     * Pay Activity Result方法
     *
     * @param requestCode
     * @param resultCode
     * @param data
     */
    private void payActivityResult(int requestCode, int resultCode, Intent data) {
        Log.e("fendatro", "requestCode : " + requestCode);
        Log.e("fendatro", "resultCode : " + resultCode);

        // Ignored unless Constants.TWPAYDIALOGSHOWING is true, and even then handled only for
        // channel ids "1" and "68".
        if (!Constants.TWPAYDIALOGSHOWING) {
            return;
        }
        if (BaseInfo.gChannelId.equals("1") || BaseInfo.gChannelId.equals("68")) {
            if (data == null) {
                Log.i("fendatro", "data == null");
                return;
            }
            int code = 10033;
            String msg = "";

            // The status is read from the "resultCode" extra, falling back to "pay_result" when
            // that is empty.
            String respCode = data.getStringExtra("resultCode");
            Log.i("fendatro", "requestCode : " + requestCode);
            Log.i("fendatro", "resultCode : " + resultCode);
            Log.i("fendatro", "respCode : " + respCode);
            if (TextUtils.isEmpty(respCode)) {
                respCode = data.getStringExtra("pay_result");
            }
            // "success" in any case gives 10; "cancel" in any case, an empty value or exactly
            // "NOTPAY" gives 33; "fail" in any case gives 11. Any other string, such as "error",
            // sends no SDK result and posts the event with code 10033 and an empty message.
            if (!TextUtils.isEmpty(respCode) && respCode.equalsIgnoreCase("success")) {
                msg = "支付成功";
                code = 10;
                SDK.getInstance().onResult(10, "pay success");
            } else if ((!TextUtils.isEmpty(respCode) && respCode.equalsIgnoreCase("cancel")) || TextUtils.isEmpty(respCode) || respCode.equals("NOTPAY")) {
                SDK.getInstance().onResult(33, "pay cancel");
                msg = "支付取消";
                code = 33;
            } else if (!TextUtils.isEmpty(respCode) && respCode.equalsIgnoreCase("fail")) {
                SDK.getInstance().onResult(11, "pay fail");
                msg = "支付失败";
                code = 11;
            }
            // Posted in every branch that gets this far, whether or not an SDK result was sent.
            EventBus.getDefault().post(new PayResultEvent(code, msg));
        }

    }


    public boolean isOffical() {
        // True only for channel ids "1" and "67"; a null or empty id counts as not official.
        return !TextUtils.isEmpty(BaseInfo.gChannelId) && (BaseInfo.gChannelId.equals("1") || BaseInfo.gChannelId.equals("67"));
    }


    // ==============================================
    // =================生命周期管理==================
    // ==============================================

    /**
     * 创建
     *
     * @param activity
     * @param savedInstanceState
     */
    public void onCreate(Activity activity, Bundle savedInstanceState) {
        SDK.getInstance().onCreate(activity, savedInstanceState);
    }

    /**
     * onActivityResult
     *
     * @param requestCode
     * @param resultCode
     * @param data
     */
    public void onActivityResult(final int requestCode, int resultCode, Intent data) {
        // Pay results are handled first, before SDK receives the same activity result.
        payActivityResult(requestCode, resultCode, data);
        SDK.getInstance().onActivityResult(requestCode, resultCode, data);
    }

    /**
     * 启动
     *
     * @param activity
     */
    public void onStart(Activity activity) {
        SDK.getInstance().onStart(activity);
    }

    /**
     * 暂停
     *
     * @param activity
     */
    public void onPause(Activity activity) {
        // Like the other lifecycle hooks below, forwards to SDK first and then to the log
        // reporter.
        SDK.getInstance().onPause(activity);
        LogReportUtils.getDefault().onPauseReport(activity);
    }

    /**
     * 继续
     *
     * @param activity
     */
    public void onResume(Activity activity) {
        SDK.getInstance().onResume(activity);
        LogReportUtils.getDefault().onResumeReport(activity);
    }

    /**
     * newIntent
     *
     * @param newIntent
     */
    public void onNewIntent(Intent newIntent) {
        SDK.getInstance().onNewIntent(newIntent);
        LogReportUtils.getDefault().onNewIntentReport(newIntent);
    }

    /**
     * 停止
     *
     * @param activity
     */
    public void onStop(Activity activity) {
        SDK.getInstance().onStop(activity);
        LogReportUtils.getDefault().onStopReport(activity);
    }


    /**
     * 销毁
     *
     * @param activity
     */
    public void onDestroy(Activity activity) {
        SDK.getInstance().onDestroy(activity);
        LogReportUtils.getDefault().onDestroyReport(activity);
    }

    /**
     * 重启
     *
     * @param activity
     */
    public void onRestart(Activity activity) {
        SDK.getInstance().onRestart(activity);
        LogReportUtils.getDefault().onRestartReport(activity);
    }

    /**
     * 当前界面权限回调
     *
     * @param requestCode
     * @param permissions
     * @param grantResults
     */
    public void onRequestPermissionsResult(int requestCode, String[] permissions,
                                           int[] grantResults) {
        // Forwarded to SDK only, with no report.
        SDK.getInstance().onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    /**
     * 设备状态监听
     *
     * @param newConfig
     */
    public void onConfigurationChanged(Configuration newConfig) {
        SDK.getInstance().onConfigurationChanged(newConfig);
        // On isOffical channels the floating view is restored after a configuration change such as
        // a rotation.
        if (isOffical()) {
            FloatView.getInstance().resumePop();
        }
        LogReportUtils.getDefault().onConfigurationChangedReport(newConfig);
    }

    /**
     * 保存状态
     *
     * @param outState
     */
    public void onSaveInstanceState(Bundle outState) {
        SDK.getInstance().onSaveInstanceState(outState);
        LogReportUtils.getDefault().onSaveInstanceStateReport(outState);
    }

    /**
     * 获取焦点监听
     *
     * @param hasFocus
     */
    public void onWindowFocusChanged(boolean hasFocus) {
        // Forwarded to SDK only; focus changes are not reported.
        SDK.getInstance().onWindowFocusChanged(hasFocus);
    }

}
