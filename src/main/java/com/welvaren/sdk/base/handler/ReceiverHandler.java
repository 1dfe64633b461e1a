package com.welvaren.sdk.base.handler;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Does the work of an SDK receiver: the receiver shell hands onReceive on to it.
 */
public abstract class ReceiverHandler {
	private BroadcastReceiver mReceiver;

	public ReceiverHandler(BroadcastReceiver receiver) {
		mReceiver = receiver;
	}

	public BroadcastReceiver getReceiver() {
		return mReceiver;
	}

	public void onReceive(Context context, Intent intent) {
	}
}
