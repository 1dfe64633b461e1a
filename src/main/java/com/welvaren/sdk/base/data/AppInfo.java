/*
 * Collects device, app, network and channel details from a Context and writes them as common
 * parameters on SDK requests. getDefault builds one shared instance through load, then on each
 * call copies the client id and key from WelvarenSDK and, when more than six seconds have passed
 * since the last load or refresh, re-reads the network fields. load also registers a battery
 * receiver and starts an accelerometer listener; their callbacks keep cd and the static gs
 * current, and the fillCommon methods fold both into a Base64 ic parameter. release and
 * disableSensor undo those registrations, and load calls them itself when given a different
 * context.
 */
package com.welvaren.sdk.base.data;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.os.BatteryManager;
import android.os.Build;
import android.telephony.TelephonyManager;
import android.util.DisplayMetrics;
import android.util.Log;

import com.welvaren.sdk.DebugUtil;
import com.welvaren.sdk.WelvarenParameters;
import com.welvaren.sdk.WelvarenSDK;
import com.welvaren.sdk.Utility;
import com.welvaren.sdk.base.util.NetUtil;
import com.welvaren.xutils.http.RequestParams;

import java.net.URLEncoder;
import java.text.DecimalFormat;

public class AppInfo {
	public String clientId = "";
	public String clientKey = "";
	public String appVersion = "";
	public String nm = "";
	public String mno = "";
	public String screenStr = "";
	public String did = "";
	public String deviceId = "";

	public String packageType = "";
	public String packageName = ""; // 包名
	public String channel_id = "";
	public String channel_id_raw = ""; // Manifest中配置的渠道号（去掉channel_前缀）
	/**
	 * These defaults are never changed by load, so they reach the server as written unless a
	 * caller assigns them.
	 */
	public String serverId = "0";
	public String areaId = "0";
	public String os = "android";
	public String deviceType = "android";
	public String comeFrom = "0";
	public String display = "mobile";
	public String response_type = "token";
	public String bk = "0";
	public String cd = "0";
	public String ic = "";
	public String osVersion = "";
	public String device = "";
	public String appName = "";

	public int screenWidth = 0;
	public int screenHeight = 0;

	public static int TYPE_NAME = 0;
	public static int TYPE_GUEST = 1;
	public static int TYPE_PHONE = 2;

	private Context mContext = null;
	/**
	 * Built lazily by getDefault; volatile so the double-checked locking there hands other threads
	 * a fully constructed object.
	 */
	private static volatile AppInfo mDefaultAppInfo = null;
	/**
	 * Set once load registers the battery receiver; release checks it so unregisterReceiver runs
	 * only after a registration.
	 */
	private boolean hasRegister;

	/**
	 * Static, so it is shared by every instance; load and refresh both stamp it and getDefault
	 * compares against it.
	 */
	private static long mLastRefreshTime = 0; // 最后更新时间

	private static String PREFER_KEY = "welvaren_infos";
	private static String PREFER_DATA_LOCAL_SAVED_CHANNEL_ID = "ssjjsylocalchannelid";

	public AppInfo() {
	}

	public AppInfo(Context context) {
		load(context);
	}

	/**
	 * The unlocked null test keeps the usual path free of locking, and the second test inside the
	 * lock stops two threads from both constructing. The first call needs a non-null context
	 * because load reads its resources, and that context is the one the instance keeps.
	 */
	public static AppInfo getDefault(Context context) {
		if (mDefaultAppInfo == null) {
			synchronized (AppInfo.class) {
				if (mDefaultAppInfo == null) {
					mDefaultAppInfo = new AppInfo(context);
				}
			}
		}

		// Copied from WelvarenSDK on every call, even when context is null, so later changes there
		// are picked up.
		mDefaultAppInfo.clientId = WelvarenSDK.getClientId();
		mDefaultAppInfo.clientKey = WelvarenSDK.getClientKey();

		if (context != null) {
			// With mLastRefreshTime at 10,000 ms, a call at 15,000 skips refresh (5,000 is not
			// over 6,000) while a call at 16,001 runs it.
			if (System.currentTimeMillis() - mLastRefreshTime > 1000 * 6) {
				mDefaultAppInfo.refresh(context);
			}
		}

		return mDefaultAppInfo;
	}

