/*
 * Gives the reporting callbacks of LogReportBuild empty bodies and makes both id getters return
 * null, so a concrete reporter overrides only the hooks it needs. LogReportUtils creates
 * subclasses by class name and calls these methods on each one in turn, so any hook not overridden
 * does nothing.
 */
package com.fendatro.logreport;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;

import com.fendatro.PayParams;
import com.fendatro.UserExtraData;

import java.util.Map;

/**
 * 用于空实现
 */
public abstract class LogReportAdapter extends LogReportBuild {
    /**
     * Class.newInstance() in LogReportUtils needs this public no-argument constructor on every
     * loaded subclass.
     */
    public LogReportAdapter() {
    }

    @Override
    public String getAd_ID() {
        // LogReportUtils.getAd_id keeps the value from the last adapter in its list, so a last
        // adapter that doesn't override this makes it return null.
        return null;
    }

    @Override
    public String getMedia_app_id() {
        return null;
    }

    @Override
    public void setData(Map<String, Object> data) {
    }

    @Override
    public void onCreateReport(Context context) {
    }

    @Override
    public void onRetainReport(Context context) {
    }

    @Override
    protected void onDestroyReport(Activity mActivity) {
    }

    @Override
    public void onSaveInstanceStateReport(Bundle outState) {
    }

    @Override
    public void onConfigurationChangedReport(Configuration newConfig) {
    }

    @Override
    public void onRequestPermissionResultReport(int requestCode, String[] permissions, int[] grantResults) {
    }

    @Override
    public void onActivityResultReport(int requestCode, int resultCode, Intent data) {
    }

    @Override
    public void onExitResult() {
    }

    @Override
    public void onEventReport(Object event) {
    }

    /**
     * Left empty here, the observer that LogReportUtils registers is dropped unless a subclass
     * keeps it.
     */
    @Override
    public void setDataCallback(IReportObserver observer) {
    }

    @Override
    public void retSetUrl() {
    }

    @Override
    protected void onStopReport(Activity mActivity) {
    }

    @Override
    public void onPauseReport(Activity mActivity) {
    }

    @Override
    protected void onRestartReport(Activity mActivity) {
    }

    @Override
    public void onLogoutReport() {
    }

    @Override
    protected void onNewIntentReport(Intent intent) {
    }

    @Override
    public void onReportInterval(String ly, Object... objects) {

    }

    @Override
    public void onReportRightNow(String ly, Object... objects) {

    }

    @Override
    public void setDataObeject(Object obj) {

    }

    @Override
    public void submitExtendData(Activity activity, UserExtraData data) {
    }

    /**
     * This hook has no LogReportBuild counterpart and is declared here so
     * LogReportUtils.onPayReportEmulate can reach it on each adapter.
     */
    public void onPayEmulatedReport(PayParams params, String orderID, boolean isSuccess) {
    }

}
