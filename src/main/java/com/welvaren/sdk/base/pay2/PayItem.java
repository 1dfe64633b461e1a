/*
 * Parses payment-channel entries from JSON into PayItem objects and turns an item's allowed-amount
 * string into amount labels. parseList sends each array element through parse(JSONObject) and
 * drops entries whose display value hides them. A hidden entry with payType "111" still switches
 * coupons on through PayContent. Parse failures are logged rather than thrown, and give null, a
 * partly filled item or a shortened list.
 */
package com.welvaren.sdk.base.pay2;

import android.util.Log;

import com.welvaren.sdk.SLog;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PayItem {
	public String payType = "0";
	public String name = "";
	public String display = "";
	public int openType = 0;
	/** 允许充值的金额，用"|"分割 */
	public String allowMoney = "10|50|100";
	/** 支付电话 */
	public String payPhone = "000-00000000";
	public String ext="";

	public static PayItem parse(String str) {
		PayItem item = null;
		try {
			JSONObject json = new JSONObject(str);
			item = PayItem.parse(json);
		} catch (JSONException e) {
			Log.d("", "" + str);
			e.printStackTrace();
			SLog.e(e);
		}
		return item;
	}

	public static PayItem parse(JSONObject json) {
		PayItem item = null;
		try {
			item = new PayItem();
			// Required keys are read in order. A missing or mistyped key throws, is logged, and
			// the item is still returned with that field and every later one left at its default.
			// pay_phone and ext are optional and checked with has().
			item.payType = json.getString("pay_type");
			item.name = json.getString("name");
			item.display = json.getString("display");
			item.openType = json.getInt("open_type");
			item.allowMoney = json.getString("allow_money");
			if (json.has("pay_phone")) {
				item.payPhone = json.getString("pay_phone");
			}
			if(json.has("ext")) {
				item.ext = json.getString("ext");
			}
		} catch (JSONException e) {
			Log.d("", "" + json);
			e.printStackTrace();
			SLog.e(e);
		}
		return item;
	}

	public static ArrayList<PayItem> parseList(String str) {
		ArrayList<PayItem> list = new ArrayList<PayItem>();
		try {
			JSONArray json = new JSONArray(str);
			PayItem item = null;
			for(int i = 0; i < json.length(); i++) {
				item = PayItem.parse(json.getJSONObject(i));
				// An entry whose display is null, blank or "0" is left out of the list. If that
				// entry has payType "111", it still enables coupons.
				if(item.display == null || item.display.trim().length() <= 0 || item.display.equalsIgnoreCase("0")) {
					if(item.payType.equals("111"))PayContent.enableCoupon(true);
					continue;
				}
				list.add(item);
			}
		} catch (JSONException e) {
			e.printStackTrace();
			SLog.e(e);
		}
		return list;
	}

	public List<String> getMoneys() {
		// Example: allowMoney "10|50|100" gives ["10元", "50元", "100元"]. An empty or "0" value
		// gives an empty list.
		String[] moneys = getMoneys("10|50|100");
		ArrayList<String> list = new ArrayList<String>();
		for(String money : moneys){
			list.add(money + "元");
		}
		return list;
	}

	public String[] getMoneys(String def) {
		if (allowMoney == null || allowMoney.trim().length() == 0 || "0".equalsIgnoreCase(allowMoney)) {
			return new String[0];
		}
		// The bar is escaped because split takes a regex.
		String[] arr = allowMoney.split("\\|");
		return arr;
	}
}
