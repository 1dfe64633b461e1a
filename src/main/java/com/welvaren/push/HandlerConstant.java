package com.welvaren.push;

/**
 * Event names of the push statistics log (InfoManager.sendLog): the key of the event in "data".
 */
public class HandlerConstant {
	public static final String NAME_NOTIFY_RECEIVE = "notify_receive";
	public static final String NAME_NOTIFY_CLICK = "notify_click";
}
