package com.welvaren.sdk;

import com.welvaren.sdk.base.SdkHandleServiceV2;
import com.welvaren.sdk.base.handler.ServiceHandler;

/**
 * The download service; hands its lifecycle on to SdkHandleServiceV2.
 */
public class SdkServiceV2 extends SdkService {

	@Override
	ServiceHandler createHandler() {
		return new SdkHandleServiceV2(this);
	}
}
