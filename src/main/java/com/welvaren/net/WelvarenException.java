package com.welvaren.net;

/**
 * A failed request (network error or an HTTP status other than 200).
 */
public class WelvarenException extends Exception {
	public WelvarenException(String message) {
		super(message);
	}

	public WelvarenException(Throwable cause) {
		super(cause);
	}
}
