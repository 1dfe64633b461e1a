/*
 * Application subclass that wires the SDK singleton into process startup: attachBaseContext loads
 * SDK params and meta-data, and onCreate installs the crash handler, registers the app and starts
 * log reporting.
 */
package com.fendatro;

import android.content.Context;

import com.fendatro.logreport.LogReportUtils;
import com.fendatro.sdk.log.Log;

import fly.fish.asdk.MyApplication;

public class FendatroApplication extends MyApplication {
    @Override
    public void onCreate() {
        // The parent's onCreate runs first, so its setup is complete before the SDK's.
        super.onCreate();

        Log.i("fendatro", "application onAppCreate");
        CrashHandler crashHandler = CrashHandler.getInstance();
        // 注册crashHandler
        crashHandler.init(getApplicationContext());
        SDK.getInstance().onAppCreate(this);
        LogReportUtils.getDefault().initLogReport(this);
    }

    @Override
    public void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        Log.i("fendatro", "application attachBaseContext");
        SDK.getInstance().onAppAttachBaseContext(this, base);
    }
}
