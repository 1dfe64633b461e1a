/*
 * Holds SDK-wide configuration and session state as public static fields with no methods, so any
 * code in the process reads and reassigns them directly. Only gSessionObj is volatile, so a new
 * LoginReturn assigned to it becomes visible across threads; the other mutable fields carry no
 * such guarantee. Most strings start as empty strings, while gChannelId, PayType and gContext
 * start as null.
 */
package com.fendatro.sdk.net.status;

import android.content.Context;

import com.fendatro.sdk.model.LoginReturn;

import java.util.ArrayList;
import java.util.List;

public class BaseInfo {

	/**
	 * Only gVersion, QQ and WX are final; every other field here can be changed at runtime.
	 */
	public final static String gVersion = "1.1.4";
	
	// 1表示游戏横屏与PC窗口模式一致， 0表示画面转向
	public static int screenOrientation = 1;

	// 游戏信息APPID与APPKEY
	public static String gAppId = "";
	public static String gAppKey = "";
	
	// 微信APPID
	public static String gWXAppId = "";
	public static String PayType;
	/**
	 * QQ and WX are fixed int codes 1 and 2, separate from the String PayType.
	 */
	public static final int QQ = 1;
	public static final int WX = 2;
	// 针对临时有效的参数记录,如PHPSESSIONID与用户信息结构体
	public static String tempPhpsessid = "";
	// 游戏QQ APPID
	public static String gQQAppId = "";
	/**
	 * Stays null until assigned elsewhere; reading it earlier gives null.
	 */
	public static Context gContext = null;

	// 记录SDK的渠道信息
	public static String gChannelId = null;
	public static String gTencentMtype = "68";
	public static int gTencentLoginType = 0;

	// 欲提示用户升级账号时值为1，否则为0。
	public static int isHaveAccountUpgrade = 0;

	// 主要用于存储用户登陆成功后的数据
	public static volatile LoginReturn gSessionObj = new LoginReturn();
	
	// 0为关闭，1为打开
	public static int redPoint = 0;

	// 0为关闭，1为打开
	public static int LOG = 1;

	// 设备OAID与加密的环境信息(des_data/s_info)
	public static String gOAId = "";
	public static String gDes = "";

	// 登录初始化配置下发的内部测试设备IMEI
	public static List<String> internal_imei = new ArrayList<>();

	// 用户协议地址，为空时使用默认页面
	public static String argeement_url = "";

	// 悬浮球、客服与消息红点的显示开关
	public static boolean isShowFloatView = true;
	public static boolean isCustomShow = true;
	public static boolean isMsgShow = true;

	// 悬浮球logo图片地址
	public static String logo_url_big = "";
	public static String logo_url_big_red = "";
	public static String logo_url_small = "";
	public static String logo_url_small_red = "";
	
}
