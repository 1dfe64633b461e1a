package com.welvaren.sdk.base.util;

public class TextUtil {

	/** true for null or blank text */
	public static boolean isEmpty(CharSequence s) {
		return s == null || s.toString().trim().length() == 0;
	}

	public static boolean isNotEmpty(CharSequence s) {
		return !isEmpty(s);
	}

	/** true when a reply is an HTML page (an error page) rather than data */
	public static boolean isHtml(String s) {
		return s != null && s.toLowerCase().contains("<html");
	}

	/** The digits of the text, in order, e.g. "50元" gives "50"; "" for null. */
	public static String pickNum(String s) {
		return s == null ? "" : s.replaceAll("[^0-9]", "");
	}

	public static int toInt(String s, int defValue) {
		try {
			return Integer.parseInt(s.trim());
		} catch (Exception e) {
			return defValue;
		}
	}
}
