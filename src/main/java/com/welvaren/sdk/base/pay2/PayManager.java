/*
 * Runs one payment dialog at a time through static state. pay() first tears down any earlier
 * session with close(), then builds the dialog and a PayContent view, shows it, and hands the
 * content a PayProduct. close() dismisses the dialog, releases the content and clears the session
 * fields, and the exit prompt's cancel button also calls it. A back press and the content's close
 * request both lead to showExitDialog, which asks before the payment is abandoned. The fill
 * methods add the user's oauth token and app parameters to outgoing requests.
 */
package com.welvaren.sdk.base.pay2;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.KeyEvent;
import android.view.WindowManager;

import com.welvaren.sdk.EventLog;
import com.welvaren.sdk.base.data.AppInfo;
import com.welvaren.sdk.base.login.LoginManager;
import com.welvaren.sdk.base.ui.SdkDialog;
import com.welvaren.sdk.base.update.SdkConfirmDialog;
import com.welvaren.sdk.pay.PayProduct;
import com.welvaren.xutils.http.RequestParams;

public class PayManager {
	private static Dialog mDialog = null;
	private static PayContent mPayContent = null;
	private static PayProduct mPayProduct = null;
	private static DialogInterface.OnDismissListener mOnDismissListener = null;

	/**
	 * This listener is shared by every session, and it prompts only while a dialog exists.
	 */
	private static PayContent.OnPayContentListener mOnPayContentListener = new PayContent.OnPayContentListener() {
		long lastClickTime = 0;

		@Override
		public void onClosePayDialog() {
			if (mDialog != null) {
				showExitDialog();
			}
		}
	};

	public static boolean pay(Context ctx, int money, String info, DialogInterface.OnDismissListener listener) {
		close();
		mOnDismissListener = listener;
		initDialog(ctx);
		// Stretching the window when it gains focus makes the dialog fill the screen once it is
		// attached.
		mPayContent = new PayContent(ctx) {
			@Override
			public void onWindowFocusChangedForDialog(boolean hasFocus) {
				if (hasFocus && mDialog != null) {
					WindowManager.LayoutParams p = mDialog.getWindow().getAttributes();
					p.width = WindowManager.LayoutParams.MATCH_PARENT;
					p.height = WindowManager.LayoutParams.MATCH_PARENT;
					mDialog.getWindow().setAttributes(p);
				}
			}
		};
		mPayContent.setOnPayViewListener(mOnPayContentListener);
		mDialog.setContentView(mPayContent.getView());
		// A Dialog keeps one dismiss listener, so this one also clears the focus field set in initDialog.
		final DialogInterface.OnDismissListener callerListener = listener;
		mDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
			@Override
			public void onDismiss(DialogInterface dlg) {
				ViewPayInput.focusEdt = null;
				if (callerListener != null) {
					callerListener.onDismiss(dlg);
				}
			}
		});
		mDialog.show();
		PayProduct product = new PayProduct();
		// The amount is clamped to 0..9999: 12000 becomes 9999 and -5 becomes 0. With 0, the pages
		// leave amount selection open instead of showing a fixed amount.
		if(money < 0)
			money = 0;
		if(money > 9999)
			money = 9999;
		product.money = money;
		product.callbackInfo = info;
		mPayProduct = product;
		mPayContent.pay(product);
		EventLog.record(ctx, "pay", "pay_show", "");
		return true;
	}

	public static void close() {
		if (mDialog != null) {
			if (mDialog.isShowing()) {
				mDialog.dismiss();
			}
			mDialog = null;
		}
		if (mPayContent != null) {
			mPayContent.release();
			mPayContent = null;
		}
		mPayProduct = null;
		mOnDismissListener = null;
	}

	public static boolean isShowingNotice() {
		return mPayContent != null ? mPayContent.isShowingNotice() : false;
	}

	/**
	 * Creates the dialog with no window animation and installs the back-key handling. pay() later
	 * replaces the dismiss listener set here.
	 */
	private static void initDialog(Context context) {
		mDialog = SdkDialog.getDialog(context);
		mDialog.getWindow().setWindowAnimations(0);
		mDialog.setCancelable(true);
		mDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
			@Override
			public void onDismiss(DialogInterface dlg) {
				ViewPayInput.focusEdt = null;
			}
		});
		mDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {// 返回键监听
					private long lastPressedBackTime = 0;

					@Override
					public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
						boolean consume = false;
						// Only ACTION_UP is handled, so one press acts once. The content gets the
						// first chance to handle it; otherwise the exit prompt opens. On ACTION_UP
						// the back key is consumed either way, so back never dismisses the dialog
						// directly.
						if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_UP) {
							if (mPayContent != null && mPayContent.onPressedBack()) {
								consume = true;
							}
							if (!consume) {
								consume = true;
								showExitDialog();
							}
						}
						return consume;
					}
				});
	}

	/**
	 * Reads the access token from LoginManager's current user, then lets AppInfo add its common
	 * parameters.
	 */
	public static void fillCommon(Context context, RequestParams params) {
		params.addQueryStringParameter("oauth_token", LoginManager.getInstance().getUser().access_token);
		AppInfo.getDefault(context).fillCommon(params);
	}

	public static void fillCouponParams(Context context, RequestParams params){
		params.addQueryStringParameter("oauth_token", LoginManager.getInstance().getUser().access_token);
		AppInfo.getDefault(context).fillCoupon(params);
	}

	/**
	 * mDialog must be set, because the prompt is built on its context. Confirm ("继续充值") keeps
	 * paying and, if a result is showing, returns to the last payment. Cancel ("退出充值") closes the
	 * whole session.
	 */
	private static void showExitDialog() {
		SdkConfirmDialog dlg = new SdkConfirmDialog(mDialog.getContext()) {
			@Override
			public void onClickCancel() {
				close();
			}

			@Override
			public void onClickConfirm() {
				if (mPayContent != null && mPayContent.isShowingResult()) {
					mPayContent.showLastPay();
				}
			}

			@Override
			public void onCancelDialog() {
			}
		};
		String title = "退出充值";
		String msg = "充值未完成，您确定退出充值吗？ ";
		String ok = "继续充值";
		String cancel = "退出充值";
		dlg.setText(title, msg, ok, cancel);
		dlg.show();
	}

	public static void noticeNewestCoupons(Context context){
		PayModel payModel = new PayModel(context);
		payModel.getCoupons(new RequestCallBackGetCoupon() {
			@Override
			void onSucceed(Object object) {

			}

			@Override
			void onFailed(final int code, final String msg) {
			}
		});
	}
}
