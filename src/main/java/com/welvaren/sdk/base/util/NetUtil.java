/*
 * Network and carrier inspection, plus helpers for network error messages and query strings.
 * getNetType classifies the active connection into NET_TYPE codes, and getNetworkName, hasNet,
 * getNetworkTypeCache and the error-message builder all rely on it. getMnoType identifies the
 * carrier from the subscriber id prefix and then from the SIM operator name. getErrorCodeForNet
 * maps exception text to a numeric code that getErrorMsgForNet turns into user text, and the only
 * shared state is the static cache behind getNetworkTypeCache.
 */
package com.welvaren.sdk.base.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.telephony.TelephonyManager;

import com.welvaren.xutils.http.RequestParams;

import java.net.URLDecoder;
import java.net.URLEncoder;
import java.util.Calendar;
import java.util.List;

import org.apache.http.NameValuePair;

public class NetUtil {

	/**
	 * Display names paired row by row with the MNO_TYPE codes below; mnoTypeToName maps each code
	 * to its name.
	 */
	public static final String MNO_NAME_UNKNOWN  	= "未知";
	public static final String MNO_NAME_YIDONG   	= "中国移动";
	public static final String MNO_NAME_LIANTONG 	= "中国联通";
	public static final String MNO_NAME_DIANXIN  	= "中国电信";
	public static final String MNO_NAME_TIETONG  	= "中国铁通";
	
	public static final int MNO_TYPE_UNKNOWN  	= 0;
	public static final int MNO_TYPE_YIDONG   	= 1;
	public static final int MNO_TYPE_LIANTONG 	= 2;
	public static final int MNO_TYPE_DIANXIN  	= 3;
	public static final int MNO_TYPE_TIETONG  	= 4;
	
	public static final String NET_NAME_WIFI		= "WIFI";
	public static final String NET_NAME_2G		= "2G";
	public static final String NET_NAME_3G		= "3G";
	public static final String NET_NAME_4G		= "4G";
	public static final String NET_NAME_NO_NET	= "NO_NET";
	public static final String NET_NAME_UNKNOWN	= "UNKNOWN";
	
	/**
	 * The connected kinds take distinct values 1, 2, 4 and 8; 0 means the kind cannot be told and
	 * -1 means no network is available.
	 */
	public static final int NET_TYPE_UNKNOWN	= 0; //未知
	public static final int NET_TYPE_WIFI		= 1;
	public static final int NET_TYPE_2G		= 2;
	public static final int NET_TYPE_3G		= 4;
	public static final int NET_TYPE_4G		= 8;
	public static final int NET_TYPE_NO_NET	= -1; //无网络
	
	public static boolean isWifi(Context mContext) {
		ConnectivityManager connectivityManager = (ConnectivityManager) mContext.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo activeNetInfo = connectivityManager.getActiveNetworkInfo();
		// True only when the active network is Wi-Fi and connected; a null active network, as when
		// there is no connection, gives false.
		if(activeNetInfo != null 
				&& activeNetInfo.getType() == ConnectivityManager.TYPE_WIFI
				&& activeNetInfo.isConnected() ) {
			return true;
		}
		return false;
	}
	
	public static String networkTypeToName(int type) {
		String result = NET_NAME_UNKNOWN;
		switch (type) {
			case NET_TYPE_WIFI:
				result = NET_NAME_WIFI;
				break;
			case NET_TYPE_2G:
				result = NET_NAME_2G;
				break;
			case NET_TYPE_3G:
				result = NET_NAME_3G;
				break;
			case NET_TYPE_4G:
				result = NET_NAME_4G;
				break;
			case NET_TYPE_NO_NET:
				result = NET_NAME_NO_NET;
				break;
			default:
				result = NET_NAME_UNKNOWN;
				break;
		}
		return result;
	}
	/**
	 * 取得网络类型
	 * 
	 * WIFI  2G  3G  4G  无网络 UNKNOWN
	 * @return 
	 */
	public static String getNetworkName(Context mContext) {
		int  type = NetUtil.getNetType(mContext);
		return networkTypeToName(type);
	}
	
