/*
 * Shows an order payment dialog with server, role, price and an optional discount, lets the user
 * pick a channel (ZFB, WX or HB), and drives the payment for that choice. On the pay button, getOp
 * asks the server for the channel's op names and picks the in-app op or, when the channel's app is
 * missing, the QR op, which sets isSm. toPay then fetches payment data and hands off to a QR
 * screen, a web activity, a payment plugin or a mini-program. Results arrive through
 * onActivityResult, a PayResultEvent or the QR poll, and each of these ends in getOrderResult,
 * which reports code 10 or 11 to SDK. The static BaseInfo.PayType holds the selected channel and
 * is read by most methods, and initView must run first because it sets mPayParams.
 */
package com.fendatro.sdk.dialog;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.commom.paywftlibrary.WftPayManager;
import com.commom.paywftlibrary.bean.RequestParm;
import com.swiftfintech.pay.MainApplication;
import com.swiftfintech.pay.activity.PayPlugin;
import com.swiftfintech.pay.bean.RequestMsg;
import com.fendatro.PayParams;
import com.fendatro.SDK;
import com.fendatro.alipay.MobileSecurePayer;
import com.fendatro.connect.ConnectSDK;
import com.fendatro.demo.eventbus.PayResultEvent;
import de.greenrobot.event.EventBus;
import com.fendatro.logreport.LogReportUtils;
import com.fendatro.sdk.ControlCenter;
import com.fendatro.sdk.activity.WebReActivity;
import com.fendatro.sdk.log.Log;
import com.fendatro.sdk.model.PayDoPlatform;
import com.fendatro.sdk.model.PayOrderResult;
import com.fendatro.sdk.model.PayParamsResult;
import com.fendatro.sdk.model.PmdResult;
import com.fendatro.sdk.model.WebPayPayquery;
import com.fendatro.sdk.net.http.CallBackAdapter;
import com.fendatro.sdk.net.http.Callback;
import com.fendatro.sdk.net.image.ImageLoader;
import com.fendatro.sdk.net.service.BaseService;
import com.fendatro.sdk.net.status.BaseInfo;
import com.fendatro.sdk.sql.dao.Order;
import com.fendatro.sdk.sql.utils.OrderDbUtils;
import com.fendatro.sdk.statistics.util.ToastUtils;
import com.fendatro.sdk.utils.CommonUtils;
import com.fendatro.sdk.utils.Constants;
import com.fendatro.sdk.utils.HttpUtils;
import com.fendatro.sdk.utils.IsFastClickUtils;
import com.fendatro.sdk.utils.JsonUtils;
import com.fendatro.sdk.utils.RUtils;
import com.fendatro.sdk.utils.StringHelper;
import com.fendatro.sdk.widget.LoadingDialog;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;
import java.util.Timer;

import org.json.JSONException;
import org.json.JSONObject;

public class PayDialogZFB extends BaseDialogFragment implements View.OnClickListener {

	/**
	 * Channel codes written to the shared BaseInfo.PayType by initButton and onClick; getOp and
	 * smPay compare PayType with == against these fields.
	 */
	private final String PayChannel_ZFB = "ZFB";
	private final String PayChannel_WX = "WX";
	private final String PayChannel_HB = "HB";

	/**
	 * Server op names passed to toPay as "op"; toPay's onNext picks the hand-off by matching
	 * against them, and an op matching none falls through to the web activity.
	 */
	private final String PayType_WX_XZZF = "iPayNowWxApp";
	private final String PayType_WX_WFT = "wftWxApp";
	private final String PayType_WX_ZFT = "ZftWxApp";
	private final String PayType_ZFB_XZZF = "iPayNowAliApp";
	private final String PayType_ZFB_OFFICAL = "AliAppOfficial";
	private final String PayType_WEB_WX = "w_htm";
	private final String PayType_WEB_ZFB = "w_ym";
	private final String PAYTYPE_APP_XCX = "w_xcx";
	private final String PayType_HB_OFFICAL = "hb_app";
	private final String PayType_WEB_HB = "hb_h5";

	/**
	 * Bundle keys written by payDiaShow and read back in initView.
	 */
	private static final String PAYPARAMS = "payparams";
	private static final String PAYORDERRESULT = "payorderresult";

