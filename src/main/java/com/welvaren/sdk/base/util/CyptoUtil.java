package com.welvaren.sdk.base.util;

import com.welvaren.sdk.Utility;

/**
 * Encrypts the user record kept in SharedPreferences (de) and decrypts it (dd), with AES under a
 * fixed local key.
 */
public class CyptoUtil {
	private static final String KEY = "user_infos";

	public static String de(String plain) {
		return Utility.encryptAES(plain, KEY);
	}

	/** "" when the text does not decrypt */
	public static String dd(String encrypted) {
		String ret = Utility.decryptAES(encrypted, KEY);
		return ret == null ? "" : ret;
	}

	public static String md5(String s) {
		return Utility.md5(s);
	}
}
