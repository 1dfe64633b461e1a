/*
 * Maps payment type codes to display data and groups. Static tables, filled on first use, give
 * each code an icon file and title, a tab label, and short names. toGroupType folds the two
 * web/quick types, the three card types and the three SMS types into merged group codes.
 * getPayGroup buckets a list of items by group code in first-seen order and titles each group from
 * getPayIcon. getGroupList does the reverse and picks one group's members out of a list. The four
 * tables are static HashMaps created by a null check with no locking.
 */
package com.welvaren.sdk.pay;

import com.welvaren.sdk.base.pay2.PayItem;

import java.util.ArrayList;
import java.util.HashMap;

public class PayIcon {

	/**
	 * Keyed by single type codes and by group codes; filled on the first getPayIcon call and
	 * reused after that.
	 */
	private static HashMap<String, PayIcon> mIconMap = null;

	private static HashMap<String, String> mTabName = null;

	private static HashMap<String, String> mShortName = null;

	private static HashMap<String, String> mShortNameGroup = null;

	public String icon = "";
	public String title = "";

	// 合并以后是组
	public static final String GROUP_ALI = "29_52";
	/**
	 * A merged group code is its member type codes joined by underscores. Every other group code
	 * equals its single type code, so an ungrouped item's group value is its own payType.
	 */
	public static final String GROUP_SMS_PHONE = "32_33_34";
	public static final String GROUP_CARD_PHONE = "28_30_41";
	public static final String GROUP_CARD_4399 = "20";
	public static final String GROUP_CARD_007 = "31";

	public static final String GROUP_EXCHANGE = "96";
	public static final String GROUP_EXCHANGE_HEZI = "110";
	public static final String GROUP_TENCENT = "43";
	public static final String GROUP_BANK = "95";

	public static final String GROUP_UNION_PAY = "81";
	public static final String GROUP_UNION_XINYONGKA = "86";
	public static final String GROUP_WX = "87";
	public static final String GROUP_MO9 = "78";
	public static final String GROUP_MANUAL = "104";// 人工充值

	public static final String TYPE_ALI_WEB = "29";
	public static final String TYPE_ALI_QUICK = "52";
	public static final String TYPE_WX = "87";
	public static final String TYPE_CARD_YIDONG = "28";
	public static final String TYPE_CARD_LIANTONG = "30";
	public static final String TYPE_CARD_DIANXIN = "41";
	public static final String TYPE_CARD_4399 = "20";
	public static final String TYPE_CARD_007 = "31";
	public static final String TYPE_EXCHANGE = "96";
	public static final String TYPE_EXCHANGE_HEZI = "110";
	public static final String TYPE_TENCENT = "43";
	public static final String TYPE_BANK = "95";

	public static final String TYPE_UNION_PAY = "81";
	public static final String TYPE_UNION_XINYONGKA = "86";
	public static final String TYPE_MO9 = "78";
	public static final String TYPE_SMS_YIDONG = "34";
	public static final String TYPE_SMS_LIANTONG = "33";
	public static final String TYPE_SMS_DIANXIN = "32";
	public static final String TYPE_MANUAL = "104";// 人工充值

	PayIcon(String icon, String title) {
		this.title = title;
		this.icon = icon;
	}

	/**
	 * 取得tab的名字
	 * 
	 * @param payType
	 * @return
	 */
	public static String getTabName(String payType) {
		// Card and SMS types of the same carrier share one label, so "28" and "34" give the same
		// text. Other codes fall back to the icon title, and unknown codes to an empty string, so
		// the result is never null.
		if (mTabName == null) {
			mTabName = new HashMap<String, String>();
			mTabName.put(TYPE_ALI_QUICK, "安全支付");
			mTabName.put(TYPE_ALI_WEB, "网页支付");
			mTabName.put(TYPE_CARD_YIDONG, "移动");
			mTabName.put(TYPE_CARD_DIANXIN, "电信");
			mTabName.put(TYPE_CARD_LIANTONG, "联通");
			mTabName.put(TYPE_SMS_YIDONG, "移动");
			mTabName.put(TYPE_SMS_DIANXIN, "电信");
			mTabName.put(TYPE_SMS_LIANTONG, "联通");
		}
		String ret = mTabName.get(payType);

		// 找不到就用图标上的
		if (ret == null) {
			PayIcon icon = getPayIcon(payType);
			if (icon == null) {
				ret = "";
			} else {
				ret = icon.title;
			}
		}
		return ret;
	}

