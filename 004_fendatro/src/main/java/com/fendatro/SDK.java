/*
 * Process-wide singleton that receives the host app's startup and activity lifecycle calls and
 * passes login outcomes to registered listeners. The Application subclass first calls
 * onAppAttachBaseContext and then onAppCreate to load params, meta-data and logging. An activity
 * must then call init, because the progress dialog, error dialog and toasts use that activity.
 * Login data goes through onLoginResult as an extLogin request. A successful response fills the
 * shared user and goes first to the single onAuthResultListener and then to every SDKListener.
 * Lifecycle calls are fanned out in registration order to the MainActivityCallback or
 * LauncherActivityCallback lists.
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

import com.fendatro.plugin.PayPlugin;
import com.fendatro.plugin.UserPlugin;
import com.fendatro.sdk.callbackadapter.ExtraChangedCallBackAdapter;
import com.fendatro.sdk.dialog.CommomDialog;
import com.fendatro.sdk.log.Log;
import com.fendatro.sdk.model.ExtLoginResult;
import com.fendatro.sdk.model.LoginReturn;
import com.fendatro.sdk.model.SDKUser;
import com.fendatro.sdk.net.http.CallBackAdapter;
import com.fendatro.sdk.net.status.BaseInfo;
import com.fendatro.sdk.utils.FileManagerUtils;
import com.fendatro.sdk.utils.HttpUtils;
import com.fendatro.sdk.utils.RUtils;
import com.fendatro.sdk.widget.LoadingDialog;

import java.lang.reflect.Constructor;
import java.util.ArrayList;
import java.util.List;

public class SDK {

    public interface onAuthResultListener {
        void onAuthResult(boolean isSuccess, int resultCode, String msg, ExtLoginResult exts);
    }

    /**
     * Created by getInstance on its first call and returned unchanged afterwards.
     */
    private static SDK instance;
    /**
     * Set only by init; until then showMsg and the onLoginResult progress dialog have no activity
     * to attach to.
     */
    private Activity context;
    public Application application;
    public SDKParams developInfo;
    private Bundle metaData;
    /**
     * Replaced by loginResult or by an extLogin response that carries info; stays null until one
     * of them runs.
     */
    private SDKUser user = null;
    /**
     * Counts extLogin responses that reached onNext; from the second response on, the only effect
     * is an extra log line.
     */
    private int authTime = 0;
    private Handler mainThreadHandler;
    /**
     * The three lists are filled only through their setters, which drop null and entries already
     * present, so each callback runs once per event, in insertion order.
     */
    private List<SDKListener> listeners;
    private List<MainActivityCallback> activityCallbacks;
    private List<LauncherActivityCallback> launcherActivityCallbacks;
    private ExtraChangedCallBackAdapter extraChangedCallBackAdapter;
    /**
     * Single slot: setOnAuthResultListener overwrites any earlier listener rather than adding to
     * it.
     */
    private onAuthResultListener onAuthResult;

    private SDK() {
        // Bound to the main looper at construction, so runOnMainThread can post from any thread.
        mainThreadHandler = new Handler(Looper.getMainLooper());
        listeners = new ArrayList<>();
        activityCallbacks = new ArrayList<>(1);
        launcherActivityCallbacks = new ArrayList<>(1);
    }

    /**
     * The instance is created on the first call, and every later call returns that same object.
     */
    public static SDK getInstance() {
        if (instance == null) {
            instance = new SDK();
        }
        return instance;
    }

    public SDKParams getSDKParams() {
        return developInfo;
    }

    public Bundle getMetaData() {
        return metaData;
    }

    /**
     * contains uses equals, so registering an equal listener twice leaves only one entry.
     */
    public void setSDKListener(SDKListener listener) {
        if (!listeners.contains(listener) && listener != null) {
            listeners.add(listener);
        }
    }

    public void setActivityCallback(MainActivityCallback callback) {
        if (!activityCallbacks.contains(callback) && callback != null) {
            activityCallbacks.add(callback);
        }
    }

    public void setLauncherActivityCallbacks(LauncherActivityCallback callback) {
        if (!launcherActivityCallbacks.contains(callback) && callback != null) {
            launcherActivityCallbacks.add(callback);
        }
    }

    public Application getApplication() {
        return application;
    }

    public SDKUser getUser() {
        return user;
    }

    /**
     * Called from the Application's onCreate; Log is initialised here, before any activity uses
     * the SDK.
     */
    public void onAppCreate(Application application) {
        this.application = application;
        Log.init(application);
    }

    /**
     * Android runs attachBaseContext before onCreate, so getSDKParams and getMetaData are filled
     * before onAppCreate runs.
     */
    public void onAppAttachBaseContext(Application application, Context baseContext) {
        developInfo = PluginFactory.getInstance().getSDKParams(baseContext);
        metaData = PluginFactory.getInstance().getMetaData(baseContext);
    }

    public void init(Activity activity) {
        context = activity;
    }

    /**
     * The user plugin is initialised before the pay plugin; an exception from the user plugin
     * skips the pay plugin and is only printed.
     */
    public void initThird(Activity context) {
        try {
            UserPlugin.getInstance().init();
            PayPlugin.getInstance().init();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The handler branch is tried first; the runOnUiThread branches run only when the handler is
     * null, first with the stored activity and then with the argument.
     */
    public void runOnMainThread(Activity context, Runnable runnable) {
        if (mainThreadHandler != null) {
            mainThreadHandler.post(runnable);
        } else if (this.context != null) {
            this.context.runOnUiThread(runnable);
        } else if (context != null) {
            context.runOnUiThread(runnable);
        }
    }

    public Activity getActivity() {
        return context;
    }

    public void onResult(int code, String msg) {
        for (SDKListener listener : listeners) {
            listener.onResult(code, msg);
        }
    }

    /**
     * Builds the user from results.getInfo() and uses the session id as the token, so getInfo()
     * must not be null. Each listener is then told with true as the second argument.
     */
    public void loginResult(LoginReturn results) {

        SDKUser sdkUser = new SDKUser();

        sdkUser.setUserID(results.getInfo().getUid());
        sdkUser.setUsername(results.getInfo().getUname());
        sdkUser.setFcm(results.getInfo().getFcm());
        sdkUser.setBindPhone(results.getInfo().getBindPhone());
        sdkUser.setToken(results.getSessionid());

        this.user = sdkUser;
        for (SDKListener listener : listeners) {
            listener.onAuthResult(sdkUser, true);
        }
    }

    /**
     * Sends pluginData as "extension" to the extLogin endpoint, with a progress dialog on the
     * stored activity. On success the returned info becomes the shared user, and isCallBackToCp is
     * passed unchanged to every SDKListener.
     */
    public void onLoginResult(String pluginData, final boolean isCallBackToCp) {
        //extLogin
        HttpUtils.getInstance().postBASE_URL()
                .addDo("extLogin")
                .addParams("extension", pluginData)
                .isShowprogressDia(getActivity(),
                        isCallBackToCp,
                        BaseInfo.gContext.getString(RUtils.addRInfo("string", "fendatro_serverentering")))
                .build()
                .execute(new CallBackAdapter<ExtLoginResult>(ExtLoginResult.class) {

                    @Override
                    protected void onNext(ExtLoginResult extLoginBean) {
                        // The loading dialog is closed before any callback runs, so listeners
                        // never see it still open.
                        LoadingDialog.cancelDialogForLoading();
                        if (authTime >= 1) {
                            Log.i("fendatro", "test auth");
                        }
                        authTime++;
                        // A response without info counts as failure: the user stays unchanged, the
                        // SDKListeners are not called, and only the onAuthResult listener hears of
                        // it, with a null result.
                        if (extLoginBean.getInfo() != null) {
                            user = extLoginBean.getInfo();
                            // The onAuthResult listener is called before the SDKListeners, so it
                            // already sees the new user from getUser().
                            if (onAuthResult != null) {
                                onAuthResult.onAuthResult(true, extLoginBean.getRet(), extLoginBean.getMsg(), extLoginBean);
                            } else {
                                Log.i("fendatro", "onAuthResult listener is null");
                            }
                            for (SDKListener listener : listeners) {
                                Log.i("fendatro", "onAuthResult now");

                                listener.onAuthResult(extLoginBean.getInfo(), isCallBackToCp);
                            }
                        } else {
                            Log.e("fendatro", "extLoginBean.getInfo is null");
                            if (onAuthResult != null) {
                                onAuthResult.onAuthResult(false, extLoginBean.getRet(), "接口请求错误", null);
                            } else {
                                Log.e("fendatro", "接口请求错误,onAuthResult listener is null");
                            }
                        }
                    }

                    @Override
                    protected void onError(int i, String mParameter) {
                        // The error code and message go to the onAuthResult listener when one is
                        // set; otherwise showMsg displays them, which requires init to have run.
                        LoadingDialog.cancelDialogForLoading();
                        Log.e("fendatro", "接口请求错误onError：" + mParameter);
                        if (onAuthResult != null) {
                            onAuthResult.onAuthResult(false, i, mParameter, null);
                        } else {
                            showMsg(i, mParameter);
                        }
                    }

                    @Override
                    public void onErrorData(int i, String body, String urlS, String mParameter) {

                    }
                });
    }

    public void showMsg(int i, String mParameter) {
        // The content is the message followed directly by the code, so a message "timeout" with
        // code 500 shows as "timeout500"; the dialog has one button and cannot be cancelled.
        CommomDialog.getDefault()
                .setTitle("数据错误")
                .setContent(mParameter + i)
                .setShowOneBtn(true)
                .setDiaCancelable(false)
                .setClickTitleListern(new View.OnClickListener() {
                    public long startClickTime = 0;
                    int n = 0;

                    // Rapid repeated taps on the title clear the locally stored agent and site ids
                    @Override
                    public void onClick(View v) {
                        // Each tap within 600 ms of the previous one raises n. Taps at 0, 300,
                        // 600, 900 ms reach n = 4 and show the warning, and taps at 1200 and 1500
                        // ms reach n = 6 and delete the ids.
                        long nextClickTime = System.currentTimeMillis();
                        if (startClickTime <= 0) {
                            startClickTime = System.currentTimeMillis();
                            n++;
                        } else if (nextClickTime - startClickTime < 600) {
                            startClickTime = System.currentTimeMillis();
                            n++;
                            Log.e("aaaaa", n + "");
                            if (n == 6) {
                                FileManagerUtils.delLocalAgentId(context);
                                FileManagerUtils.delLocalSiteId(context);
                                Toast.makeText(context, "您已删除本地广告位和渠道位", Toast.LENGTH_SHORT).show();
                                CommomDialog.getDefault().dismiss();
                            } else if (n == 4) {
                                Toast.makeText(context, "您即将删除本地广告位和渠道位", Toast.LENGTH_SHORT).show();
                            }

                        } else {
                            // A gap of 600 ms or more resets the count, and that tap is not
                            // counted, so the sequence restarts at the next tap.
                            startClickTime = 0;
                            n = 0;
                        }
                    }
                })
                .show(context.getFragmentManager(), "onAuthResult");
        return;
    }

    /**
     * Each forwarding method below hands its arguments unchanged to every registered
     * MainActivityCallback in registration order; with no callbacks it does nothing.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (activityCallbacks != null) {
            for (MainActivityCallback callback : activityCallbacks) {
                callback.onActivityResult(requestCode, resultCode, data);
            }
        }
    }

    public void onBackPressed() {
        if (activityCallbacks != null) {
            for (MainActivityCallback callback : activityCallbacks) {
                callback.onBackPressed();
            }
        }
    }

    /**
     * Loads the launcher class by name and calls its Activity constructor without keeping the
     * instance. Any failure, including an absent class, is only printed.
     */
    public void onLauncherCreate(Activity activity) {
        try {
            Class<?> localClass = Class.forName("com.fendatro.third.TLauncherActivity");
            Constructor<?> localConstructor = localClass.getDeclaredConstructor(Activity.class);
            localConstructor.newInstance(activity);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void onCreate(Activity activity, Bundle savedInstanceState) {
        if (activityCallbacks != null) {
            for (MainActivityCallback callback : activityCallbacks) {
                callback.onCreate(activity, savedInstanceState);
            }
        }
    }

    public void onStart(Activity activity) {
        if (activityCallbacks != null) {
            for (MainActivityCallback callback : activityCallbacks) {
                callback.onStart(activity);
            }
        }
    }

    public void onPause(Activity activity) {
        if (activityCallbacks != null) {
            for (MainActivityCallback callback : activityCallbacks) {
                callback.onPause(activity);
            }
        }
    }

    /**
     * Launcher events go to the separate LauncherActivityCallback list and never reach the
     * main-activity callbacks.
     */
    public void onLauncherResume(Activity activity) {
        if (launcherActivityCallbacks != null) {
            for (LauncherActivityCallback callback : launcherActivityCallbacks) {
                callback.onResume(activity);
            }
        }
    }

    public void onResume(Activity activity) {
        if (activityCallbacks != null) {
            for (MainActivityCallback callback : activityCallbacks) {
                callback.onResume(activity);
            }
        }
    }

    public void onLauncherNewIntent(Intent newIntent) {
        if (launcherActivityCallbacks != null) {
            for (LauncherActivityCallback callback : launcherActivityCallbacks) {
                callback.onNewIntent(newIntent);
            }
        }
    }

    public void onNewIntent(Intent newIntent) {
        if (activityCallbacks != null) {
            for (MainActivityCallback callback : activityCallbacks) {
                callback.onNewIntent(newIntent);
            }
        }
    }

    public void onStop(Activity activity) {
        if (activityCallbacks != null) {
            for (MainActivityCallback callback : activityCallbacks) {
                callback.onStop(activity);
            }
        }
    }

    public void onDestroy(Activity activity) {
        if (activityCallbacks != null) {
            for (MainActivityCallback callback : activityCallbacks) {
                callback.onDestroy(activity);
            }
        }
    }

    public void onConfigurationChanged(Configuration newConfig) {
        if (activityCallbacks != null) {
            for (MainActivityCallback callback : activityCallbacks) {
                callback.onConfigurationChanged(newConfig);
            }
        }
    }

    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        if (activityCallbacks != null) {
            for (MainActivityCallback callback : activityCallbacks) {
                callback.onRequestPermissionsResult(requestCode, permissions, grantResults);
            }
        }
    }

    public void onSaveInstanceState(Bundle outState) {
        if (activityCallbacks != null) {
            for (MainActivityCallback callback : activityCallbacks) {
                callback.onSaveInstanceState(outState);
            }
        }
    }

    public void onRestart(Activity activity) {
        if (activityCallbacks != null) {
            for (MainActivityCallback callback : activityCallbacks) {
                callback.onRestart(activity);
            }
        }
    }

    public void onWindowFocusChanged(boolean hasFocus) {
        if (activityCallbacks != null) {
            for (MainActivityCallback callback : activityCallbacks) {
                callback.onWindowFocusChanged(hasFocus);
            }
        }
    }

    /**
     * Single slot; a later call replaces the earlier adapter, and null disables extraChanged.
     */
    public void setExtraChangedCallBack(ExtraChangedCallBackAdapter extraChangedCallBackAdapter) {
        this.extraChangedCallBackAdapter = extraChangedCallBackAdapter;
    }

    /**
     * Does nothing when no adapter is set; otherwise the arguments are passed through unchanged.
     */
    public void extraChanged(int channelid, String result, Bundle extra) {
        if (extraChangedCallBackAdapter != null) {
            extraChangedCallBackAdapter.onExtraChanged(channelid, result, extra);
        }
    }

    public void setOnAuthResultListener(onAuthResultListener getToketResultCallBack) {
        this.onAuthResult = getToketResultCallBack;
    }
}