	private ImageView fendatro_iv_close_dia;
	private LinearLayout fendatro_ll_roleinfo;
	private LinearLayout fendatro_ll_price;
	private TextView fendatro_tv_service_name;
	private TextView fendatro_tv_game_name;
	private TextView fendatro_tv_price;
	private TextView fendatro_tv_game_hint;
	private Button fendatro_btn_go_to_pay;
	private ImageView fendatro_iv_pay_notify;
	private ImageView fendatro_iv_saoma;
	private LinearLayout fendatro_ll_notify;
	private LinearLayout fendatro_ll_saoma; // 扫码支付的布局
	private LinearLayout fendatro_ll_pay_select_content; // 支付选择的布局
	private TextView fendatro_tv_notify_paomadeng;
	private TextView fendatro_tv_saoma;
	private TextView fendatro_tv_price_discount;

	/**
	 * Frame animation on the notice icon; it is started only when the notice request succeeds.
	 */
	private AnimationDrawable mFrameAnim;

	/**
	 * Set from the arguments in initView and read by every request; package-private so
	 * PayQueryCallback and PayQueryRunnable can read the order from it.
	 */
	PayParams mPayParams;

	/**
	 * Cleared, purged and nulled by PayQueryCallback after each query it handles.
	 */
	Timer timer;
	/**
	 * Created by startPoll for QR polling; dismiss cancels and nulls it so no query runs after the
	 * dialog closes.
	 */
	CountDownTimer countDownTimer;

	private LoadingDialog loadingDialog;

	/**
	 * Channel option views built by initButton; clearTextView walks them so only the tapped option
	 * stays highlighted.
	 */
	List<TextView> textViews = new ArrayList<TextView>();

	/**
	 * Lock held while the MobileSecurePayer is created and pay is called.
	 */
	private Object object = new Object();

	/**
	 * Set true by getOp when the channel's app is not installed, which makes toPay route its
	 * result to smPay.
	 */
	boolean isSm; // 是否进行扫码支付流程
	/**
	 * False while the QR poll runs and true after its last tick. Failure callbacks report only
	 * when !isSm or isPollEnd, so a failed poll in mid-run stays silent and the next tick retries.
	 */
	boolean isPollEnd; // 是否轮询结束
	private void clearTextView() {
		for (int i = 0; i < textViews.size(); i++) {
			textViews.get(i).setSelected(false);
		}
	}

	/**
	 * Maps PayType to a switch key (WX to wx_switch, ZFB to ali_switch, any other value to
	 * hb_switch). The server answers with pay_do (the in-app op) and pay_do_code (the QR op), and
	 * one of them is passed to toPay.
	 */
	private void getOp() {

		// A repeat tap flagged by the 300 ms fast-click check is dropped, so one press starts one
		// request.
		if (IsFastClickUtils.isFastClick(300)) {
			Log.e("多次点击，返回...................");
			return;
		}
		// Stays empty when there is no user or the username is blank; the request is still sent.
		String urN = "";
		if (SDK.getInstance().getUser() != null
				&& !TextUtils.isEmpty(SDK.getInstance().getUser().getUsername())) {
			urN = SDK.getInstance().getUser().getUsername();
		}
		String params = "ali_switch";
		if ("WX".equals(BaseInfo.PayType)) {
			params = "wx_switch";
		} else if ("ZFB".equals(BaseInfo.PayType)) {
			params = "ali_switch";
		} else {
			params = "hb_switch";
		}
		HttpUtils.getInstance()
				.postPayChange_URL()
				.addDo(params)
				.addParams("urN", urN)
				.isShowprogressDia(mContext, true, "正在拉起支付")
				.build()
				.execute(
						new CallBackAdapter<PayDoPlatform>(PayDoPlatform.class) {

							@Override
							protected void onNext(PayDoPlatform t) {

								// HB shares the ZFB wallet check. If the wallet app is missing,
								// the flow switches to QR mode with pay_do_code; otherwise it uses
								// pay_do. A PayType that matches none of these does nothing.
								if (BaseInfo.PayType == PayChannel_ZFB
										|| BaseInfo.PayType == PayChannel_HB) {
									if (!CommonUtils.isAppInstalled(getActivity(),
											"com.eg.android.AlipayGphone")) { // 不安装支付宝
										isSm = true;
										toPay(t.getInfo().getPay_do_code());
									} else {
										toPay(t.getInfo().getPay_do());
									}
								} else if (BaseInfo.PayType == PayChannel_WX) {
									if (!CommonUtils.isAppInstalled(getActivity(),
											"com.tencent.mm")) { // 不安装微信
										isSm = true;
										toPay(t.getInfo().getPay_do_code());
									} else {

										toPay(t.getInfo().getPay_do());
									}
								}
							}

							@Override
							protected void onErrorAfterToast(int code,
									String message, String data) {
								// If the switch lookup fails, the flow falls back to a web op:
								// w_htm for WX, and w_ym for any other channel, HB included.
								toPay(BaseInfo.PayType.equals(PayChannel_WX) ? PayType_WEB_WX
										: PayType_WEB_ZFB);
							}
						});
	}

