/*
 * Base for SDK dialog fragments whose layout is looked up by name. onAttach keeps the host
 * activity, and onCreateView uses it to resolve the subclass's getLayoutId name. It then inflates
 * that layout, gives the window a transparent background and no title, and passes the root view to
 * initView. onStart later resizes the window by screen orientation, replacing the size set while
 * the view was created.
 */
package com.fendatro.sdk.dialog;

import android.app.Activity;
import android.app.DialogFragment;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import com.fendatro.sdk.utils.RUtils;

public abstract class BaseCustomDialogFragment extends DialogFragment {

	public Activity mContext;
	protected static final float ALPHA = 1.0f;

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// onCreateView uses this to resolve the layout name, so the fragment must be attached
		// before its view is created.
		mContext = activity;
	}

	@Nullable
	@Override
	public View onCreateView(LayoutInflater inflater,
			@Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

		Window window = getDialog().getWindow();
		View rootview = inflater.inflate(
				RUtils.addRInfo(mContext, "layout", getLayoutId()), container);
		window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);
		getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE/* 去掉标题栏 */);

		WindowManager.LayoutParams params = window.getAttributes();
		params.gravity = Gravity.CENTER;
		params.width = params.height;
		window.setAttributes(params);

		initView(rootview);
		return rootview;
	}

	@Override
	public void onStart() {
		super.onStart();

		// 按屏幕方向设置窗口宽高
		DisplayMetrics outMetrics = new DisplayMetrics();
		getActivity().getWindowManager().getDefaultDisplay()
				.getMetrics(outMetrics);
		// Landscape takes 40% of each side, e.g. 1920x1080 gives 768x432. Portrait takes 70% of
		// the width and 22.5% of the height, e.g. 1080x1920 gives 756x432.
		if (outMetrics.widthPixels > outMetrics.heightPixels) {// 横向时
			getDialog()
					.getWindow()
					.setLayout(
							(int) (outMetrics.widthPixels * 0.4 ),
							(int) (outMetrics.heightPixels * 0.4 ));
		} else {
			getDialog().getWindow()
					.setLayout((int) (outMetrics.widthPixels * 0.7 ),
							(int) (outMetrics.heightPixels * 0.225 ));
		}
	}

	public  abstract String getLayoutId();

	public abstract void initView(View view);




}
