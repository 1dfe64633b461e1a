/*
 * Shows a payment dialog for one PayParams order, lets the user pick a channel from
 * server-supplied options, and drives the payment through to a reported result. A channel click
 * stores the order locally, asks the server which pay op to use, then toPay fetches payment data
 * and starts the matching flow: a web activity, a payment plugin, an Alipay SDK call, a mini
 * program, or a QR code that is polled. Completed flows end in getOrderResult, which queries the
 * server and reports 10 (success) or 11 (failure) through SDK.onResult, while closing reports 33.
 * BaseInfo.PayType, isSm, isPollEnd and Constants.TWPAYDIALOGSHOWING are shared between these
 * steps, and the EventBus registration made in initView is undone in onDestroyView.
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
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 支付界面 dialog
 */
public class PayDialog extends BaseDialogFragment implements View.OnClickListener {
    /**
     * Order being paid. It is read from the arguments in initView, and every later request and
     * report uses it, so the methods below assume initView got past its early dismiss.
     */
    PayParams mPayParams;
    private static final String PAYPARAMS = "payparams";
    private static final String PAYORDERRESULT = "payorderresult";
    private LinearLayout fendatro_ll_roleinfo;
    private LinearLayout fendatro_ll_price;
    private TextView fendatro_tv_price;
    private TextView fendatro_tv_service_name;
    private TextView fendatro_tv_game_name;
    private TextView fendatro_tv_game_hint;
    private TextView fendatro_tv_price_discount;
    private LinearLayout fendatro_ll_notify;
    private ImageView fendatro_iv_pay_notify;
    private TextView fendatro_tv_notify_paomadeng;
    private LinearLayout fendatro_ll_saoma;
    private LinearLayout fendatro_ll_pay_select;
    private LinearLayout fendatro_ll_pay_select_content;
    private TextView fendatro_tv_saoma;
    private ImageView fendatro_iv_saoma;
    private ImageView fendatro_iv_close_dia;
    /**
     * Drives QR-code polling. It is created by startPoll and cancelled and cleared in dismiss, so
     * closing the dialog stops further queries.
     */
    CountDownTimer countDownTimer;
    /**
     * Becomes true when the 120 s poll window runs out. Until then, failed queries made while the
     * QR code is showing are ignored so that polling can continue.
     */
    boolean isPollEnd;
    /**
     * Values written to BaseInfo.PayType. getOp, smPay and the fallback in getOp compare against
     * them to pick ops and texts.
     */
    private final String PayChannel_ZFB = "ZFB";//支付渠道支付宝
    private final String PayChannel_WX = "WX";//支付渠道微信
    private final String PayChannel_HB = "HB";//支付渠道花呗

    /**
     * Pay op values the server returns in PayDoPlatform. toPay matches on them to choose the
     * launch path.
     */
    private final String PayType_WX_XZZF = "iPayNowWxApp";//微信 iPayNow 支付
    private final String PayType_WX_WFT = "wftWxApp";//微信 wft 支付
    private final String PayType_WX_ZFT = "ZftWxApp";//微信 Zft 支付
    private final String PayType_ZFB_XZZF = "iPayNowAliApp";//支付宝 iPayNow 支付
    private final String PayType_ZFB_OFFICAL = "AliAppOfficial";//支付宝官方支付
    private final String PayType_WEB_WX = "w_htm";//微信H5支付
    private final String PayType_WEB_ZFB = "w_ym";//支付宝H5支付
    private final String PAYTYPE_APP_XCX = "w_xcx";//小程序支付
    private final String PayType_HB_OFFICAL = "hb_app";//花呗官方APP支付
    private final String PayType_WEB_HB ="hb_h5";//花呗H5支付

    private AnimationDrawable mFrameAnim;
    private LoadingDialog loadingDialog;

