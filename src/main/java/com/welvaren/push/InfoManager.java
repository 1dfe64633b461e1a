/*
 * Reports push-SDK device and usage data to a remote HTTP endpoint and keeps the server-issued
 * APPUID in shared preferences. RequestAppUid asks the server for an APPUID, and its callback
 * stores the reply both in the static APPUID field and, through RecordAppUid, in preferences,
 * where CheckAppIdInfo reads it back. UpdateUserInfo and sendLog gather screen size, OS version,
 * model, local IPv4 address and network type into JSON. They send it with a flag made by md5 over
 * the URL-encoded data, a timestamp in seconds and a fixed key. The static ctx and AppId are set
 * only by RequestAppUid.
 */
package com.welvaren.push;

import android.content.Context;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.telephony.TelephonyManager;
import android.util.DisplayMetrics;
import android.util.Log;

import com.lanvelor.push.manager.PushManager;
import com.welvaren.xutils.HttpUtils;
import com.welvaren.xutils.exception.HttpException;
import com.welvaren.xutils.http.RequestParams;
import com.welvaren.xutils.http.ResponseInfo;
import com.welvaren.xutils.http.client.HttpRequest;

import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.net.URLEncoder;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Timer;

import org.apache.http.conn.util.InetAddressUtils;
import org.json.JSONException;
import org.json.JSONObject;

public class InfoManager {

	/**
	 * Sent as "sdkver" by UpdateUserInfo and as "sdkVersion" by sendLog.
	 */
	private static String PUSHVERSION = "1.0.0.0";
	/**
	 * Endpoint for the GET requests of RequestAppUid and UpdateUserInfo.
	 */
	private static String serverAddr = "http://push.example/cloud.php";
	
	/**
	 * Appended to the text hashed for the flag of the getDid and store requests.
	 */
	private static final String key  = "YOUR_SIGN_KEY";
	
	/**
	 * Endpoint for sendLog's POST requests.
	 */
	private static String serverLogAddr = "http://push.example/cloud.php";

	/**
	 * Takes the place of key when sendLog computes its flag.
	 */
	private static final String sendLogKey  = "YOUR_LOG_KEY";
	
	private static Timer requestTimer = null;
	
	/**
	 * Kept so the asynchronous getDid callback still has a Context for RecordAppUid after
	 * RequestAppUid has returned.
	 */
	private static Context ctx;
	
	private static String AppId;
	
	/**
	 * Stays null until a getDid response containing "result" has been handled.
	 */
	private static String APPUID = null;
	
