package com.welvaren.sdk;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.welvaren.sdk.base.SdkHandleReceiver;

/**
 * Receives com.welvaren.sdk.action.SDK_RECEIVER broadcasts and hands them on to SdkHandleReceiver.
 */
public class SdkReceiver extends BroadcastReceiver {
	@Override
	public void onReceive(Context context, Intent intent) {
		new SdkHandleReceiver(this).onReceive(context, intent);
	}
}
