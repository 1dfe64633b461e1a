/*
 * Holds one parsed log record as public Strings, filled by RecordData.getData from JSON keys of
 * the same name. uid, serverId and the order fields are set only for certain log names, and other
 * fields stay null.
 */
package com.welvaren.sdk.debuglog;

public class LogDataEntity {
	public String mno;
	public String os;
	public String areaId;
	public String did;
	public String appVersion;
	public String eventId;
	public String eventTime;
	public String nm;
	public String deviceType;
	public String osVersion;
	public String device;
	public String screen;
	public String uid;
	public String ip;
	public String sdkVersion;
	public String gameId;
	public String appId;
	public String platformId;
	public String serverId;
	public String coinNum;
	public String money;
	public String orderId;
}