	/**
	 * 以查询参数添加统一配置信息，参数值会经过URL编码
	 *
	 * @param postParams
	 *            请求对象
	 */
	public void fillCommon(RequestParams postParams) {
		// Each value goes through URLEncoder.encode, which uses the platform default charset,
		// before it is added, so the request layer receives text that is already encoded.
		postParams.addQueryStringParameter("client_id",
				URLEncoder.encode(clientId));
		postParams.addQueryStringParameter("channel_id",
				URLEncoder.encode(channel_id));
		postParams.addQueryStringParameter("serverId",
				URLEncoder.encode(serverId));
		postParams.addQueryStringParameter("packageType",
				URLEncoder.encode(packageType));
		postParams.addQueryStringParameter("sdkVersion",
				URLEncoder.encode(WelvarenSDK.SDK_VERSION));
		postParams.addQueryStringParameter("did", URLEncoder.encode(did));
		postParams
				.addQueryStringParameter("device_id", URLEncoder.encode(deviceId));
		postParams.addQueryStringParameter("appVersion",
				URLEncoder.encode(appVersion));
		postParams.addQueryStringParameter("osVersion",
				URLEncoder.encode(osVersion));
		postParams.addQueryStringParameter("nm",
				URLEncoder.encode(nm));
		postParams.addQueryStringParameter("areaId", URLEncoder.encode(areaId));
		postParams.addQueryStringParameter("screen",
				URLEncoder.encode(screenStr));
		postParams.addQueryStringParameter("os", URLEncoder.encode(os));
		postParams.addQueryStringParameter("comeFrom",
				URLEncoder.encode(comeFrom));
		postParams.addQueryStringParameter("display",
				URLEncoder.encode(display));
		postParams.addQueryStringParameter("response_type",
				URLEncoder.encode(response_type));
		postParams.addQueryStringParameter("mno",
				URLEncoder.encode(mno));
		postParams.addQueryStringParameter("deviceType",
				URLEncoder.encode(deviceType));
		postParams.addQueryStringParameter("device",
				URLEncoder.encode(device));

		// add ic begin
		String tmp = String.format("%s|bk:%s|cd:%s", gs, bk,
				cd);
		// The ic text joins gs, bk and cd; with gs "x:0.1|y:9.8|z:0.3", bk "0" and cd "1" it is
		// "x:0.1|y:9.8|z:0.3|bk:0|cd:1". Its bytes in the default charset are Base64-encoded, M is
		// prefixed, and the result is URL-encoded.
		String tmpEnEncoded = new String(Utility.base64Encode(tmp.getBytes()));
		String encoded = "M" + tmpEnEncoded;
		// add ic end
		postParams.addQueryStringParameter("ic", URLEncoder.encode(encoded));
	}

	/**
	 * 以请求体参数添加统一配置信息，参数值会经过URL编码
	 *
	 * @param postParams
	 *            请求对象
	 */
	public void fillCommonForPost(RequestParams postParams) {
		// Same names and encoded values as fillCommon(RequestParams), placed in the request body
		// instead of the query string.
		postParams.addBodyParameter("client_id", URLEncoder.encode(clientId));
		postParams.addBodyParameter("channel_id",
				URLEncoder.encode(channel_id));
		postParams.addBodyParameter("serverId", URLEncoder.encode(serverId));
		postParams.addBodyParameter("packageType",
				URLEncoder.encode(packageType));
		postParams.addBodyParameter("sdkVersion",
				URLEncoder.encode(WelvarenSDK.SDK_VERSION));
		postParams.addBodyParameter("did", URLEncoder.encode(did));
		postParams.addBodyParameter("device_id", URLEncoder.encode(deviceId));
		postParams
				.addBodyParameter("appVersion", URLEncoder.encode(appVersion));
		postParams
				.addBodyParameter("osVersion", URLEncoder.encode(osVersion));
		postParams.addBodyParameter("nm", URLEncoder.encode(nm));
		postParams.addBodyParameter("areaId", URLEncoder.encode(areaId));
		postParams.addBodyParameter("screen", URLEncoder.encode(screenStr));
		postParams.addBodyParameter("os", URLEncoder.encode(os));
		postParams.addBodyParameter("comeFrom", URLEncoder.encode(comeFrom));
		postParams.addBodyParameter("display", URLEncoder.encode(display));
		postParams.addBodyParameter("response_type",
				URLEncoder.encode(response_type));
		postParams
				.addBodyParameter("mno", URLEncoder.encode(mno));
		postParams.addBodyParameter("deviceType",
				URLEncoder.encode(deviceType));
		postParams.addBodyParameter("device", URLEncoder.encode(device));

		// add ic begin
		String tmp = String.format("%s|bk:%s|cd:%s", gs, bk,
				cd);
		// Same ic construction as in fillCommon(RequestParams).
		String tmpEnEncoded = new String(Utility.base64Encode(tmp.getBytes()));
		String encoded = "M" + tmpEnEncoded;
		// add ic end
		postParams.addBodyParameter("ic", URLEncoder.encode(encoded));
	}

