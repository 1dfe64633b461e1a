package com.welvaren.sdk;

import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.util.Base64;

import com.welvaren.net.WelvarenException;
import com.welvaren.sdk.base.util.NetUtil;
import com.welvaren.xutils.http.RequestParams;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.security.MessageDigest;
import java.util.Random;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

public class Utility {

	public static String md5(String str) {
		return md5(str.getBytes());
	}

	private static String md5(byte[] data) {
		try {
			return toHex(MessageDigest.getInstance("MD5").digest(data));
		} catch (Exception e) {
			return "";
		}
	}

	/** MD5 of a file's content, in hex; "" when it cannot be read. */
	public static String md5sum(String path) {
		InputStream in = null;
		try {
			MessageDigest md = MessageDigest.getInstance("MD5");
			in = new FileInputStream(path);
			byte[] buf = new byte[8192];
			int n;
			while ((n = in.read(buf)) > 0) {
				md.update(buf, 0, n);
			}
			return toHex(md.digest());
		} catch (Exception e) {
			return "";
		} finally {
			try {
				if (in != null) in.close();
			} catch (Exception e) {
			}
		}
	}

	private static String toHex(byte[] b) {
		StringBuilder sb = new StringBuilder();
		for (byte x : b) {
			sb.append(String.format("%02x", x & 0xff));
		}
		return sb.toString();
	}

	public static byte[] base64Encode(byte[] data) {
		return Base64.encode(data, Base64.NO_WRAP);
	}

	/** AES of the UTF-8 text with the MD5 of key as the 128-bit key, as Base64; null on failure. */
	public static String encryptAES(String data, String key) {
		try {
			return new String(base64Encode(aes(Cipher.ENCRYPT_MODE, key).doFinal(data.getBytes("UTF-8"))));
		} catch (Exception e) {
			return null;
		}
	}

	/** Reverses encryptAES; null when the text was not made with this key. */
	public static String decryptAES(String data, String key) {
		try {
			return new String(aes(Cipher.DECRYPT_MODE, key).doFinal(Base64.decode(data, Base64.NO_WRAP)), "UTF-8");
		} catch (Exception e) {
			return null;
		}
	}

	private static Cipher aes(int mode, String key) throws Exception {
		Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
		cipher.init(mode, new SecretKeySpec(MessageDigest.getInstance("MD5").digest(key.getBytes("UTF-8")), "AES"));
		return cipher;
	}

	public static String getRandomStringHex(int len) {
		Random r = new Random();
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < len; i++) {
			sb.append(Integer.toHexString(r.nextInt(16)));
		}
		return sb.toString();
	}

	public static String getMno(Context context) {
		return NetUtil.getMno(context);
	}

	public static String getNM(Context context) {
		return NetUtil.getNetworkName(context);
	}

	/** "1" when the device has a Bluetooth adapter, else "0". */
	public static String getBk() {
		try {
			return BluetoothAdapter.getDefaultAdapter() != null ? "1" : "0";
		} catch (Exception e) {
			return "0";
		}
	}

	public static boolean checkNet(Context context) {
		return NetUtil.hasNet(context);
	}

	/**
	 * Compares dotted versions part by part, numerically where both parts are numbers: &gt;0 when
	 * a is newer, 0 when equal, &lt;0 when older. null counts as "".
	 */
	public static int cmpVersion(String a, String b) {
		String[] pa = ("" + (a == null ? "" : a.trim())).split("\\.");
		String[] pb = ("" + (b == null ? "" : b.trim())).split("\\.");
		for (int i = 0; i < Math.max(pa.length, pb.length); i++) {
			String x = i < pa.length ? pa[i] : "0";
			String y = i < pb.length ? pb[i] : "0";
			int c;
			try {
				c = Long.compare(Long.parseLong(x.isEmpty() ? "0" : x), Long.parseLong(y.isEmpty() ? "0" : y));
			} catch (NumberFormatException e) {
				c = x.compareTo(y);
			}
			if (c != 0) {
				return c;
			}
		}
		return 0;
	}

	/**
	 * Sends the parameters (GET: in the query, otherwise as a form body) and returns the reply
	 * body. A token adds its value as oauth_token.
	 */
	public static String openUrl(Context context, String url, String method, WelvarenParameters params, Token token)
			throws WelvarenException {
		if (params == null) {
			params = new WelvarenParameters();
		}
		if (token != null) {
			params.add("oauth_token", token.getToken());
		}
		String query = params.encode();
		boolean get = "GET".equalsIgnoreCase(method);
		HttpURLConnection conn = null;
		try {
			if (get && query.length() > 0) {
				url += (url.contains("?") ? "&" : "?") + query;
			}
			conn = (HttpURLConnection) new URL(url).openConnection();
			conn.setConnectTimeout(20000);
			conn.setReadTimeout(20000);
			conn.setRequestMethod(get ? "GET" : "POST");
			if (!get) {
				conn.setDoOutput(true);
				conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
				OutputStream out = conn.getOutputStream();
				out.write(query.getBytes("UTF-8"));
				out.close();
			}
			int code = conn.getResponseCode();
			if (code != HttpURLConnection.HTTP_OK) {
				throw new WelvarenException("HTTP " + code + ": " + url);
			}
			InputStream in = conn.getInputStream();
			ByteArrayOutputStream bos = new ByteArrayOutputStream();
			byte[] buf = new byte[4096];
			int n;
			while ((n = in.read(buf)) > 0) {
				bos.write(buf, 0, n);
			}
			in.close();
			return bos.toString("UTF-8");
		} catch (WelvarenException e) {
			throw e;
		} catch (Exception e) {
			throw new WelvarenException(e);
		} finally {
			if (conn != null) conn.disconnect();
		}
	}

	public static String encodeUrl(RequestParams params) {
		return NetUtil.encodeUrl(params);
	}

	public static String getDirFilePath(Context context, String dirName) {
		return context.getFilesDir().getAbsolutePath() + "/" + dirName;
	}

	public static void deleteFolder(File dir) {
		File[] files = dir.listFiles();
		if (files != null) {
			for (File f : files) {
				deleteFolder(f);
			}
		}
		dir.delete();
	}
}
