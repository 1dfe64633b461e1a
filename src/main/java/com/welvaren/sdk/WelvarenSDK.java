package com.welvaren.sdk;

import android.app.Activity;
import android.content.DialogInterface;
import android.os.Process;

import com.welvaren.net.OnWelvarenExitDialogManagerListener;
import com.welvaren.net.WelvarenVersionUpdateListener;
import com.welvaren.sdk.base.ctrl.ExInvokeCtrl;
import com.welvaren.sdk.base.ctrl.SplashDialogCtrl;
import com.welvaren.sdk.base.data.AccountDataHelper;
import com.welvaren.sdk.base.data.AppInfo;
import com.welvaren.sdk.base.data.UserInfo;
import com.welvaren.sdk.base.login.LoginManager;
import com.welvaren.sdk.base.login.ServerLogManager;
import com.welvaren.sdk.base.pay2.PayManager;
import com.welvaren.sdk.base.ui.Config;
import com.welvaren.sdk.base.ui.SdkDialog;
import com.welvaren.sdk.base.update.UpdateManager;
import com.welvaren.sdk.base.util.LogUtil;
import com.welvaren.sdk.debuglog.RecordData;

/**
 * SDK entry for the game: init with the game's credentials, then login; events for the game and
 * plug-ins go out through notifyChanged.
 */
public class WelvarenSDK {
    public static final String SDK_VERSION = "1.0.0";

    private static WelvarenSDK mInstance = null;
    private static String mClientId = "";
    private static String mClientKey = "";

    private Activity mActivity = null;
    private OnChangedListener mOnChangedListener = null;

    /** Login results for the game. */
    public interface OnLoginListener {
        void onLoginSuccess(UserInfo user);

        void onLoginCancel();

        void onLogout();
    }

    /** Receives notifyChanged events (module, event, data). */
    public interface OnChangedListener {
        void onChanged(String module, String event, Object data);
    }

    public static synchronized WelvarenSDK getInstance() {
        if (mInstance == null) {
            mInstance = new WelvarenSDK();
        }
        return mInstance;
    }

    public static String getClientId() {
        return mClientId;
    }

    public static String getClientKey() {
        return mClientKey;
    }

    public void init(Activity activity, String clientId, String clientKey) {
        mActivity = activity;
        mClientId = clientId == null ? "" : clientId;
        mClientKey = clientKey == null ? "" : clientKey;
        Config.init(activity);
        AccountDataHelper.init(activity);
        TimeLog.init(activity);
        AppInfo.getDefault(activity);
        ServerLogManager.checkUploadErrorFlag(activity);
        ServerLogManager.sendLog(activity, ServerLogManager.NAME_OPEN_APP);
        TestAPILog.reset(activity);
        TestAPILog.logApi(activity, "init " + mClientId);
    }

    public void login(Activity activity, OnLoginListener listener) {
        mActivity = activity;
        TestAPILog.logApi(activity, "login");
        LoginManager.getInstance().login(activity, listener);
    }

    public void setOnChangedListener(OnChangedListener listener) {
        mOnChangedListener = listener;
    }

    public void notifyChanged(String module, String event, Object data) {
        LogUtil.i("sdk", "notifyChanged " + module + ", " + event + ", " + data);
        if (mOnChangedListener != null) {
            mOnChangedListener.onChanged(module, event, data);
        }
    }

    public void onDestroy() {
        SdkDialog.onActivityDestroy();
        if (mActivity != null) {
            OnlineManager.setOnline(mActivity, OnlineManager.STATE_OFFLINE);
            AppInfo info = AppInfo.getDefault(mActivity);
            info.disableSensor(mActivity);
            info.release();
        }
    }

    public void exitApp() {
        onDestroy();
        if (mActivity != null) {
            mActivity.finish();
        }
        Process.killProcess(Process.myPid());
    }

    /** The game's Activity resumed: the player is back in the game. */
    public void onResume(Activity activity) {
        OnlineManager.setOnline(activity, OnlineManager.STATE_ONLINE_FOREGROUND);
    }

    /** The game's Activity paused: the game went to the background. */
    public void onPause(Activity activity) {
        OnlineManager.setOnline(activity, OnlineManager.STATE_ONLINE_BACKGROUND);
    }

    public void logSelectServer(Activity activity) {
        ServerLogManager.sendLog(activity, ServerLogManager.NAME_SELECT_SERVER);
    }

    public void logCreateRole(Activity activity, String roleName) {
        ServerLogManager.roleName = roleName;
        ServerLogManager.sendLog(activity, ServerLogManager.NAME_CREATE_ROLE);
    }

    public void setRoleLevel(Activity activity, String roleLevel) {
        ServerLogManager.roleLevel = roleLevel;
        ServerLogManager.sendLog(activity, ServerLogManager.NAME_ROLE_LEAVE_CHANGE);
    }

    /** Opens the recharge centre for the amount; the game hears when it closes through listener. */
    public void pay(Activity activity, int money, String callbackInfo, DialogInterface.OnDismissListener listener) {
        mActivity = activity;
        PayManager.pay(activity, money, callbackInfo, listener);
    }

    public void showExitDialog(Activity activity, OnWelvarenExitDialogManagerListener listener) {
        WelvarenExitDialogManager.showDialog(activity, listener);
    }

    public void checkUpdate(Activity activity, WelvarenVersionUpdateListener listener) {
        UpdateManager.getInstance().checkUpdate(activity, listener);
    }

    public void logout() {
        TestAPILog.logApi(mActivity, "logout");
        LoginManager.getInstance().logout();
    }

    public void switchAccount() {
        TestAPILog.logApi(mActivity, "switchAccount");
        LoginManager.getInstance().switchAccount();
    }

    public void showMoreAccount(Activity activity, WelvarenMoreAccountListener listener) {
        TestAPILog.logApi(activity, "showMoreAccount");
        LoginManager.getInstance().showMoreAccount(activity, listener);
    }

    /** The server the player picked; every later log carries it. Call before logSelectServer. */
    public void setServerId(String serverId) {
        TestAPILog.logApi(mActivity, "setServerId " + serverId);
        AppInfo.getDefault(mActivity).serverId = serverId;
    }

    public void setRoleName(String roleName) {
        TestAPILog.logApi(mActivity, "setRoleName " + roleName);
        ServerLogManager.roleName = roleName;
    }

    public void setRoleLevel(String roleLevel) {
        TestAPILog.logApi(mActivity, "setRoleLevel " + roleLevel);
        setRoleLevel(mActivity, roleLevel);
    }

    /** Commands for the SDK: "onDestroy", "openDebugLog" (Boolean), "exitApp". */
    public Object invoke(String plugin, Object param) {
        TestAPILog.logApi(mActivity, "invoke " + plugin);
        return ExInvokeCtrl.invokePlugin(mActivity, plugin, param);
    }

    public void showSplash(Activity activity, int dismissDelayMS, DialogInterface.OnDismissListener listener) {
        new SplashDialogCtrl(activity).show(dismissDelayMS, listener);
    }

    public void showDebugLog(Activity activity) {
        new RecordData(activity).showLogData();
    }
}
