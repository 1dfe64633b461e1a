/*
 * Bridges a BroadcastReceiver to the SDK's handlers: each broadcast with a non-null intent goes
 * first to the push receiver, then to the online receiver, both built in the constructor from
 * getReceiver(). newReceiverIntent builds intents for this path, tagged with the sender package
 * and SDK version.
 */
package com.welvaren.sdk.base;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.welvaren.push.PushReceiver;
import com.welvaren.sdk.DebugUtil;
import com.welvaren.sdk.OnlineReceiverHandler;
import com.welvaren.sdk.SdkReceiver;
import com.welvaren.sdk.WelvarenSDK;
import com.welvaren.sdk.base.handler.ReceiverHandler;
import com.welvaren.sdk.base.push.PushManager;

public class SdkHandleReceiver extends ReceiverHandler implements NoProguard {
	private static final String TAG = SdkHandleReceiver.class.getSimpleName();
	
	/**
	 * Static, so the version is saved once per process on the first broadcast, even one whose
	 * intent is null, because saving comes before the null check.
	 */
	private static boolean hasSaveVersion = false;
	
	private PushReceiver mPushReceiverHandler = null;
	private OnlineReceiverHandler mOnlineReceiverHandler = null;
	
	public SdkHandleReceiver(BroadcastReceiver receiver) {
		super(receiver);
		DebugUtil.dev(TAG, WelvarenSDK.SDK_VERSION + ", SdkHandleReceiver(" + receiver + ")");
		
		mPushReceiverHandler = new PushReceiver(getReceiver());
		mOnlineReceiverHandler = new OnlineReceiverHandler(getReceiver());
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		
		// 只在首次收到广播时保存版本
		if (hasSaveVersion == false) {
			PushManager.saveVersionForPub(context);
			hasSaveVersion = true;
		}
		
		DebugUtil.dev(TAG, WelvarenSDK.SDK_VERSION + 
				", ==================== SdkHandleReceiver.onReceive, " + (intent==null?"":intent.getAction()));
		if (intent == null) {
			return;
		}
		
		mPushReceiverHandler.onReceive(context, intent);
        mOnlineReceiverHandler.onReceive(context, intent);

	}
	
	public static Intent newReceiverIntent(Context context, String targetPackageName, String action) {
    	
		Intent receiverIntent = new Intent();
		
    	// 指定了目标包名时，直接发给该包内的SdkReceiver
    	if (targetPackageName!=null && targetPackageName.trim().length() > 0) {
    		// With a target package the intent is addressed to that package's SdkReceiver;
    		// otherwise only the action selects receivers.
    		receiverIntent.setClassName(targetPackageName, SdkReceiver.class.getName());
    	}
    	receiverIntent.setAction("com.welvaren.sdk.action.SDK_RECEIVER");
    	
    	receiverIntent.putExtra("_ssjj_from_", "base");
		receiverIntent.putExtra("_ssjj_from_package_", context.getPackageName());
		receiverIntent.putExtra("_ssjj_version_", WelvarenSDK.SDK_VERSION);
		
		// The action extra is left out for null or blank actions.
		if (action!=null && action.trim().length()>0) {
			receiverIntent.putExtra("_ssjj_action_", action);
		}
    	
    	return receiverIntent;
    }

}
