/*
 * Stand-in for the FN plug-in framework's adapter base class (lanvelor FN host), which loads a
 * plug-in and calls these hooks. Only the hooks that the plug-ins implement are declared, plus
 * the name-matching helper they use.
 */
package com.lanvelor.fnsdk.core;

import android.app.Activity;
import android.content.Intent;

import com.lanvelor.fnsdk.core.entity.SsjjFNProduct;
import com.lanvelor.fnsdk.core.listener.SsjjFNExitDialogListener;
import com.lanvelor.fnsdk.core.listener.SsjjFNExitListener;
import com.lanvelor.fnsdk.core.listener.SsjjFNInitListener;
import com.lanvelor.fnsdk.core.listener.SsjjFNPayListener;
import com.lanvelor.fnsdk.core.listener.SsjjFNUpdateListener;
import com.lanvelor.fnsdk.core.listener.SsjjFNUserListener;

public abstract class SsjjFNAdapter {

    /**
     * Whether value is one of values, ignoring case (function names are matched that way).
     */
    protected static boolean isIn(String value, String... values) {
        for (String v : values) {
            if (v.equalsIgnoreCase(value)) {
                return true;
            }
        }
        return false;
    }

    public abstract void init(Activity activity, SsjjFNInitListener listener);

    public abstract void checkAndUpdateVersion(Activity activity, SsjjFNUpdateListener updateListener);

    public abstract void setUserListener(SsjjFNUserListener userListener);

    public abstract void showPlatformExitDialog(SsjjFNExitDialogListener listener);

    public abstract void exit(SsjjFNExitListener listener);

    public abstract void setOauthData(Activity activity, String oauthData);

    public abstract boolean isSurportFunc(String funcName);

    public abstract boolean invoke(Activity activity, String funcName, SsjjFNParams params, SsjjFNListener listener);

    public abstract void login(Activity activity);

    public abstract void switchUser(Activity activity);

    public abstract void logout(Activity activity);

    public abstract void share(Activity activity);

    public abstract void logLoginFinish(String uid);

    public abstract void logRoleLevel(String roleId, String roleLevel);

    public abstract void logEnterGame(String serverId, String serverName, String roleId, String roleName, String roleLevel);

    public abstract void logCreateRole(String serverId, String serverName, String roleId, String roleName);

    public abstract void logSelectServer(String serverId, String serverName, String roleId);

    public abstract void pay(Activity activity, SsjjFNProduct product, SsjjFNPayListener payListener);

    public abstract void showFloatBar(Activity activity);

    public abstract void hideFloatBar(Activity activity);

    public abstract void showBBS(Activity activity);

    public abstract void showGameCenter(Activity activity);

    public abstract void showUserCenter(Activity activity);

    public abstract void onActivityResult(int requestCode, int resultCode, Intent data);

    public abstract void onNewIntent(Intent intent);

    public abstract void onStart();

    public abstract void onResume();

    public abstract void onPause();

    public abstract void onStop();

    public abstract void onDestroy();

    public abstract void onRestart();
}
