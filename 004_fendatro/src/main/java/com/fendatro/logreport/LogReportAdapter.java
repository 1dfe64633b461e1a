/*
 * Gives every report hook overridden here an empty body, so a subclass reacts only to the hooks it
 * chooses to override. LogReportUtils loads such a subclass by class name and forwards lifecycle,
 * account, payment and event calls to it. Hooks not overridden here, such as initLogReport,
 * onResumeReport and onLoginReport, keep whatever LogReportBuild defines.
 */
package com.fendatro.logreport;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;

import com.fendatro.UserExtraData;

/**
 * Any class loaded by LogReportUtils.initLogReportSDK must extend this type, or the cast there
 * throws ClassCastException, which that method does not catch.
 */
public abstract class LogReportAdapter extends LogReportBuild {

    @Override
    protected void onNewIntentReport(Intent intent){
    }

    @Override
    protected void onStopReport(Activity activity){
    }

    @Override
    protected void onDestroyReport(Activity activity){
    }

    @Override
    protected void onRestartReport(Activity activity){
    }

    @Override
    public void onConfigurationChangedReport(Configuration newConfig){
    }

    @Override
    public void onSaveInstanceStateReport(Bundle outState){
    }

    @Override
    public void onActivityResultReport(int requestCode, int resultCode, Intent data){

    }

    @Override
    public void onPauseReport(Activity activity) {

    }

    @Override
    public void onCreateReport(Context appContext) {

    }

    @Override
    public void onRetainReport(Context appContext) {

    }

    @Override
    public void onEventReport(Object objects) {

    }

    @Override
    public void onExitResult() {

    }

    @Override
    public void submitExtendData(Activity activity, UserExtraData extraData) {

    }
}
