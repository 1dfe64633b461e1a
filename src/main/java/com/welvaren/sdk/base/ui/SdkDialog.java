/*
 * Builds full-screen transparent dialogs and progress dialogs. Progress dialogs are tracked in a
 * shared static list so that onActivityDestroy can dismiss every one still showing. Only dialogs
 * from getProgressDialog enter that list, through their overridden show and dismiss.
 */
package com.welvaren.sdk.base.ui;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import java.util.ArrayList;
import java.util.Iterator;

public class SdkDialog {
	/**
	 * Holds each shown progress dialog at most once. Entries leave the list on dismiss, and
	 * onActivityDestroy clears it.
	 */
	private static ArrayList<Dialog> mDialogList = new ArrayList<Dialog>();	
	
	/**
	 * 自定义全屏dialog
	 * @param context
	 * @return
	 */
	public static Dialog getDialog(Context context){
		int theme = 0;//使用默认主题
		
		Dialog dlg = new Dialog(context, theme);    
		// Refreshes the cached screen metrics from this context as a side effect.
		Config.init(context);
		Window w = dlg.getWindow();
		
		// 窗口的样式   
		dlg.requestWindowFeature(Window.FEATURE_NO_TITLE);
		// The fullscreen flag hides the status bar while the dialog is shown.
		w.setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,WindowManager.LayoutParams.FLAG_FULLSCREEN);				
		if(theme > 0){
			dlg.getContext().setTheme(theme);
		}
		
		// 设置窗口的参数 
		android.view.WindowManager.LayoutParams params = w.getAttributes();
		// The window fills the screen with no margins or weights, leaving content placement to the
		// caller's layout.
		params.width = WindowManager.LayoutParams.MATCH_PARENT;
		params.height = WindowManager.LayoutParams.MATCH_PARENT;
		params.gravity = Gravity.CENTER;
		float v = 0;
		params.horizontalMargin = v;
		params.verticalMargin = v;
		params.horizontalWeight = v;
		params.verticalWeight = v;
		
		params.alpha = 1;

		w.setAttributes(params);
		// Clearing the background and giving the decor view a transparent colour with zero padding
		// leaves only the caller's content visible.
		w.setBackgroundDrawable(null);
		//使变更生效
		dlg.onWindowAttributesChanged(params);
		dlg.setCanceledOnTouchOutside(true);
		//背景
		View decorView = w.getDecorView();
		decorView.setBackgroundColor(0x00000000);		
		decorView.setPadding(0, 0, 0, 0);
		return dlg;
	}
	
	/**
	 * 进度框
	 * @param context
	 * @return
	 */
	public static ProgressDialog getProgressDialog(Context context){
		// The anonymous subclass hooks show and dismiss so that the dialog registers itself after
		// showing and unregisters after dismissing.
		ProgressDialog progressDialog = new ProgressDialog(context){
			@Override
			public void dismiss() {
				super.dismiss();
				onDismiss(this);
			}

			@Override
			public void show() {
				super.show();
				onShow(this);
			}
		};
		return progressDialog;
	}
	
	private static void onShow(Dialog dlg){
		try {
			// The contains check stops a dialog from being listed twice when show is called again.
			if(dlg != null && !mDialogList.contains(dlg)){
				mDialogList.add(dlg);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	private static void onDismiss(Dialog dlg){
		try {
			if(dlg != null && mDialogList.contains(dlg)){
				mDialogList.remove(dlg);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		
	}
	
	/**
	 * 在Activity销毁时,需调用此方法,dismiss所有还shoing的dialog
	 */
	public static void onActivityDestroy(){
		if(mDialogList == null || mDialogList.size() == 0){
			return;
		}
		
		// 遍历副本, dismiss时会从列表中移除
		Iterator<Dialog> itor = new ArrayList<Dialog>(mDialogList).iterator();
		if(itor != null){
			while (itor.hasNext()) {
				Dialog dialog = itor.next();
				// Only dialogs still showing are dismissed; each dismiss goes through onDismiss,
				// and a failure is printed without stopping the loop.
				if(dialog != null && dialog.isShowing()){
					try {
						dialog.dismiss();
					} catch (Exception e) {
						e.printStackTrace();
					}
					
				}
			}
		}
		// Clearing also drops entries that were not showing or whose dismiss threw, so the list is
		// always empty afterwards.
		mDialogList.clear();
	}
}
