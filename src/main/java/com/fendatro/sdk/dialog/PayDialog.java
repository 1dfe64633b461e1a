/*
 * Runs the in-game payment dialog from order display to a reported result. initView loads the
 * order from ConnectSDK pay params, fills the views and registers for EventBus events. A tap on
 * WeChat or Alipay stores the channel in the static BaseInfo.PayType, and getPayType asks the
 * server which op to use. toPay then requests payment parameters and either launches a payment
 * route or, when isSm is set, switches to a QR code view that startPoll polls through
 * getOrderResult. Results go to SDK.getInstance().onResult: 10 when the query reports success, 11
 * from payFailDeal, 33 on cancel, and the code carried by a PayResultEvent.
 */
package com.fendatro.sdk.dialog;

import android.app.Activity;
import android.app.FragmentTransaction;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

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
import com.fendatro.sdk.statistics.util.ToastUtils;
import com.fendatro.sdk.utils.CommonUtils;
import com.fendatro.sdk.utils.Constants;
import com.fendatro.sdk.utils.HttpUtils;
import com.fendatro.sdk.utils.IsFastClickUtils;
import com.fendatro.sdk.utils.RUtils;
import com.fendatro.sdk.utils.StringHelper;
import com.fendatro.sdk.widget.LoadingDialog;

import java.net.URLEncoder;
import java.util.Timer;
import java.util.TimerTask;

/**
 * getLayoutId and initView are overrides of BaseDialogFragment hooks, and mContext, which every
 * request and toast here uses, is not declared in this class.
 */
public class PayDialog extends BaseDialogFragment implements View.OnClickListener {

    /**
     * Bundle key for the discount bean; payDiaShow writes it and initView reads it back, so both
     * must use this same constant.
     */
    private static final String PAYORDERRESULT = "payorderresult";

    private TextView fendatro_tv_price;
    private TextView fendatro_tv_game_name;
    private TextView fendatro_tv_service_name;
    private TextView fendatro_tv_notify_paomadeng;
    private TextView fendatro_tv_saoma;
    private ImageView fendatro_iv_close_dia;
    private ImageView fendatro_iv_pay_notify;
    private ImageView fendatro_iv_saoma;
    private LinearLayout fendatro_ll_notify;
    private LinearLayout fendatro_ll_pay_select;
    private LinearLayout fendatro_ll_pay_select_content;
    private LinearLayout fendatro_ll_wxpay;
    private LinearLayout fendatro_ll_zfbpay;
    private LinearLayout fendatro_ll_roleinfo;
    private LinearLayout fendatro_ll_price;
    private LinearLayout fendatro_ll_saoma;
    private Timer timer;
    private LoadingDialog loadingDialog;
    private AnimationDrawable mFrameAnim;
    private TextView fendatro_tv_price_discount;
    private PayParams mPayParams;
    private TextView fendatro_tv_game_hint;
    /**
     * False while the scan countdown is running and true once onFinish fires, so that only the
     * final query may report an unpaid order as a failure; smPay resets it before each countdown.
     */
    private boolean isPollEnd;
    /**
     * Created in startPoll; dismiss cancels and nulls it so no further ticks query the order after
     * the dialog closes.
     */
    CountDownTimer countDownTimer;
    /**
     * Set true only in getPayType, when the chosen wallet app is not installed; toPay checks it
     * before op and routes to smPay.
     */
    private boolean isSm;
	
    /**
     * Channel values stored in BaseInfo.PayType by onClick and compared in getPayType, smPay and
     * the switch request's error fallback.
     */
    private final String PayChannel_ZFB = "ZFB";
    private final String PayChannel_WX = "WX";
    /**
     * op values sent to the pay endpoint and matched in toPay; any op not matched there takes the
     * web page route.
     */
    private final String PayType_WX_XZZF = "iPayNowWxApp";
	private final String PayType_WX_WFT = "wftWxApp";
	private final String PayType_WX_ZFT = "ZftWxApp";
    private final String PayType_ZFB_XZZF = "iPayNowAliApp";
	private final String PayType_ZFB_OFFICAL = "AliAppOfficial";
    /**
     * The two web ops are what getPayType falls back to when the channel switch request fails.
     */
    private final String PayType_WEB_WX = "w_htm";
    private final String PayType_WEB_ZFB = "w_ym";
	private final String PAYTYPE_APP_XCX = "w_xcx";

    /**
     * 支付宝官方支付的同步锁
     */
    private Object object = new Object();

