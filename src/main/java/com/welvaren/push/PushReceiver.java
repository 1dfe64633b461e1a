package com.welvaren.push;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;

import com.lanvelor.push.manager.PushManager;

/**
 * Push side of the SDK receiver (SdkHandleReceiver hands it every broadcast). When the device has
 * booted or the network is back, it starts the push service again for the user that
 * PushManager.startPushService registered; with no user registered it does nothing.
 */
public class PushReceiver implements NoProguard {
	private BroadcastReceiver mReceiver = null;

	public PushReceiver(BroadcastReceiver receiver) {
		mReceiver = receiver;
	}

	public void onReceive(Context context, Intent intent) {
		String action = "" + intent.getAction();
		boolean start = Intent.ACTION_BOOT_COMPLETED.equals(action)
				|| (ConnectivityManager.CONNECTIVITY_ACTION.equals(action)
						&& !intent.getBooleanExtra(ConnectivityManager.EXTRA_NO_CONNECTIVITY, false));
		if (!start) {
			return;
		}
		String uid = PushManager.GetUid(context);
		if (PushManager.isEmpty(uid)) {
			return;
		}
		LogUtil.i("PUSH SDK", "Restart Push Service on " + action);
		SharedPreferences sp = context.getSharedPreferences("UserInfo", Context.MODE_MULTI_PROCESS);
		Intent service = ServiceHandler.newServiceIntent(context, "start");
		service.putExtra("family", sp.getString("FAMILY", null));
		service.putExtra("uid", uid);
		context.startService(service);
	}
}
