/*
 * Builds loading dialogs from a layout, text view and style looked up by name through RUtils. The
 * static methods share one dialog for the whole app in mLoadingDialog. Showing a new one cancels
 * any visible previous one, and cancelDialogForLoading clears the reference so callers such as
 * H5Webview can close it without holding it. The instance methods keep a separate dialog per
 * LoadingDialog object in mCustomLoadingDialog, which the static methods never touch.
 */
package com.fendatro.sdk.widget;

import android.app.Activity;
import android.app.Dialog;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fendatro.sdk.utils.RUtils;

public class LoadingDialog {

	/**
	 * Static, so the dialog set by the last showDialogForLoading call is the one that
	 * cancelDialogForLoading closes.
	 */
	private static Dialog mLoadingDialog;
	private Dialog mCustomLoadingDialog;
	
	public static Dialog showDialogForLoading(Activity context, String msg, boolean cancelable){
		View view = LayoutInflater.from(context).inflate(RUtils.addRInfo(context,"layout","fendatro_dialog_loading"), null);
		TextView loadingText = (TextView) view.findViewById(RUtils.addRInfo(context,"id","tv_loadview_msg"));
		loadingText.setText(msg);

		// Only a dialog that is still showing is cancelled first; a hidden one is simply replaced.
		if(mLoadingDialog != null && mLoadingDialog.isShowing()){
			cancelDialogForLoading();
		}
		
		mLoadingDialog = new Dialog(context, RUtils.addRInfo(context,"style","fendatro_CustomDialog"));
		mLoadingDialog.setCancelable(cancelable);
		// Touching outside never closes the dialog; the cancelable flag only controls the back
		// key.
		mLoadingDialog.setCanceledOnTouchOutside(false);
		mLoadingDialog.setContentView(view, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
		mLoadingDialog.show();
		return mLoadingDialog;
	}

	/**
	 * Same as the three-argument version, with default text and the back key always allowed to
	 * close it.
	 */
	public static Dialog showDialogForLoading(Activity context){
		View view = LayoutInflater.from(context).inflate(RUtils.addRInfo(context,"layout","fendatro_dialog_loading"), null);
		TextView loadingText = (TextView) view.findViewById(RUtils.addRInfo(context,"id","tv_loadview_msg"));
		loadingText.setText("加载中...");

		if(mLoadingDialog != null && mLoadingDialog.isShowing()){
			cancelDialogForLoading();
		}

		mLoadingDialog = new Dialog(context, RUtils.addRInfo(context,"style","fendatro_CustomDialog"));
		mLoadingDialog.setCancelable(true);
		mLoadingDialog.setCanceledOnTouchOutside(false);
		mLoadingDialog.setContentView(view, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
		mLoadingDialog.show();
		return mLoadingDialog;
	}
	
	public static void cancelDialogForLoading(){
		if(mLoadingDialog != null) {
			mLoadingDialog.cancel();
			// Clearing the reference makes repeat calls harmless when no dialog is open.
			mLoadingDialog = null;
		}
	}

	public Dialog showCustomDialogForLoading(Activity context){
		initCustomDiaLoading(context, "加载中...");
		return mCustomLoadingDialog;
	}

	public Dialog showCustomDialogForLoading(Activity context,String msg){
		initCustomDiaLoading(context, msg);
		return mCustomLoadingDialog;
	}

	private void initCustomDiaLoading(Activity context, String msg){
		View view = LayoutInflater.from(context).inflate(RUtils.addRInfo(context,"layout","fendatro_dialog_loading"), null);
		TextView loadingText = (TextView) view.findViewById(RUtils.addRInfo(context,"id","tv_loadview_msg"));
		loadingText.setText(msg);

		// Each call makes a new dialog and overwrites the field, so only the latest one can be
		// cancelled through this object.
		mCustomLoadingDialog = new Dialog(context, RUtils.addRInfo(context,"style","fendatro_CustomDialog"));
		mCustomLoadingDialog.setCancelable(true);
		mCustomLoadingDialog.setCanceledOnTouchOutside(false);
		mCustomLoadingDialog.setContentView(view, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
		mCustomLoadingDialog.show();
	}

	public void cancelCustomDialogForLoading(){
		if(mCustomLoadingDialog != null) {
			// The field is kept after cancel, so calling this again cancels the same dialog again.
			mCustomLoadingDialog.cancel();
		}
	}
}
