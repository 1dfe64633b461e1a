/*
 * Shows an exit confirmation dialog with two buttons and, on start, sizes it to 80% of the
 * screen's shorter side. The confirm button passes a result code to the listener given through the
 * constructor and then closes the dialog. The cancel button opens a fixed web page through a VIEW
 * intent and also closes the dialog.
 */
package com.fendatro.sdk.dialog;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.app.DialogFragment;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;

import com.fendatro.sdk.utils.RUtils;

/**
 * 退出游戏提示界面
 */
public class ExitDiglog extends DialogFragment {

	private Button mBtnExitSure;							// 确定退出
	private Button mBtnExitCancel;							// 取消退出

	public ExitDiglog()
	{

	}

	/**
	 * The no-argument constructor leaves the listener null, and so does a system-recreated
	 * instance, which is why the confirm handler checks it before calling.
	 */
	@SuppressLint("ValidFragment")
	public ExitDiglog(TwExitListener listener)
	{
		this.mExitListener = listener;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		// 去掉标题栏
		getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
		View view = inflater.inflate(RUtils.addRInfo("layout", "fendatro_exit_fragment"), container);
		mBtnExitSure = (Button) view.findViewById(RUtils.addRInfo("id", "fendatro_exit_sure"));
		mBtnExitSure.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Passes result code 34 to the listener, then dismisses whether or not a listener
				// was set.
				if(null != mExitListener)
					mExitListener.exitSuccess(34);
				dismiss();
			}
		});

		mBtnExitCancel = (Button) view.findViewById(RUtils.addRInfo("id", "fendatro_exit_cencal"));
		mBtnExitCancel.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.setAction("android.intent.action.VIEW");
				Uri content_url = Uri.parse("http://m.gamesite.example/wap/");
				intent.setData(content_url);
				startActivity(intent);
				dismiss();
			}
		});

		return view;
	}
	
	private TwExitListener mExitListener;

	public interface TwExitListener
	{
		void exitSuccess(int resultCode);
	}
	
	/**
	 * onStart :设置宽高
	 */
	@Override
	public void onStart() {
		super.onStart();

		Dialog dialog = getDialog();
		if (dialog != null) {
			Window window = dialog.getWindow();

			window.findViewById(android.R.id.content);
			// A transparent window background leaves only the inflated layout's own drawing
			// visible.
			window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
			DisplayMetrics dm = new DisplayMetrics();
			getActivity().getWindowManager().getDefaultDisplay().getMetrics(dm);
			// Uses 80% of the height in landscape and 80% of the width in portrait, which is
			// always the shorter side. If getScreenHeight returns 1080 on a landscape screen, the
			// dialog is (int)(1080*0.8)=864 px wide, with its height wrapped to the content.
			if(dm.widthPixels >dm.heightPixels){
				getDialog().getWindow().setLayout((int) ((int) RUtils.getScreenHeight(getActivity()) * 0.8),
						WindowManager.LayoutParams.WRAP_CONTENT);
			}else{
				getDialog().getWindow().setLayout((int) (RUtils.getScreenWidth(getActivity()) * 0.8),
						WindowManager.LayoutParams.WRAP_CONTENT);
			}
		}
	}
}
