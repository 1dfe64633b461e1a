package com.welvaren.net;

import com.welvaren.sdk.base.login.LoginManager;

/**
 * The game-facing facade of the account state.
 */
public class Welvaren {
	private static Welvaren sInstance;

	public static synchronized Welvaren getInstance() {
		if (sInstance == null) {
			sInstance = new Welvaren();
		}
		return sInstance;
	}

	/** true while a user is logged in */
	public boolean isLogin() {
		return LoginManager.getInstance().getUser() != null;
	}
}
