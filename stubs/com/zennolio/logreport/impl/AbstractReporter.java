// Stand-in for the XX SDK's reporter base (com.zennolio.logreport.impl.AbstractReporter), whose core
// is not in the repo: the SDK events a reporter receives.
package com.zennolio.logreport.impl;

import android.content.Context;
import android.os.Bundle;

import com.zennolio.game.sdk.XXPayParams;
import com.zennolio.gamesdk.net.model.LoginReturn;

import org.json.JSONObject;

public abstract class AbstractReporter {

    public abstract void onCreateReport(Context context, Bundle savedInstanceState);

    public abstract void onLoginReport(LoginReturn loginReturn);

    public abstract void onLogoutResult();

    public abstract void onReport(String action, JSONObject paramsJsObj);

    public abstract void onIntervalReport(String action, JSONObject paramsJsObj);

    public abstract void onOrderReport(XXPayParams xxPayParams);

    public abstract void onResumeReport();
}
