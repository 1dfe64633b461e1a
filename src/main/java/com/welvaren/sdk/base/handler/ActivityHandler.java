package com.welvaren.sdk.base.handler;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

/**
 * Does the work of com.welvaren.sdk.SdkActivity: the activity shell hands its lifecycle on to it.
 */
public abstract class ActivityHandler {
	private Activity mActivity;

	public ActivityHandler(Activity activity) {
		mActivity = activity;
	}

	public Activity getActivity() {
		return mActivity;
	}

	/** An intent for this package's com.welvaren.sdk.SdkActivity with the given _ssjj_action_. */
	public static Intent createIntent(Context context, String action) {
		Intent intent = new Intent();
		intent.setClassName(context.getPackageName(), "com.welvaren.sdk.SdkActivity");
		intent.putExtra("_ssjj_from_", "base");
		intent.putExtra("_ssjj_from_package_", context.getPackageName());
		intent.putExtra("_ssjj_action_", action);
		return intent;
	}

	public void onCreate(Bundle savedInstanceState) {
	}

	public void onNewIntent(Intent intent) {
	}

	/** @return true when the back press was handled here; false lets the activity close */
	public boolean onBackPressed() {
		return false;
	}

	public void onDestroy() {
	}

	public void finish() {
		mActivity.finish();
	}
}
