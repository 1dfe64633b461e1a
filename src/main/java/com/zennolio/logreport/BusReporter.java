/*
 * Forwards the SDK's reporting callbacks to ReportBus. onCreateReport builds a BusDriver with the
 * event-trace and heartbeat URLs and initialises the bus. If that succeeds, it installs the game
 * parameters, the OAID and a heartbeat observer, then sends a launch event. Login and logout set
 * the user id and the online state. onReport handles two session-control actions itself and
 * forwards every other action to ReportBus.onBus. The session switch field is shared by onReport
 * and onLoginReport. Heartbeat replies can open the prevent-indulgence tips dialog on the context
 * saved at creation.
 */
package com.zennolio.logreport;

import android.content.Context;
import android.os.Bundle;

import com.zennolio.game.sdk.XXPayParams;
import com.zennolio.gamesdk.dialog.DialogManager;
import com.zennolio.gamesdk.net.model.HeartArrivedBean;
import com.zennolio.gamesdk.net.model.LoginReturn;
import com.zennolio.gamesdk.net.service.BaseService;
import com.zennolio.gamesdk.net.status.XxBaseInfo;
import com.zennolio.gamesdk.utils.JsonUtils;
import com.zennolio.gamesdk.utils.LogUtil;
import com.zennolio.gamesdk.utils.SPUtils;
import com.zennolio.logreport.impl.AbstractReporter;
import com.zennolio.reportbus.BusDriver;
import com.zennolio.reportbus.ReportBus;
import com.zennolio.reportbus.async.observer.IReportObserver;
import com.zennolio.reportbus.util.Logger;
import com.zennolio.reportbus.util.UrlConfig;

import org.json.JSONException;
import org.json.JSONObject;

public final class BusReporter extends AbstractReporter {

    /**
     * While true, session tracking is skipped and login does not call ReportBus.onLine. It starts
     * true, matching setSkipSession(true) on the driver, and only the SDK_SESSION_SWITCH and
     * SDK_SESSION_START actions change it.
     */
    private boolean SDK_SESSION_WITHCH = true;
    /**
     * Session time in milliseconds, passed to ReportBus.setSessionTime. It defaults to 60000 and
     * is replaced by the value carried in an SDK_SESSION_SWITCH action.
     */
    private long SDK_SESSION_TIME = 1000 * 60;
    private String desData;
    /**
     * Saved in onCreateReport so the heartbeat observer has a context for the dialog. It is null
     * before that call.
     */
    private Context mContext;


    @Override
    public void onCreateReport(Context context, Bundle savedInstanceState) {
        mContext = context;
        BusDriver driver = new BusDriver.Builder()
                .setDebug(true)
                .skipMemoryCache(true)
                .setSkipSession(true)
                .setUrlConfig(UrlConfig.createUriConfig(BaseService.getInstance().EVENT_TRACE(), BaseService.getInstance().EVENT_HEART()))
                .build();
        // Everything in onSuccess runs only after init succeeds. On failure the message is only
        // logged, so no game params, observer or launch event are registered.
        ReportBus.init(context, driver, new ReportBus.Callback() {
            @Override
            public void onSuccess() {
                ReportBus.setGameParam(new GameParam());
                ReportBus.setOaid(XxBaseInfo.gOAId);
                ReportBus.addBusObserver(iReportObserver);
                // first launch reports activation, later launches report app start
                if ((boolean) SPUtils.get(context, "active_app", true)) {
                    ReportBus.onBus("9");
                    SPUtils.put(context, "active_app", false);
                } else {
                    ReportBus.onBus("10");
                }
            }

            @Override
            public void onFail(String s) {
                LogUtil.e(s);
            }
        });

    }


    @Override
    public void onLoginReport(LoginReturn loginReturn) {
        LogUtil.i("ReportBus userid :" + loginReturn.getUid());
        ReportBus.setUserUniqueId(loginReturn.getUid(), loginReturn.getUname());
        // The fcm extra param is the sm_s login value turned into a string with + "". It is not
        // set when sm_s is null.
        if (loginReturn != null && loginReturn.getSm_s() != null) {
            ReportBus.setExtraParam(
                    "fcm", loginReturn.getSm_s().getLogin() + ""
            );
        }
        // Login puts the bus online only when the switch is false, for example after
        // SDK_SESSION_START, or after SDK_SESSION_SWITCH set it false with a time of at least 5000
        // ms.
        if (!SDK_SESSION_WITHCH) {
            ReportBus.onLine();
        }

    }

    @Override
    public void onLogoutResult() {
        ReportBus.offLine();
    }


    @Override
    public void onReport(String action, JSONObject paramsJsObj) {
        switch (action) {
            case "SDK_SESSION_SWITCH":
                try {
                    // Both keys are read before ReportBus is told anything. If either key is
                    // missing, the JSONException is only logged and neither bus call runs, though
                    // SDK_SESSION_TIME may already hold the new value.
                    SDK_SESSION_TIME = paramsJsObj.getLong("SDK_SESSION_TIME");
                    SDK_SESSION_WITHCH = paramsJsObj.getBoolean("SDK_SESSION_SWITCH");
                    // Times under 5000 ms force skipping. Example: time 3000 with switch false
                    // ends with the switch true, so skipSession(true) and setSessionTime(3000) are
                    // called.
                    if (SDK_SESSION_TIME < 5000) {
                        SDK_SESSION_WITHCH = true;
                    }
                    ReportBus.skipSession(SDK_SESSION_WITHCH);
                    ReportBus.setSessionTime(SDK_SESSION_TIME);
                } catch (JSONException e) {
                    Logger.i("ReportBus :" + e.getMessage());
                }
                break;
            case "SDK_SESSION_START":
                // START always turns sessions on and calls onLine only when the bus is not already
                // online, so an online bus gets no second onLine.
                SDK_SESSION_WITHCH = false;
                ReportBus.skipSession(SDK_SESSION_WITHCH);
                if (!ReportBus.isOnLine()) {
                    ReportBus.onLine();
                }
                break;
            default:
                // Any other action, including unknown names, goes straight to ReportBus.onBus with
                // its params unchanged.
                ReportBus.onBus(action, paramsJsObj);
                break;
        }
    }

    @Override
    public void onIntervalReport(String action, JSONObject paramsJsObj) {
        ReportBus.onIntervalBus(action, paramsJsObj);
    }


    @Override
    public void onOrderReport(XXPayParams xxPayParams) {

    }

    @Override
    public void onResumeReport() {

    }

    /**
     * Registered with ReportBus in onSuccess. Data replies are only logged; heartbeat replies are
     * parsed.
     */
    private IReportObserver iReportObserver = new IReportObserver() {
        @Override
        public void onDataArrived(String result) {
            LogUtil.i("onDataArrived :" + result);
        }

        @Override
        public void onHeartArrived(String result) {
            LogUtil.i("onHeartArrived :" + result);
            HeartArrivedBean bean;
            // A null result is skipped. Any exception from parsing or from reading the bean is
            // caught and printed, so it does not escape the observer.
            if (result != null) {
                try {
                    bean = (HeartArrivedBean) JsonUtils.fromJson(result, HeartArrivedBean.class);
                    // The dialog is shown only when is_sm_pop equals exactly 1.
                    if (bean.getInfo().getIs_sm_pop() == 1)
                        DialogManager.getDefault().showPreventIndulgenceTipsDialog(mContext, bean);

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

        }
    };

}