    /**
     * Packs the order, the optional discount and the platform string into arguments so that
     * initView can read them back after the fragment is attached. commitAllowingStateLoss lets the
     * transaction run even after the activity has saved its state.
     */
    public static final PayDialog payDiaShow(Activity activity, String PAYTYPE, PayParams payParams, PayOrderResult.DiscountBean discountBean) {
        PayDialog payDialog = new PayDialog();
        Bundle bundle = new Bundle();
        bundle.putSerializable(PAYPARAMS, payParams);
        bundle.putSerializable(PAYORDERRESULT, discountBean);
        bundle.putString("PLATFORM", PAYTYPE);
        payDialog.setArguments(bundle);
        if (!payDialog.isAdded() && !payDialog.isVisible() && !payDialog.isRemoving()) {
            activity.getFragmentManager().beginTransaction().add(payDialog, "payDialog").commitAllowingStateLoss();
        } else {
            activity.getFragmentManager().beginTransaction().show(payDialog).commitAllowingStateLoss();
        }
        return payDialog;
    }

    @Override
    public String getLayoutId() {
        return "fendatro_dialog_pay";
    }

    @Override
    public void initView(View view) {
        Bundle bundle = getArguments();
        if (bundle != null && bundle.getSerializable(PAYPARAMS) != null) {
            mPayParams = (PayParams) bundle.getSerializable(PAYPARAMS);
        } else {
            dismissAllowingStateLoss();
            return;
        }

        // Clears the SDK-wide callback flag for this new payment.
        Constants.ISPAYCALLBACK = false;
        /**
         * 取消键实现
         */
        getDialog().setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                // Back reports a cancel (33) once, on key release only, so the down and up events
                // of one press do not both fire. Menu presses are swallowed on both actions.
                if (event.getAction() == KeyEvent.ACTION_UP && keyCode == KeyEvent.KEYCODE_BACK) {
                    com.fendatro.sdk.log.Log.i("onkeydown");
                    SDK.getInstance().onResult(33, "pay cancel");
                    dismiss();
                    return true;
                } else if (keyCode == KeyEvent.KEYCODE_MENU) {
                    return true;
                }
                return false;
            }
        });
        // Without an app id the SDK is not initialised. The dialog starts platform init and closes
        // without building any UI.
        if (StringHelper.isBlank(BaseInfo.gAppId)) {
            ControlCenter.getInstance().initPlatform(mContext);
            dismiss();

        } else {
            // Registration lets onEventMainThread receive PayResultEvent from the payment flows.
            EventBus.getDefault().register(this);
            getDialog().setCanceledOnTouchOutside(false);
            fendatro_ll_notify = (LinearLayout) view.findViewById(RUtils.addRInfo("id", "fendatro_ll_notify"));
            // Kept invisible until setNotifyPaomadeng gets a non-empty title.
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
            /**
             * 获取跑马灯时必须保证登陆过
             */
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
            fendatro_tv_game_hint = (TextView) view.findViewById(RUtils.addRInfo("id", "fendatro_tv_game_hint"));
            fendatro_tv_price_discount = (TextView) view.findViewById(RUtils.addRInfo("id", "fendatro_tv_price_discount"));

            initButton();

            fendatro_tv_price.setText("金额：" + mPayParams.getPrice() + "元");
            fendatro_tv_service_name.setText("【" + mPayParams.getServerName() + "】- ");
            fendatro_tv_game_hint.setText(mPayParams.getProductDesc());
            fendatro_tv_game_name.setText(mPayParams.getRoleName());
            // The order report is sent only for channels "1" and "68", and only when
            // FENDATRO_JRTT_APPIID metadata is non-zero.
            if (BaseInfo.gChannelId.equals("1") || BaseInfo.gChannelId.equals("68")) {
                if (CommonUtils.getIntFromMateData(getActivity(), "FENDATRO_JRTT_APPIID") != 0) {
                    LogReportUtils.getDefault().getOrderReport(mPayParams);
                }
            }
            // With a discount flag of 1, the price text is replaced by the server's after-discount
            // string as given, without the "金额：…元" wrapper set above.
            if (fendatro_tv_price_discount != null) {
                PayOrderResult.DiscountBean bean = (PayOrderResult.DiscountBean) getArguments().get(PAYORDERRESULT);
                if (bean != null && bean.getHas_discount() == 1) {
                    fendatro_tv_price_discount.setVisibility(View.VISIBLE);
                    fendatro_tv_price_discount.setText(bean.getDiscount_label());
                    fendatro_tv_price.setText(bean.getAfter_discount_money());
                } else {
                    fendatro_tv_price_discount.setVisibility(View.GONE);
                }
            }
            // Reports event "12" with the order id when the dialog is shown. onClick reports "13"
            // when a channel is chosen.
            LogReportUtils.getDefault().onReportRightNow("12", addAdditional_parameters(mPayParams.getOrderID()));
        }

    }

    /**
     * Adds one rounded button per server option: "ymStr" becomes 支付宝, "htmStr" becomes 微信, and any
     * other value becomes 花呗. The labels are what onClick maps back to a channel. An empty list
     * adds no buttons.
     */
    private void initButton() {

        List<String> data_options = mPayParams.getData_options();
        for (int i = 0; i < data_options.size(); i++) {
            String zhifu = data_options.get(i);
            TextView textView = new TextView(mContext);
            textView.setOnClickListener(this);
            textView.setGravity(Gravity.CENTER);
            textView.setTextColor(mContext.getResources().getColor(RUtils.addRInfo("color", "fendatro_white")));
            LinearLayout.LayoutParams linearparams;
            if (zhifu.equals("ymStr")) {
                textView.setText("支付宝");
            } else if (zhifu.equals("htmStr")) {
                textView.setText("微信");

            } else {
                textView.setText("花呗");
            }
            // Sizes depend on the button count. Three buttons are 60dp wide with 5dp margins (3 ×
            // 70 = 210dp across), two are 80dp with 15dp side margins (2 × 110 = 220dp), and a
            // single button or four or more get 100dp with no margins.
            if (data_options.size() == 3) {
                linearparams = new LinearLayout.LayoutParams(RUtils.dip2px(mContext, (float) 60), RUtils.dip2px(mContext, (float) 36));
                linearparams.setMargins(RUtils.dip2px(mContext, 5), RUtils.dip2px(mContext, 5), RUtils.dip2px(mContext, 5), RUtils.dip2px(mContext, 0));
            } else if (data_options.size() == 2) {
                linearparams = new LinearLayout.LayoutParams(RUtils.dip2px(mContext, (float) 80), RUtils.dip2px(mContext, (float) 36));
                linearparams.setMargins(RUtils.dip2px(mContext, 15), RUtils.dip2px(mContext, 5), RUtils.dip2px(mContext, 15), RUtils.dip2px(mContext, 0));
            } else {
                linearparams = new LinearLayout.LayoutParams(RUtils.dip2px(mContext, (float) 100), RUtils.dip2px(mContext, (float) 36));
            }
            textView.setLayoutParams(linearparams);
            textView.setBackgroundResource(RUtils.addRInfo("drawable", "fendatro_shape_blue_all_round"));
            fendatro_ll_pay_select_content.addView(textView);
        }
    }

    @Override
    public void onClick(View v) {
        // Set on every click, including close. dismiss and onDestroyView clear it again.
        Constants.TWPAYDIALOGSHOWING = true;
        // The close icon is an ImageView, so it never reaches the label matching below. It closes
        // first and then reports cancel 33.
        if (v == fendatro_iv_close_dia) {
            dismiss();
            SDK.getInstance().onResult(33, "支付取消");
        } else {
            if (v instanceof TextView) {
                String payStr = ((TextView) v).getText().toString();
                // The channel comes from the button label, so these strings must match the labels
                // set in initButton. A click on the service name does nothing further.
                if (v == fendatro_tv_service_name) {
                    return;
                }
                // A label that matches none of the three leaves BaseInfo.PayType at its previous
                // value.
                if (!TextUtils.isEmpty(payStr)){
                    if(payStr.equals("支付宝")){
                        BaseInfo.PayType = PayChannel_ZFB;
                    }else if(payStr.equals("微信")){
                        BaseInfo.PayType = PayChannel_WX;
                    }else if(payStr.equals("花呗")){
                        BaseInfo.PayType =PayChannel_HB;
                    }
                }
            }

            LogReportUtils.getDefault().onReportRightNow("13", addAdditional_parameters(mPayParams.getOrderID()));
            getOp();
        }
    }

    /**
     * Ignores taps that come within 300 ms of the last one. Otherwise it saves the order, then
     * posts the channel's switch op so the server can choose the concrete pay op for toPay.
     */
    private void getOp() {
        if (IsFastClickUtils.isFastClick(300)) {
            com.fendatro.sdk.log.Log.e("多次点击，返回...................");

        } else {
            // Runs before the network call, so the stored order, tagged with the channel, exists
            // even if the payment is never launched.
            saveOrder();
            String urN = "";
            if (SDK.getInstance().getUser() != null && !TextUtils.isEmpty(SDK.getInstance().getUser().getUsername())) {
                urN = SDK.getInstance().getUser().getUsername();
            }
            String op="";
            if ("WX".equals(BaseInfo.PayType)) {
                op = "wx_switch";
            } else if ("ZFB".equals(BaseInfo.PayType)) {
                op = "ali_switch";
            }else {
                op = "hb_switch";
            }

            HttpUtils.getInstance().postPayChange_URL()
                    .addDo(op)
                    .addParams("urN", urN)
                    .isShowprogressDia(mContext, true, "正在拉起支付").build().execute(new CallBackAdapter<PayDoPlatform>(PayDoPlatform.class) {
                @Override
                protected void onErrorAfterToast(int code, String message, String detail) {
                    // On failure it falls back to the H5 op. WX goes to w_htm, and every other
                    // channel, HB included, goes to w_ym.
                    toPay(BaseInfo.PayType.equals(PayChannel_WX)?PayType_WEB_WX:PayType_WEB_ZFB);
                }

                @Override
                protected void onNext(PayDoPlatform result) {
                    // The identity comparison works here because PayType is only ever assigned
                    // these same constant fields. The check decides between the app-launch op
                    // (pay_do) and the QR op (pay_do_code), depending on whether the Alipay or
                    // WeChat app is installed.
                    if(BaseInfo.PayType == PayChannel_ZFB || BaseInfo.PayType == PayChannel_HB){
                        if (!CommonUtils.isAppInstalled(getActivity(), "com.eg.android.AlipayGphone")) {
                            // Stays true for the rest of this dialog, so every later toPay
                            // response goes to smPay.
                            isSm = true;
                            toPay(result.getInfo().getPay_do_code());
                        } else {
                            toPay(result.getInfo().getPay_do());
                        }
                    }else if (BaseInfo.PayType == PayChannel_WX) {
                        if (!CommonUtils.isAppInstalled(getActivity(), "com.tencent.mm")) {
                            isSm = true;
                            toPay(result.getInfo().getPay_do_code());
                        } else {
                            toPay(result.getInfo().getPay_do());
                        }
                    }
                }
            });
        }

    }

    /**
     * Lock object around the MobileSecurePayer call. It only orders calls made through this dialog
     * instance.
     */
    private Object object = new Object();

    /**
     * Requests payment data for the chosen op, then starts the flow that matches. Web flows return
     * through onActivityResult, and SDK flows report through PayResultEvent. Both end in
     * getOrderResult.
     */
    private void toPay(final String pay) {
        com.fendatro.sdk.log.Log.e("SDK PAY : " + pay);
        HttpUtils.getInstance().postPay_URL()
                .addParams("op", pay)
                .addParams("oiM", (int) mPayParams.getPrice() + "")
                .addParams("uri", SDK.getInstance().getUser().getUserID())
                .addParams("oi", mPayParams.getOrderID())
                .addParams("server_id", mPayParams.getServerId())
                .addParams("urN", SDK.getInstance().getUser().getUsername())
                .isShowprogressDia(mContext, true).build().execute(new CallBackAdapter<PayParamsResult>(PayParamsResult.class) {
            @Override
            protected void onErrorAfterToast(int code, String message, String detail) {
                payFailDeal(message);
            }

            @Override
            protected void onNext(PayParamsResult result) {
                if (TextUtils.isEmpty(pay)) {
                    ToastUtils.toastShow(mContext, "获取支付类型失败，请重试");
                    return;
                }
                // isSm is checked first, so a QR-mode response is shown as a code whatever op
                // string was sent.
                if (isSm) {
                    smPay(result);
                }
                else if (pay.equals(PayType_WEB_WX) || pay.equals(PayType_WEB_ZFB) || pay.equals(PayType_WEB_HB)) {
                    Intent intent = new Intent(mContext, WebReActivity.class);
                    intent.putExtra("pay_url", result.getInfo().getMll());
                    intent.putExtra("now", result.getInfo().getNow() + "");
                    intent.putExtra("sU", result.getInfo().getsU());
                    // Request code 123 is not inspected. onActivityResult queries the order for
                    // any result.
                    startActivityForResult(intent, 123);
                } else if (pay.equals(PayType_WX_WFT)) {
                    RequestMsg msg = new RequestMsg();
                    msg.setMoney((int) mPayParams.getPrice());
                    msg.setTokenId(result.getInfo().getToken_id());
                    msg.setOutTradeNo(result.getInfo().getOi());
                    msg.setTradeType(MainApplication.PAY_WX_WAP);
                    PayPlugin.unifiedH5Pay(mContext, msg);
                } else if (pay.equals(PayType_WX_XZZF) || pay.equals(PayType_WX_ZFT)) {
                    // 这两种类型不在此处拉起支付
                } else if (pay.equals(PayType_ZFB_OFFICAL)|| pay.equals(PayType_HB_OFFICAL)) {
                    String order = result.getInfo().getMll();
                    com.fendatro.sdk.log.Log.e("order : " + order);

                    synchronized (object) {
                        MobileSecurePayer msp = new MobileSecurePayer();
                        msp.pay(order, mContext);
                    }
                } else if (pay.equals(PAYTYPE_APP_XCX)) {
                    try {
                        // 小程序进行跳转操作
                        Class<?> wftPayClass = Class.forName("com.commom.paywftlibrary.WftPayManager");
                        Activity activity = getActivity();
                        // Class.forName throws when the library is absent. That exception is
                        // caught below and reported as a payment failure.
                        if (wftPayClass != null && activity != null) {
                            RequestParm requestParm = new RequestParm();
                            requestParm.setAppId(result.getInfo().getAppletAppId());
                            requestParm.setProgramId(result.getInfo().getAppletId());
                            requestParm.setTokenId(result.getInfo().getAppletTokenId());
                            WftPayManager wftPayManager = new WftPayManager(getActivity());
                            wftPayManager.payXcx(requestParm);
                        } else {
                            com.fendatro.sdk.log.Log.i("未注入xcx");
                        }
                    } catch (ClassNotFoundException e) {
                        e.printStackTrace();
                        payFailDeal("支付失败");
                    }
                } else {
                    Intent intent = new Intent(mContext, WebReActivity.class);
                    intent.putExtra("pay_url", result.getInfo().getMll());
                    intent.putExtra("now", result.getInfo().getNow() + "");
                    intent.putExtra("sU", result.getInfo().getsU());
                    startActivityForResult(intent, 123);
                }
            }
        });
    }

    /**
     * Fetches the "pmd" notice. A non-empty title shows the notice row and starts its frame
     * animation. An empty title hides only the text, and the row stays invisible from initView. An
     * error also leaves the row invisible.
     */
    private void setNotifyPaomadeng() {
        HttpUtils.getInstance().postBASE_URL().addDo("pmd").build().execute(new CallBackAdapter<PmdResult>(PmdResult.class) {
            @Override
            protected void onErrorAfterToast(int code, String message, String detail) {
                fendatro_ll_notify.setVisibility(View.INVISIBLE);
            }

            @Override
            protected void onNext(PmdResult result) {
                mFrameAnim.start();
                if (result.getInfo() != null && !TextUtils.isEmpty(result.getInfo().getTitle())) {
                    fendatro_ll_notify.setVisibility(View.VISIBLE);
                    fendatro_tv_notify_paomadeng.setText(result.getInfo().getTitle());
                } else {
                    fendatro_tv_notify_paomadeng.setVisibility(View.INVISIBLE);
                }
            }
        });
    }

    /**
     * Set true in getOp when the target app is missing. Once true, toPay sends responses to smPay,
     * and getOrderResult holds back failures until isPollEnd.
     */
    boolean isSm;

    /**
     * Switches the dialog into QR mode. With an empty mll the user gets a toast and no polling
     * starts. Otherwise the URL-encoded mll is appended to URL_SM_PAY, trace and request ids are
     * added, the image is loaded, the order views are hidden, and polling restarts with isPollEnd
     * cleared.
     */
    private void smPay(PayParamsResult result) {
        if (TextUtils.isEmpty(result.getInfo().getMll())) {
            ToastUtils.toastShow(mContext, "网络异常，请重试");
            return;
        }
        String url = BaseService.URL_SM_PAY + URLEncoder.encode(result.getInfo().getMll());
        url = BaseService.addTraceId(url);
        url = BaseService.addRequestId(url);
        /**
         * 用框架内图片加载模块加载二维码
         */
        ImageLoader loader = ImageLoader.getInstance(3, ImageLoader.Type.LIFO);
        loader.loadImage(url, fendatro_iv_saoma, true);
        // Alipay scan text for the ZFB and HB channels, WeChat scan text otherwise.
        if (BaseInfo.PayType == PayChannel_ZFB || BaseInfo.PayType == PayChannel_HB) {
            fendatro_tv_saoma.setText("使用支付宝扫一扫，快速支付");
        }else {
            fendatro_tv_saoma.setText("使用微信扫一扫，快速支付");
        }
        fendatro_ll_roleinfo.setVisibility(View.GONE);
        fendatro_ll_price.setVisibility(View.GONE);
        fendatro_tv_game_hint.setVisibility(View.GONE);
        fendatro_ll_pay_select.setVisibility(View.GONE);
        fendatro_ll_pay_select_content.setVisibility(View.GONE);
        fendatro_ll_saoma.setVisibility(View.VISIBLE);
        isPollEnd = false;
        startPoll();
    }

    /**
     * Queries the order every 5 s for up to 120 s. onFinish sets isPollEnd before its final query,
     * so that last query can hand the order to the query worker and report failure.
     */
    private void startPoll() {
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
     * Asks the server whether the order is paid. Code 1 completes the payment. Code 0 or an error
     * during an active QR poll is ignored, and otherwise the order goes to the background query
     * worker and a failure is reported. Any other success code does nothing.
     */
    private void getOrderResult(boolean isShowLoading) {
        if (isShowLoading) {
            LoadingDialog.showDialogForLoading(mContext, "支付结果查询中", true);
        }
        /**
         * 订单参数用于查询失败后的补单查询
         */
        String params = JsonUtils.toJson(mPayParams);
        try {
            JSONObject json = new JSONObject(params);
            json.put("paymentChannel", BaseInfo.PayType);
            params = json.toString();
        } catch (JSONException e) {
            e.printStackTrace();
        }
        final String orderID = mPayParams.getOrderID();
        final String payParams = params;
        HttpUtils.getInstance().postPay_URL()
                .addParams("op", "Payquery")
                .addParams("oi", mPayParams.getOrderID())
                .addParams("gmi", BaseInfo.gAppId)
                .build().execute(new Callback<WebPayPayquery>(WebPayPayquery.class) {
            @Override
            protected void onError(int code, String message, String detail) {

                if (isPollEnd || !isSm) {
                    //交给查询模块，稍后查询该订单是否支付完成
                    ConnectSDK.getInstance().getQueryWorker().checkOrderResult(orderID.hashCode(), payParams, 6000);
                    payFailDeal("支付失败");
                }
            }

            @Override
            protected void onNext(WebPayPayquery result) {
                // Only onNext cancels the loading dialog directly. The error path relies on
                // payFailDeal to do it.
                LoadingDialog.cancelDialogForLoading();
                if (result.getInfo() != null) {
                    if (result.getInfo().getSuccess().equals("1")) {
                        ToastUtils.toastShow(mContext, "支付成功");
                        LogReportUtils.getDefault().onPayReport(mPayParams, BaseInfo.gChannelId, true);
                        // On success the order is removed from the stored failed-order records
                        // before success 10 is reported and the dialog closes. Closing also stops
                        // any poll.
                        ConnectSDK.getInstance().getQueryWorker().delDbPayFailOrderInfo(mPayParams);
                        SDK.getInstance().onResult(10, "支付成功");
                        dismiss();
                    } else if (result.getInfo().getSuccess().equals("0")) {
                        if (isPollEnd || !isSm) {
                            /**
                             * 支付失败也交给查询模块
                             */
                            ConnectSDK.getInstance().getQueryWorker().checkOrderResult(orderID.hashCode(), payParams, 6000);
                            payFailDeal("支付失败");
                        }
                    }
                }
            }
        });
    }

    /**
     * Dismisses first, which also stops polling, and then queries with a loading dialog for codes
     * 33, 10 and 11 alike. The server's answer decides the reported result, not the event code.
     * Other codes only close the dialog.
     */
    public void onEventMainThread(PayResultEvent payResultEvent) {
        com.fendatro.sdk.log.Log.i("onEventMainThread - PayResultEvent=" + payResultEvent.getPayCode());
        dismiss();
        switch (payResultEvent.getPayCode()) {
            case 33: //取消
                getOrderResult(true);
                break;
            case 10://成功
                getOrderResult(true);
                break;
            case 11://失败
                getOrderResult(true);
                break;
            default:
                break;
        }
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    /**
     * Runs after WebReActivity returns, whatever the request or result code, and confirms the
     * payment with the server.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        com.fendatro.sdk.log.Log.e("onActivityResult");
        getOrderResult(true);
    }

    /**
     * Single failure exit: cancels loading, shows the message, reports 11 with the same text, and
     * closes.
     */
    final void payFailDeal(String failStr) {
        LoadingDialog.cancelDialogForLoading();
        ToastUtils.toastShow(getActivity(), failStr);
        SDK.getInstance().onResult(11, failStr);
        dismiss();
    }

    /**
     * Pairs with the EventBus registration in initView.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        EventBus.getDefault().unregister(this);
        Constants.TWPAYDIALOGSHOWING = false;
    }

    /**
     * Every close path comes through here. It clears the showing flag and cancels the timer, and
     * nulls the timer so a second dismiss skips the cancel.
     */
    @Override
    public void dismiss() {
        super.dismiss();
        //置false
        Constants.TWPAYDIALOGSHOWING = false;
        if (countDownTimer != null) {
            countDownTimer.cancel();
            countDownTimer = null;
        }
    }

    /**
     * Wraps the order id as {order_id: id} for event reports, relying on org.json's lenient
     * parsing of the unquoted key. It returns null if parsing throws.
     */
    public JSONObject addAdditional_parameters(String orderId) {
        String body = "{order_id:" + orderId + "}";
        JSONObject json = null;
        try {
            json = new JSONObject(body);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return json;
    }

    /**
     * Stores the order as JSON with the current paymentChannel, keyed by order id. getOrderResult
     * builds the same JSON when it hands an order to the query worker.
     */
    private void saveOrder() {
        //将订单存储在数据库
        String orderWrite = JsonUtils.toJson(mPayParams);
        try {
            JSONObject jsonObject = new JSONObject(orderWrite);
            jsonObject.put("paymentChannel", BaseInfo.PayType);
            orderWrite = jsonObject.toString();
        } catch (JSONException e) {
            e.printStackTrace();
        }

        Order order = new Order();
        order.setOrderId(mPayParams.getOrderID());
        order.setPayParams(orderWrite);
        OrderDbUtils.getDefault().saveOrderInfo(getActivity(), order);
    }
}