	/**
	 * 取得图标及图标上显示的名字
	 * @param payType
	 * @return
	 */
	public static PayIcon getPayIcon(String payType) {
		// Covers the single types, the merged groups ALI, CARD_PHONE and SMS_PHONE, group CARD_007
		// and "222". Any other code gets null.
		if (mIconMap == null) {
			mIconMap = new HashMap<String, PayIcon>();
			mIconMap.put(TYPE_ALI_WEB, new PayIcon("pay_icon_ali.png", "支付宝"));
			mIconMap.put(TYPE_ALI_QUICK, new PayIcon("pay_icon_ali.png",
					"支付宝安全充值"));

			mIconMap.put(TYPE_CARD_YIDONG, new PayIcon(
					"pay_icon_phone_card.png", "移动充值卡"));
			mIconMap.put(TYPE_CARD_LIANTONG, new PayIcon(
					"pay_icon_phone_card.png", "联通充值卡"));
			mIconMap.put(TYPE_CARD_DIANXIN, new PayIcon(
					"pay_icon_phone_card.png", "电信充值卡"));
			mIconMap.put(TYPE_CARD_007, new PayIcon("pay_icon_phone_card.png",
					"手机充值卡"));

			mIconMap.put(TYPE_TENCENT, new PayIcon("pay_icon_tencent.png",
					"财付通"));
			mIconMap.put(TYPE_BANK, new PayIcon("pay_icon_bank.png", "网银"));
			mIconMap.put(TYPE_CARD_4399, new PayIcon("pay_icon_ssjj_card.png",
					"4399一卡通"));

			mIconMap.put(TYPE_EXCHANGE, new PayIcon(
					"pay_icon_exchange.png", "手游币兑换"));
			mIconMap.put(TYPE_EXCHANGE_HEZI, new PayIcon(
					"pay_icon_exchange.png", "游戏盒游币"));
			mIconMap.put(TYPE_UNION_PAY,
					new PayIcon("pay_icon_union.png", "银行卡"));
			mIconMap.put(TYPE_UNION_XINYONGKA, new PayIcon(
					"pay_icon_union.png", "信用卡"));
			mIconMap.put(TYPE_MO9, new PayIcon("pay_icon_mo9.png", "先玩后付"));
			mIconMap.put(TYPE_SMS_YIDONG, new PayIcon(
					"pay_icon_phone_sms.png", "移动短信充值"));
			mIconMap.put(TYPE_SMS_LIANTONG, new PayIcon(
					"pay_icon_phone_sms.png", "联通短信充值"));
			mIconMap.put(TYPE_SMS_DIANXIN, new PayIcon(
					"pay_icon_phone_sms.png", "电信短信充值"));
			mIconMap.put(TYPE_MANUAL, new PayIcon("pay_icon_bank.png",
					"人工充值"));
			mIconMap.put(TYPE_WX, new PayIcon("pay_icon_bank.png", "微信支付"));

			mIconMap.put(GROUP_ALI,
					new PayIcon("pay_icon_ali.png", "支付宝"));

			mIconMap.put(GROUP_CARD_PHONE, new PayIcon(
					"pay_icon_phone_card.png", "手机充值卡"));
			mIconMap.put(GROUP_CARD_007, new PayIcon("pay_icon_phone_card.png",
					"手机充值卡"));

			mIconMap.put(GROUP_SMS_PHONE, new PayIcon(
					"pay_icon_phone_sms.png", "短信充值"));

			mIconMap.put("222", new PayIcon("pay_icon_computer.png", "电脑充值"));
		}

		// Concatenation turns a null payType into the key "null", which has no entry, so null
		// input returns null.
		return mIconMap.get("" + payType);
	}

