package com.welvaren.net;

/**
 * What the player chose in the exit dialog.
 */
public interface OnWelvarenExitDialogManagerListener {
	void onCancel();

	void onExit();

	void onShowWeb();
}
