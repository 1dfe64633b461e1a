package com.welvaren.sdk;

/**
 * An access token as the server returned it; Utility.openUrl sends it as oauth_token.
 */
public class Token {
	private String mToken;

	public Token(String authResult) {
		mToken = authResult;
	}

	public String getToken() {
		return mToken;
	}
}