	/**
	 * Unknown codes come back unchanged, for example "222" gives "222". A null code gives the
	 * string "null".
	 */
	public static String payTypeToShortName(String payType) {
		if (mShortName == null) {
			mShortName = new HashMap<String, String>();
			mShortName.put(TYPE_ALI_WEB, "ali_web");
			mShortName.put(TYPE_ALI_QUICK, "ali_plugin");
			mShortName.put(TYPE_CARD_YIDONG, "card_yd");
			mShortName.put(TYPE_CARD_LIANTONG, "card_lt");
			mShortName.put(TYPE_CARD_DIANXIN, "card_dx");
			mShortName.put(TYPE_CARD_007, "card_007");
			mShortName.put(TYPE_TENCENT, "tencent");
			mShortName.put(TYPE_BANK, "bank");
			mShortName.put(TYPE_CARD_4399, "card_4399");

			mShortName.put(TYPE_EXCHANGE, "exchange");
			mShortName.put(TYPE_EXCHANGE_HEZI, "exchange_hezi");
			mShortName.put(TYPE_UNION_PAY, "union");
			mShortName.put(TYPE_UNION_XINYONGKA, "union_xyk");
			mShortName.put(TYPE_MO9, "mo9");
			mShortName.put(TYPE_SMS_YIDONG, "sms_yd");
			mShortName.put(TYPE_SMS_LIANTONG, "sms_lt");
			mShortName.put(TYPE_SMS_DIANXIN, "sms_dx");
			mShortName.put(TYPE_MANUAL, "manual");
			mShortName.put(TYPE_WX, "wx");
		}
		String ret = mShortName.get(payType);
		if (ret == null) {
			ret = "" + payType;
		}
		return ret;

	}

	/**
	 * Uses the same fallback as payTypeToShortName but is keyed by group codes. "28_30_41" gives
	 * card_phone, while "28" is not in this table and comes back as "28".
	 */
	public static String payGroupToShortName(String payType) {
		if (mShortNameGroup == null) {
			mShortNameGroup = new HashMap<String, String>();
			mShortNameGroup.put(GROUP_ALI, "ali");
			mShortNameGroup.put(GROUP_BANK, "bank");
			mShortNameGroup.put(GROUP_CARD_4399, "card_4399");
			mShortNameGroup.put(GROUP_CARD_PHONE, "card_phone");
			mShortNameGroup.put(GROUP_CARD_007, "card_007");

			mShortNameGroup.put(GROUP_EXCHANGE, "exchange");
			mShortNameGroup.put(GROUP_EXCHANGE_HEZI, "exchange_hezi");
			mShortNameGroup.put(GROUP_MANUAL, "manual");
			mShortNameGroup.put(GROUP_SMS_PHONE, "sms");
			mShortNameGroup.put(GROUP_TENCENT, "tencent");
			mShortNameGroup.put(GROUP_UNION_PAY, "union");
			mShortNameGroup.put(GROUP_UNION_XINYONGKA, "union_xyk");
			mShortNameGroup.put(GROUP_MO9, "mo9");
			mShortNameGroup.put(GROUP_WX, "wx");
		}
		String ret = mShortNameGroup.get(payType);
		if (ret == null) {
			ret = "" + payType;
		}
		return ret;

	}

	/**
	 * 把支付放入分组中 但只合并支付宝，短信，卡
	 * 
	 * @param payType
	 * @return
	 */
	public static String toGroupType(String payType) {
		// Matching ignores case. Codes outside the eight merged types, including null, come back
		// unchanged: "95" stays "95", while "33" becomes "32_33_34".
		String ret = payType;
		if (TYPE_ALI_WEB.equalsIgnoreCase(payType)
				|| TYPE_ALI_QUICK.equalsIgnoreCase(payType)) {
			ret = GROUP_ALI;
		} else if (TYPE_CARD_YIDONG.equalsIgnoreCase(payType)
				|| TYPE_CARD_LIANTONG.equalsIgnoreCase(payType)
				|| TYPE_CARD_DIANXIN.equalsIgnoreCase(payType)) {
			ret = GROUP_CARD_PHONE;
		} else if (TYPE_SMS_YIDONG.equalsIgnoreCase(payType)
				|| TYPE_SMS_DIANXIN.equalsIgnoreCase(payType)
				|| TYPE_SMS_LIANTONG.equalsIgnoreCase(payType)){
			ret = GROUP_SMS_PHONE;
		}
		return ret;
	}

