/*
 * Wraps an SDK dialog as a small floating switch-account button pinned near the top corner, on the
 * left when pos is "1" and otherwise on the right. A click passes the dialog and 0 to the listener
 * set by setOnClickListener. dismissDelay schedules release through a Handler message. Any
 * dismissal runs clearVal, which drops the handler and dialog, so afterwards show and dismissDelay
 * do nothing.
 */
package com.welvaren.sdk.base.login;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.Resources;
import android.graphics.Point;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.welvaren.sdk.base.ui.Config;
import com.welvaren.sdk.base.ui.SdkDialog;

/**
 * 切换登录
 */
public class SwitchAccountDialog {
	
	private static final String SWITCH_ACCOUNT = "切换帐号";
	private DialogInterface.OnClickListener mListener;
	
	private boolean isEnable = true;
	
	private Dialog mDialog = null;
	
	private static final int MSG_DISMISS_SWITCH_ACCOUNT_DIALOG = 11;
	/**
	 * Handler(Callback) binds to the constructing thread's Looper, so the dialog must be created
	 * on a thread that has one.
	 */
	private Handler handler = new Handler(new Handler.Callback() {
		@Override
		public boolean handleMessage(Message msg) {
			if(msg.what == MSG_DISMISS_SWITCH_ACCOUNT_DIALOG) {
				release();
			}
			return false;
		}
	});
	
	public SwitchAccountDialog(Context context, String pos) {
		isEnable = true;
		mDialog = initDialog(context, pos);
	}
	
	private Dialog initDialog(Context context, String pos) {
		Dialog dialog = SdkDialog.getDialog(context);
		Window window = dialog.getWindow();
		WindowManager.LayoutParams params = window.getAttributes();
		params.width = WindowManager.LayoutParams.WRAP_CONTENT;
		params.height = WindowManager.LayoutParams.WRAP_CONTENT;
		if("1".equals(pos)) {
			params.gravity = Gravity.LEFT | Gravity.TOP;
		} else {
			params.gravity = Gravity.RIGHT | Gravity.TOP;
		}
		/**
		 * 适配虚拟键盘可隐藏的设备
		 */
		int difX = getDifX(context, window);
		// Not focusable and not touch-modal, so key input and touches outside the button reach the
		// window behind.
		params.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | 
				WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL;
		params.alpha = 1f;
		// Offset from the gravity edge: if the real display width is 1920 px and
		// Config.screenWidth is 1794, difX is 126 and x is 10dp plus 126 px.
		params.x = (int)Config.dpiToPx(10) + difX;
		params.y = (int)Config.dpiToPx(30);
		window.setAttributes(params);
		dialog.onWindowAttributesChanged(params);
		
		dialog.setCancelable(false);
		dialog.setCanceledOnTouchOutside(false);
		dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
			@Override
			public void onDismiss(DialogInterface dialog) {
				clearVal();
			}
		});
		SwitchAccountButton saBtn = new SwitchAccountButton(context);
		saBtn.setText(SWITCH_ACCOUNT);
		
		window.setContentView(saBtn.getView());
		saBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if(mListener != null) {
					mListener.onClick(mDialog, 0);
				}
			}
		});
		
		return dialog;
	}

	/**
	 * Reads the framework's config_showNavigationBar flag; returns false below API 14 or when that
	 * flag is missing.
	 */
	public static boolean isVirtualKeyShow(Activity context){
		if(Build.VERSION.SDK_INT >= 14){
			Resources resources = context.getResources();
			int resourceId = resources.getIdentifier("config_showNavigationBar", "bool", "android");
			if (resourceId > 0) {
				return resources.getBoolean(resourceId);
			}
		}
		return false;
	}
	
	@TargetApi(17)
	private int getDifX(Context context, Window window) {
		int result = 0;
		// getRealSize needs API 17; the width difference is used only when Config.isHorizontal()
		// is true, and a negative difference is clamped to 0.
		if(Config.isHorizontal() && Build.VERSION.SDK_INT >= 17) {
			final Display display = window.getWindowManager().getDefaultDisplay();
	        Point outSize = new Point();
	        display.getRealSize(outSize);
            result = outSize.x - Config.screenWidth;
		}
		result = result < 0 ? 0 : result;
		return result;
	}
	
	private void clearVal() {
		if(handler != null) {
			handler.removeCallbacksAndMessages(null);
			handler = null;
		}
		mDialog = null;
	}
	
	public void release() {
		if(mDialog != null) {
			mDialog.dismiss();
		}
		if(handler != null) {
			// handler may already be null if the dismiss listener has run.
			handler.removeMessages(MSG_DISMISS_SWITCH_ACCOUNT_DIALOG);
		}
	}
	
	public final void setOnClickListener(DialogInterface.OnClickListener l) {
		mListener = l;
	}
	
	public void show() {
		if(!isEnable) {
			return;
		}
		if (mDialog != null && !mDialog.isShowing()) {
			mDialog.show();
		}
	}
	
	public void dismiss() {
		if(mDialog != null) {
			mDialog.dismiss();
		}
	}
	
	/**
	 * Hiding leaves the dialog undismissed, so clearVal does not run and show can redisplay it; a
	 * pending delayed release is cancelled.
	 */
	public void hide() {
		if(mDialog != null && mDialog.isShowing()) {
			handler.removeMessages(MSG_DISMISS_SWITCH_ACCOUNT_DIALOG);
			mDialog.hide();
		}
	}
	
	/**
	 * remainTime is in milliseconds; a new call replaces any pending release, and nothing is
	 * scheduled unless the dialog is showing.
	 */
	public void dismissDelay(int remainTime) {
		if(mDialog != null && mDialog.isShowing() && handler != null) {
			handler.removeMessages(MSG_DISMISS_SWITCH_ACCOUNT_DIALOG);
			handler.sendEmptyMessageDelayed(MSG_DISMISS_SWITCH_ACCOUNT_DIALOG, remainTime);
		}
	}
	
	/**
	 * Only gates later show() calls; a dialog that is already showing stays up.
	 */
	public void setEnable(boolean flag) {
		isEnable = flag;
	}

}