    /**
     * isShowDialog only decides whether a progress dialog is shown: polling passes false, the
     * return from the web page passes true. A response whose success field is "1" reports 10 and
     * dismisses; any other value, or a missing info object, counts as unpaid.
     */
    private void getOrderResult(final boolean isShowDialog) {
        // Each call cancels the earlier Timer and makes a new one with a single task 200 ms later.
        // The callback cancels it once a response arrives.
        if (timer != null) {
            timer.cancel();
        }
        timer = new Timer();
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                // The TimerTask runs on the Timer's own background thread, so the request, which
                // may show a progress dialog on mContext, is moved to the UI thread.
                mContext.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // onActivityResult queries only while this flag is true, so clearing it
                        // here keeps a later activity result from starting another query unless
                        // the flag is set again.
                        Constants.ISWEBPAY = false;
                        HttpUtils.getInstance().postPay_URL()
                                .addParams("op", "Payquery")
                                .addParams("oi", mPayParams.getOrderID())
								.addParams("gmi",BaseInfo.gAppId)
                                .isShowprogressDia(mContext, isShowDialog, "支付结果查询中").build()
                                .execute(new CallBackAdapter<WebPayPayquery>(WebPayPayquery.class) {

                                    @Override
                                    protected void onError(int code, String errorMsg) {
                                        if (timer != null) {
                                            timer.cancel();
                                            timer.purge();
                                            timer = null;
                                        }
                                        // While scan polling is still running, an error is ignored
                                        // and the next tick retries; otherwise the error message
                                        // is reported as a failure.
                                        if (isPollEnd || !isSm) {
                                            payFailDeal(errorMsg);
                                        }
                                    }

                                    @Override
                                    protected void onNext(WebPayPayquery obj) {
                                        LoadingDialog.cancelDialogForLoading();
                                        if (obj.getInfo() != null) {
                                            if (obj.getInfo().getSuccess().equals("1")) {
												ToastUtils.toastShow(mContext,"支付成功");
                                                SDK.getInstance().onResult(10, "支付成功");
                                                dismiss();
                                            } else {
                                                // In scan mode "not paid" is expected until the user
                                                // scans the code, so polling goes on and no failure
                                                // is reported until the countdown has ended.
                                                if (!isSm || isPollEnd) {
                                                    payFailDeal("支付失败");
                                                }
                                            }
                                        } else {
                                            if (!isSm || isPollEnd) {
                                                payFailDeal("支付失败");
                                            }
                                        }
                                        // Ending the Timer after a response lets its thread finish
                                        // instead of staying idle until the next call replaces it.
                                        if (timer != null) {
                                            timer.cancel();
                                            timer.purge();
                                            timer = null;
                                        }
                                    }
                                });
                    }
                });
            }
        }, 200);

    }

    /**
     * The 300 ms fast-click guard drops repeated taps before any request is sent. The switch key
     * depends on the channel; the response offers pay_do for an installed wallet app and
     * pay_do_code otherwise, and the chosen value goes to toPay as op.
     */
    private void getPayType() {
		
		/*
		 * 判断当前玩家是否够通道资格支付
		 * */
		
		if (IsFastClickUtils.isFastClick(300)) {
			Log.e("多次点击，返回...................");
			return;
		}
		
		String channel  = null;
        // Any PayType other than "WX", null included, uses the Alipay switch key.
        if(PayChannel_WX.equals(BaseInfo.PayType)){
            channel = "wx_switch";
        }else{
            channel = "ali_switch";
        }
		
        HttpUtils.getInstance().
			postPayChange_URL().addDo(channel)
			.isShowprogressDia(mContext,true)
            .addParams("urN", SDK.getInstance().getUser().getUsername())
            .isShowprogressDia(mContext,true,"正在拉起支付")
            .build().execute(new CallBackAdapter<PayDoPlatform>(PayDoPlatform.class) {

            @Override
            protected void onError(int code, String errorMsg) {
				// If the switch request fails, payment is not abandoned: toPay runs with the web
				// op for the selected channel.
				toPay(BaseInfo.PayType.equals(PayChannel_WX)?PayType_WEB_WX:PayType_WEB_ZFB);
            }

            @Override
            protected void onNext(PayDoPlatform obj) {
                String pay_type = null;
                // Example: the user taps Alipay on a device without the Alipay app, so pay_do_code
                // is taken, isSm becomes true, and toPay's response leads to the QR code view.
                if (BaseInfo.PayType == PayChannel_ZFB) {//支付宝
                    if(CommonUtils.isAppInstalled(getActivity(), "com.eg.android.AlipayGphone")){//支付宝原生app
                        pay_type = obj.getInfo().getPay_do();
                    }else{//支付宝扫码
                        pay_type = obj.getInfo().getPay_do_code();
                        isSm = true;
                    }
                } else if (BaseInfo.PayType == PayChannel_WX) {//微信
                    if(CommonUtils.isAppInstalled(getActivity(),"com.tencent.mm")){//微信原生app
                        pay_type = obj.getInfo().getPay_do();
                    }else{
                        pay_type = obj.getInfo().getPay_do_code();
                        isSm = true;
                    }
                } else {
                    // With no matching channel, toPay is not called and no result is reported.
                    return;
                }
                toPay(pay_type);
            }
        });
    }
	
	private void initData(){

		mPayParams =  ConnectSDK.getInstance().getPayParams();
	}

    /**
     * Puts the discount bean and the PLATFORM string into the fragment arguments before adding it.
     * Because the instance is new, the add branch is the one taken. commitAllowingStateLoss lets
     * the commit go through even after the activity has saved its state.
     */
    public static final PayDialog payDiaShow(Activity activity,String info,PayOrderResult.DiscountBean bean) {
        PayDialog payDialog = new PayDialog();
        FragmentTransaction ft;
        Bundle bundle = new Bundle();
        bundle.putSerializable(PAYORDERRESULT,bean);
        bundle.putString("PLATFORM",info);
        payDialog.setArguments(bundle);
        if (!payDialog.isAdded() && !payDialog.isVisible() && !payDialog.isRemoving()) {
            ft = activity.getFragmentManager().beginTransaction().add(payDialog, "payDialog");
        } else {
            ft = activity.getFragmentManager().beginTransaction().show(payDialog);
        }
		ft.commitAllowingStateLoss();
        return payDialog;
    }

    /**
     * 支付失败处理
     */
    private void payFailDeal(String errorMsg) {
        LoadingDialog.cancelDialogForLoading();
        SDK.getInstance().onResult(11, errorMsg);
        dismiss();
    }

    /**
     * Requests the "pmd" notice. A title is shown in the notice row; an empty result hides the
     * text view. On error the whole row is hidden and the message is toasted. The frame animation
     * starts on any response.
     */
    private void setNotifyPaomadeng() {
        HttpUtils.getInstance().postBASE_URL().addDo("pmd").build().execute(new Callback<PmdResult>(PmdResult.class) {

            @Override
            protected void onError(int code, String errorMsg) {
                fendatro_ll_notify.setVisibility(View.INVISIBLE);
				Toast.makeText(mContext,errorMsg,Toast.LENGTH_SHORT).show();
            }

            @Override
            protected void onNext(PmdResult obj) {
                mFrameAnim.start();
                if (obj.getInfo() != null && !TextUtils.isEmpty(obj.getInfo().getTitle())) {
                    fendatro_ll_notify.setVisibility(View.VISIBLE);
                    String title = obj.getInfo().getTitle();
                    fendatro_tv_notify_paomadeng.setText(title);
                } else {
                    fendatro_tv_notify_paomadeng.setVisibility(View.INVISIBLE);
                }

            }
        });
    }

    /**
     * Needs a non-empty getMll value; without it the user gets a toast and the selection views
     * stay visible. The value is URL-encoded so reserved characters cannot break the combined
     * image URL. The order and selection views are then hidden in favour of the scan layout.
     */
    private void smPay(PayParamsResult obj) {

        if(TextUtils.isEmpty(obj.getInfo().getMll())){
            ToastUtils.toastShow(mContext,"网络异常，请重试");
            return;
        }
        String str = URLEncoder.encode(obj.getInfo().getMll());
        //扫码支付二维码地址
        str = BaseService.URL_SM_PAY + str;
        ImageLoader.getInstance(3, ImageLoader.Type.LIFO).loadImage(str, fendatro_iv_saoma, true);
        if (BaseInfo.PayType == PayChannel_ZFB) {
            fendatro_tv_saoma.setText("使用支付宝扫一扫，快速支付");
        } else {
            fendatro_tv_saoma.setText("使用微信扫一扫，快速支付");
        }
        fendatro_ll_roleinfo.setVisibility(View.GONE);
        fendatro_ll_price.setVisibility(View.GONE);
        fendatro_tv_game_hint.setVisibility(View.GONE);
        fendatro_ll_pay_select.setVisibility(View.GONE);
        fendatro_ll_pay_select_content.setVisibility(View.GONE);
        fendatro_ll_saoma.setVisibility(View.VISIBLE);

        // Reset before starting so that a countdown ended earlier does not make early "not paid"
        // answers count as failures.
        isPollEnd = false;
        startPoll();

    }

    /**
     * Besides closing, clears the showing flag that onClick sets and stops the scan countdown.
     */
    @Override
    public void dismiss() {
        super.dismiss();
        Constants.TWPAYDIALOGSHOWING = false;
        if(countDownTimer != null){
            countDownTimer.cancel();
            countDownTimer = null;
        }
    }

    /**
     * 120000 ms total at a 5000 ms interval: CountDownTimer ticks once at start and about every 5
     * s after, which gives roughly 24 queries plus a final one from onFinish. Each query call
     * cancels the previous pending Timer, so only the latest scheduled query runs.
     */
    private void startPoll() {
        countDownTimer = new CountDownTimer(120000L, 5 * 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                getOrderResult(false);
            }

            @Override
            public void onFinish() {
                // Set before the last query so that query reports failure if the order is still
                // unpaid after two minutes.
                isPollEnd = true;
                getOrderResult(false);
            }
        };
        countDownTimer.start();
    }

    /**
     * Sends op with the order, user and server fields; the price is cast to int, so any fraction
     * is dropped, e.g. 6.5 is sent as "6". The response's info fields feed whichever route op or
     * isSm selects.
     */
    private void toPay(final String op) {
        Log.e("SDK PAY : " + op);
		HttpUtils.getInstance().
			postPay_URL().addParams("op", op)
			.addParams("oiM", "" + (int)(mPayParams.getPrice()))
			.addParams("uri", SDK.getInstance().getUser().getUserID())
			.addParams("oi", mPayParams.getOrderID())
			.addParams("server_id", mPayParams.getServerId())
			.addParams("urN", SDK.getInstance().getUser().getUsername()).isShowprogressDia(mContext, true)
			.build()
			.execute(new CallBackAdapter<PayParamsResult>(PayParamsResult.class){

			@Override
			protected void onError(int code, String errorMsg) {
				payFailDeal(errorMsg);
			}

				@Override
				protected void onNext(PayParamsResult obj) {

					// The check runs only after the request has been made. An empty or null op
					// ends here with a toast; no result is reported and the dialog stays open for
					// another try.
					if(TextUtils.isEmpty(op)){
						ToastUtils.toastShow(mContext,"获取支付类型失败，请重试");
						return;
					}

					// The scan flag wins over op: once set, the response is always shown as a QR
					// code, whatever op was sent.
					if (isSm == true) {
						smPay(obj);
					} else {

						// Request code 123 brings the return from WebReActivity back to
						// onActivityResult, which may then query the order.
						if (op.equals(PayType_WEB_WX) || op.equals(PayType_WEB_ZFB)) {//网页支付
							Intent intent = new Intent(mContext, WebReActivity.class);
							intent.putExtra("pay_url", obj.getInfo().getMll());
							intent.putExtra("now", "" + obj.getInfo().getNow());
							intent.putExtra("sU", obj.getInfo().getsU());
							startActivityForResult(intent, 123);

						} else if (op.equals(PayType_WX_WFT)) {//微信支付通道

							// The H5 plugin gets the integer price plus the token id and order
							// number taken from the response.
							RequestMsg msg = new RequestMsg();
							msg.setMoney((int) mPayParams.getPrice());
							msg.setTokenId(obj.getInfo().getToken_id());
							msg.setOutTradeNo(obj.getInfo().getOi());
							msg.setTradeType(MainApplication.PAY_WX_WAP);
							PayPlugin.unifiedH5Pay(mContext, msg);
						} else if (op.equals(PayType_WX_XZZF)) {//微信现在支付，不处理

						} else if (op.equals(PayType_WX_ZFT)) {//微信Zft支付，不处理

						} else if (op.equals(PayType_ZFB_OFFICAL)) {//支付宝官方支付
							// For this op the getMll value is the order string passed to
							// MobileSecurePayer.
							final String order = obj.getInfo().getMll();
							Log.e("order : " + order);
							synchronized (object) {
								MobileSecurePayer mspay3 = new MobileSecurePayer();
								mspay3.pay(order, mContext);
							}
						} else if (op.equals(PAYTYPE_APP_XCX)) {
							// If getActivity returns null while the class is present, only a log
							// line is written and no result is reported.
							try {
								// If the mini program library is not in the app, a failure
								// result is reported.
								Class handleClass = Class.forName("com.commom.paywftlibrary.WftPayManager");
								if (handleClass != null && getActivity() != null) {

									RequestParm parm = new RequestParm();
									parm.setAppId(obj.getInfo().getAppletAppId());
									parm.setProgramId(obj.getInfo().getAppletId());
									parm.setTokenId(obj.getInfo().getAppletTokenId());
									WftPayManager manager = new WftPayManager(getActivity());
									manager.payXcx(parm);
								} else {
									Log.i("未注入xcx");
								}
							} catch (ClassNotFoundException e) {
								e.printStackTrace();
								payFailDeal("支付失败");
							}
						} else {
							// Unmatched ops get the same WebReActivity launch as the two web ops.
							Intent intent = new Intent(mContext, WebReActivity.class);//其他类型按网页支付处理
							intent.putExtra("pay_url", obj.getInfo().getMll());
							intent.putExtra("now", "" + obj.getInfo().getNow());
							intent.putExtra("sU", obj.getInfo().getsU());
							startActivityForResult(intent, 123);
						}
					}


				}
			});
    }

    @Override
    public String getLayoutId() {
        return "fendatro_dialog_pay";
    }

    /**
     * The back key reports 33 and dismisses, and the menu key is consumed. When BaseInfo.gAppId is
     * blank, platform init is started and the dialog closes before the EventBus registration and
     * any view setup.
     */
    @Override
    public void initView(View view) {
        Constants.ISPAYCALLBACK = false;
        getDialog().setOnKeyListener(new DialogInterface.OnKeyListener() {//设置返回键
            @Override
            public boolean onKey(DialogInterface dialogInterface, int i, KeyEvent keyEvent) {
                boolean handled = false;

                if (i == KeyEvent.KEYCODE_BACK) {//返回键
                    Log.i("onkeydown");
					SDK.getInstance().onResult(33,"pay cancel");
				    dismiss();
                    handled = true;
                } else if (i == KeyEvent.KEYCODE_MENU) {//menu键
                    handled = true;
                }
                return handled;
            }
        });
		
		//如果没有初始化成功，重新初始化并退出
		if(StringHelper.isBlank(BaseInfo.gAppId)){
			ControlCenter.getInstance().initPlatform(mContext);
			dismiss();
			return ;
		}

		// Needed for onEventMainThread to receive PayResultEvent; onDestroyView unregisters.
		EventBus.getDefault().register(this);

        getDialog().setCanceledOnTouchOutside(false);


        initData();


        //跑马灯
        fendatro_ll_notify = (LinearLayout) view.findViewById(RUtils.addRInfo("id", "fendatro_ll_notify"));
        fendatro_ll_notify.setVisibility(View.INVISIBLE);

        fendatro_tv_notify_paomadeng = (TextView) view.findViewById(RUtils.addRInfo("id", "fendatro_tv_notify"));
		
        fendatro_ll_saoma = (LinearLayout) view.findViewById(RUtils.addRInfo("id", "fendatro_ll_saoma"));
        fendatro_ll_pay_select = (LinearLayout) view.findViewById(RUtils.addRInfo("id", "fendatro_ll_pay_select"));
        fendatro_ll_pay_select_content = (LinearLayout) view.findViewById(RUtils.addRInfo("id", "fendatro_ll_pay_select_content"));
        fendatro_tv_saoma = (TextView) view.findViewById(RUtils.addRInfo("id", "fendatro_tv_saoma"));

        fendatro_iv_pay_notify = (ImageView) view.findViewById(RUtils.addRInfo("id", "fendatro_iv_pay_notify"));
        fendatro_iv_saoma = (ImageView) view.findViewById(RUtils.addRInfo("id", "fendatro_iv_saoma"));

        mFrameAnim = (AnimationDrawable) getResources().getDrawable(RUtils.addRInfo("drawable", "fendatro_pay_notify_anim"));
        fendatro_iv_pay_notify.setImageDrawable(mFrameAnim);

        // The notice is requested only for a user with both a username and a session id.
        if (SDK.getInstance().getUser() != null && !TextUtils.isEmpty(SDK.getInstance().getUser().getUsername()) && !TextUtils.isEmpty(SDK.getInstance().getUser().getSessionid())) {
            setNotifyPaomadeng();
        }

        fendatro_iv_close_dia = (ImageView) view.findViewById(RUtils.addRInfo("id", "fendatro_iv_close_dia"));
        fendatro_iv_close_dia.setOnClickListener(this);

        fendatro_ll_roleinfo = (LinearLayout) view.findViewById(RUtils.addRInfo("id", "fendatro_ll_roleinfo"));
        fendatro_ll_price = (LinearLayout) view.findViewById(RUtils.addRInfo("id", "fendatro_ll_price"));
        fendatro_tv_service_name = (TextView) view.findViewById(RUtils.addRInfo("id", "fendatro_tv_service_name"));
        fendatro_tv_service_name.setOnClickListener(this);
        fendatro_tv_game_name = (TextView) view.findViewById(RUtils.addRInfo("id", "fendatro_tv_game_name"));
        fendatro_tv_price = (TextView) view.findViewById(RUtils.addRInfo("id", "fendatro_tv_price"));
		fendatro_tv_game_hint = (TextView) view.findViewById(RUtils.addRInfo("id","fendatro_tv_game_hint"));

        fendatro_tv_price_discount = (TextView) view.findViewById(RUtils.addRInfo("id", "fendatro_tv_price_discount"));


        fendatro_ll_wxpay = (LinearLayout) view.findViewById(RUtils.addRInfo("id", "fendatro_ll_wxpay"));
        fendatro_ll_wxpay.setOnClickListener(this);
        fendatro_ll_zfbpay = (LinearLayout) view.findViewById(RUtils.addRInfo("id", "fendatro_ll_zfbpay"));
        fendatro_ll_zfbpay.setOnClickListener(this);

        // Reads the pay params again from the same source initData uses; the price, server,
        // description and role text below all come from it.
        mPayParams = ConnectSDK.getInstance().getPayParams();
		
        fendatro_tv_price.setText("金额：" + mPayParams.getPrice() + "元");
        fendatro_tv_service_name.setText("【" + mPayParams.getServerName() + "】- ");
		fendatro_tv_game_hint.setText(mPayParams.getProductDesc());
        fendatro_tv_game_name.setText(mPayParams.getRoleName());



        //订单上报
        if (BaseInfo.gChannelId.equals("1") || BaseInfo.gChannelId.equals("68")) {
            if (CommonUtils.getIntFromMateData(getActivity(), "FENDATRO_JRTT_APPIID") != 0) {
                LogReportUtils.getDefault().getOrderReport(mPayParams);
            }
        }

        if (fendatro_tv_price_discount != null) {
            // With has_discount equal to 1 the label is shown and the price text is replaced by
            // after_discount_money as given, without the amount prefix; a missing bean or any
            // other value hides the discount view.
            PayOrderResult.DiscountBean bean = (PayOrderResult.DiscountBean) getArguments().get(PAYORDERRESULT);
            if (bean != null && bean.getHas_discount() == 1) {
                fendatro_tv_price_discount.setVisibility(View.VISIBLE);
                fendatro_tv_price_discount.setText(bean.getDiscount_label());
                fendatro_tv_price.setText(bean.getAfter_discount_money());
            } else {
                fendatro_tv_price_discount.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Log.e("onActivityResult");
        if (Constants.ISWEBPAY) {
            getOrderResult(true);
        }
    }

    @Override
    public void onClick(View view) {
        Constants.TWPAYDIALOGSHOWING = true;

        if (view == fendatro_iv_close_dia) {
            dismiss();
			SDK.getInstance().onResult(33,"支付取消");
            return;
        } else if (view == fendatro_ll_wxpay) {
            BaseInfo.PayType = PayChannel_WX;
        } else if (view == fendatro_ll_zfbpay) {
            BaseInfo.PayType = PayChannel_ZFB;
        } else if (view == fendatro_tv_service_name) {
            return;
        }
        if (!AuthenticationNoticeDialog.checkAuthenticationBeforePay(mContext)) getPayType();
    }


    /**
     * Pairs with initView: it unregisters from EventBus and clears the showing flag.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        EventBus.getDefault().unregister(this);
        Constants.TWPAYDIALOGSHOWING = false;
    }


	@Override
	public void onPause() {
		super.onPause();
	}

	/**
	 * EventBus calls this method name on the main thread for each posted PayResultEvent; its code
	 * and message are forwarded unchanged before the dialog closes.
	 */
	public void onEventMainThread(PayResultEvent event) {
        Log.i("onEventMainThread - PayResultEvent=" + event.getPayCode());
		SDK.getInstance().onResult(event.getPayCode(), event.getMsg());
		dismiss();
	}

}