	/**
	 * 取出组中包含的支付
	 * 
	 * @param payItems
	 * @param payGroup
	 * @return
	 */
	public static ArrayList<PayItem> getGroupList(ArrayList<PayItem> payItems,
			String payGroup) {
		// Merged groups collect members in a fixed order (web then quick, YIDONG, LIANTONG,
		// DIANXIN), not in list order. Types missing from payItems are skipped, so the result may
		// be short or empty.
		ArrayList<PayItem> ret = new ArrayList<PayItem>();

		String group = payGroup;
		if (GROUP_ALI.equalsIgnoreCase(group)) {
			PayItem item = findPayType(payItems, TYPE_ALI_WEB);
			if (item != null) {
				ret.add(item);
			}
			item = findPayType(payItems, TYPE_ALI_QUICK);
			if (item != null) {
				ret.add(item);
			}
		} else if (GROUP_CARD_PHONE.equalsIgnoreCase(group)) {
			PayItem item = findPayType(payItems, TYPE_CARD_YIDONG);
			if (item != null) {
				ret.add(item);
			}
			item = findPayType(payItems, TYPE_CARD_LIANTONG);
			if (item != null) {
				ret.add(item);
			}
			item = findPayType(payItems, TYPE_CARD_DIANXIN);
			if (item != null) {
				ret.add(item);
			}
		} else if (GROUP_SMS_PHONE.equalsIgnoreCase(group)) {
			PayItem item = findPayType(payItems, TYPE_SMS_YIDONG);
			if (item != null) {
				ret.add(item);
			}
			item = findPayType(payItems, TYPE_SMS_LIANTONG);
			if (item != null) {
				ret.add(item);
			}
			item = findPayType(payItems, TYPE_SMS_DIANXIN);
			if (item != null) {
				ret.add(item);
			}
		} else {
			// Any other value is looked up as a single type code, giving at most one item.
			PayItem item = findPayType(payItems, group);
			if (item != null) {
				ret.add(findPayType(payItems, group));
			}
		}

		return ret;
	}

	/**
	 * 从列表中找一个类型
	 * 
	 * @param payItems
	 * @param payType
	 * @return
	 */
	public static PayItem findPayType(ArrayList<PayItem> payItems,
			String payType) {
		// Linear scan that returns the first case-insensitive match, so later duplicates are never
		// returned.
		for (int i = 0; i < payItems.size(); ++i) {
			if (payItems.get(i).payType.equalsIgnoreCase(payType)) {
				return payItems.get(i);
			}
		}
		return null;
	}

	/**
	 * 把列表转换为组
	 * 
	 * @param payItems
	 * @return
	 */
	public static ArrayList<PayGroup> getPayGroup(ArrayList<PayItem> payItems) {
		// Groups appear in the order of their first item, and items keep list order within a
		// group. Types 33, 95, 34 give [32_33_34: 33, 34] followed by [95: 95].
		ArrayList<PayGroup> ret = new ArrayList<PayGroup>();

		HashMap<String, PayGroup> map = new HashMap<String, PayGroup>();

		for (int i = 0; i < payItems.size(); ++i) {
			PayItem item = payItems.get(i);
			String group = toGroupType(item.payType);
			// The map finds the group created for an earlier item. ret keeps the first-seen order
			// that the map does not.
			PayGroup g = map.get(group);
			if (g != null) {
				g.items.add(item);
			} else {
				PayIcon icon = PayIcon.getPayIcon(group);
				PayGroup payGroup = new PayGroup();
				payGroup.value = group;
				// A group code with no icon entry keeps the empty default name.
				if (icon != null) {
					payGroup.name = ""+icon.title;
				}
				payGroup.items = new ArrayList<PayItem>();
				payGroup.items.add(item);
				ret.add(payGroup);

				map.put(group, payGroup);
			}
		}

		return ret;
	}

	/**
	 * Returns an empty string for every type.
	 */
	public static String getWarningText(String payType) {
		return "";
	}

}