    /**
     * Writes the same fields as the RequestParams versions except ic, and adds packageName, which
     * those versions leave out.
     */
    public void fillCommon(WelvarenParameters params) {
        params.add("client_id",
                URLEncoder.encode(clientId));
        params.add("did", URLEncoder.encode(did));
        params.add("device_id", URLEncoder.encode(deviceId));
        params.add("appVersion", URLEncoder.encode(appVersion));
        params.add("sdkVersion", URLEncoder.encode(WelvarenSDK.SDK_VERSION));
        params.add("device", URLEncoder.encode(device));
        params.add("osVersion", URLEncoder.encode(osVersion));
        params.add("nm", URLEncoder.encode(nm));
        params.add("mno", URLEncoder.encode(mno));
        params.add("serverId", URLEncoder.encode(serverId));
        params.add("areaId", URLEncoder.encode(areaId));
        params.add("screen", URLEncoder.encode(screenStr));
        params.add("os", URLEncoder.encode(os));
        params.add("deviceType", URLEncoder.encode(deviceType));
        params.add("comeFrom", URLEncoder.encode(comeFrom));
        params.add("display", URLEncoder.encode(display));
        params.add("packageType", URLEncoder.encode(packageType));
        params.add("channel_id", URLEncoder.encode(channel_id));
        params.add("response_type", URLEncoder.encode(response_type));
        params.add("packageName", URLEncoder.encode(packageName));
    }

	/**
	 * The sign is Utility.md5 of clientId, channel_id, ts and clientKey joined with no separator;
	 * ids "100" and "7", ts "1000" and key "k" hash "10071000k". clientKey is not added as a
	 * parameter here, only folded into the sign, and ts and sign are added without URL encoding.
	 */
	public void fillSign(RequestParams postParams) {
		String ts = String.valueOf(System.currentTimeMillis());
		postParams.addQueryStringParameter("ts", ts);

		StringBuffer sb = new StringBuffer();
		sb.append(clientId).append(channel_id).append(ts).append(clientKey);
		String sign = Utility.md5(sb.toString());
		postParams.addQueryStringParameter("sign", sign);
	}

	public void fillCoupon(RequestParams params) {
		params.addQueryStringParameter("client_id",
				URLEncoder.encode(clientId));
		params.addQueryStringParameter("serverId", URLEncoder.encode(serverId));
	}

	/**
	 * Re-reads only nm and mno; every other field keeps what load set. Restamping mLastRefreshTime
	 * makes getDefault wait another six seconds.
	 */
	public void refresh(Context context) {
		nm = NetUtil.getNetworkName(context);
		mno = Utility.getMno(context);
		mLastRefreshTime = System.currentTimeMillis();
	}

	/**
	 * SensorListener is one shared instance, so this stops accelerometer updates for every
	 * AppInfo, and gs then keeps its last value.
	 */
	public void disableSensor(Context context) {
		SensorListener.getInstance(context).disableSensor();
	}

	/**
	 * An exception from unregisterReceiver is printed and hasRegister is still cleared, so
	 * repeated calls do nothing after the first.
	 */
	public void release() {
		if (hasRegister) {
			try {
				mContext.unregisterReceiver(mbatteryReceiver);
			} catch (Exception e) {
				e.printStackTrace();
			}
			hasRegister = false;
		}
	}