	/**
	 * 获取支付结果
	 * 
	 * @param showDialog
	 *            是否显示正在获取的dialog(不显示每五秒询问一次的进度框)
	 */
	private void getOrderResult(boolean showDialog) {

		if (showDialog) {
			LoadingDialog.showDialogForLoading(mContext, "支付结果查询中", true);
		}
		// Order JSON plus paymentChannel, given to the query worker when a failure is reported; on
		// JSONException the plain JSON without the channel is used.
		String params = JsonUtils.toJson(mPayParams);
		try {
			JSONObject jsonObject = new JSONObject(params);
			jsonObject.put("paymentChannel", BaseInfo.PayType);
			params = jsonObject.toString();
		} catch (JSONException e) {
			e.printStackTrace();
		}
		final String orderParams = params;

		// Captured final for the callbacks; its hashCode is the worker's key for this order.
		final String orderID = mPayParams.getOrderID();
		HttpUtils
				.getInstance()
				.postPay_URL()
				.addParams("op", "Payquery")
				.addParams("oi", mPayParams.getOrderID())
				.addParams("gmi", BaseInfo.gAppId)
				.build()
				.execute(
						new Callback<WebPayPayquery>(WebPayPayquery.class) {

							@Override
							protected void onError(int code, String message) {
								// During a running QR poll (isSm and not isPollEnd) errors are
								// ignored. Otherwise the order goes to the query worker with the
								// value 6000 and code 11 is reported.
								if (isPollEnd || !isSm) { // 非扫码或轮询结束后都进入result code=11的回调
									ConnectSDK.getInstance().getQueryWorker().checkOrderResult(orderID.hashCode(), orderParams, 6000);
									payFailDeal("支付失败");
								}
							}

							@Override
							protected void onNext(WebPayPayquery webpay) {
								LoadingDialog.cancelDialogForLoading();
								// A null info only closes the loading dialog.
								if (webpay.getInfo() != null) {
									// "1" reports code 10 and dismisses, which also cancels the
									// poll. "0" is a failure gated as in onError, and any other
									// value does nothing.
									if (webpay.getInfo().getSuccess()
											.equals("1")) { // 支付成功
										ToastUtils.toastShow(mContext, "支付成功");
										SDK.getInstance().onResult(10, "支付成功");
										dismiss();
									} else if (webpay.getInfo().getSuccess()
											.equals("0")) {// 支付失败
										
										if (isPollEnd || !isSm) { // 非扫码或轮询结束后都进入result code=11的回调
											ConnectSDK.getInstance().getQueryWorker().checkOrderResult(orderID.hashCode(), orderParams, 6000);
											payFailDeal("支付失败");
											
										}
										
									}
								}
							}

						});

	}

