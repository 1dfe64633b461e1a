/*
 * Shows the checkout dialog for the order in ConnectSDK's pay params and carries it to a result
 * reported through SDK.onResult. initView fills price, server, role and product text, applies an
 * optional discount from the arguments, and asks for a marquee notice when a user is logged in. A
 * WeChat or Alipay click stores the channel in BaseInfo.PayType and asks the server for a pay_do
 * route, falling back to a web route on error; toPay then posts the order and branches on that
 * route. Results come back as a PayResultEvent on the EventBus, or from a delayed Payquery request
 * after the web activity returns; both end by reporting and dismissing.
 */
package com.fendatro.sdk.dialog;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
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
import com.fendatro.sdk.model.AppInfo;
import com.fendatro.sdk.model.PayDoPlatform;
import com.fendatro.sdk.model.PayOrderResult;
import com.fendatro.sdk.model.PayParamsResult;
import com.fendatro.sdk.model.PmdResult;
import com.fendatro.sdk.model.WebPayPayquery;
import com.fendatro.sdk.net.http.CallBackAdapter;
import com.fendatro.sdk.net.http.Callback;
import com.fendatro.sdk.net.status.BaseInfo;
import com.fendatro.sdk.statistics.util.ToastUtils;
import com.fendatro.sdk.utils.CommonUtils;
import com.fendatro.sdk.utils.Constants;
import com.fendatro.sdk.utils.HttpUtils;
import com.fendatro.sdk.utils.IsFastClickUtils;
import com.fendatro.sdk.utils.RUtils;
import com.fendatro.sdk.utils.StringHelper;
import com.fendatro.sdk.widget.LoadingDialog;

import java.util.Timer;
import java.util.TimerTask;

/**
 * 支付dialog
 */

public class PayDialog extends BaseDialogFragment implements View.OnClickListener {

    private ImageView fendatro_iv_close_dia;
    private TextView fendatro_tv_service_name;
    private TextView fendatro_tv_game_name;
    private TextView fendatro_tv_price;
    private TextView fendatro_tv_game_hint;
    private TextView fendatro_tv_price_discount;
    private LinearLayout fendatro_ll_wxpay;
    private LinearLayout fendatro_ll_zfbpay;
    private LinearLayout fendatro_ll_notify;
    private TextView fendatro_tv_notify_paomadeng;
    private ImageView fendatro_iv_pay_notify;//一直处于动画状态

    /**
     * Order data read from ConnectSDK in initData and again in initView; toPay and the Payquery
     * request take the price, order ID and server ID from it.
     */
    private PayParams mPayParams;

    /**
     * The PayChannel values are written into the shared BaseInfo.PayType, while the PayType and
     * PAYTYPE values are route names that the server returns as pay_do and toPay compares against.
     */
    private final String PayChannel_ZFB = "ZFB";
    private final String PayChannel_WX = "WX";
    private final String PayType_WX_XZZF = "iPayNowWxApp";
    private final String PayType_WX_WFT = "wftWxApp";
    private final String PayType_WX_ZFT = "ZftWxApp";
    private final String PayType_ZFB_XZZF = "iPayNowAliApp";
    private final String PayType_ZFB_OFFICAL = "AliAppOfficial";
    /**
     * The two web routes are also what getPayType falls back to when the route lookup fails,
     * chosen by the stored channel.
     */
    private final String PayType_WEB_WX = "w_htm";
    private final String PayType_WEB_ZFB = "w_ym";
    private final String PAYTYPE_APP_XCX = "w_xcx";

    /**
     * Lock used only around the Alipay call in toPay.
     */
    private Object object = new Object();
    /**
     * Frame animation set on the notice icon in initView but only started when the marquee request
     * succeeds.
     */
    private AnimationDrawable mFrameAnim;

    @Override
    public String getLayoutId() {
        return "fendatro_dialog_pay";
    }