	/**
	 * When the instance was already loaded with a different context, the old receiver and listener
	 * are removed first so none stay registered against it. A second load with the same context
	 * skips that step.
	 */
	public void load(Context context) {

		if (mContext != null && mContext != context) {
			release();
			disableSensor(mContext);
		}
		mContext = context;
		try {
			// ACTION_BATTERY_CHANGED is a sticky broadcast, so the receiver is handed the current
			// battery state on registration and cd is set soon after load.
			context.registerReceiver(mbatteryReceiver, new IntentFilter(
					Intent.ACTION_BATTERY_CHANGED));
			hasRegister = true;
		} catch (Exception e) {
		}
		SensorListener sensorListerner = SensorListener.getInstance(context);
		// 打开传感器
		sensorListerner.enableSensor();
		// Screen size in pixels; a width of 1080 and height of 1920 make screenStr "1080*1920".
		DisplayMetrics dm = context.getResources().getDisplayMetrics();
		screenWidth = dm.widthPixels;
		screenHeight = dm.heightPixels;

		// 获取App版本信息
		PackageManager packageManager = context.getPackageManager();
		PackageInfo packInfo;
		try {
			packInfo = packageManager.getPackageInfo(context.getPackageName(),
					0);
			// versionName can be null, so it is stored as "" instead.
			appVersion = packInfo.versionName == null ? "" : packInfo.versionName;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}

		nm = NetUtil.getNetworkName(context);
		mno = Utility.getMno(context);
		screenStr = screenWidth + "*" + screenHeight;

		TelephonyManager mTelManager = (TelephonyManager) context
				.getSystemService(Context.TELEPHONY_SERVICE);
		String deviceId = null;
		try {
			// getDeviceId throws SecurityException when the phone-state permission is missing;
			// that is caught and the fixed fallback string below is used, the same value going to
			// both did and deviceId.
			deviceId = mTelManager.getDeviceId();
		} catch (SecurityException e) {
			e.printStackTrace();
		}
		if (deviceId == null) {
			deviceId = "0000000000000";
		}
		did = deviceId;
		this.deviceId = deviceId;

		try {
			// When there is no metaData, packageType, channel_id and channel_id_raw keep their
			// previous values, which start as "".
			ApplicationInfo appinfo = context.getPackageManager()
					.getApplicationInfo(context.getPackageName(),
							PackageManager.GET_META_DATA); // GET_META_DATA =
															// 128
			if (appinfo.metaData != null) {
				packageType = appinfo.metaData
						.getString("com.welvaren.packageType");
				packageType = packageType == null ? "" : packageType;
				channel_id = appinfo.metaData
						.getString("com.welvaren.channelId");

                // A missing or blank channel only logs setup instructions and then continues with
                // "".
                if (channel_id == null || channel_id.trim().length() == 0) {
                    Log.i("sdk", "### 缺少配置！请在 AndroidManifest.xml的 application里配置渠道号： ");
                    Log.i("sdk", "<meta-data android:value=\"channel_渠道号数字\" android:name=\"com.welvaren.channelId\"/>");
                }
                channel_id = channel_id == null ? "" : channel_id;
				// Taken from the manifest value before any saved channel is applied, so it follows
				// the manifest; replace removes every occurrence of "channel_", so "channel_42"
				// gives "42".
				channel_id_raw = channel_id.replace("channel_", "");
			}
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}

		// 优先使用本地保存的渠道号，没有则保存当前渠道号
		final String savedChannelId = getLocalSavedChannelId(context);
		// A stored value wins if it is non-blank and not the text "null". With "channel_7" stored
		// and "channel_9" in the manifest, channel_id becomes "7". With nothing stored, the full
		// manifest value, prefix included, is saved, and a blank manifest value saves "" and is
		// retried on the next load.
		if (savedChannelId != null && savedChannelId.trim().length() > 0 && !savedChannelId.equalsIgnoreCase("null")) {
			channel_id = savedChannelId;
		} else {
			setLocalSavedChannelId(context, channel_id);
		}
		// Stripped only after saving, so the preference keeps the unstripped value.
		channel_id = channel_id.replace("channel_", "");

		// Build fields can be null, so each falls back to "".
		device = Build.MODEL == null ? "" : Build.MODEL;
		osVersion = Build.VERSION.RELEASE == null ? "" : Build.VERSION.RELEASE;
		appName = getAppName(context);

		mLastRefreshTime = System.currentTimeMillis();

		packageName = context.getPackageName();

		bk = Utility.getBk();
	}

	/**
	 * cd becomes "1" while charging or full and "0" for discharging, not charging or unknown; an
	 * intent with no status extra counts as unknown.
	 */
	private BroadcastReceiver mbatteryReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			if (Intent.ACTION_BATTERY_CHANGED.equals(action)) {
			}

