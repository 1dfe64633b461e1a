/*
 * Encrypts request bodies and decrypts responses with AES under HttpConstant.key and a random
 * 16-character IV. Encrypted text is laid out as the IV, then the 32-character MD5 hex of the
 * Base64 ciphertext, then the Base64 ciphertext. Encryption also URL-encodes the whole string and,
 * when given a ParamsBus, records the IV on it. Decryption reads the same layout and checks the
 * MD5 before decrypting.
 */
package com.fendatro.sdk.net.http;

import android.text.TextUtils;

import com.fendatro.sdk.log.Log;
import com.fendatro.sdk.net.utilss.AES;
import com.fendatro.sdk.net.utilss.Base64Util;
import com.fendatro.sdk.net.utilss.MD5;
import com.fendatro.sdk.net.utilss.RandomUtil;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

public class ASEUtil {

	public static String ASEencrypt(String content) {
		return ASEencrypt(content, null);
	}

	public static String ASEencrypt(String content, ParamsBus paramsBus) {

		// Empty input and failed encryption return null, while a failed Base64 or URL-encoding
		// step returns the plain content.
		if (TextUtils.isEmpty(content)) {
			return null;
		}
		AES.initialize();
		AES aes = new AES();
		byte[] encrypted = null;
		String iv = RandomUtil.getCharAndNumr(16);
		try {
			encrypted = aes.encrypt(content.getBytes("UTF-8"), HttpConstant.key.getBytes("UTF-8"),
					iv.getBytes("UTF-8"));
		} catch (Exception e) {
			e.printStackTrace();
		}

		if (encrypted == null || encrypted.length == 0) {
			return null;
		}

		String encryptContent = Base64Util.encode(encrypted);

		if (TextUtils.isEmpty(encryptContent)) {
			Log.i("Base64 error");
			return content;
		}

		// prepend iv and the MD5 of the cipher text
		String resultEncrypt = iv + MD5.getMD5String(encryptContent) + encryptContent;

		// url-encode the result
		String eninfo = "";
		try {
			eninfo = URLEncoder.encode(resultEncrypt, "UTF-8");
		} catch (UnsupportedEncodingException e1) {
			Log.i("urlEncode error");
			e1.printStackTrace();
		}

		if (TextUtils.isEmpty(eninfo)) {
			return content;
		}

		// The EncryptBus is set only on full success, so its presence marks a body that really was
		// encrypted.
		if (paramsBus != null) {
			AES.EncryptBus encryptBus = new AES.EncryptBus(true, iv);
			paramsBus.setEncryptBus(encryptBus);
		}

		return eninfo;

	}

	public static String deEncrypt(String content) {
		// Expects the layout without URL encoding and at least 48 characters: the IV is characters
		// 0 to 15, the checksum 16 to 47, and the ciphertext everything from 48 on.
		String iv = content.substring(0, 16);
		String mac = content.substring(16, 16 + 32);
		String subContent = content.substring(16 + 32);

		// A checksum mismatch returns "" without attempting decryption.
		if (!MD5.getMD5String(subContent).equals(mac)) {
			return "";
		}
		AES.initialize();
		AES aes = new AES();
		byte[] subTemp = Base64Util.decode(subContent);

		byte[] decryMsgByte = new byte[0];
		try {
			decryMsgByte = aes.decrypt(subTemp, HttpConstant.key.getBytes("UTF-8"), iv.getBytes("UTF-8"));
		} catch (UnsupportedEncodingException e1) {
			e1.printStackTrace();
		}

		String resultMsg = "";
		try {
			resultMsg = new String(decryMsgByte, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}

		return resultMsg;
	}

}
