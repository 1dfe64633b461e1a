package com.welvaren.sdk.base;

import android.app.ActivityManager;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.os.Bundle;

import com.welvaren.sdk.base.util.NetUtil;

import java.util.ArrayList;
import java.util.List;

public class Util2 {

	/** Packages in which a service of this class name is running. */
	public static List<String> getPackageNameForRunningService(Context context, String serviceClassName) {
		List<String> ret = new ArrayList<String>();
		ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
		List<ActivityManager.RunningServiceInfo> list = am.getRunningServices(Integer.MAX_VALUE);
		if (list != null) {
			for (ActivityManager.RunningServiceInfo info : list) {
				if (serviceClassName.equals(info.service.getClassName())
						&& !ret.contains(info.service.getPackageName())) {
					ret.add(info.service.getPackageName());
				}
			}
		}
		return ret;
	}

	/** The launcher icon of an installed package as a w x h bitmap; null if it is not installed. */
	public static Bitmap getApkIcon(Context context, String packageName, int w, int h) {
		try {
			Drawable d = context.getPackageManager().getApplicationIcon(packageName);
			return drawableToBitmap(d, w, h);
		} catch (Exception e) {
			return null;
		}
	}

	public static Bitmap drawableToBitmap(Drawable drawable, int w, int h) {
		Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(bitmap);
		drawable.setBounds(0, 0, w, h);
		drawable.draw(canvas);
		return bitmap;
	}

	/** The query parameters of a URL, e.g. welvaren://open_app?package=x gives package=x. */
	public static Bundle parseUrl(String url) {
		return NetUtil.decodeUrl(url);
	}
}
