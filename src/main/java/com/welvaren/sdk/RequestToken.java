/*
 * Token subtype that passes the authResult string unchanged to Token.
 */
package com.welvaren.sdk;

public class RequestToken extends Token {
	public RequestToken(String authResult) {
		super(authResult);
	}
}
