package com.welvaren.sdk;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.welvaren.sdk.base.handler.ActivityHandler;
import com.welvaren.sdk.base.push.PushShowActivityHandler;

/**
 * Shows the page of a clicked push notice; hands its lifecycle on to PushShowActivityHandler.
 */
public class SdkActivity extends Activity {
	private ActivityHandler mHandler;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mHandler = new PushShowActivityHandler(this);
		mHandler.onCreate(savedInstanceState);
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		setIntent(intent);
		mHandler.onNewIntent(intent);
	}

	@Override
	public void onBackPressed() {
		if (!mHandler.onBackPressed()) {
			super.onBackPressed();
		}
	}

	@Override
	protected void onDestroy() {
		mHandler.onDestroy();
		super.onDestroy();
	}
}
