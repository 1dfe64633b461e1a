package com.welvaren.net;

/**
 * Results of UpdateManager.checkUpdate.
 */
public interface WelvarenVersionUpdateListener {
	void onNetWorkError();

	void onCheckVersionFailure();

	void onNotNewVersion();

	void onCancelForceUpdate();

	void onCancelNormalUpdate();
}
