/*
 * Builds and posts a notification for a pushed item, then reports its arrival to a server.
 * showPush skips an item that is already marked as shown, either on the item passed in or on the
 * database record with the same id. showPushReal turns the item's icon string into a bitmap and
 * builds a click intent for the SDK activity in the target package or in this one. It then posts
 * the notification, stamps timeShow, saves the item and starts a background report. The running
 * report task is kept in a field, so at most one report is in flight at a time.
 */
package com.welvaren.sdk.base.push;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.welvaren.net.WelvarenException;
import com.welvaren.sdk.DebugUtil;
import com.welvaren.sdk.SLog;
import com.welvaren.sdk.WelvarenParameters;
import com.welvaren.sdk.WelvarenSDK;
import com.welvaren.sdk.Utility;
import com.welvaren.sdk.base.Util2;
import com.welvaren.sdk.base.handler.ActivityHandler;
import com.welvaren.sdk.base.handler.ServiceHandler;
import com.welvaren.sdk.base.login.LoginManager;
import com.welvaren.sdk.base.ui.Config;

public class PushNotificationServiceHandler extends ServiceHandler {
	
	private final static String TAG = PushNotificationServiceHandler.class.getSimpleName();
	
	/**
	 * Non-null while a report is running. It is set in doPostShowNotificationTask and cleared in
	 * onPostExecute, which AsyncTask calls on the main thread.
	 */
	private PostShowNotificationTask mPostShowNotificationTask = null;
	
	public PushNotificationServiceHandler(Service server) {
		super(server);
	}
	
	/**
	 * Inflates the notification's own content layout only to learn the id of the ImageView that
	 * findImageView locates, then sets the bitmap on the RemoteViews under that id. Returns false
	 * when no ImageView is found or the bitmap is null. notification.contentView must already be
	 * set.
	 */
	public boolean setIcon(Notification notification ,Bitmap bitmap) {
		View view= LayoutInflater.from(getService()).inflate(notification.contentView.getLayoutId(), null);
		if(view != null) {
			ImageView iv = findImageView(view);
			if(iv != null && bitmap != null) {
				notification.contentView.setImageViewBitmap(iv.getId(), bitmap);
				return true;
			}
		}
		return false;
	}
	
	/**
	 * Uses the same lookup as setIcon and returns the ImageView id, or 0 when the layout holds no
	 * ImageView.
	 */
	public int getIconId(Notification notification) {
		View view= LayoutInflater.from(getService()).inflate(notification.contentView.getLayoutId(), null);
		if(view != null) {
			ImageView iv = findImageView(view);
			if(iv != null) {
				return iv.getId();
			}
		}
		return 0;
	}

	/**
	 * Returns the view itself if it is an ImageView; otherwise the first child that is an
	 * ImageView, or the result of searching the first child that is a ViewGroup.
	 */
	protected static ImageView findImageView(View v) {
		ImageView iv = null;
		if(v instanceof ImageView) {
			iv = (ImageView)v;
		} else {
			if(v instanceof ViewGroup) {
				for(int i=0; i<((ViewGroup)v).getChildCount(); i++) {
					View child = ((ViewGroup)v).getChildAt(i);
					if(child instanceof ImageView) {
						iv = (ImageView) child;
						break;
					} else if(child instanceof ViewGroup){
						iv = findImageView(child);
						break;
					}
				}
			}
		}
		return iv;
	}

