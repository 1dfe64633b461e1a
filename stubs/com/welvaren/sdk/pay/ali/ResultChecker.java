// Stand-in for the pay-result signature check of the legacy Alipay client SDK. A result passes
// only with a signature verified against the pay platform's public key; this stand-in holds no
// such key, so no result passes: checkSign always answers RESULT_CHECK_SIGN_FAILED.
package com.welvaren.sdk.pay.ali;

public class ResultChecker {
	public static final int RESULT_CHECK_SIGN_FAILED = 1;

	private final String mContent;

	public ResultChecker(String content) {
		mContent = content;
	}

	public int checkSign() {
		return RESULT_CHECK_SIGN_FAILED;
	}
}
