package com.fendatro.logreport;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;

import com.fendatro.PayParams;
import com.fendatro.UserExtraData;
import com.fendatro.sdk.model.LoginReturn;

import java.util.Map;

/**
 * Every call that LogReportUtils dispatches to a log-report implementation.
 */
public abstract class LogReportBuild {

    public abstract void initLogReport(Context context);

    public abstract String getAd_ID();

    public abstract String getMedia_app_id();

    public abstract void setData(Map<String, Object> data);

    public abstract void setDataObeject(Object obj);

    public abstract void setDataCallback(IReportObserver observer);

    public abstract void retSetUrl();

    public abstract void onCreateReport(Context context);

    public abstract void onRetainReport(Context context);

    public abstract void onResumeReport(Activity activity);

    public abstract void onPauseReport(Activity activity);

    protected abstract void onStopReport(Activity activity);

    protected abstract void onRestartReport(Activity activity);

    protected abstract void onDestroyReport(Activity activity);

    protected abstract void onNewIntentReport(Intent intent);

    public abstract void onSaveInstanceStateReport(Bundle outState);

    public abstract void onConfigurationChangedReport(Configuration newConfig);

    public abstract void onRequestPermissionResultReport(int requestCode, String[] permissions, int[] grantResults);

    public abstract void onActivityResultReport(int requestCode, int resultCode, Intent data);

    public abstract void onRegisterReport(Activity activity, String... args);

    public abstract void onRegisterErrorReport(int code, String msg, String... args);

    public abstract void onLoginReport(LoginReturn result);

    public abstract void onLogoutReport();

    public abstract void onGetOrderReport(PayParams payParams);

    public abstract void onPayReport(PayParams payParams, String orderID, boolean isSuccess);

    public abstract void onExitResult();

    public abstract void onEventReport(Object event);

    public abstract void submitExtendData(Activity activity, UserExtraData data);

    public abstract void onReportInterval(String ly, Object... objects);

    public abstract void onReportRightNow(String ly, Object... objects);
}