	/**
	 * Builds one option per entry. "ymStr" becomes the preselected 支付宝 option and sets PayType to
	 * ZFB, "htmStr" becomes 微信, and anything else becomes 花呗. If "ymStr" is absent, PayType keeps
	 * its earlier value. onClick maps these labels back to channels, so the two sets of strings
	 * must match.
	 */
	private void initButton() {

		// 创建button位置
		List<String> opts = mPayParams.getData_options();
		for (int i = 0; i < opts.size(); i++) {
			String option = opts.get(i);
			TextView textView = new TextView(mContext);
			textView.setOnClickListener(PayDialogZFB.this);
			textView.setGravity(Gravity.CENTER);
			textView.setTextColor(mContext.getResources().getColor(
					RUtils.addRInfo("color", "fendatro_main_text_color")));
			if (option.equals("ymStr")) {
				textView.setText("支付宝");
				textView.setSelected(true);
				BaseInfo.PayType = PayChannel_ZFB;
			} else if (option.equals("htmStr")) {
				textView.setText("微信");
			} else {
				textView.setText("花呗");
			}

			LinearLayout.LayoutParams buttonParams = null;
			// Width depends on the option count: 3 gives 60dp with 5dp side margins, 2 gives 80dp
			// with 15dp margins, and any other count gives 100dp with no margins.
			if (opts.size() == 3) {
				buttonParams = new LinearLayout.LayoutParams(
						RUtils.dip2px(mContext, 60), RUtils.dip2px(mContext, 25));
				buttonParams.setMargins(RUtils.dip2px(mContext, 5),
						RUtils.dip2px(mContext, 5), RUtils.dip2px(mContext, 5),
						RUtils.dip2px(mContext, 0));
			} else if (opts.size() == 2) {
				buttonParams = new LinearLayout.LayoutParams(
						RUtils.dip2px(mContext, 80), RUtils.dip2px(mContext, 25));
				buttonParams.setMargins(RUtils.dip2px(mContext, 15),
						RUtils.dip2px(mContext, 5), RUtils.dip2px(mContext, 15),
						RUtils.dip2px(mContext, 0));
			} else {
				buttonParams = new LinearLayout.LayoutParams(
						RUtils.dip2px(mContext, 100), RUtils.dip2px(mContext, 25));
			}
			textView.setLayoutParams(buttonParams);
			textView.setBackgroundResource(RUtils.addRInfo("drawable","fendatro_btn_paydialog_button_background_selector"));

			textViews.add(textView);
			fendatro_ll_pay_select_content.addView(textView);
		}

	}

	@Override
	public String getLayoutId() {
		// Layout resource name, returned to BaseDialogFragment.
		return "fendatro_dialog_pay_zfb";
	}

	/**
	 * Packs the order, the discount and the type under "PLATFORM" into the arguments. The fragment
	 * is committed with commitAllowingStateLoss, so the transaction still goes through after the
	 * activity has saved its state.
	 */
	public static final PayDialogZFB payDiaShow(Activity activity,
			String type, PayParams payParams, PayOrderResult.DiscountBean payOrder) {
		PayDialogZFB payDialog = new PayDialogZFB();
		Bundle bundle = new Bundle();
		bundle.putSerializable(PAYPARAMS, payParams);
		bundle.putSerializable(PAYORDERRESULT,payOrder);
		bundle.putString("PLATFORM", type);
		payDialog.setArguments(bundle);
		if (!payDialog.isAdded() && !payDialog.isVisible()
				&& !payDialog.isRemoving()) {
			activity.getFragmentManager().beginTransaction()
					.add(payDialog, "paydialogzfb").commitAllowingStateLoss();
		} else {
			activity.getFragmentManager().beginTransaction().show(payDialog).commitAllowingStateLoss();
		}
		return payDialog;
	}

