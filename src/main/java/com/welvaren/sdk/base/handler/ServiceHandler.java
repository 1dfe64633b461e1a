package com.welvaren.sdk.base.handler;

import android.app.Service;

/**
 * Does the work of an SDK service: the service shell hands each lifecycle call on to it. It is the push
 * package's ServiceHandler, under the name the SDK's own services use.
 */
public abstract class ServiceHandler extends com.welvaren.push.ServiceHandler {

	public ServiceHandler(Service service) {
		super(service);
	}
}
