/*
 * Holds one coupon as seven public string fields, and builds a list of coupons from JSON array
 * text, reading each array element as an object with these seven string keys.
 */
package com.welvaren.sdk.pay;

import android.util.Log;

import com.welvaren.net.SLog;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CouponItem {

	public String coupon_name;
	public String game_name;
	public String money;
	public String pay_limit;
	public String start_time;
	public String end_time;
	public String serialno;

	public CouponItem(String coupon_name, String game_name, String money,
			String pay_limit, String start_time, String end_time,
			String serialno) {
		super();
		this.coupon_name = coupon_name;
		this.game_name = game_name;
		this.money = money;
		this.pay_limit = pay_limit;
		this.start_time = start_time;
		this.end_time = end_time;
		this.serialno = serialno;
	}

	public CouponItem() {
		super();
	}

	/**
	 * Any JSON error stops the loop and returns what was built up to that point. Text that is not
	 * an array gives an empty list. A missing key in element n keeps elements 0 to n-1 and drops
	 * element n and everything after it.
	 */
	public static List<CouponItem> parse2List(String result) {
		List<CouponItem> couponList = new ArrayList<CouponItem>();
		JSONArray jsonArray;
		try {
			jsonArray = new JSONArray(result);
			int len = jsonArray.length();
			for (int i = 0; i < len; ++i) {
				JSONObject json = jsonArray.getJSONObject(i);
				CouponItem bean = new CouponItem();
				bean.coupon_name = json.getString("coupon_name");
				bean.game_name = json.getString("game_name");
				bean.money = json.getString("money");
				bean.pay_limit = json.getString("pay_limit");
				bean.start_time = json.getString("start_time");
				bean.end_time = json.getString("end_time");
				bean.serialno = json.getString("serialno");
				couponList.add(bean);
			}
		} catch (JSONException e) {
			// Logs the raw input so the text that failed to parse shows up next to the stack
			// trace.
			Log.d("", "" + result);
			e.printStackTrace();
			SLog.e(e);
		}
		return couponList;
	}

}