	/**
	 * Does the actual display with no shown-check of its own. It ends by writing timeShow to the
	 * database, which is what later makes showPush skip the same id.
	 */
	private void showPushReal(PushItem item) {
		if(item == null) {
			DebugUtil.dev(TAG, "item is null");
			return;
		}
		DebugUtil.dev(TAG, WelvarenSDK.SDK_VERSION + ", " + getService().getPackageName() + "showPushReal, " + item.id);
		Context myCtx = getService();
		String myPkg = myCtx.getPackageName();
		
		NotificationManager mNotificationManager = null;
		
		Context dstCtx = null;
		String dstPkg = item.dstPkg;
		// A separate target is used only when dstPkg is non-blank and differs from this app's
		// package. If createPackageContext fails, dstCtx stays null and the click intent falls
		// back to this package.
		if(dstPkg != null && dstPkg.trim().length() > 0 && !dstPkg.equals(myPkg)) {
			try {
				dstCtx = getService().createPackageContext(dstPkg, Context.CONTEXT_IGNORE_SECURITY);
			} catch (PackageManager.NameNotFoundException e) {
				dstCtx = null;
				e.printStackTrace();
			}
		}
		
		// Stays 0 unless the icon is "appIcon:self". In that case this app's launcher icon becomes
		// the status-bar icon; otherwise a platform drawable is used.
		int smallIconId = 0;
		
		Config.init(getService());
		int iconSize = Config.dpiToPx(40.0f);
		
		Bitmap iconBitmap0 = null;
		android.net.Uri iconUriO = null;
		if(item.icon != null && item.icon.trim().length() > 0) {
			Drawable drawable = null;
			// The prefixes are tested in order. "appIcon:self" must be checked before the general
			// "appIcon:" case, or it would be read as a package named self. The bare "appIcon"
			// match ignores case, but the prefix checks do not.
			if(item.icon.startsWith("base:")) {
				//获取base
				drawable = Config.getDrawable(item.icon.replace("base:", ""));
			} else if(item.icon.equalsIgnoreCase("appIcon")) {
				//获取appIcon appIcon
				drawable = myCtx.getApplicationInfo().loadIcon(myCtx.getPackageManager());
			} else if(item.icon.startsWith("appIcon:self")) {
				//获取appIcon appIcon:self 游戏显示 此游戏的appIcon
				iconBitmap0 = Util2.getApkIcon(myCtx, myPkg, iconSize, iconSize);
				smallIconId = getService().getApplicationInfo().icon;
			}else if(item.icon.startsWith("appIcon:")) {
				//获取appIcon appIcon:com.123.456 游戏显示　com.123.456游戏的appIcon
				String dstIconPkg = item.icon.replace("appIcon:", "");
				if(dstIconPkg.equals(dstPkg) && dstCtx != null) {
					iconBitmap0 = Util2.getApkIcon(dstCtx, dstPkg, iconSize, iconSize);
				} else {
					try {
						Context iconPkgCtx = getService().createPackageContext(dstIconPkg, Context.CONTEXT_IGNORE_SECURITY);
						iconBitmap0 = Util2.getApkIcon(iconPkgCtx, dstIconPkg, iconSize, iconSize);
					} catch (PackageManager.NameNotFoundException e) {
						e.printStackTrace();
					}
				}
			} else if(item.icon.startsWith("http")) {
				// Only records the URI; no bitmap is fetched here.
				iconUriO = Uri.parse(item.icon);
			}
			
			if(drawable != null) {
				iconBitmap0 = Util2.drawableToBitmap(drawable, iconSize, iconSize);
			}
			
			// A non-blank icon string that yields no bitmap, such as one with an unknown prefix or
			// one whose package context could not be created, falls back to the bundled logo
			// drawable scaled to iconSize.
			if(iconBitmap0 == null) {
				drawable = Config.getDrawable("logo_ssjj.jpg");
				iconBitmap0 = Util2.drawableToBitmap(drawable, iconSize, iconSize);
			}
		} else {
			if(iconBitmap0 == null){
				Drawable drawable = Config.getDrawable("logo_ssjj.jpg");
				iconBitmap0 = Util2.drawableToBitmap(drawable, iconSize, iconSize);
			}
		}
		
		// The intent carries a fixed action and the item's raw JSON for the SDK activity in the
		// chosen package. FLAG_ACTIVITY_NEW_TASK is needed because the activity is launched from a
		// Service context, not from an activity.
		Intent intent = ActivityHandler.createIntent(getService(), "onclick_notification");
		intent.setClassName(dstCtx == null ? myPkg : dstPkg, "com.welvaren.sdk.SdkActivity");
		intent.putExtra("_ssjj_action_", "onclick_notification");
		intent.putExtra("_ssjj_json_data_", item.rawJson);
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		// Using item.id as the request code gives one PendingIntent per item. FLAG_UPDATE_CURRENT
		// replaces the extras when the same id is shown again, so a click sees the latest JSON.
		PendingIntent contentIntent = PendingIntent.getActivity(getService(), item.id, intent, PendingIntent.FLAG_UPDATE_CURRENT);
		
		Notification notification = new Notification();
		notification.icon = smallIconId != 0 ? smallIconId : android.R.drawable.ic_menu_info_details;
		notification.flags |= Notification.FLAG_AUTO_CANCEL;
		// setLatestEventInfo fills contentView with the platform's standard layout, so the icon id
		// lookup below must come after it.
		notification.setLatestEventInfo(getService(), item.title, item.description, contentIntent);
		final int iconId = getIconId(notification);
		// Order of precedence: the resolved bitmap, then the http URI, then this app's launcher
		// icon resource.
		if(iconBitmap0 != null) {
			notification.contentView.setImageViewBitmap(iconId, iconBitmap0);
		} else if(iconUriO != null){
			DebugUtil.dev(TAG, "uri = " + iconUriO);
			notification.contentView.setImageViewUri(iconId, iconUriO);
		} else {
			notification.contentView.setImageViewResource(iconId, myCtx.getApplicationInfo().icon);
		}
		
		if (mNotificationManager == null) {
			mNotificationManager = (NotificationManager) myCtx.getSystemService(Context.NOTIFICATION_SERVICE);
		}
		// Because item.id is the notification id, a second notify with the same id replaces the
		// earlier notification instead of adding another one.
		mNotificationManager.notify(item.id, notification);

		// Recording the show time is what lets later showPush calls, which read the same database,
		// treat this id as already shown.
		item.timeShow = System.currentTimeMillis();
		item.updateOrInsertToDBById(DataHelper.getDB());
		DataHelper.getDB().close();
		
		doPostShowNotificationTask(item);
	}
		
