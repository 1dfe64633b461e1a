/*
 * Base for SDK dialogs. It stores the host activity on attach, inflates the subclass's layout by
 * name, clears the window background and title, and calls initView with the root view. onStart
 * derives both window sides from the shorter screen side. Subclasses call onInflateFinishReport
 * from initView to send report actions through LogReportUtils once the dialog is laid out and
 * visible.
 */
package com.fendatro.sdk.dialog;

import android.app.Activity;
import android.app.DialogFragment;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.Window;

import com.fendatro.logreport.LogReportUtils;
import com.fendatro.sdk.utils.RUtils;

import org.json.JSONObject;

import java.lang.reflect.Method;

public abstract class BaseDialogFragment extends DialogFragment {

	public Activity mContext;
	protected static final float ALPHA = 1.0f;

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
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
		getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE/* 去掉标题栏 */);
		// initView runs after the window is set up, and the view it receives is the one returned
		// here, so listeners it adds belong to the dialog's content.
		initView(rootview);

		return rootview;
	}

	@Override
	public void onStart() {
		super.onStart();

		// 按屏幕方向设置窗口宽高
		DisplayMetrics outMetrics = new DisplayMetrics();
		mContext.getWindowManager().getDefaultDisplay().getMetrics(outMetrics);
		if (getDialog() != null && getDialog().getWindow() != null) {
			// Both sizes come from the shorter side. Landscape 1920x1080 gives 972x1026, and
			// portrait 1080x1920 gives 864x1026.
			if (outMetrics.widthPixels > outMetrics.heightPixels) {// 横向时
				getDialog()
						.getWindow()
						.setLayout(
								(int) (outMetrics.heightPixels * 0.9),
								(int) (outMetrics.heightPixels * 0.95));
			} else {
				getDialog()
						.getWindow()
						.setLayout(
								(int) (outMetrics.widthPixels * 0.8),
								(int) (outMetrics.widthPixels * 0.95));
			}
		}

	}

	public abstract String getLayoutId();

	public abstract void initView(View view);

	/**
	 * Returns the platform navigation_bar_height dimension in pixels when hasNavBar reports a bar.
	 * It returns 0 when there is no bar or the resource is missing.
	 */
	private int getNavigationBarHeight(){
		if (hasNavBar()) {
			Resources res = mContext.getResources();
			int resourceId = res.getIdentifier("navigation_bar_height", "dimen",
					"android");
			if (resourceId > 0) {
				// 获取NavigationBar的高度
				return res.getDimensionPixelSize(resourceId);
			}
		}
		return 0;
	}


	/**
	 * Starts from the platform config_showNavigationBar flag, and the qemu.hw.mainkeys property
	 * can override it: "1" forces no bar, "0" forces a bar. When the flag resource is absent, a
	 * bar is assumed if the device has no permanent menu key.
	 */
	private boolean hasNavBar() {
		Resources res = mContext.getResources();
		int resourceId = res.getIdentifier("config_showNavigationBar",
				"bool", "android");
		if (resourceId != 0) {
			boolean hasNav = res.getBoolean(resourceId);
			// check override flag
			String sNavBarOverride = getNavBarOverride();

			if ("1".equals(sNavBarOverride)) {
				hasNav = false;
			} else if ("0".equals(sNavBarOverride)) {
				hasNav = true;
			}
			return hasNav;
		} else { // fallback
			return !ViewConfiguration.get(mContext).hasPermanentMenuKey();
		}
	}

	/**
	 * Reads the property by reflection on android.os.SystemProperties, only on API 19 and later.
	 * Any failure leaves the result null, which hasNavBar treats as no override.
	 */
	private static String getNavBarOverride() {
		String sNavBarOverride = null;
		if (Build.VERSION.SDK_INT >= 19) {
			try {
				Class c = Class.forName("android.os.SystemProperties");
				Method m = c.getDeclaredMethod("get", String.class);
				m.setAccessible(true);
				sNavBarOverride = (String) m.invoke(null, "qemu.hw.mainkeys");
			} catch (Throwable e) {
			}
		}
		return sNavBarOverride;
	}

	protected void onInflateFinishReport(View view,
			final String... mActions) {
		view.getViewTreeObserver().addOnGlobalLayoutListener(new onInflateListener(view, mActions));
	}

	/** As above, with extra report parameters sent along with each action. */
	protected void onInflateFinishReport(View view, JSONObject params,
			final String... mActions) {
		onInflateListener listener = new onInflateListener(view, mActions);
		listener.mParams = new Object[] { params };
		view.getViewTreeObserver().addOnGlobalLayoutListener(listener);
	}

	/**
	 * Returns early on each global layout until the dialog is visible. It then sends every action
	 * with mParams, which stays an empty array unless the JSONObject overload set it. On API 16
	 * and later it unregisters itself after reporting. Older versions keep it registered, and
	 * isReport stops the actions from being sent again.
	 */
	private class onInflateListener implements ViewTreeObserver.OnGlobalLayoutListener {
		View mView;
		String[] mActions;
		Object[] mParams = new Object[0];
		boolean isReport;

		public onInflateListener(View view,
				final String... actions) {
			mView = view;
			mActions = actions;
		}

		@Override
		public void onGlobalLayout() {

			if(!isVisible()){
				return;
			}
			if(Build.VERSION.SDK_INT >= 16) {
				for (String action : mActions) {
					LogReportUtils.getDefault().onReportInterval(action, mParams);
				}
				if(mView != null){
					mView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
				}
			}else {
				if (!isReport) {
					for (String action : mActions) {
						LogReportUtils.getDefault().onReportInterval(action, mParams);
					}
				}
			}
			isReport = true;
		}
	}

}