			String chargeStatus = "0";
			int status = intent.getIntExtra(BatteryManager.EXTRA_STATUS,
					BatteryManager.BATTERY_STATUS_UNKNOWN);
			if (status == BatteryManager.BATTERY_STATUS_CHARGING
					|| status == BatteryManager.BATTERY_STATUS_FULL) {
				// 充电状态
				chargeStatus = "1";
			} else {
				// 未充电或未知状态
				chargeStatus = "0";
			}
			cd = chargeStatus;
		}
	};

	/**
	 * Keeps only the size of an axis reading, so gs shows magnitude without direction.
	 */
	private static float abs(float x) {
		return x < 0 ? -x : x;
	}

	/**
	 * One shared listener holding the accelerometer registration; every reading overwrites
	 * AppInfo.gs.
	 */
	private static class SensorListener implements SensorEventListener {

		/**
		 * Created by the first getInstance call, which fixes its context; later calls return it
		 * whatever context they pass.
		 */
		private static SensorListener listener = null;
		private final String TAG = "sensorTest";

		private Context mContext = null;
		private SensorManager mSensorManager;

		private Sensor sensor;

		private float mLastX, mLastY, mLastZ;

		/**
		 * Rounds to one decimal, e.g. 9.81 gives "9.8" and 0.04 gives "0.0", using the default
		 * locale's decimal separator.
		 */
		private DecimalFormat fnum = new DecimalFormat("##0.0");
		private String seX, seY, seZ;

		private SensorListener(Context context) {
			mContext = context;
		}

		public static SensorListener getInstance(Context context) {
			if (listener == null) {
				listener = new SensorListener(context);
			}
			return listener;
		}

		/**
		 * Runs only while mSensorManager is null, so repeated calls register at most once. On a
		 * device with no accelerometer mSensorManager is still kept, so later calls do not retry.
		 */
		public void enableSensor() {
			if (mSensorManager == null && mContext != null) {
				mSensorManager = (SensorManager) mContext
						.getSystemService(Context.SENSOR_SERVICE);
				if (mSensorManager != null) {
					sensor = mSensorManager
							.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
					if (sensor != null) {
						mSensorManager.registerListener(this, sensor,
								SensorManager.SENSOR_DELAY_NORMAL);
					}
				}
			}
		}

		/**
		 * Clearing mSensorManager lets a later enableSensor register again.
		 */
		public void disableSensor() {
			if (mSensorManager != null) {
				mSensorManager.unregisterListener(this);
				mSensorManager = null;
			}
		}

		@Override
		public void onAccuracyChanged(Sensor sensor, int accuracy) {
		}

		@Override
		public void onSensorChanged(SensorEvent event) {
			if (event.sensor == null)
				return;
			if (event.sensor.getType() == Sensor.TYPE_ACCELEROMETER) {
				mLastX = abs(event.values[0]);
				mLastY = abs(event.values[1]);
				mLastZ = abs(event.values[2]);

				seX = fnum.format(mLastX);
				seY = fnum.format(mLastY);
				seZ = fnum.format(mLastZ);

				// Readings of -0.12, 9.81 and 0.34 give "x:0.1|y:9.8|z:0.3".
				gs = String.format("x:%s|y:%s|z:%s", seX, seY, seZ);
			}
		}
	}

	/**
	 * Stays "0" until the first accelerometer event, so ic starts as "0|bk:…|cd:…".
	 */
	public static String gs = "0";

	/**
	 * commit writes synchronously on the calling thread before returning.
	 */
	private void setLocalSavedChannelId(Context context, String localSavedChannelId) {
		SharedPreferences mPref = context.getSharedPreferences(PREFER_KEY,
                Context.MODE_PRIVATE);
		mPref.edit()
				.putString(PREFER_DATA_LOCAL_SAVED_CHANNEL_ID,
						localSavedChannelId).commit();
		DebugUtil.debug("ssjjSdkLog", "setLocalSavedChannelId: " + localSavedChannelId);
	}

	private String getLocalSavedChannelId(Context context) {
		SharedPreferences mPref = context.getSharedPreferences(PREFER_KEY,
                Context.MODE_PRIVATE);
		// Returns "" when nothing has been saved, which load treats the same as a blank value.
		String localSavedChannelId = mPref.getString(PREFER_DATA_LOCAL_SAVED_CHANNEL_ID, "");
		DebugUtil.debug("ssjjSdkLog", "getLocalSavedChannelId: " + localSavedChannelId);
		return localSavedChannelId;
	}

	/**
	 * Returns "" when the package lookup fails; only applicationInfo is read from the returned
	 * PackageInfo.
	 */
	public static String getAppName(Context mContext) {
		PackageManager pm = mContext.getPackageManager();

		String ret = "";

		try {
			PackageInfo packageInfo = pm.getPackageInfo(
					mContext.getPackageName(), PackageManager.GET_ACTIVITIES);

			ret = pm.getApplicationLabel(packageInfo.applicationInfo)
					.toString();
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}

		return ret;

	}

}
