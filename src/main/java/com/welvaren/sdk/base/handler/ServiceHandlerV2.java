package com.welvaren.sdk.base.handler;

import android.app.Service;

/**
 * The handler base of com.welvaren.sdk.SdkServiceV2 (the download service).
 */
public abstract class ServiceHandlerV2 extends ServiceHandler {
	public ServiceHandlerV2(Service service) {
		super(service);
	}
}