	/**
	 * Removes duplicates before showing. An item counts as shown if its own timeShow is positive
	 * or if the stored record with the same id has a positive timeShow, which covers a fresh copy
	 * of an item that was shown before.
	 */
	public void showPush(PushItem item) {
		DebugUtil.dev(TAG, WelvarenSDK.SDK_VERSION + ", " + getService().getPackageName() + ", showPush " + item);
		boolean hasShow = false;
		//本来的
		if(item.timeShow > 0) {
			hasShow = true;
		} else {
			//其他包的
			PushItem item2 = PushItem.getFromDBById(DataHelper.getDB(), item.id);
			DebugUtil.dev(TAG, "item2: " + item2);
			if(item2 != null && item2.timeShow > 0){
				hasShow = true;
			}
		}
		
		if(hasShow) {
			DebugUtil.dev(TAG, "hasShow");
			return;
		}
		showPushReal(item);
	}
	
	/**
	 * Returns at once when a report is already running, so an item shown during that time is never
	 * reported. Otherwise it passes the package list and the item id as strings; for example, id
	 * 42 is sent as "42".
	 */
	private void doPostShowNotificationTask(PushItem item) {
		if(mPostShowNotificationTask != null) {
			return;
		}
		String pkgs = PushServiceHandler.getPkgList(getService());
    	DebugUtil.dev(TAG, "BeatTask, PostShowNotificationTask");
    	DebugUtil.dev(TAG, "" + pkgs);
    	mPostShowNotificationTask = new PostShowNotificationTask();
    	mPostShowNotificationTask.execute(new String[]{pkgs, item.id + ""});
	}
	
	/**
	 * Reports one shown notification to the server. Parameters are filled in two stages: the app
	 * info in onPreExecute on the main thread, then the package list and notice id in
	 * doInBackground.
	 */
	class PostShowNotificationTask extends AsyncTask<String, Void, String> {
		WelvarenParameters postParams;
		
		public PostShowNotificationTask() {
			postParams = new WelvarenParameters();
		}
		
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			AppInfoSimple info = PushServiceHandler.getAppInfo(getService());
			info.fillToWelvarenParameters(postParams);
		}

		@Override
		protected String doInBackground(String... params) {
			String ret = null;
			postParams.add("packageName", params[0]);
			postParams.add("notice_id", params[1]);
			// A GET request to a path under the shared server base. Any WelvarenException is
			// logged and null is returned.
			String urls = LoginManager.SERVER + "/plugin/notice/arrive_log";
			try {
				ret = Utility.openUrl(getService(), urls, "GET", postParams, null);
			} catch (WelvarenException e) {
				e.printStackTrace();
				SLog.e(e);
			}
			return ret;
		}
		
		@Override
		protected void onPostExecute(String result) {
			// Clearing the field here is what lets the next report start; the result itself is not
			// used.
			mPostShowNotificationTask = null;
			if(result == null || result.trim().length() == 0) {
    			
    		}
		};
	}
}
