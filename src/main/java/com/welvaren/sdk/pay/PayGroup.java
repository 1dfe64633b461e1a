/*
 * One payment group: its code, display title and member items.
 */
package com.welvaren.sdk.pay;

import com.welvaren.sdk.base.pay2.PayItem;

import java.util.ArrayList;

public class PayGroup {
	public String value = "";
	public String name = "";
	public ArrayList<PayItem> items = null;
}