	/**
	 * Returns the static APPUID as it stands when the method returns; the callback sets the value
	 * from this request only when the response is handled, and also persists it.
	 */
	public static String RequestAppUid(Context ctx, String APPID, String UID) {
		InfoManager.ctx = ctx;
		AppId = APPID;
		RequestParams params = new RequestParams();
		// Whole seconds; the same value goes into both rectime and the flag.
		long time = System.currentTimeMillis() / 1000;
		// With APPID "a1" and time 100, the hashed text is "a1100" followed by key.
		String flag = InfoManager.md5("" + APPID + time + key);
		params.addQueryStringParameter("act",URLEncoder.encode("getDid"));
		params.addQueryStringParameter("rectime",URLEncoder.encode("" + time));
		params.addQueryStringParameter("appid",URLEncoder.encode(APPID));
		params.addQueryStringParameter("uid",URLEncoder.encode(UID));
		params.addQueryStringParameter("flag",URLEncoder.encode(flag));

		HttpUtils http = new HttpUtils(UserAgent);
		http.configCurrentHttpCacheExpiry(100);
		http.send(HttpRequest.HttpMethod.GET, serverAddr, 
				params, new RequestCallBackLogin() {
				@Override
				public void onSuccess(ResponseInfo<String> responseInfo) {
					super.onSuccess(responseInfo);
					LogUtil.i("PUSH SDK", "HTTP get APPUID Success!");
					JSONObject json = null;
					try {
						json = new JSONObject(responseInfo.result);
						LogUtil.i("PUSH SDK", "HTTP get APPUID ret = json : " + json);
			    
						// A reply without "result" leaves both APPUID and the stored preference
						// unchanged, as does a body that fails to parse as JSON.
						if(json.has("result")){
							APPUID = json.getString("result");
							InfoManager.RecordAppUid(InfoManager.ctx, APPUID);
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}		
				}
				
				@Override
				public void onFailure(HttpException error, String msg) {
					super.onFailure(error, msg);
					LogUtil.i("PUSH SDK", "HTTP get APPUID error!");
				}		
		});

		return APPUID;
	}
	
	//上报设备及tag信息到服务端
	public static void UpdateUserInfo(Context ctx, String APPID, String Uid, String AppUid, String appVer, int cid, HashMap<String,String> tag) {
		// Builds one JSON object of device data and tags and sends it with act=store; nothing is
		// sent when AppUid is empty.
		RequestParams params = new RequestParams();
		
		long time = System.currentTimeMillis() / 1000;
		
		JSONObject json = new JSONObject();
		JSONObject tagJson = new JSONObject();
		
		DisplayMetrics dm = ctx.getResources().getDisplayMetrics();
		ConnectivityManager connectionManager = (ConnectivityManager) ctx.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo networkInfo = connectionManager.getActiveNetworkInfo();
		TelephonyManager tm = (TelephonyManager) ctx.getSystemService(Context.TELEPHONY_SERVICE);
        String did = null;
        try {
        	// getDeviceId throws SecurityException when the phone-state permission is missing;
        	// that case and a null result both fall back to the fixed string below.
        	did = tm.getDeviceId();
        } catch (SecurityException e) {
        	e.printStackTrace();
        }
        if(did == null)
        {
        	did = "000000000000";
        }
        
		int W = dm.widthPixels;
		int H = dm.heightPixels;
		
		// Each tag key is copied as a JSON string key; a null key makes put throw, which is
		// caught, so that entry is skipped.
		if(tag != null)
		{
			Iterator iter = tag.keySet().iterator();
			while (iter.hasNext()) {
				String key = (String) iter.next();
				String val = tag.get(key);
				
				try {
					tagJson.put(key, val);
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}		
		
		try {
			// A JSONException anywhere in this block skips the remaining keys, but the request is
			// still built from whatever was added.
			json.put("uid",Uid);
			
			json.put("ip", getLocalHostIp());
			
			json.put("did", did);
			
			//没有appuid则不上报
			if(PushManager.isEmpty(AppUid))
				return;
			// The early return above exits the whole method, so uid, ip and did already put are
			// discarded and no request is made.
			json.put("appuid", AppUid);
			json.put("appver", appVer);
			json.put("sdkver", PUSHVERSION);
			json.put("cid", cid);
			json.put("appid", APPID);
			
			json.put("os", "android");
			json.put("osver", getSystemVersion());
			json.put("dev", getPhoneModel());
			// A 1080 by 1920 display gives "1080*1920".
			json.put("screen", "" + W + "*" + H);//分辨率
			// getOperators can return null, and putting null removes the "mno" key from the
			// object.
			json.put("mno", getOperators(ctx));//移动运营商信息
			try
			{
				// getActiveNetworkInfo returns null when there is no active network; the resulting
				// NullPointerException is caught and "nm" is left out.
				String nm = networkInfo.getTypeName();//网络连接方式
				json.put("nm", nm);
			}catch (Exception e) {
				e.printStackTrace();
			}
			
			if(tagJson != null)
			{
				json.put("tag", tagJson);	
			}
	
		} catch (JSONException e) {
			e.printStackTrace();
		}
	
		// The flag covers the URL-encoded JSON text, which is the same text sent in the data
		// parameter, then time, then key.
		String flag = InfoManager.md5(URLEncoder.encode(json.toString()) + time + key);
		
		LogUtil.i("PUSH SDK", "json" + json.toString());
		LogUtil.i("PUSH SDK", "flag" + URLEncoder.encode(json.toString()));
		
		params.addQueryStringParameter("act", URLEncoder.encode("store"));
		LogUtil.i("PUSH SDK", "act" + URLEncoder.encode("store"));
		// This request names its timestamp "rectime", while sendLog names it "time".
		params.addQueryStringParameter("rectime", URLEncoder.encode(time + ""));
		LogUtil.i("PUSH SDK", "rectime" + URLEncoder.encode(time + ""));
		params.addQueryStringParameter("flag", URLEncoder.encode(flag));
		LogUtil.i("PUSH SDK", "flag" + URLEncoder.encode(flag));
		params.addQueryStringParameter("data", URLEncoder.encode(json.toString()));
		LogUtil.i("PUSH SDK", "data" + URLEncoder.encode(json.toString()));
		
		HttpUtils http = new HttpUtils(UserAgent);
		http.configCurrentHttpCacheExpiry(100);
		// The response body is only parsed and logged; nothing is stored from it.
		http.send(HttpRequest.HttpMethod.GET, serverAddr, 
				params, new RequestCallBackLogin() {

				@Override
				public void onSuccess(ResponseInfo<String> responseInfo) {
					super.onSuccess(responseInfo);
					LogUtil.i("PUSH SDK", "HTTP update info Success!");
					JSONObject json;
					try {
						json = new JSONObject(responseInfo.result);
						LogUtil.i("PUSH SDK", "HTTP get ret = json : " + json);
					} catch (JSONException e) {
						e.printStackTrace();
					}			
				}
				
				@Override
				public void onFailure(HttpException error, String msg) {
					super.onFailure(error, msg);
					LogUtil.i("PUSH SDK", "HTTP update info error!");
				}		
				});
	}
	
	/**
	 * Sends one named event as JSON to serverLogAddr; returns at once without sending when ctx is
	 * null or name is empty.
	 */
	public static void sendLog(
			final Context 	ctx, 
			final String	name, 
			final String	msgId, 
			final String	uid, 
			final String	AppUid)
	{
		if(ctx == null || PushManager.isEmpty(name))
		{
			return;
		}
		ConnectivityManager connectionManager = (ConnectivityManager) ctx.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo networkInfo = connectionManager.getActiveNetworkInfo();
		DisplayMetrics dm = ctx.getResources().getDisplayMetrics();
		int W = dm.widthPixels;
		int H = dm.heightPixels;
		
		RequestParams params = new RequestParams();
		long time = System.currentTimeMillis() / 1000;
		JSONObject main = new JSONObject();
		JSONObject data = new JSONObject();
		JSONObject act = new JSONObject();
		JSONObject common = new JSONObject();
		
		try {
			
			// The app id comes from PushManager.APPID, not from the AppId field set by
			// RequestAppUid.
			act.put("appid", PushManager.APPID);
			// An empty or null AppUid is sent as the string "0".
			act.put("appuid", PushManager.isEmpty(AppUid) ? "0" : AppUid);
			act.put("uid", uid);
			act.put("appVersion", 0);
			//渠道信息，暂时传0
			act.put("channelId", 0);
			//角色信息（无角色则置空）
			act.put("nickname", null);
			act.put("roleLevel", 0);
			act.put("roleName", null);
			//区服信息
			act.put("serverId", 0);
			//调用时间戳
			act.put("eventTime", time);
			try {
				String nm = networkInfo.getTypeName();//网络连接方式
				act.put("nm", nm);
			} catch (Exception e) {
				// With no active network the key is removed the same way rather than sent as null.
				act.put("nm", null);
				e.printStackTrace();
			}
			
			act.put("ip", getLocalHostIp());
			act.put("sdkVersion", PUSHVERSION);
			
			common.put("screen", ""+W+"*"+H);//分辨率
			common.put("os", "android");//操作系统（android/iphone）
			common.put("osVersion", getSystemVersion());
			common.put("eventId", 0);//事件id
			
			common.put("mno", null);//移动运营商信息
			
			common.put("deviceType", "android");//设备类型
			common.put("gameId", PushManager.APPID);//游戏appid
			common.put("device", getPhoneModel());//设备型号
			common.put("did", 0);//设备id
			
			//城市id
			common.put("areaId", 0);
			
			common.put("msgId", msgId);
			
			// For name "click" the body is {"data":{"click":{...act...},"common":{...}}}.
			data.put(name, act);
			data.put("common", common);
			main.put("data", data);
			
		} catch (JSONException e1) {
			e1.printStackTrace();
		}
		
		//flag的计算规则为MD5(URL编码后的data+time+key)
		String flag = InfoManager.md5(URLEncoder.encode(main.toString()) + time + sendLogKey);
		

		LogUtil.i("PUSH SDK", "main.tostring" + main.toString());
		
		
		params.addQueryStringParameter("act", URLEncoder.encode("log"));
		LogUtil.i("PUSH SDK", "act" + URLEncoder.encode("log"));
	
		params.addQueryStringParameter("time", URLEncoder.encode(time + ""));
		LogUtil.i("PUSH SDK", "time" + URLEncoder.encode(time + ""));
		
		params.addQueryStringParameter("flag", URLEncoder.encode(flag));
		LogUtil.i("PUSH SDK", "flag" + URLEncoder.encode(flag));
		
		params.addQueryStringParameter("data", URLEncoder.encode(main.toString()));
		LogUtil.i("PUSH SDK", "data" + URLEncoder.encode(main.toString()));
		
		HttpUtils http = new HttpUtils(UserAgent);
		http.configCurrentHttpCacheExpiry(100);
		// POST is used here, but the values still travel as query-string parameters, like the GET
		// requests.
		http.send(HttpRequest.HttpMethod.POST, serverLogAddr, 
				params, new RequestCallBackLogin() {		
			
			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				super.onSuccess(responseInfo);
				LogUtil.i("PUSH SDK", "send log Success!");
				JSONObject json;
				try {
					json = new JSONObject(responseInfo.result);
					LogUtil.i("PUSH SDK", "send log get ret = json : " + json);
					
				} catch (JSONException e) {
					e.printStackTrace();
				}		
			}
			
			@Override
			public void onFailure(HttpException error, String msg) {
				super.onFailure(error, msg);
				LogUtil.i("PUSH SDK", "HTTP send log error!");
			}		
			});
	}
	
	/**
	 * Reads back what RecordAppUid wrote; returns null if no APPUID was ever recorded.
	 */
	public static String CheckAppIdInfo(Context ctx) {

		LogUtil.i("PUSH SDK", "CheckAppIdInfo !");
		
		SharedPreferences sp = ctx.getSharedPreferences("UserInfo", Context.MODE_MULTI_PROCESS);
		String appuid = sp.getString("APPUID", null);
		
		LogUtil.i("PUSH SDK", "Get appuid : " + appuid);
		return appuid;
	}
	
	/**
	 * commit writes synchronously before returning, under the same file and key that
	 * CheckAppIdInfo reads.
	 */
	public static void RecordAppUid(Context ctx, String AppUid) {
		
		LogUtil.i("PUSH SDK", "Record appuid : " + AppUid);
		
		SharedPreferences sp = ctx.getSharedPreferences("UserInfo", Context.MODE_MULTI_PROCESS);
		SharedPreferences.Editor s = sp.edit();

		s.putString("APPUID", AppUid);
		s.commit();
	}
	
	//获取移动运营商
	public static String getOperators(Context ctx) {
		// Returns null when the IMSI is null or empty, when reading it throws SecurityException,
		// or when no listed prefix matches.
		TelephonyManager tm = (TelephonyManager) ctx.getSystemService(Context.TELEPHONY_SERVICE);
	    String IMSI = null;
	    try {
	    	IMSI = tm.getSubscriberId();
	    } catch (SecurityException e) {
	    	e.printStackTrace();
	    }
	    
	    String name = null;
	    if (IMSI == null || IMSI.equals("")) {
	    	 return name;
	    }
	    // Prefixes are tested in order with startsWith, and the first match sets the name.
	    if (IMSI.startsWith("46000") || IMSI.startsWith("46002")) {
	        // 中国移动
	    	name = "中国移动";
	    } else if (IMSI.startsWith("46001")) {
	        // 中国联通
	    	name = "中国联通";
	    } else if (IMSI.startsWith("46003")) {
	        // 中国电信
	    	name = "中国电信";
	    } else if (IMSI.startsWith("46020")) {
	        // 中国铁通
	    	name = "中国铁通";
	    }
	    
	    return name;
	}
	
	public static String getPhoneModel()
	{
		return android.os.Build.MODEL;
	}
	
	public static String getSystemVersion()
	{
		return android.os.Build.VERSION.RELEASE;
	}
	
	/**
	 * Returns the first non-loopback IPv4 address found while walking the interfaces, or "" when
	 * there is none or a SocketException occurs.
	 */
	public static String getLocalHostIp() {
        String ipaddress = "";
        try {
            Enumeration<NetworkInterface> en = NetworkInterface
                    .getNetworkInterfaces();
            // 遍历所用的网络接口
            while (en.hasMoreElements()) {
                // 得到每一个网络接口绑定的所有ip
                NetworkInterface nif = en.nextElement();
                Enumeration<InetAddress> inet = nif.getInetAddresses();
                // 遍历每一个接口绑定的所有ip
                while (inet.hasMoreElements()) {
                    InetAddress ip = inet.nextElement();
                    
                    // IPv6 and loopback addresses are skipped, so a device with only those yields
                    // "".
                    if (!ip.isLoopbackAddress()
                            && InetAddressUtils.isIPv4Address(ip
                                    .getHostAddress())) {
                        ipaddress = ip.getHostAddress();
                        return ipaddress;
                    }
                }

            }
        } catch (SocketException e) {
        	
        	Log.e("PUSH SDK", "获取本地ip地址失败");
            e.printStackTrace();
        }
        return ipaddress;

    }
	
	/**
	 * Returns the 16-byte MD5 digest of the text's default-charset bytes as 32 lowercase hex
	 * characters, or null if MD5 is unavailable.
	 */
	public static String md5(String plainText) { 
        try{
        	//生成实现指定摘要算法的 MessageDigest 对象。 
        	MessageDigest md = MessageDigest.getInstance("MD5"); 
	        //使用指定的字节数组更新摘要。 
	        md.update(plainText.getBytes()); 
	        //通过执行诸如填充之类的最终操作完成哈希计算。
	        byte[] b = md.digest(); 
	
	        int i; 
	        StringBuffer buf = new StringBuffer(""); 
	        for (int offset = 0; offset < b.length; offset++) { 
	            // Java bytes are signed, so byte -1 becomes 255 and is written as "ff", while byte
	            // 5 is padded to "05".
	            i = b[offset]; 
	            if (i < 0) 
	                i += 256; 
	            if (i < 16) 
	                buf.append("0"); 
	            buf.append(Integer.toHexString(i)); 
	        } 
		return buf.toString();
        }
        catch(NoSuchAlgorithmException e)
        {
        	e.printStackTrace();
        }
        return null;
    }
	
	/**
	 * Passed as the user agent to every HttpUtils created in this class.
	 */
	public static String UserAgent = "Mozilla/5.0 (Linux; U; Android %s) " +
			"AppleWebKit/533.1 (KHTML, like Gecko) Version/4.0 " +
			"%sSafari/533.1";
}
