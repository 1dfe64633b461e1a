/*
 * User-facing messages: toastClear keeps one shared Toast so each new text replaces the previous
 * one, and cancelToast hides it. showDialog shows a one-button alert, and getAlertDialogBuilder
 * tries a themed builder by reflection before falling back to the plain one. The Toast and its
 * Context are static, so every caller reuses the same instance until a different Context arrives.
 */
package com.welvaren.sdk.base.util;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.drawable.GradientDrawable;
import android.os.Build;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.welvaren.sdk.base.ui.Config;

import java.lang.reflect.Constructor;

public class MsgUtil {

	private static Toast mToast = null;
	private static Context mContext = null;
	private static int ID_TEXT = 0x1000001;

	public static void toastClear(Context context, String content) {
		toastClear(context, content, Toast.LENGTH_SHORT);
	}
	public static void toastClear(Context context, String content, int inputDuration) {
		// A new Context discards the cached Toast so it is rebuilt for that Context; with the same
		// Context the Toast is reused and only its duration and text change, so a new message
		// replaces the old one instead of queuing behind it.
		if (mContext != context) {
			mContext = context;
			mToast = null;
		}
		if (mToast == null) {
			mToast = Toast.makeText(context, content, inputDuration);
			mToast.setGravity(Gravity.CENTER, 0, 0);
		}
		mToast.setDuration(inputDuration);
		mToast.setText(content);
		mToast.show();
	}

	public static void cancelToast() {
		if (mToast != null) {
			mToast.cancel();
		}
	}
	
	private static View getToastView(Context context, String content) {
		FrameLayout layoutAll = new FrameLayout(context);
		LinearLayout layout = new LinearLayout(context);
		FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
				LinearLayout.LayoutParams.FILL_PARENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		params.leftMargin = Config.dpiToPx(10.0F);
		params.rightMargin = Config.dpiToPx(10.0F);
		// This width overrides FILL_PARENT and leaves 25 dp on each side; for example, with a 1080
		// px screen and dpiToPx(25) returning 75, the box is 930 px wide.
		params.width = Config.screenWidth - Config.dpiToPx(25.0F) * 2;
		layout.setLayoutParams(params);
		layout.setOrientation(LinearLayout.HORIZONTAL);
		layout.setGravity(Gravity.CENTER);
		int padding = Config.dpiToPx(10.0F);
		layout.setPadding(padding, padding, padding, padding);

		// BG
		GradientDrawable gd1 = new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM, 
			new int[] {0x9F111111, 0x9F111111});
		gd1.setCornerRadius(Config.dpiToPx(5.0F));
		layout.setBackgroundDrawable(gd1);

		TextView tv = new TextView(context);
		// The fixed id lets a caller locate the TextView inside the returned view.
		tv.setId(ID_TEXT);
		LinearLayout.LayoutParams params2 = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.WRAP_CONTENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		tv.setLayoutParams(params2);
		tv.setTextColor(0xDFF9F9F9);
		tv.setText(content);
		layout.addView(tv);
		layoutAll.addView(layout);

		return layoutAll;
	}

	/**
	 * 显示提示小窗口
	 * 
	 * @param mContext
	 * @param title
	 *            标题，填null或空字符串表示不显示标题
	 * @param msg
	 *            消息内容
	 */
	public static void showDialog(Context mContext, String title, String msg) {
		AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
		if (TextUtil.isNotEmpty(title)) {
			builder.setTitle(title);
		}
		builder.setMessage(msg);
		// The single button only dismisses the dialog; no choice is reported back to the caller.
		builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		});

		builder.show();
	}
	
	/**
	 * 取得AlertDialog Builder
	 * @param context 必须为 Activity 才能类似应用模式风格
	 * @return 
	 */
	public static AlertDialog.Builder getAlertDialogBuilder(Context context) {
		AlertDialog.Builder builder = null;
		if(Build.VERSION.SDK_INT >= 11) {//android.os.Build.VERSION_CODES.HONEYCOMB
			try {
				// Scans AlertDialog's nested classes for one whose name ends in Builder and calls
				// its (Context, int) constructor with 5; any reflection failure is swallowed and
				// the plain Builder below is used instead.
				Class[] clsArray = AlertDialog.class.getDeclaredClasses();
				for(Class cls : clsArray) {
					if(cls.getName().endsWith("Builder")) {
						Constructor ctor = cls.getConstructor(new Class[]{Context.class, int.class});
						builder = (AlertDialog.Builder) ctor.newInstance(new Object[]{context, 5});
						break;
					}
				}
			}catch(Exception e) {;}
		}
		if(builder == null) {
			builder = new AlertDialog.Builder(context);
		}
		return builder;
	}

}
