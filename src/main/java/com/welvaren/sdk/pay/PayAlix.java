/*
 * Drives one payment through an external secure-pay plugin. payAfterSigned stores the signed order
 * and the listener in fields, can check that the plugin is installed, starts the pay call with
 * mHandler as the reply target, and shows a progress dialog. The plugin's reply arrives as message
 * 1 on mHandler, which closes the dialog, checks the signature, reads the status code and reports
 * a result code and text to the listener. Message 5 resends the stored order. A package-install
 * receiver shows a hint while an order is still stored. Codes sent to the listener are 100, 102,
 * 200, 201, 202, 301, 400 or -1.
 */
package com.welvaren.sdk.pay;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.widget.Toast;

import com.welvaren.sdk.DebugUtil;
import com.welvaren.sdk.EventLog;
import com.welvaren.sdk.SLog;
import com.welvaren.sdk.pay.ali.BaseHelper;
import com.welvaren.sdk.pay.ali.MobileSecurePayHelper;
import com.welvaren.sdk.pay.ali.MobileSecurePayer;
import com.welvaren.sdk.pay.ali.ResultChecker;
import com.welvaren.sdk.pay.ali.Rsa;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.Random;

public class PayAlix {

	private static final String TAG = PayAlix.class.getSimpleName();

	/**
	 * Must be an Activity when a payment starts, because payAfterSigned casts it for the pay call.
	 * It is also used for the plugin check, the progress dialog and event logging.
	 */
	private Context mContext = null;
	/**
	 * Holds the current order until a verified 9000 status clears it. Message 5 resends it from
	 * here, and the install receiver uses it to tell whether a payment is pending.
	 */
	private String mLastOrderInfo = null;
	private OnPayResultListener mOnPayResultListener = null;

	public PayAlix(Context context) {
		mContext = context;
	}

	/**
	 * 需要是经过签名的订单信息
	 *
	 * @param orderInfo
	 */
	public void payAfterSigned(String orderInfo) {
		// Passes no listener, so no caller hears the result, and asks for the plugin check.
		payAfterSigned(orderInfo, null, true);
	}

	public boolean checkPlugin() {
		// 检测安全支付服务是否安装
		MobileSecurePayHelper mspHelper = new MobileSecurePayHelper(mContext);
		boolean retVal = mspHelper.detectMobile_sp();
		return retVal;
	}

	/**
	 * 需要是经过签名的订单信息
	 *
	 * @param orderInfo
	 * @param onPayResultListener
	 * @param needCheckPlugin
	 */
	public void payAfterSigned(final String orderInfo,
			final OnPayResultListener onPayResultListener,
			final boolean needCheckPlugin) {
		// Stored before the plugin check, so a resend through message 5 or the install receiver
		// can still use them when this call returns early.
		mLastOrderInfo = orderInfo;
		mOnPayResultListener = onPayResultListener;

		// 检测安全支付服务是否安装
		boolean isMobile_spExist = true;
		if (needCheckPlugin) {
			MobileSecurePayHelper mspHelper = new MobileSecurePayHelper(mContext);
			isMobile_spExist = mspHelper.detectMobile_sp();
		}

		// A missing plugin ends the attempt with code 100 and empty text, and no dialog is shown.
		if (!isMobile_spExist) {
			EventLog.record(mContext, "pay", "ali_pay_no_plugin", "");

			String string = "您未安装安全支付插件！";
			DebugUtil.dev(TAG, string);
			if (mOnPayResultListener != null) {
				mOnPayResultListener.onPayResult(100, "");
			}
			return;
		}

		final String strOrderInfo = orderInfo;
		try {
			DebugUtil.dev("order", strOrderInfo);

			MobileSecurePayer msp = new MobileSecurePayer();
			// The plugin's reply comes back to mHandler with what = 1. A true return means the
			// request was handed over, so a cancelable progress dialog is shown while the reply is
			// awaited.
			boolean bRet = msp.pay(strOrderInfo, mHandler, 1,
					(Activity) mContext);
			if (bRet) {
				// Dismisses any earlier dialog first, so mProgress holds at most one dialog.
				closeProgress();
				mProgress = BaseHelper.showProgress(mContext, null,
						"正在支付", false, true);
				mProgress.setCancelable(true);
			} else {
				// A false return is reported as 102 with an in-progress text, not as 100.
				if (mOnPayResultListener != null) {
					mOnPayResultListener.onPayResult(
							102, "正在支付...");
				}
			}
		} catch (Exception ex) {
			// Any exception here, including a ClassCastException when mContext is not an Activity,
			// is reported as 100 with a text.
			ex.printStackTrace();
			String string = "打开安全支付插件失败！";
			DebugUtil.dev(TAG, string);
			if (mOnPayResultListener != null) {
				mOnPayResultListener.onPayResult(100, string);
			}
		}
	}

