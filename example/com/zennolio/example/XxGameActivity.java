package com.zennolio.example;

import android.app.Activity;
import android.os.Bundle;

import com.zennolio.game.sdk.XXPayParams;
import com.zennolio.gamesdk.ControlCenter;
import com.zennolio.gamesdk.base.XxAppInfo;
import com.zennolio.gamesdk.net.model.LoginReturn;
import com.zennolio.gamesdk.net.status.XxBaseInfo;
import com.zennolio.gamesdk.utils.JsonUtils;
import com.zennolio.logreport.BusReporter;
import com.zennolio.oaidhelp.AppIdsUpdater;
import com.zennolio.oaidhelp.OaidHelper;
import com.zennolio.reportbus.ReportBus;
import com.zennolio.reportbus.async.observer.IReportObserver;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * The example game on the XX SDK, with the part of the XX core that calls the com.zennolio fragments: when it
 * starts it loads the device's OAID through the OAID proxy, initialises ControlCenter with the game's XX app
 * settings and starts the BusReporter; signIn hands ControlCenter and the reporter the account that the XX account
 * server signed in, pay opens the pay dialog that ControlCenter picks, logout takes the player offline. The
 * report bus's replies and the login state are printed ("[xx] ...").
 */
public class XxGameActivity extends Activity {

    /** What the game saw, in order: "onIdsAvalid false ", "isLogin true", "onHeartArrived {...}". */
    public final List<String> results = Collections.synchronizedList(new ArrayList<String>());
    /** The XX core's reporter; the core hands it the SDK's events (onReport). */
    public final BusReporter reporter = new BusReporter();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        OaidHelper.loadOaid(this, new AppIdsUpdater() {
            @Override
            public void onIdsAvalid(boolean isSupport, String oaid, String vaid, String aaid) {
                XxBaseInfo.gOAId = oaid;
                result("onIdsAvalid " + isSupport + " " + oaid);
            }
        });
        ControlCenter.getInstance().inital(new XxAppInfo(this, "2001", "example_xx_app_key", "1", false, 0));
        reporter.onCreateReport(this, savedInstanceState);
        ReportBus.addBusObserver(new IReportObserver() {
            @Override
            public void onDataArrived(String reply) {
                result("onDataArrived " + reply);
            }

            @Override
            public void onHeartArrived(String reply) {
                result("onHeartArrived " + reply);
            }
        });
    }

    /** The XX account server signed the player in with this reply ({"uid","uname","sm_s":{"login"}}). */
    public void signIn(String loginReply) {
        LoginReturn session = JsonUtils.fromJson(loginReply, LoginReturn.class);
        XxBaseInfo.gSessionObj = session;
        reporter.onLoginReport(session);
        ControlCenter center = ControlCenter.getInstance();
        result("isLogin " + center.isLogin(this) + " " + center.getAccount(this));
    }

    /** The player buys: ControlCenter opens its pay dialog for the order, or refuses an order without params. */
    public void pay(String payPlatform, XXPayParams params) {
        ControlCenter.getInstance().pay(this, payPlatform, params);
    }

    public void logout() {
        reporter.onLogoutResult();
        result("isOnLine " + ReportBus.isOnLine());
    }

    private void result(String line) {
        results.add(line);
        System.out.println("[xx] " + line);
    }
}
