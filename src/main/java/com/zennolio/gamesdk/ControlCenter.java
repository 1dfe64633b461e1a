/*
 * A process-wide singleton that reads and writes the static fields of XxBaseInfo. inital copies
 * the app settings into those fields and clears the session. The login, account and ID queries
 * then read the session object. pay picks one of three payment dialog fragments, passes it the
 * order in a Bundle and adds it through the calling Activity's FragmentManager. autoLogin and
 * registerSuccess both hand off to LoginControl.
 */
package com.zennolio.gamesdk;

import android.app.Activity;
import android.app.DialogFragment;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.text.TextUtils;

import com.zennolio.game.sdk.XXPayParams;
import com.zennolio.game.sdk.XXSDK;
import com.zennolio.gamesdk.base.XxAppInfo;
import com.zennolio.gamesdk.dialog.HbPayDialog;
import com.zennolio.gamesdk.dialog.PayDialog;
import com.zennolio.gamesdk.net.status.XxBaseInfo;
import com.zennolio.gamesdk.statistics.util.ToastUtils;
import com.zennolio.gamesdk.utils.DataUtil;
import com.zennolio.logreport.PointUtils;
import com.zennolio.skin.redpacket.XxPayDialog_redpacket;

public class ControlCenter {
    private static final String TAG = "XxControlCenter";
    /**
     * Starts true and is only read or written through the two accessors below.
     */
    private boolean isContinue = true;
    private static ControlCenter instance;

    public boolean isContinue() {
        return isContinue;
    }

    public void setContinue(boolean aContinue) {
        isContinue = aContinue;
    }

    /**
     * Created lazily on the first call, and the same instance is returned afterwards.
     */
    public static ControlCenter getInstance() {
        if (instance == null)
            instance = new ControlCenter();
        return instance;
    }

    /**
     * Returns false when no session object is set, which is the case right after inital. Otherwise
     * the answer depends on the text form of the session uid.
     */
    public boolean isLogin(Context context) {
            if (XxBaseInfo.gSessionObj == null) {
                return false;
            }
            String account = XxBaseInfo.gSessionObj.getUid()  + "";
            if (TextUtils.isEmpty(account)) {
                return false;
            } else {
                return true;
            }

    }

    /**
     * Returns null without a session, otherwise the session's uname.
     */
    public String getAccount(Context context) {
            if (XxBaseInfo.gSessionObj == null) {
                return null;
            }
            String account = XxBaseInfo.gSessionObj.getUname();
            return account;

    }

    /**
     * ctx is cast to Activity, so callers must pass an Activity. The payParams string goes into
     * the Bundle as "payPlatform" and the params object as "payParams".
     */
    public void pay(Context ctx, String payParams, XXPayParams params) {
        if (params == null) {
            // A null order shows a toast, logs the "get_pay_params_null" point and returns before
            // any dialog is built.
            ToastUtils.toastShow(ctx, "获取订单参数失败，请重新下单");
            PointUtils.getBurialPonit("get_pay_params_null","");
            return;
        }

        // The "redpacket" logo value selects the red-packet skin dialog, which uses the tag
        // "XxPayDialog".
        if("redpacket".equals(XxBaseInfo.gXinxinLogo)){
            XxPayDialog_redpacket xxPayDialogs = new XxPayDialog_redpacket();
            Bundle bundles = new Bundle();
            bundles.putSerializable("payParams", params);
            bundles.putString("payPlatform", payParams);
            xxPayDialogs.setArguments(bundles);
            // commitAllowingStateLoss lets the transaction run even after the Activity has saved
            // its state, at the cost of the dialog possibly not being restored.
            if (!xxPayDialogs.isAdded() && !xxPayDialogs.isVisible() && !xxPayDialogs.isRemoving()) {
                ((Activity) ctx).getFragmentManager().beginTransaction().add(xxPayDialogs, "XxPayDialog").commitAllowingStateLoss();
            } else {
                ((Activity) ctx).getFragmentManager().beginTransaction().show(xxPayDialogs).commitAllowingStateLoss();
            }
        }else {
            DialogFragment payDialog;
            // For example, a switch value of 1 gives HbPayDialog, while 0 or any other value gives
            // PayDialog; both use the tag "xxPayDialog".
            if (DataUtil.getInstance().ALIHB_SWITCH()==1){
                 payDialog = new HbPayDialog();
            }else {
                 payDialog = new PayDialog();
            }

            Bundle bundle = new Bundle();
            bundle.putSerializable("payParams", params);
            bundle.putString("payPlatform", payParams);
            payDialog.setArguments(bundle);
            if (!payDialog.isAdded() && !payDialog.isVisible() && !payDialog.isRemoving()) {
                ((Activity) ctx).getFragmentManager().beginTransaction().add(payDialog, "xxPayDialog").commitAllowingStateLoss();
            } else {
                ((Activity) ctx).getFragmentManager().beginTransaction().show(payDialog).commitAllowingStateLoss();

            }

        }

    }

    public void inital(XxAppInfo appInfo) {
        XxBaseInfo.gAppId = appInfo.getAppId();
        XxBaseInfo.gAppKey = appInfo.getAppKey();
        XxBaseInfo.gContext = appInfo.getCtx();
        XxBaseInfo.gChannelId = appInfo.getChannelId();
        // Clearing the session here means isLogin reports false until a session object is stored
        // again.
        XxBaseInfo.gSessionObj = null;
        XxBaseInfo.isYsdk = appInfo.isYsdk();
        XxBaseInfo.gFloatViewPosition = appInfo.getFloatViewPosition();
    }

    public void setScreenOrientation(int orientation) {

        // Maps the SDK's codes to ActivityInfo constants: 0 becomes SENSOR_PORTRAIT and 1 becomes
        // SENSOR_LANDSCAPE, while 2 and any unknown code such as 5 become SENSOR.
        switch (orientation) {

            case 0:
                orientation = ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT;
                break;
            case 1:
                orientation = ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE;
                break;
            case 2:
                orientation = ActivityInfo.SCREEN_ORIENTATION_SENSOR;
                break;
            default:
                orientation = ActivityInfo.SCREEN_ORIENTATION_SENSOR;
                break;
        }
        // The converted ActivityInfo constant is stored, not the input code.
        XxBaseInfo.screenOrientation = orientation;
    }

    public void autoLogin(Context context, String account, String password, String sessionid, boolean isInput) {
        LoginControl.getInstance().startAutoLogin(context, account, password, sessionid, isInput);
    }

    public String getSessionId(Context context) {
        // Requires both a logged-in session and an XXSDK user; the token comes from the XXSDK
        // user, not from the session object.
        if (isLogin(context) && XXSDK.getInstance().getUser() != null) {
            return XXSDK.getInstance().getUser().getToken();
        }
        return null;
    }

    public String getUserID() {
        // Skips isLogin but checks the same session object, together with the XXSDK user.
        if (XXSDK.getInstance().getUser() != null && XxBaseInfo.gSessionObj != null) {
            return XxBaseInfo.gSessionObj.getUid()+"";
        }
        return null;
    }

    public String getVersion() {
        // A fixed version string.
        return "3.6.2";
    }

    public void registerSuccess(Context context, String account, String password, String sessionid, boolean isInput) {
        // A successful registration reuses autoLogin with the same arguments.
        autoLogin(context,account,password,sessionid,isInput);
    }
}