	/**
	 * Without arguments or an order the dialog closes at once and nothing else is set up.
	 */
	@Override
	public void initView(View view) {
		Bundle args = getArguments();
		if (args == null || null == args.getSerializable(PAYPARAMS)) {

			dismissAllowingStateLoss();
		} else {
			mPayParams = (PayParams) args.getSerializable(PAYPARAMS);
			Constants.ISPAYCALLBACK = false;
			// Back on key-up reports 33 and dismisses; back key-down returns false. The menu key
			// is consumed on both actions, and all other keys pass through.
			getDialog().setOnKeyListener(new DialogInterface.OnKeyListener() {
				
				@Override
				public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
					boolean isConsumption = true;
					if (event.getAction() == KeyEvent.ACTION_UP && keyCode == KeyEvent.KEYCODE_BACK) {
						Log.i("onkeydown");
						SDK.getInstance().onResult(33, "pay cancel");
						dismiss();
					} else if (keyCode != KeyEvent.KEYCODE_MENU) {
						isConsumption = false;
					}
					return isConsumption;
				}
			});

			// With no app ID, the platform is initialised again and the dialog closes without
			// registering for events or building the UI.
			if (StringHelper.isBlank(BaseInfo.gAppId)) {
				
				ControlCenter.getInstance().initPlatform(mContext);
				dismiss();
			} else {
			
				// Lets onEventMainThread receive PayResultEvent; onDestroyView unregisters.
				EventBus.getDefault().register(this);
				getDialog().setCanceledOnTouchOutside(false);

				fendatro_ll_notify = (LinearLayout) view.findViewById(RUtils.addRInfo("id","fendatro_ll_notify"));
				fendatro_ll_notify.setVisibility(View.INVISIBLE);
				fendatro_tv_notify_paomadeng = (TextView) view
						.findViewById(RUtils.addRInfo("id","fendatro_tv_notify"));
				fendatro_ll_saoma = (LinearLayout) view.findViewById(RUtils.addRInfo("id","fendatro_ll_saoma"));
				fendatro_ll_pay_select_content = (LinearLayout) view.findViewById(RUtils.addRInfo("id","fendatro_ll_pay_select_content"));
				fendatro_tv_saoma = (TextView) view.findViewById(RUtils.addRInfo("id","fendatro_tv_saoma"));
				fendatro_iv_pay_notify = (ImageView) view.findViewById(RUtils.addRInfo("id","fendatro_iv_pay_notify"));

				fendatro_iv_saoma = (ImageView) view.findViewById(RUtils.addRInfo("id","fendatro_iv_saoma"));

				mFrameAnim = (AnimationDrawable) getResources().getDrawable(RUtils.addRInfo("drawable", "fendatro_pay_notify_anim"));
				fendatro_iv_pay_notify.setImageDrawable(mFrameAnim);

				// The notice bar is requested only for a user with both a username and a session
				// ID.
				if (SDK.getInstance().getUser() != null
						&& !TextUtils.isEmpty(SDK.getInstance().getUser()
								.getUsername())
						&& !TextUtils.isEmpty(SDK.getInstance().getUser()
								.getSessionid())) {
					setNotifyPaomadeng();
				}

				fendatro_iv_close_dia = (ImageView) view.findViewById(RUtils.addRInfo("id","fendatro_iv_close_dia"));
				fendatro_iv_close_dia.setOnClickListener(this);

				fendatro_ll_roleinfo = (LinearLayout) view.findViewById(RUtils.addRInfo("id","fendatro_ll_roleinfo"));
				fendatro_ll_price = (LinearLayout) view.findViewById(RUtils.addRInfo("id","fendatro_ll_price"));
				fendatro_tv_service_name = (TextView) view.findViewById(RUtils.addRInfo("id","fendatro_tv_service_name"));
				fendatro_tv_service_name.setOnClickListener(this);

				fendatro_tv_game_name = (TextView) view.findViewById(RUtils.addRInfo("id","fendatro_tv_game_name"));
				fendatro_tv_price = (TextView) view.findViewById(RUtils.addRInfo("id","fendatro_tv_price"));
				fendatro_tv_game_hint = (TextView) view.findViewById(RUtils.addRInfo("id","fendatro_tv_game_hint"));
				fendatro_tv_price_discount = (TextView) view.findViewById(RUtils.addRInfo("id","fendatro_tv_price_discount"));
				fendatro_btn_go_to_pay = (Button) view.findViewById(RUtils.addRInfo("id","fendatro_btn_go_to_pay"));
				fendatro_btn_go_to_pay.setOnClickListener(this);

				// Runs after fendatro_ll_pay_select_content is found, because the options are
				// added to it.
				initButton();

				fendatro_tv_price.setText("金额：" + mPayParams.getPrice() + "元");
				fendatro_tv_service_name.setText("【"+ mPayParams.getServerName() + "】"+"- ");
				fendatro_tv_game_hint.setText(mPayParams.getProductDesc());
				fendatro_tv_game_name.setText(mPayParams.getRoleName());

				// The order report is sent only for channels 1 and 68, and only when
				// FENDATRO_JRTT_APPIID meta-data is non-zero.
				if (BaseInfo.gChannelId.equals("1") || BaseInfo.gChannelId.equals("68")) {
					if (CommonUtils.getIntFromMateData(getActivity(), "FENDATRO_JRTT_APPIID") !=0 ){
						LogReportUtils.getDefault().getOrderReport(mPayParams);
					}
				}


				// When has_discount is 1, the label is shown and the price text is replaced by the
				// after-discount string without the "金额：" prefix.
				if(fendatro_tv_price_discount != null){
					PayOrderResult.DiscountBean discountBean = (PayOrderResult.DiscountBean)getArguments().get(PAYORDERRESULT);
					if(null != discountBean && discountBean.getHas_discount() ==1){
						fendatro_tv_price_discount.setVisibility(View.VISIBLE);
						fendatro_tv_price_discount.setText(discountBean.getDiscount_label());
						fendatro_tv_price.setText(discountBean.getAfter_discount_money());
					}else {
						fendatro_tv_price_discount.setVisibility(View.GONE);
					}
				}

				// Reports that the pay page was shown, with event "12" and the order ID.
				onInflateFinishReport(view,addAdditional_parameters(mPayParams.getOrderID()),"12");//显示支付页
			}
		}
	}

	/**
	 * 支付失败的处理
	 * @param defaultPayFailMsg
	 */
	final void payFailDeal(String defaultPayFailMsg) {
		// Reports code 11 with the given message, then dismisses. Package-private so
		// PayQueryCallback can call it.
		LoadingDialog.cancelDialogForLoading();
		ToastUtils.toastShow(getActivity(), defaultPayFailMsg);
		SDK.getInstance().onResult(11,defaultPayFailMsg);
		dismiss();
	}

	/**
	 * 提交订单到本地数据库
	 */
	private void saveOrder(){

		// Saves the order ID with the order JSON, the chosen paymentChannel added, to the local
		// order table; a JSONException stores the JSON without the channel.
		String params = JsonUtils.toJson(mPayParams);

		try {
			JSONObject jsonObject = new JSONObject(params);
			jsonObject.put("paymentChannel", BaseInfo.PayType);
			params = jsonObject.toString();
		} catch (JSONException e) {
			e.printStackTrace();
		}
		Order  order = new Order();
		order.setOrderId(mPayParams.getOrderID());
		order.setPayParams(params);

		OrderDbUtils.getDefault().saveOrderInfo(getActivity(),order);
	}
		private void setNotifyPaomadeng() {

			HttpUtils.getInstance().postBASE_URL().addDo("pmd").build()
					.execute(new CallBackAdapter<PmdResult>(PmdResult.class) {

						@Override
						protected void onNext(PmdResult result) {

							// The animation starts on any successful reply. A non-empty title
							// shows the bar with it, and otherwise only the text is hidden; an
							// error keeps the bar hidden, as initView left it.
							mFrameAnim.start();
							if (result.getInfo() != null
									&& !TextUtils.isEmpty(result.getInfo()
											.getTitle())) {
								fendatro_ll_notify.setVisibility(View.VISIBLE);
								fendatro_tv_notify_paomadeng.setText(result
										.getInfo().getTitle());
							} else {
								fendatro_tv_notify_paomadeng
										.setVisibility(View.INVISIBLE);
							}
						}

						@Override
						protected void onErrorAfterToast(int code,
								String message, String data) {
							fendatro_ll_notify.setVisibility(View.INVISIBLE);
						}

					});
		}

	// 扫码支付处理
	private void smPay(PayParamsResult info) {
		// mll is the payload URL-encoded into the QR image request.
		if(TextUtils.isEmpty(info.getInfo().getMll())){
			// An empty payload shows a toast and leaves the selection screen up, with no polling
			// started.
			ToastUtils.toastShow(mContext,"网络异常，请重试");
			return;
		}
		// The QR image URL is URL_SM_PAY plus the URL-encoded payload, with a trace ID and a
		// request ID added.
		String url = BaseService.addRequestId(BaseService
				.addTraceId(BaseService.URL_SM_PAY
						+ URLEncoder.encode(info.getInfo().getMll()) ));
		ImageLoader.getInstance(3, ImageLoader.Type.LIFO).loadImage(url,fendatro_iv_saoma, true);
		// HB shows the same scan hint as ZFB.
		if (BaseInfo.PayType == PayChannel_ZFB
				|| BaseInfo.PayType == PayChannel_HB) {
			fendatro_tv_saoma.setText("使用支付宝扫一扫，快速支付");
		} else {
			fendatro_tv_saoma.setText("使用微信扫一扫，快速支付");
		}
		// Hides the order and selection views and shows only the QR area.
		fendatro_ll_roleinfo.setVisibility(View.GONE);
		fendatro_ll_price.setVisibility(View.GONE);
		fendatro_tv_game_hint.setVisibility(View.GONE);
		fendatro_ll_pay_select_content.setVisibility(View.GONE);
		fendatro_ll_saoma.setVisibility(View.VISIBLE);
		fendatro_btn_go_to_pay.setVisibility(View.GONE);
		// Reset before polling, so failures stay silent until the final query.
		isPollEnd = false;
		startPoll(); // 轮询
	}

	// 2分钟轮询查询结果
	private void startPoll() {

		// Runs for 120000 ms with a query every 5000 ms, and none of these ticks shows a loading
		// dialog. onFinish sets isPollEnd and queries once more, so a failure is reported as code
		// 11 only after about two minutes, or earlier if a success arrives.
		countDownTimer = new CountDownTimer(120000, 5000) {

			@Override
			public void onTick(long millisUntilFinished) {
				getOrderResult(false);
			}

			@Override
			public void onFinish() {
				isPollEnd = true;
				getOrderResult(false);
			}
		};
		countDownTimer.start();
	}

	/**
	 * Requires a logged-in user, since getUser() is dereferenced. The price goes as "oiM"
	 * truncated to an int, so 6.9 is sent as "6".
	 */
	private void toPay(final String payType) {
		Log.e("SDK PAY : " + payType);
		HttpUtils

				.getInstance()
				.postPay_URL()
				.addParams("op", payType)
				.addParams("oiM", (int) mPayParams.getPrice() + "")
				.addParams("uri", SDK.getInstance().getUser().getUserID())
				.addParams("oi", mPayParams.getOrderID())
				.addParams("server_id", mPayParams.getServerId())
				.addParams("urN", SDK.getInstance().getUser().getUsername())
				.isShowprogressDia(mContext, true).build()
				.execute(new CallBackAdapter<PayParamsResult>(PayParamsResult.class) {

					@Override
					protected void onErrorAfterToast(int code, String message, String data) {
						payFailDeal(message);
					}

					@Override
					protected void onNext(PayParamsResult info) {

						// In QR mode smPay runs whatever the op is. Web ops open WebReActivity
						// with request code 123, and its return triggers onActivityResult and a
						// result query.
						if (TextUtils.isEmpty(payType)) {
							ToastUtils.toastShow(mContext, "获取支付类型失败，请重试");
							return;
						}
						if (isSm) {
							smPay(info);

						} else if (payType.equals(PayType_WEB_WX)
								|| payType.equals(PayType_WEB_ZFB)
								|| payType.equals(PayType_WEB_HB)) {
							Intent intent = new Intent(mContext,WebReActivity.class);
							intent.putExtra("pay_url", info.getInfo().getMll());
							intent.putExtra("now", "" + info.getInfo().getNow());
							intent.putExtra("sU", info.getInfo().getsU());

							startActivityForResult(intent, 123);

						} else if (payType.equals(PayType_WX_WFT)) {
							// The plugin also receives the price truncated to an int.
							RequestMsg msg = new RequestMsg();
							msg.setMoney((int) mPayParams.getPrice());
							msg.setTokenId(info.getInfo().getToken_id());
							msg.setOutTradeNo(info.getInfo().getOi());
							msg.setTradeType(MainApplication.PAY_WX_WAP);
							PayPlugin.unifiedH5Pay(mContext, msg);
						} else if (payType.equals(PayType_WX_XZZF)
								|| payType.equals(PayType_WX_ZFT)) {
							// 这两种方式此处不做处理

						} else if (payType.equals(PayType_ZFB_OFFICAL)
								|| payType.equals(PayType_HB_OFFICAL)) {
							// mll carries the order string passed to the payer.
							String payInfoStr = info.getInfo().getMll();
							Log.e("order : " + payInfoStr);
							MobileSecurePayer msp;
							synchronized (object) {

								msp = new MobileSecurePayer();
								msp.pay(payInfoStr, mContext);// 支付
							}
						} else if(payType.equals(PAYTYPE_APP_XCX)){
							// The class lookup checks that the mini-program library is present
							// before its types are used.
							try {
								// A missing mini-program library logs the exception and reports a
								// failed payment.
								Class<?> wftmanager = Class.forName("com.commom.paywftlibrary.WftPayManager");
								// Without an attached activity the mini-program is not started and
								// only a log line is written.
								if (wftmanager != null && getActivity() != null) {
									RequestParm parm = new RequestParm();
									parm.setAppId(info.getInfo().getAppletAppId());
									parm.setProgramId(info.getInfo().getAppletId());
									parm.setTokenId(info.getInfo().getAppletTokenId());
									WftPayManager wftManager = new WftPayManager(getActivity());
									wftManager.payXcx(parm);
								} else {
									Log.i("未注入xcx");
								}
							} catch (ClassNotFoundException e) {
								e.printStackTrace();
								payFailDeal("支付失败");
							}
						} else {
							Intent intent = new Intent(mContext,WebReActivity.class);
							intent.putExtra("pay_url", info.getInfo().getMll());
							intent.putExtra("now", "" + info.getInfo().getNow());
							intent.putExtra("sU", info.getInfo().getsU());

							startActivityForResult(intent, 123);
						}

					}
				});

	}
	
		/**
		 * Builds {order_id:<id>}, which org.json's lenient parser accepts without quotes; on a
		 * JSONException it returns null.
		 */
		public JSONObject addAdditional_parameters(String orderID){
			String sample = "{order_id:" + orderID + "}";
			JSONObject parameters = null;
			try {
				parameters = new JSONObject(sample);
			} catch (JSONException e) {
				e.printStackTrace();
			}
			return parameters;
		}
		
		@Override
		public void dismiss() {
			// Clears the showing flag and stops the poll, so no query fires after the dialog
			// closes.
			super.dismiss();
			Constants.TWPAYDIALOGSHOWING = false;
			if(countDownTimer != null){
				countDownTimer.cancel();
				countDownTimer = null;
			}
	
		}
		
		@Override
		public void onDestroyView() {
			super.onDestroyView();
			// Balances the register call in initView.
			EventBus.getDefault().unregister(this);
			Constants.TWPAYDIALOGSHOWING = false;
		}
		
		/**
		 * greenrobot EventBus calls this on the main thread. The dialog is dismissed first; codes
		 * 10 and 11 then trigger a server query with a loading dialog, so the server decides the
		 * reported result, and other codes close the dialog with nothing reported.
		 */
		public void onEventMainThread(PayResultEvent iUserEvent) {
			Log.i("onEventMainThread - PayResultEvent="+iUserEvent.getPayCode());
			dismiss();
			switch (iUserEvent.getPayCode()) {
			case 10:
				case 11:
				getOrderResult(true);
				break;
			default:
				break;
			}
		}

	@Override
	public void onClick(View v) {

		// Any click sets the showing flag, including the close tap, whose dismiss then clears it
		// again.
		Constants.TWPAYDIALOGSHOWING = true;
		if (v.equals(fendatro_iv_close_dia)) {
			dismiss();
			// Reports 33 after dismissing.
			SDK.getInstance().onResult(33, "支付取消");
			return;
		} else if (v.equals(fendatro_btn_go_to_pay)) {
			getOp();
			return;
		} else if (v instanceof TextView) {
			clearTextView();
			String payType = ((TextView)v).getText().toString();
			if (!TextUtils.isEmpty(payType)) {
				if(payType.equals("支付宝")) {
					BaseInfo.PayType = PayChannel_ZFB;
				} else if (payType.equals("微信")) {
					BaseInfo.PayType = PayChannel_WX;
				} else if (payType.equals("花呗")) {
					BaseInfo.PayType = PayChannel_HB;
				}
				((TextView) v).setSelected(true);
				// Reports event "13" with the order ID on each option tap.
				LogReportUtils.getDefault().onReportInterval("13",addAdditional_parameters(mPayParams.getOrderID()));	
			}
		} 
		
	}

		@Override
		public void onActivityResult(int requestCode, int resultCode, Intent data) {
			super.onActivityResult(requestCode, resultCode, data);
			Log.e("onActivityResult");
			
			// Queries the server whatever requestCode and resultCode are, since the web page
			// result is not read here.
			getOrderResult(true);
		}

		@Override
		public void onPause() {
			super.onPause();
		}

}