    @Override
    public void initView(View view) {
        // The shared callback flag is reset each time the dialog builds its view.
        Constants.ISPAYCALLBACK = false;
        //屏蔽back键返回
        getDialog().setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                // Back reports result 33 with a cancel message and closes the dialog; returning
                // true consumes the key so the default cancel does not also run.
                if (keyCode == KeyEvent.KEYCODE_BACK) {
                    Log.i("fendatro", "onkeydown");
                    SDK.getInstance().onResult(33, "pay cancel");
                    PayDialog.this.dismiss();
                    return true;
                } else if (keyCode == KeyEvent.KEYCODE_MENU) {
                    return true; // 屏蔽menu键
                }
                return false;
            }
        });
        // Without an app ID the dialog runs platform initialization again and dismisses itself,
        // before any view is bound or the EventBus registration is made, so no payment can start
        // from this instance.
        if (StringHelper.isBlank(BaseInfo.gAppId)) {
            //获取不到AppId时重新初始化平台
            AppInfo appinfo = new AppInfo();
            appinfo.setCtx(mContext);
            ControlCenter.getInstance().initPlatform(appinfo);
            dismiss();
        } else {
            // Registration lets onEventMainThread receive PayResultEvent; onDestroyView
            // unregisters.
            EventBus.getDefault().register(this);
            getDialog().setCanceledOnTouchOutside(false);//触碰边界不可取消
            initData();
            fendatro_ll_notify = (LinearLayout) view.findViewById(RUtils.addRInfo("id", "fendatro_ll_notify"));
            // The notice row stays hidden until the marquee response carries a title.
            fendatro_ll_notify.setVisibility(View.INVISIBLE);

            fendatro_tv_notify_paomadeng = (TextView) view.findViewById(RUtils.addRInfo("id", "fendatro_tv_notify"));
            fendatro_iv_pay_notify = (ImageView) view.findViewById(RUtils.addRInfo("id", "fendatro_iv_pay_notify"));

            mFrameAnim = (AnimationDrawable) getResources().getDrawable(RUtils.addRInfo("drawable", "fendatro_pay_notify_anim"));
            fendatro_iv_pay_notify.setImageDrawable(mFrameAnim);

            // The marquee request is made only for a user with both a username and a session ID.
            if (SDK.getInstance().getUser() != null && !TextUtils.isEmpty(SDK.getInstance().getUser().getUsername()) && !TextUtils.isEmpty(SDK.getInstance().getUser().getSessionid())) {
                setNotifyPaomadeng();

            }


            fendatro_iv_close_dia = (ImageView) view.findViewById(RUtils.addRInfo("id", "fendatro_iv_close_dia"));
            fendatro_iv_close_dia.setOnClickListener(this);


            fendatro_tv_service_name = (TextView) view.findViewById(RUtils.addRInfo("id", "fendatro_tv_service_name"));
            fendatro_tv_service_name.setOnClickListener(this);
            fendatro_tv_game_name = (TextView) view.findViewById(RUtils.addRInfo("id", "fendatro_tv_game_name"));
            fendatro_tv_price = (TextView) view.findViewById(RUtils.addRInfo("id", "fendatro_tv_price"));
            fendatro_tv_game_hint = (TextView) view.findViewById(RUtils.addRInfo("id", "fendatro_tv_game_hint"));
            fendatro_tv_price_discount = (TextView) view.findViewById(RUtils.addRInfo("id", "fendatro_tv_price_discount"));
            fendatro_ll_wxpay = (LinearLayout) view.findViewById(RUtils.addRInfo("id", "fendatro_ll_wxpay"));
            fendatro_ll_wxpay.setOnClickListener(this);
            fendatro_ll_zfbpay = (LinearLayout) view.findViewById(RUtils.addRInfo("id", "fendatro_ll_zfbpay"));
            fendatro_ll_zfbpay.setOnClickListener(this);

            mPayParams = ConnectSDK.getInstance().getPayParams();
            // A price of 6 shows as "金额：6元".
            fendatro_tv_price.setText("金额：" + mPayParams.getPrice() + "元");
            fendatro_tv_service_name.setText("【" + mPayParams.getServerName() + "】- ");
            fendatro_tv_game_hint.setText(mPayParams.getProductDesc());
            fendatro_tv_game_name.setText(mPayParams.getRoleName());

            // An order report is sent only for channel "1" or "68", and only when the
            // FENDATRO_JRTT_APPIID meta-data is non-zero.
            if (BaseInfo.gChannelId.equals("1") || BaseInfo.gChannelId.equals("68")) {

                if (CommonUtils.getIntFromMateData(getActivity(), "FENDATRO_JRTT_APPIID") != 0)
                    LogReportUtils.getDefault().getOrderReport(mPayParams);
            }

            // The discount bean comes from the arguments set in payDiaShow; when has_discount is 1
            // the label is shown and the price text is replaced by the after-discount string,
            // without the "金额" prefix.
            if (fendatro_tv_price_discount != null) {//优惠信息

                PayOrderResult.DiscountBean discountBean = (PayOrderResult.DiscountBean) getArguments().get(PAYORDERRESULT);
                if (discountBean != null && discountBean.getHas_discount() == 1) {
                    fendatro_tv_price_discount.setVisibility(View.VISIBLE);
                    fendatro_tv_price_discount.setText(discountBean.getDiscount_label());
                    fendatro_tv_price.setText(discountBean.getAfter_discount_money());
                } else {
                    fendatro_tv_price_discount.setVisibility(View.GONE);
                }
            }
        }
    }

    /**
     * Argument key under which payDiaShow stores the discount bean.
     */
    private static final String PAYORDERRESULT = "payorderresult";

    /**
     * Creates a dialog carrying the discount bean and a platform string, then adds it under the
     * tag "payDialog"; commitAllowingStateLoss lets the transaction commit even after the activity
     * has saved its state.
     */
    public static final PayDialog payDiaShow(Activity activity, String platform, PayOrderResult.DiscountBean t) {
        PayDialog payDialog = new PayDialog();

        Bundle bundle = new Bundle();
        bundle.putSerializable(PAYORDERRESULT, t);

        bundle.putString("PLATFORM", platform);
        payDialog.setArguments(bundle);

        if (!payDialog.isAdded() && !payDialog.isVisible() && !payDialog.isRemoving()) {
            activity.getFragmentManager().beginTransaction().add(payDialog, "payDialog").commitAllowingStateLoss();
        } else {
            activity.getFragmentManager().beginTransaction().show(payDialog).commitAllowingStateLoss();
        }

        return payDialog;

    }

    /**
     * Loads the current order parameters into mPayParams.
     */
    private void initData() {
        mPayParams = ConnectSDK.getInstance().getPayParams();
    }


    /**
     * Requests the "pmd" notice. On error the notice row is hidden and the message is toasted; on
     * success the icon animation starts and a non-empty title is shown in the row.
     */
    private void setNotifyPaomadeng() {

        HttpUtils.getInstance().postBASE_URL().addDo("pmd").build().execute(new Callback<PmdResult>(PmdResult.class) {
            @Override
            protected void onError(int ret, String msg) {
                fendatro_ll_notify.setVisibility(View.INVISIBLE);

                Toast.makeText(mContext, msg, Toast.LENGTH_SHORT).show();
            }

            @Override
            protected void onNext(PmdResult t) {
                mFrameAnim.start();
                if (t.getInfo() != null && !TextUtils.isEmpty(t.getInfo().getTitle())) {
                    fendatro_ll_notify.setVisibility(View.VISIBLE);
                    fendatro_tv_notify_paomadeng.setText(t.getInfo().getTitle());
                } else {
                    fendatro_tv_notify_paomadeng.setVisibility(View.INVISIBLE);
                }

            }
        });
    }

    @Override
    public void onClick(View view) {
        // The showing flag is set on any click, even on close; the dismiss override clears it
        // again.
        Constants.TWPAYDIALOGSHOWING = true;
        // Close reports result 33 with a cancel message, the same code the back key sends.
        if (view == fendatro_iv_close_dia) {
            dismiss();
            SDK.getInstance().onResult(33, "支付取消");
            return;
        }

        // Only these two views set the channel and start a payment. A click on the service
        // name does nothing further.
        if (view != fendatro_ll_wxpay && view != fendatro_ll_zfbpay) {
            return;
        }
        if (view == fendatro_ll_wxpay) {
            BaseInfo.PayType = PayChannel_WX;
        }
        if (view == fendatro_ll_zfbpay) {
            BaseInfo.PayType = PayChannel_ZFB;
        }
        // 执行支付
        if (!AuthenticationNoticeDialog.checkAuthenticationBeforePay(mContext))
            getPayType();
    }

    /**
     * Throttles clicks, then asks "wx_switch" or "ali_switch" by the stored channel for the route
     * to use. On success its pay_do goes to toPay; on any error toPay gets the web route for that
     * channel, so a failed lookup still tries to pay.
     */
    private void getPayType() {

        // A second click within 300 ms only logs and sends nothing.
        if (IsFastClickUtils.isFastClick(300)) {
            Log.e("fendatro", "多次点击，返回...................");
        } else {
            HttpUtils.getInstance().postPayChange_URL().addDo(PayChannel_WX.equals(BaseInfo.PayType) ? "wx_switch" : "ali_switch").isShowprogressDia(mContext, true).addParams("urN", SDK.getInstance().getUser().getUsername()).isShowprogressDia(mContext, true, "正在拉起支付").build().execute(new CallBackAdapter<PayDoPlatform>(PayDoPlatform.class) {

                @Override
                protected void onNext(PayDoPlatform t) {
                    toPay(t.getInfo().getPay_do());
                }

                @Override
                protected void onError(int ret, String msg) {
                    toPay(BaseInfo.PayType.equals(PayChannel_WX) ? PayType_WEB_WX : PayType_WEB_ZFB);
                }
            });
        }

    }

    /**
     * Posts the order under the chosen route and starts the matching payment flow from the
     * response.
     */
    private void toPay(final String op) {
        Log.e("fendatro", "SDK PAY : " + op);

        // The price is cast to int before sending, so 6.5 is sent as "6".
        HttpUtils.getInstance().postPay_URL().addParams("op", op).addParams("oiM", "" + (int) mPayParams.getPrice()).addParams("uri", SDK.getInstance().getUser().getUserID()).addParams("oi", mPayParams.getOrderID()).addParams("server_id", mPayParams.getServerId()).addParams("urN", SDK.getInstance().getUser().getUsername()).isShowprogressDia(mContext, true).build().execute(new CallBackAdapter<PayParamsResult>(PayParamsResult.class) {
            @Override
            protected void onNext(PayParamsResult result) {
                // An empty route, possible when the server's pay_do is empty, stops here with a
                // toast, after the order request has already been made.
                if (TextUtils.isEmpty(op)) {
                    ToastUtils.toastShow(mContext, "获取支付类型失败，请重试");
                    return;
                }
                // Web routes open WebReActivity with request code 123; the outcome is then checked
                // in onActivityResult.
                if (op.equals(PayType_WEB_WX) || op.equals(PayType_WEB_ZFB)) {
                    Intent it = new Intent(mContext, WebReActivity.class);
                    it.putExtra("pay_url", result.getInfo().getMll());
                    it.putExtra("now", "" + result.getInfo().getNow());
                    startActivityForResult(it, 123);
                    //支付结果在onActivityResult中处理
                } else if (op.equals(PayType_WX_WFT)) {
                    // The WFT route builds the plugin request from the int price, the returned
                    // token ID and the returned order number.
                    RequestMsg msg = new RequestMsg();
                    msg.setMoney((int) mPayParams.getPrice());
                    msg.setTokenId(result.getInfo().getToken_id());
                    msg.setOutTradeNo(result.getInfo().getOi());
                    msg.setTradeType(MainApplication.PAY_WX_WAP);
                    PayPlugin.unifiedH5Pay(mContext, msg);

                } else if (op.equals(PayType_WX_XZZF) || op.equals(PayType_WX_ZFT)) {
                    // 这两种支付方式不做处理
                } else if (op.equals(PayType_ZFB_OFFICAL)) {
                    // For the official Alipay route the mll field holds the order string handed to
                    // MobileSecurePayer.
                    final String order = result.getInfo().getMll();
                    Log.e("fendatro", "order : " + order);
                    synchronized (object) {
                        MobileSecurePayer msp = new MobileSecurePayer();
                        msp.pay(order, mContext);
                    }
                } else if (op.equals(PAYTYPE_APP_XCX)) {
                    //小程序支付
                    try {
                        // Probes whether the mini-program library is present. If it is missing,
                        // the exception is caught and a failure result is passed to SDK.
                        Class myClass = Class.forName("com.commom.paywftlibrary.WftPayManager");
                        // The mini-program call also needs a host activity; without one it only
                        // logs.
                        if (myClass != null && getActivity() != null) {
                            RequestParm requestParm = new RequestParm();
                            requestParm.setAppId(result.getInfo().getAppletAppId());//应用id
                            requestParm.setProgramId(result.getInfo().getAppletId());//小程序的id
                            requestParm.setTokenId(result.getInfo().getAppletTokenId());//小程序的token
                            WftPayManager wftPayManager = new WftPayManager(getActivity());
                            wftPayManager.payXcx(requestParm);
                        } else {
                            Log.i("fendatro", "未注入xcx");
                        }
                    } catch (ClassNotFoundException e) {
                        e.printStackTrace();
                        payFailDeal("支付失败");
                    }
                } else {
                    // Any other route is treated like a web route and opens the same activity with
                    // request code 123.
                    Intent it = new Intent(mContext, WebReActivity.class);
                    it.putExtra("pay_url", result.getInfo().getMll());
                    it.putExtra("now", "" + result.getInfo().getNow());
                    startActivityForResult(it, 123);
                }
            }

            @Override
            protected void onError(int ret, String msg) {
                // A failed order request closes the dialog with result 11 through payFailDeal.
                payFailDeal(msg);
            }
        });
    }

    /**
     * Shared failure path: closes the loading dialog, reports result 11 with the message and
     * closes this dialog.
     */
    private void payFailDeal(String msg) {
        //支付失败，取消加载框，回调pay，退出界面
        LoadingDialog.cancelDialogForLoading();
        SDK.getInstance().onResult(11, msg);
        dismiss();
    }

    /**
     * The greenrobot EventBus delivers PayResultEvent here on the main thread by method name. The
     * flag set here makes a later onActivityResult skip the Payquery request, and the event's own
     * code and message are reported.
     */
    public void onEventMainThread(PayResultEvent event) {

        Log.i("fendatro", "onEventMainThread - PayResultEvent=" + event.getPayCode());
        isOnEventCallBack = true;
        SDK.getInstance().onResult(event.getPayCode(), event.getMsg());
        dismiss();

    }


    /**
     * Set when a PayResultEvent arrived; getOrderResult consumes it once.
     */
    private boolean isOnEventCallBack = false;

    /**
     * If an event already reported the result, the flag is cleared and nothing is queried.
     * Otherwise, after 1000 ms and on the UI thread, ISWEBPAY is cleared and Payquery is sent with
     * the order ID and app ID. A success of "1" reports 10; anything else goes to payFailDeal. The
     * timer is cancelled in both callbacks.
     */
    private void getOrderResult() {//查询支付结果
        if (isOnEventCallBack) {
            isOnEventCallBack = false;
        } else {
            timer = new Timer();
            timer.schedule(new TimerTask() {
                @Override
                public void run() {
                    mContext.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            Constants.ISWEBPAY = false;
                            HttpUtils.getInstance().postPay_URL().addParams("op", "Payquery").addParams("oi", mPayParams.getOrderID()).addParams("gmi", BaseInfo.gAppId).isShowprogressDia(mContext, true, "支付结果查询中").build().execute(new CallBackAdapter<WebPayPayquery>(WebPayPayquery.class) {

                                @Override
                                protected void onNext(WebPayPayquery t) {
                                    LoadingDialog.cancelDialogForLoading();
                                    if (t.getInfo() != null && t.getInfo().getSuccess().equals("1")) {

                                        ToastUtils.toastShow(mContext, "支付成功");
                                        SDK.getInstance().onResult(10, "支付成功");
                                    } else {
                                        payFailDeal("支付失败");
                                    }
                                    if (timer != null) {
                                        timer.cancel();
                                        timer.purge();
                                        timer = null;
                                    }
                                    dismiss();
                                }

                                @Override
                                protected void onError(int ret, String msg) {
                                    if (timer != null) {
                                        timer.cancel();
                                        timer.purge();
                                        timer = null;
                                    }
                                    payFailDeal(msg);
                                }
                            });

                        }
                    });
                }
            }, 1000);
        }

    }

    /**
     * Timer for the delayed Payquery; nulled after each response so a new one is made on the next
     * query.
     */
    private Timer timer;

    @Override
    public void dismiss() {
        super.dismiss();
        Constants.TWPAYDIALOGSHOWING = false;
    }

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

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Log.e("fendatro", "onActivityResult");
        if (Constants.ISWEBPAY) {
            getOrderResult();

        }
    }

}