	/**
	 * Both fields start at class-load time with type 0 (UNKNOWN), so calls within cacheTime of
	 * loading return UNKNOWN without querying; with cacheTime 5000, a call 2 s after load returns
	 * 0, while a call 6 s after load queries getNetType and restarts the window.
	 */
	private static long lastGetNetworkTypeTime = System.currentTimeMillis();
	private static int cacheNetworkType = 0;
	public static int getNetworkTypeCache(Context context, int cacheTime) {
		if(System.currentTimeMillis() - lastGetNetworkTypeTime > cacheTime) {
			cacheNetworkType = getNetType(context);
			lastGetNetworkTypeTime = System.currentTimeMillis();
		}
		return cacheNetworkType;
	}
	
	/**
	 * 是否有网络
	 * false: 无网络
	 * @param context
	 * @return
	 */
	public static boolean hasNet(Context context) {
		// Only NO_NET counts as offline, so UNKNOWN, including the result of an exception inside
		// getNetType, still reports true.
		if(NetUtil.getNetType(context) == NetUtil.NET_TYPE_NO_NET) {
			return false;
		}
		return true;
	}
	
	
	/**
	 * 获取当前网络类型
	 * @param context
	 * @return int 0: 未知; 1: Wifi; 2: 2G; 4: 3G; 8: 4G; -1: 无网络;
	 */
	public static int getNetType(Context context) {
		int netType = NET_TYPE_UNKNOWN;
		try {
			ConnectivityManager connectivityManager = (ConnectivityManager) context
					.getSystemService(Context.CONNECTIVITY_SERVICE);
			NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
			// A null or unavailable active network yields NO_NET; an available network that is
			// neither Wi-Fi nor mobile keeps the initial UNKNOWN.
			if (networkInfo != null && networkInfo.isAvailable()) {
				int nType = networkInfo.getType();
				if (nType == ConnectivityManager.TYPE_WIFI) {
					netType = NET_TYPE_WIFI;
				} else if (nType == ConnectivityManager.TYPE_MOBILE) {
					TelephonyManager telephonyManager = (TelephonyManager) context
							.getSystemService(Context.TELEPHONY_SERVICE);
					
					// The radio technology, not the connection type, decides the generation; any
					// value outside the listed cases maps to UNKNOWN.
					int networkType = telephonyManager.getNetworkType();
					switch (networkType) {
					    // 2G
					    case TelephonyManager.NETWORK_TYPE_GPRS: //1 
                        case TelephonyManager.NETWORK_TYPE_EDGE: //2 
					    case TelephonyManager.NETWORK_TYPE_CDMA: //4
                        case TelephonyManager.NETWORK_TYPE_1xRTT: //7
					    case TelephonyManager.NETWORK_TYPE_IDEN: //11
                         	netType = NET_TYPE_2G;
                            break;
                          
                        // 3G 
					    case TelephonyManager.NETWORK_TYPE_UMTS: //3
					    case TelephonyManager.NETWORK_TYPE_EVDO_0: //5
					    case TelephonyManager.NETWORK_TYPE_EVDO_A: //6
                        case TelephonyManager.NETWORK_TYPE_HSDPA: //8 
                        case TelephonyManager.NETWORK_TYPE_HSUPA: //9
                        case TelephonyManager.NETWORK_TYPE_HSPA:  //10 
					    case TelephonyManager.NETWORK_TYPE_EVDO_B: //12
					    case TelephonyManager.NETWORK_TYPE_EHRPD: //14
                        case TelephonyManager.NETWORK_TYPE_HSPAP: //15
                         	netType = NET_TYPE_3G;
                            break;
                            
                        // 4G
                        case TelephonyManager.NETWORK_TYPE_LTE:   //13
                        	netType = NET_TYPE_4G;
                            break;
					    default:
					    	netType = NET_TYPE_UNKNOWN;
					    	break;	
					}
				}
			} else {
				netType = NET_TYPE_NO_NET;
			}
		} catch (Exception e) {
			e.printStackTrace();
			netType = NET_TYPE_UNKNOWN;
		}
		return netType;
	}
	
	public static String mnoTypeToName(int type) {
		String name = MNO_NAME_UNKNOWN;
		switch (type) {
			case MNO_TYPE_YIDONG: {
				name = MNO_NAME_YIDONG;
				break;
			}
			case MNO_TYPE_LIANTONG: {
				name = MNO_NAME_LIANTONG;
				break;
			}
			case MNO_TYPE_DIANXIN: {
				name = MNO_NAME_DIANXIN;
				break;
			}
			case MNO_TYPE_TIETONG: {
				name = MNO_NAME_TIETONG;
				break;
			}
			case MNO_TYPE_UNKNOWN:
			default: {
				name = MNO_NAME_UNKNOWN;
				break;	
			}
		}
		return name;
	}
	