	/**
	 * 把付款回传的状态码转为提示文字
	 *
	 * @param tradeStatus
	 * @return
	 */
	private String tradeStatusToStr(int tradeStatus) {
		// Only 4000, 6001 and 9000 have their own text. Every other status gets the generic
		// failure text.
		String ret;
		switch (tradeStatus) {
			case 4000:
				ret = "操作未成功";
				break;
			case 6001: // 用户取消
				ret = "您取消了充值";
				break;
			case 9000: // 成功
				ret = "充值成功";
				break;
			default:
				ret = "充值失败";
				break;
		}
		return ret;
	};

	/**
	 * Maps the plugin status to a listener code: 4000 gives 400, 6001 gives 202, 9000 gives 200,
	 * and anything else stays -1.
	 */
	private int tradeStatusToResultState(int tradeStatus) {
		int ret = -1;
		switch (tradeStatus) {
			case 4000:
				ret = 400;
				break;
			case 6001: // 用户取消
				ret = 202;
				break;
			case 9000: // 成功
				ret = 200;
				break;
			default:
				break;
		}
		return ret;
	};

	/**
	 * Built with the no-argument Handler constructor, so it binds to the looper of the thread that
	 * creates this PayAlix, and replies are handled on that thread.
	 */
	private Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			try {
				String strRet = "";
				// A non-String obj makes this cast throw, and the outer catch reports that as 201.
				strRet = (String) msg.obj;
				switch (msg.what) {
					case 1: {
						closeProgress();
						DebugUtil.dev(TAG, strRet);
						String txt;
						try {
							// 获取交易状态码,具体状态代码请参看文档
							String tradeStatus = "resultStatus={";
							// For a reply containing resultStatus={6001};memo=, the start moves
							// past the 14-character prefix resultStatus={ and the end is the index
							// of };memo=, giving "6001". Without };memo= the end index is -1,
							// substring throws, and the catch below reports 201.
							int imemoStart = strRet.indexOf("resultStatus=");
							imemoStart += tradeStatus.length();
							int imemoEnd = strRet.indexOf("};memo=");
							tradeStatus = strRet.substring(imemoStart, imemoEnd);

							// 先验签通知
							ResultChecker resultChecker = new ResultChecker(
									strRet);
							// A checkSign result of 1 counts as a failed check. Any other value
							// counts as passed.
							int retVal = resultChecker.checkSign();
							// 验签失败
							if (retVal == 1) {
								txt = "您的订单信息已被非法篡改！";
								// retVal is reused for the listener code, so the checker's own
								// value never reaches the listener.
								retVal = 301;
							} else {
								// 验签成功。验签成功后再判断交易状态码
								if (tradeStatus.equals("9000")) // 判断交易状态码，只有9000表示交易成功
								{
									// Only a verified 9000 is success. The success text is then
									// replaced by the order number when one can be read from the
									// reply.
									txt = "支付成功！";
									retVal = 200;

									String tradeNo = null;
									try {
										// Takes the text between out_trade_no=" and the next
										// quote, so out_trade_no="AB123" gives AB123. With no
										// closing quote, substring throws, tradeNo is null, and
										// the plain success text is kept.
										String pat = "out_trade_no=\"";
										int tradeNoStart = strRet
												.indexOf(pat);
										if (tradeNoStart >= 0) {
											String rest = strRet
													.substring(pat.length()
															+ tradeNoStart);
											int end = rest.indexOf("\"");
											tradeNo = rest.substring(0, end);
										}
									} catch (Exception e) {
										e.printStackTrace();
										SLog.e(e);
										tradeNo = null;
									}
									if (tradeNo != null)
										txt = "订单号: " + tradeNo;

									// 支付成功清理
									mLastOrderInfo = null;
								} else {
									// 如果支付不成功
									txt = tradeStatusToStr(Integer
											.valueOf(tradeStatus));
									// Integer.valueOf on a non-numeric status throws here or on
									// the line above, and the catch below reports 201.
									retVal = tradeStatusToResultState(Integer
											.valueOf(tradeStatus));
								}
							}
							DebugUtil.dev(TAG, "" + retVal + ", " + txt);
							if (mOnPayResultListener != null) {
								mOnPayResultListener.onPayResult(retVal, txt);
							}
						} catch (Exception e) {
							e.printStackTrace();
							SLog.e(e);
							txt = "支付失败！1";
							DebugUtil.dev(TAG, txt + "" + strRet);
							if (mOnPayResultListener != null) {
								mOnPayResultListener.onPayResult(
										201, txt);
							}
						}
					}
					break;
					// Resends the stored order with the stored listener and a fresh plugin check.
					case 5: {
						// 重新发起支付
						payAfterSigned(mLastOrderInfo, mOnPayResultListener,
								true);
					}
					break;
					// Any other message id is reported as failure 201.
					default: {
						String txt = "支付失败！2";
						DebugUtil.dev(TAG, txt + "" + strRet);
						if (mOnPayResultListener != null) {
							mOnPayResultListener.onPayResult(
									201, txt);
						}
					}
					break;
				}
				super.handleMessage(msg);
			} catch (Exception e) {
				e.printStackTrace();
				SLog.e(e);
				String strRet = "支付失败！3";
				DebugUtil.dev(TAG, strRet + "" + msg);
				if (mOnPayResultListener != null) {
					mOnPayResultListener.onPayResult(201, strRet);
				}
			}
		}
	};

	/**
	 * get the out_trade_no for an order. generate by time.
	 *
	 */
	private String getOutTradeNo() {
		// Appends a random int to the 10-character month-to-second stamp and keeps the first 15
		// characters. A stamp T plus 123456789 gives T12345. A negative int gives a minus sign as
		// the 11th character.
		SimpleDateFormat format = new SimpleDateFormat("MMddHHmmss",
				Locale.getDefault());
		Date date = new Date();
		String key = format.format(date);

		Random r = new Random();
		key = key + r.nextInt();
		key = key.substring(0, 15);
		return key;
	}

	/**
	 * sign the order info. 对订单信息进行签名
	 *
	 * @param signType
	 *            签名方式
	 * @param content
	 *            待签名订单信息
	 */
	private String sign(String signType, String content) {
		return Rsa.sign(content, "");
	}

	/**
	 * get the sign type we use. 获取签名方式
	 *
	 */
	private String getSignType() {
		String getSignType = "sign_type=\"RSA\"";
		return getSignType;
	}

	/**
	 * get the characset we use. 获取字符集
	 *
	 */
	private String getCharset() {
		String charset = "charset=\"utf-8\"";
		return charset;
	}

	private ProgressDialog mProgress = null;

	/**
	 * Clears the field after dismissing, so a second call does nothing. Errors from dismiss are
	 * logged and swallowed, so result handling still reaches the listener.
	 */
	private void closeProgress() {
		try {
			if (mProgress != null) {
				mProgress.dismiss();
				mProgress = null;
			}
		} catch (Exception e) {
			e.printStackTrace();
			SLog.e(e);
		}
	}

	// 监听安装广播（安装了支付宝插件就提示用户）
	private BroadcastReceiver mPackageInstallationListener = null;

	/**
	 * Does nothing when no receiver is held. Android's unregisterReceiver needs the same context
	 * that regInstallListener registered with.
	 */
	public void unregInstallListener(Context context) {
		if (mPackageInstallationListener != null) {
			context.unregisterReceiver(mPackageInstallationListener);
			mPackageInstallationListener = null;
		}
	}

	public void regInstallListener(Context context) {
		// Registers at most once per instance. Further calls do nothing until unregInstallListener
		// clears the field.
		if (mPackageInstallationListener == null) {
			mPackageInstallationListener = new BroadcastReceiver() {
				@Override
				public void onReceive(Context context, Intent intent) {
					DebugUtil.dev(TAG, "onReceive");
					// The hint shows only for this one package name, and only while an order is
					// still stored.
					if (TextUtils.equals(intent.getDataString(),
							"package:com.alipay.android.app")) {
						if (mLastOrderInfo != null) {
							Toast.makeText(context, "安装成功，请点击确认充值！",
									Toast.LENGTH_LONG).show();
						}
					}
				}
			};
			// 要监听的消息类型
			IntentFilter filter = new IntentFilter(
					Intent.ACTION_PACKAGE_ADDED);
			// Package-added broadcasts carry a package: data URI, so the filter needs this scheme
			// to match any of them.
			filter.addDataScheme("package");
			context.registerReceiver(mPackageInstallationListener, filter);
		}
	}
}
