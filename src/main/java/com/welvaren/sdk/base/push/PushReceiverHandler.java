/*
 * Reacts to broadcasts and coordinates which installed app runs the shared SDK service. Boot,
 * connectivity, and package added, replaced and removed broadcasts all call startAll. So do
 * broadcasts whose from extra is "base" and whose action extra is checkVersion. startAll0000
 * gathers SDK receivers across installed packages, finds the newest published version, and after a
 * delay set by this package's position calls checkStart0000. checkStart0000 then decides which
 * package's service to start or stop, and mHandler runs a delayed restart of this package's
 * service.
 */
package com.welvaren.sdk.base.push;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.ConnectivityManager;
import android.os.Handler;
import android.os.Message;

import com.welvaren.sdk.DebugUtil;
import com.welvaren.sdk.SdkService;
import com.welvaren.sdk.WelvarenSDK;
import com.welvaren.sdk.Utility;
import com.welvaren.sdk.base.SdkHandleServiceold;
import com.welvaren.sdk.base.Util2;
import com.welvaren.sdk.base.handler.ReceiverHandler;

import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class PushReceiverHandler extends ReceiverHandler {
	
	private static final String TAG = PushReceiverHandler.class.getSimpleName();

	private static final int MSG_START_SERVER = 1;
	/**
	 * Built with the no-argument Handler constructor, so it posts to the Looper of the thread that
	 * creates this object. MSG_START_SERVER starts the service of the package given by the Context
	 * in msg.obj with a start command.
	 */
	private Handler mHandler = new Handler(){
		public void handleMessage(Message msg) {
			if(msg == null) {
				return;
			}
			Intent intent;
			switch(msg.what) {
			case MSG_START_SERVER:
				Context ctx = (Context) msg.obj;
				DebugUtil.dev(TAG, WelvarenSDK.SDK_VERSION + ", same, but new version, start " + ctx.getPackageName());
				intent = SdkHandleServiceold.newServiceIntent(ctx, "start");
				ctx.startService(intent);
				break;
			}
		};
	};

	public PushReceiverHandler(BroadcastReceiver receiver) {
		super(receiver);
	}
	
	public void onReceive(final Context context, Intent intent) {
		if(context == null || intent == null) {
			return;
		}
		// Concatenating with "" turns a null action into the string "null", so the
		// equalsIgnoreCase checks below cannot throw.
		String action = "" + intent.getAction();

		if(action.equalsIgnoreCase(Intent.ACTION_BOOT_COMPLETED)) {
			//	启动
			DebugUtil.dev(TAG, WelvarenSDK.SDK_VERSION + ", BOOT_COMPLETED");
			startAll(context);
		} else if(action.equalsIgnoreCase(ConnectivityManager.CONNECTIVITY_ACTION)) {
			//	联网
			boolean noConnectivity = intent.getBooleanExtra(ConnectivityManager.EXTRA_NO_CONNECTIVITY, false);
			DebugUtil.dev(TAG, WelvarenSDK.SDK_VERSION + ", CONNECTIVITY_CHANGE, " + noConnectivity);
			startAll(context);
		} else if(action.equalsIgnoreCase(Intent.ACTION_PACKAGE_REMOVED)) {
			//	卸载
			DebugUtil.dev(TAG, WelvarenSDK.SDK_VERSION + ", ACTION_PACKAGE_REMOVED");
			startAll(context);
		} else if(action.equalsIgnoreCase(Intent.ACTION_PACKAGE_REPLACED) 
				|| action.equalsIgnoreCase(Intent.ACTION_PACKAGE_ADDED)) {
			DebugUtil.dev(TAG, WelvarenSDK.SDK_VERSION + ", ACTION_PACKAGE_REPLACED / ADDED");
			startAll(context);
		} else {
			// Any other action is handled only when the from extra is "base". The real action then
			// comes from the _ssjj_action_ extra, and only checkVersion leads to startAll.
			String from = intent.getStringExtra("_ssjj_from_");
			if ("base".equalsIgnoreCase(from)) {
				action = intent.getStringExtra("_ssjj_action_");
				String fromPackage = "" + intent.getStringExtra("_ssjj_from_package_");
				//处理
				DebugUtil.dev(TAG, " =============#####============= ");
				DebugUtil.dev(TAG, WelvarenSDK.SDK_VERSION + ", action = " + action + ", " + context.getPackageName());
				if ("checkVersion".equalsIgnoreCase(action)) {
					String fromType = intent.getStringExtra("_ssjj_from_type_");
					DebugUtil.dev(TAG, "from " + fromPackage + ", " + fromType);
					startAll(context);
				}
			} else {
				DebugUtil.dev(TAG, WelvarenSDK.SDK_VERSION + ", not base");
			}
		}
	}
	
	/**
	 * Returns every receiver, in any installed package, whose filter declares the SDK receiver
	 * action.
	 */
	public static List<ResolveInfo> getSsjjReceiverList(Context context){
		Intent intent = new Intent();
		intent.setAction("com.welvaren.sdk.action.SDK_RECEIVER");
		List<ResolveInfo> receives = context.getPackageManager().queryBroadcastReceivers(intent,0);
		return receives;
	}
	
	public void startAll(Context context) {
	}
	
	public void startAll0000(final Context context) {
		DebugUtil.dev(TAG, WelvarenSDK.SDK_VERSION + ", startAll");
		// myIdx stays 0 if this package is not in the list.
		int myIdx = 0;
		String latestVersion = WelvarenSDK.SDK_VERSION;
		String latestPackage = context.getPackageName();
		List<ResolveInfo> receives = getSsjjReceiverList(context);
		if(receives != null && receives.size()>0) {
			for(int i=0; i<receives.size(); i++) {
				String pkgName = receives.get(i).activityInfo.packageName;
				DebugUtil.dev(TAG, WelvarenSDK.SDK_VERSION + ", " + pkgName);
				if(context.getPackageName().equals(pkgName)) {
					myIdx = i;
					continue;
				}
				
				try {
					// Reads the version another package publishes, through that package's own
					// context. A version of "0" is taken as not initialised, and
					// broadcastToPackageCheckVersion is called for that package after 2000 ms. The
					// timer cancels itself after running.
					String version = PushManager.getVersionForPub(context.createPackageContext(pkgName, Context.CONTEXT_IGNORE_SECURITY));
					if("0".equalsIgnoreCase(version)) {
						DebugUtil.dev(TAG, WelvarenSDK.SDK_VERSION + ", found " + pkgName + " not init");
						final String pkg = pkgName;
						final Timer timer = new Timer();
						timer.schedule(new TimerTask() {
							
							@Override
							public void run() {
								DebugUtil.dev(TAG, WelvarenSDK.SDK_VERSION + ", found " + pkg + " not init, send init");
								PushManager.broadcastToPackageCheckVersion(context, pkg);
								timer.cancel();
							}
						}, 2000);
					}
					// Keeps the highest version seen, starting from this SDK's own. latestPackage
					// stays this package unless another package publishes a strictly newer
					// version.
					if(Utility.cmpVersion(version, latestVersion) > 0) {
						latestVersion = version;
						latestPackage = pkgName;
					}
				} catch (PackageManager.NameNotFoundException e) {
					e.printStackTrace();
				}
			}
		} else {
			DebugUtil.dev(TAG, WelvarenSDK.SDK_VERSION + ", no receives");
		}
		
		DebugUtil.dev(TAG, WelvarenSDK.SDK_VERSION + ", myIdx = " + myIdx + ", latestVersion = " + latestVersion + ", " + latestPackage);
		
		final String latestPackage2 = latestPackage;
		
		// The delay grows with this package's position in the receiver list: index 0 waits 1000 ms
		// and index 3 waits 7000 ms, so packages sharing this code check at different times.
		final Timer timer = new Timer();
		timer.schedule(new TimerTask() {
			
			@Override
			public void run() {
				checkStart(context, latestPackage2);
				timer.cancel();
			}
		}, 1000 + myIdx * 2000);
	}
	
	
	public void checkStart(Context context, String latestPackage) {
	}
	
	public void checkStart0000(Context context, String latestPackage) {
		DebugUtil.dev(TAG, WelvarenSDK.SDK_VERSION + ", checkStart");
		// Lists the packages whose SdkService is running. If there are none, the latest package's
		// service is started and the alarm is set.
		List<String> pkgs = Util2.getPackageNameForRunningService(context, SdkService.class.getName());
		if(pkgs == null || pkgs.size() == 0) {
			DebugUtil.dev(TAG, WelvarenSDK.SDK_VERSION + ", no running receives, start "  + latestPackage);
			Intent intent;
			intent = SdkHandleServiceold.newServiceIntent(context, latestPackage, "start");
			context.startService(intent);
			
			PushManager.setAlarm(context);
		} else {
			DebugUtil.dev(TAG, WelvarenSDK.SDK_VERSION + ", " + pkgs.size() + " running receives");
			Intent intent;
			for(int i=0; i<pkgs.size(); i++) {
				boolean hasRestart = false;
				try {
					Context packageCtx = context.createPackageContext(pkgs.get(i), Context.CONTEXT_IGNORE_SECURITY);
					String version = PushManager.getVersionForPub(packageCtx);
					String versionRunning = PushManager.getVersionPubForRunningService(packageCtx);
					DebugUtil.dev(TAG, WelvarenSDK.SDK_VERSION + ", found running version = " + version + ", " + pkgs.get(i));
					String pkg = pkgs.get(i);
					// This SDK is newer than the running package's published version. Start this
					// package's service and, unless pkg is this package, send pkg a stop_older
					// command. hasRestart then skips the plain start at the end of the loop.
					if(Utility.cmpVersion(WelvarenSDK.SDK_VERSION, version) > 0) {
						DebugUtil.dev(TAG, WelvarenSDK.SDK_VERSION + ", new version, start " + context.getPackageName());
						intent = SdkHandleServiceold.newServiceIntent(context, "start");
						context.startService(intent);
						if(!context.getPackageName().equals(pkg)) {
							DebugUtil.dev(TAG, WelvarenSDK.SDK_VERSION + ", new version, stop " + pkg);
							intent = SdkHandleServiceold.newServiceIntent(context, pkg, "stop_older");
							context.startService(intent);
						} else {
							DebugUtil.dev(TAG, WelvarenSDK.SDK_VERSION + ", new version, not stop " + pkg);
						}
						hasRestart = true;
					}
					//此版本正在运行为non old, 
					else if(Utility.cmpVersion(versionRunning, version) != 0) {
						DebugUtil.dev(TAG, WelvarenSDK.SDK_VERSION + ", same, but new version, stop " + pkg);
						//stop old
						intent = SdkHandleServiceold.newServiceIntent(context, pkg, "stop_older");
						context.startService(intent);
						
						//send
						Message msg = new Message();
						msg.what = MSG_START_SERVER;
						msg.obj = context;
						mHandler.sendMessageDelayed(msg, 3000);
					}
				} catch (PackageManager.NameNotFoundException e) {
					e.printStackTrace();
				}
				// Reached for every running package not restarted above, including after a
				// NameNotFoundException and after the stop_older branch, so pkg also gets a start
				// command.
				if(!hasRestart) {
					intent = SdkHandleServiceold.newServiceIntent(context, pkgs.get(i), "start");
					context.startService(intent);
				}
			}
		}
	}
	
	public void doCheckVersion() {
	}
	
	/**
	 * Runs the same receiver query as getSsjjReceiverList but only logs each package name instead
	 * of returning the list.
	 */
	public void getSdkApkList(Context context) {
		Intent intent = new Intent();
		intent.setAction("com.welvaren.sdk.action.SDK_RECEIVER");
		List<ResolveInfo> receives = context.getPackageManager().queryBroadcastReceivers(intent,0);
		DebugUtil.dev(TAG, "getSdkApkList");
		if(receives != null && receives.size()>0) {
			for(int i=0; i<receives.size(); i++) {
				DebugUtil.dev(TAG, "" + receives.get(i).activityInfo.packageName);
			}
		} else {
			DebugUtil.dev(TAG, "no receives");
		}
	}
	
}