	/**
	 * 取得運營商類型
	 * 
	 * @return MNO_TYPE_XXX
	 */
	public static int getMnoType(Context mContext) {
		int mMnoType = NetUtil.MNO_TYPE_UNKNOWN;
		
		TelephonyManager telManager = (TelephonyManager) mContext.getSystemService(Context.TELEPHONY_SERVICE);
		try {
			// The subscriber id is matched against a fixed prefix table and the first match wins;
			// a null id or an exception leaves the type unknown and falls through to the
			// operator-name check.
			String IMSI = telManager.getSubscriberId();
			if (IMSI != null) {
				if (IMSI.startsWith("46000")) {
					mMnoType = NetUtil.MNO_TYPE_YIDONG;
				}else if (IMSI.startsWith("46001")) {
					mMnoType = NetUtil.MNO_TYPE_LIANTONG;
				}else if(IMSI.startsWith("46002")) {
					mMnoType = NetUtil.MNO_TYPE_YIDONG;
				}else if (IMSI.startsWith("46003")) {
					mMnoType = NetUtil.MNO_TYPE_DIANXIN;
				}else if (IMSI.startsWith("46005")) {
					mMnoType = NetUtil.MNO_TYPE_DIANXIN;
				}else if (IMSI.startsWith("46006")) {
					mMnoType = NetUtil.MNO_TYPE_LIANTONG;
				}else if (IMSI.startsWith("46007")) {
					mMnoType = NetUtil.MNO_TYPE_YIDONG;
				}else if (IMSI.startsWith("46020")) { // 中国铁通 46020
					mMnoType = NetUtil.MNO_TYPE_TIETONG;
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		if (mMnoType == NetUtil.MNO_TYPE_UNKNOWN) {
			String carrier = telManager.getSimOperatorName();
			// Runs only when the prefix check found nothing; uppercasing lets the Latin
			// abbreviations match regardless of case, and a null or empty name leaves the type
			// unknown.
			if (!(carrier == null || "".equals(carrier))) {
				carrier = carrier.toUpperCase();
				if (carrier.contains("移动")) {
					mMnoType = NetUtil.MNO_TYPE_YIDONG;
				} else if (carrier.contains("CMCC")) {
					mMnoType = NetUtil.MNO_TYPE_YIDONG;
				} else if (carrier.contains("联通")) {
					mMnoType = NetUtil.MNO_TYPE_LIANTONG;
				} else if (carrier.contains("CUCC")) {
					mMnoType = NetUtil.MNO_TYPE_LIANTONG;
				} else if (carrier.contains("电信")) {
					mMnoType = NetUtil.MNO_TYPE_DIANXIN;
				} else if (carrier.contains("CTCC")) {
					mMnoType = NetUtil.MNO_TYPE_DIANXIN;
				} else if (carrier.contains("铁通")) {  //中国铁通 46020
					mMnoType = NetUtil.MNO_TYPE_TIETONG;
				}
			}
		}
		return mMnoType;
	}
	
	public static String getMno(Context mContext) {
		return mnoTypeToName(getMnoType(mContext));
	}
	
	public static int getErrorCodeForNet(String str) {
		int rst = 0;
		str += "";
		// Appending "" makes null input the text "null", and lowercasing both sides makes the
		// matching case-insensitive. The checks run in order and the first match wins;
		// "java.net.UnknownHostException: host" gives 1001, and text matching no pattern gives 0.
		str = str.toLowerCase();
		if(str.contains("UnknownHostException".toLowerCase())) {
			rst = 1001;
		}else if(str.contains("Bad Request".toLowerCase())) {
			rst = 1002;
		}else if(str.contains("HttpHostConnectException".toLowerCase())) {
			rst = 1003;
		}else if(str.contains("javax.net.ssl.SSLException".toLowerCase())) {
			rst = 1004;
		}else if(str.contains("NoHttpResponseException".toLowerCase())) {
			rst = 1005;
		}else if(str.contains("SocketException".toLowerCase())) {
			rst = 1006;
		}else if(str.contains("ClientProtocolException".toLowerCase())) {
			rst = 1007;
		}else if(str.contains("SSLHandshakeException".toLowerCase())) {
			rst = 1008;
		}else if(str.contains("InterruptedIOException".toLowerCase())) {
			//网络请求超时
			rst = 1009;
		}else if(str.contains("Internal Server Error".toLowerCase())) {
			//网络请求500
			rst = 1010;
		}else if(str.contains("Not Found".toLowerCase())) {
			//网络请求404
			rst = 1011;
		}
		
		return rst;
	}
	
	
	public static String getErrorMsgForNet(Context mContext, String msg) {
		int code = getErrorCodeForNet(msg);
		String rst = "";
		// Code 0 means the text matched no known pattern, and an empty string is returned instead
		// of a message.
		if(code > 0) {
			rst = getErrorMsgForNet(mContext, code);
		}
		return rst;
	}
	
	public static String getErrorMsgForNet(Context mContext, int code) {
		String hd = "您的网络不给力哦，请重新 打开网络或 换个网络试试！";
		
		// No network overrides every code-specific text, and otherwise codes without a case keep
		// the generic text. The code is always appended, so 1010 with a network gives the 500 text
		// followed by " (错误码: 1010)".
		if(!NetUtil.hasNet(mContext)) {
			hd = "网络无连接，请重新 打开网络或 换个网络试试！";
		}else {
			switch (code) {
			case 1004:
				hd = "网络认证失败，请重新 打开网络或 换个网络试试！";
				// For code 1004, a device clock year below the threshold points to a wrong clock;
				// otherwise Wi-Fi gets the Wi-Fi authentication hint and other networks keep the
				// general authentication text.
				if(Calendar.getInstance().get(Calendar.YEAR) < 2015) {
					hd = "网络认证失败，请确认手机时间正确。";
				}else {
					if(NetUtil.getNetType(mContext) == NetUtil.NET_TYPE_WIFI) {
						hd = "网络认证失败，请检查 Wifi是否认证。";
					}
				}
				break;
			case 1009:
				hd = "网络请求超时。您可以请重新 打开网络或 换个网络试试！";
				break;
			case 1010:
				hd = "服务器500错误 ";
				break;
			case 1011:
				hd = "服务器404错误 ";
				break;
			}
		}
		return hd + " (错误码: " + code + ")";
	}
	
    /**
	 * 把RequestParams 转换成 get之后的url
	 * @param parameters
	 * @return
	 */
	public static String encodeUrl(RequestParams parameters) {
        if (parameters == null) {
        	return "";
        }
        List<NameValuePair> params = parameters.getQueryStringParams();
        StringBuilder sb = new StringBuilder();
        for (int loc = 0; loc < params.size(); loc++) {
            NameValuePair kv = params.get(loc);
            // Pairs with a null or blank name, or a null value, are dropped; for a=1, b=null and
            // c="x y" the result is "a=1&c=x+y", because URLEncoder encodes spaces as plus signs.
            if (kv.getName() == null || kv.getName().trim().length() <= 0 
            		|| kv.getValue() == null) {
                continue;
            }
            if (sb.length() > 0) {
                sb.append("&");
            }
            sb.append(URLEncoder.encode(kv.getName()) + "=" 
                    + URLEncoder.encode(kv.getValue()));
        }
        return sb.toString();
    }
	
	/**
     * 解码url 倒出bundle
     * @param s
     * @return
     */
    public static Bundle decodeUrl(String s) {
        Bundle params = new Bundle();
        if (s != null) {
            int st = s.indexOf("?");
            if(st >=0) {
            	s = s.substring(st+1);
            }
            String array[] = s.split("&");
            for (String parameter : array) {
                // The split limit of 2 keeps any later '=' in the value, so "x=1=2" maps x to
                // "1=2". A piece with no '=' ends parsing and returns the pairs read so far, so
                // "a=1&b&c=2" gives only a. An empty string gives an empty Bundle, and a repeated
                // name keeps its last value.
                String v[] = parameter.split("=", 2);
                if(v.length < 2) return params;
                params.putString(URLDecoder.decode(v[0]), URLDecoder.decode(v[1]));
            }
        }
        return params;
    }

}
