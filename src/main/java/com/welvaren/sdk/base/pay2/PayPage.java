/*
 * Builds the payment screen and runs each payment flow behind it: a scrolling column with a notice
 * banner and a slot for one payment sub-page, plus a fixed hotline bar at the bottom. showPay
 * picks a sub-page from the group value, creating each kind once and reusing it, and records it in
 * mCurPayPageBase; the coupon, balance and keyboard code all read that field. Submits from
 * sub-pages come back through mOnPayPageBaseListener into doPay, which uses the sub-page's
 * identity and the pay type to choose a web, Alipay-plugin, UnionPay, WeChat, balance-exchange or
 * SMS flow. Loading indicators, web pages, coupon panels and the landscape phone text are handed
 * to the host through OnPayPageListener, and every forwarder does nothing while it is unset.
 * Outcomes replace the sub-page with ViewPayResult, whose button either closes PayManager or goes
 * back to the last page.
 */
package com.welvaren.sdk.base.pay2;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.util.Log;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.ScrollView;
import android.widget.Toast;

import com.welvaren.sdk.DebugUtil;
import com.welvaren.sdk.EventLog;
import com.welvaren.sdk.Utility;
import com.welvaren.sdk.base.handler.UnionPayHandler;
import com.welvaren.sdk.base.login.LoginManager;
import com.welvaren.sdk.base.pay2.PayPageBase.OnPayPageBaseListener;
import com.welvaren.sdk.base.pay2.PayPageManualShowEdit.ManualEditData;
import com.welvaren.sdk.base.pay2.PayPageManualShowEdit.OnPayPageManualShowEditListener;
import com.welvaren.sdk.base.pay2.ViewPayBtn.OnViewPayBtnListener;
import com.welvaren.sdk.base.util.LogUtil;
import com.welvaren.sdk.base.util.MsgUtil;
import com.welvaren.sdk.base.util.NetUtil;
import com.welvaren.sdk.base.util.PhoneUtil;
import com.welvaren.sdk.base.util.PhoneUtil.OnSendSMSListener;
import com.welvaren.sdk.base.util.TextUtil;
import com.welvaren.sdk.pay.CouponItem;
import com.welvaren.sdk.pay.OnPayResultListener;
import com.welvaren.sdk.pay.PayAlix;
import com.welvaren.sdk.pay.PayGroup;
import com.welvaren.sdk.pay.PayIcon;
import com.welvaren.sdk.pay.PayProduct;
import com.welvaren.sdk.pay.PayUnion;
import com.welvaren.sdk.pay.PayWX;
import com.welvaren.xutils.HttpUtils;
import com.welvaren.xutils.exception.HttpException;
import com.welvaren.xutils.http.RequestParams;
import com.welvaren.xutils.http.ResponseInfo;
import com.welvaren.xutils.http.client.HttpRequest.HttpMethod;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PayPage extends ViewPayBase {
	private static final String TAG = PayPage.class.getSimpleName();

	/**
	 * Root view returned by getView: a vertical column holding the scroll area and, after it, the
	 * bottom phone bar, so the bar stays outside the scrolling part.
	 */
	private LinearLayout mLayoutAll;
	protected PageScrollView mLayoutSv;
	protected LinearLayout mLayoutContent;
	protected ViewPayBottomPhone mViewPayPhoneBottom;
	/**
	 * Slot for exactly one sub-page view; every show method empties it with removeAllViews before
	 * adding, and isShowingResult relies on that by looking only at child 0.
	 */
	private LinearLayout mLayoutPage;
	private ViewPayNotice mViewPayNotice;
	
	/**
	 * Sub-page that currently reports through mOnPayPageBaseListener; null while the manual page
	 * or a result is shown, so coupon refreshes, coupon selection and keyboard handling skip those
	 * screens.
	 */
	protected PayPageBase mCurPayPageBase = null;
	/**
	 * Product and group of the last showPay call, reused by showLastPay, by result buttons and by
	 * the balance checks.
	 */
	private PayProduct mProduct = null;
	private PayGroup mCurGroup = null;
	
	/**
	 * Sub-pages are created on first use and then kept; the three PayPageCard instances are
	 * separate objects so doPay can tell from the reference which group submitted.
	 */
	private PayPageAli mPayViewPageAli = null;
	private PayPageCard mPayViewPageCard = null;
	private PayPageCard mPayViewPageCard007 = null;
	private PayPageCard mPayViewPageCard4399 = null;
	private PayPageExchange mPayPageExchange = null;
	/**
	 * mLastGetBallanceTime limits automatic balance fetches on opening the exchange page to one
	 * per 3000 ms, while mLastGetBalanceTime makes getBalanceFromNet ignore calls within 1000 ms
	 * of the last; the two Hezi fields do the same for the second exchange page.
	 */
	private long mLastGetBallanceTime = 0;
	private long mLastGetBalanceTime = 0;
	private PayPageExchange mPayPageExchangeHezi = null;
	private long mLastGetBallanceTimeHezi = 0;
	private long mLastGetBalanceTimeHezi = 0;
	private PayPageManual mPayPageManual = null;
	/**
	 * Page selectors for showPayManual; any other value falls back to the step page.
	 */
	private int MANUAL_PAGE_STEP = 1;
	private int MANUAL_PAGE_EDIT = 2;
	private int MANUAL_PAGE_LIST = 3;
	private PayPageSMS mPayPageSMS = null;
	private ViewPayResult mViewPayResult = null;
	private PayModel mPayModel;
	
	/**
	 * Shared listener for every sub-page except the manual one; it turns submit clicks into
	 * OrderData, coupon clicks into coupon lookups and amount changes into a new coupon count.
	 */
	private OnPayPageBaseListener mOnPayPageBaseListener = new OnPayPageBaseListener() {
		
		@Override
		public void onClickSubmit(PayPageBase view, PayItem item, int money, int selectMoney, String serialInfo) {
			// subType starts empty and takes the coupon serial when one is given; card pages later
			// overwrite it in doPay with the card number and password.
			OrderData order = new OrderData();
			order.payType = item.payType;
			order.subType = "";
			if(!TextUtil.isEmpty(serialInfo)) {
				order.subType = serialInfo;
			}
			// mProduct must already be set by showPay; amounts become decimal strings, e.g. money
			// 50 becomes "50". getOrderUrl and getOrder send only use_coupon=1 for a non-empty
			// couponSerial, never the serial itself.
			order.callbackInfo = mProduct.callbackInfo;
			order.money = "" + money;
			order.selectMoney = "" + selectMoney;
			order.couponSerial = serialInfo;
			
			doPay(view, order);
		}
		
		@Override
		public void onClickCoupon(int money, boolean needClearSelected) {
			hideInputMethod();
			// An amount below 1 only shows a toast asking the user to pick an amount first; no
			// coupon lookup or panel is opened.
			if(money < 1) {
				MsgUtil.toastClear(getContext(), "请先选择要充值的金额");
				return;
			}
			
			doGetCoupons(money, needClearSelected);
		}
		
		@Override
		public void onPayMoneyChange(int preMoney, int curMoney) {
			LogUtil.i("onPayMoneyChange", "money = "+curMoney);
			// Until coupons have loaded there is nothing to count; loadCoupons re-runs this method
			// once the list arrives.
			if(mCouponList == null)
				return;
			// Counts coupons whose pay_limit is at most the new amount, e.g. limits 10, 50 and 100
			// with curMoney 60 give 2. pay_limit goes through Integer.parseInt, so a non-numeric
			// limit throws NumberFormatException.
			int count = 0;
			for(CouponItem item : mCouponList) {
				int limit = Integer.parseInt(item.pay_limit);
				if(curMoney >= limit) {
					count += 1;
				}
			}
			//再次更新优惠券的个数
			if(mCurPayPageBase != null) {
				// Sets the button count first, then re-initialises the coupon area of the current
				// sub-page.
				mCurPayPageBase.setCouponBtnCount(count);
				mCurPayPageBase.reInitCoupon();
			}
		}
	};
	
	/**
	 * Listener for the manual page's edit form: logs the click, hides the keyboard and posts the
	 * form through doPayManualEdit.
	 */
	private OnPayPageManualShowEditListener mOnPayPageManualShowEditListener = new OnPayPageManualShowEditListener() {
		@Override
		public void onClickSubmit(ManualEditData data) {
			EventLog.record(getContext(), "pay", "c_submit_manual_edit", "");
			hideInputMethod();
			doPayManualEdit(data);
		}
	};
	
	boolean hasClickSubmit = false;
	
	//优惠券
	private RequestCallBackGetCoupon mRequestCallBackGetCoupon;
	/**
	 * Null until the first successful coupon load; afterwards it holds the full server list, or an
	 * empty list when the server sent none. Filtering by amount happens on each read, never in
	 * storage.
	 */
	private List<CouponItem> mCouponList;
	private static final int COUPON_DEFAULT = 1;
	private static final int COUPON_LOADINDG = 2;
	private static final int COUPON_FAILED = 3;
	/**
	 * DEFAULT means the list can be used (or was never loaded), LOADINDG means a request is in
	 * flight, FAILED means the last load failed; getCouponsFromNet moves to LOADINDG and the
	 * callbacks in loadCoupons move on to DEFAULT or FAILED.
	 */
	private int couponState = COUPON_DEFAULT;
	
	/**
	 * Amount passed to the most recent doGetCoupons call.
	 */
	private int mSelectedMoney = 0;
	public int getSelectedMoney() {
		return mSelectedMoney;
	}
	
	/**
	 * Opens the coupon panel, then acts on couponState. In DEFAULT it passes only coupons whose
	 * pay_limit does not exceed money, e.g. limits 10, 50 and 100 with money 30 pass just the
	 * first; a list never loaded is passed on as null. In LOADINDG it shows the loader and keeps a
	 * live request, sending a new one only when there is none or it was cancelled. In FAILED it
	 * asks the host for its reload prompt.
	 */
	protected void doGetCoupons(int money, boolean needClearSelected) {
		mSelectedMoney = money;
		showCoupon();
		switch (couponState) {
		case COUPON_DEFAULT:
		{
			if(mCouponList == null) {
				updateCoupons(null, needClearSelected);
				return;
			}
			
			List<CouponItem> result = new ArrayList<CouponItem>();
			for(CouponItem item : mCouponList) {
				int limit = Integer.parseInt(item.pay_limit);
				if(money >= limit) {
					result.add(item);
				}
			}
			updateCoupons(result, needClearSelected);
		}
			break;
		case COUPON_LOADINDG:
		{
			showLoading("正在全力加载...");
			if(mRequestCallBackGetCoupon != null && !mRequestCallBackGetCoupon.hasCancel()) {
				return;
			}
			//没有请求或者请求取消了，那就重新发一次
			getCouponsFromNet();
		}
			break;
		case COUPON_FAILED:
		{
			if(mOnPayPageListener != null) {
				mOnPayPageListener.onShowCouponReload();
			}
		}
		}
	}
	
	/**
	 * 重新加载优惠券，对外调用
	 */
	protected void getCouponsFromNet() {
		// No request when coupons are disabled, no sub-page is current, or that page hides its
		// coupon button; couponState is then left as it was, so a LOADINDG state stays unchanged.
		if(!PayContent.isEnableCoupon() || mCurPayPageBase == null || !mCurPayPageBase.isShowingCouponBtn()) {
			return;
		}
		// Cancelling the old callback means only the newest request can change couponState and
		// mCouponList.
		if(mRequestCallBackGetCoupon != null) {
			mRequestCallBackGetCoupon.cancel();
		}
		// Set before sending, so a coupon click during the load shows the loader instead of
		// filtering an old list.
		couponState = COUPON_LOADINDG;
		if(mCurPayPageBase != null) {
			mCurPayPageBase.reInitCoupon();
			mCurPayPageBase.couponBtnShowLoading();
		}
		
		loadCoupons();
	}
	
	/**
	 * Sends one coupon request through PayModel; the callback object is kept in
	 * mRequestCallBackGetCoupon so later calls and release can cancel it.
	 */
	private void loadCoupons() {
		mRequestCallBackGetCoupon = new RequestCallBackGetCoupon() {
			@Override
			void onSucceed(Object value) {
				if(mCouponList == null) {
					mCouponList = new ArrayList<CouponItem>();
				}
				
				if(value == null) {//返回没有优惠，应该是可以使用，并且只是没有优惠
					mCouponList.clear();
				} else {
					// The cast assumes the callback delivers a List<CouponItem>; any other type
					// would throw ClassCastException here.
					mCouponList = (List<CouponItem>) value;
				}
				//刚获取优惠券信息，重新更新界面，以防由于优惠券的加载速度赶上了充值金额的控制的速度
				if(mOnPayPageBaseListener != null && mCurPayPageBase != null) {
					// Re-counts with the sub-page's current amount, so the button count is right
					// even if the amount changed while the request ran.
					mOnPayPageBaseListener.onPayMoneyChange(0, mCurPayPageBase.getCurrentMoney());
				}
				
				// The state returns to DEFAULT before the host gets the full list with
				// needClearSelected true, so a coupon click made from the host's update already
				// filters normally.
				couponState = COUPON_DEFAULT;
				if(mOnPayPageListener != null) {
					mOnPayPageListener.onUpdateCoupons(mCouponList, true);
				}
				hideLoading();
			}

			@Override
			void onFailed(int code, String msg) {
				if(mCurPayPageBase != null) {
					mCurPayPageBase.couponBtnShowFailed();
				}
				couponState = COUPON_FAILED;
				if(mOnPayPageListener != null) {
					mOnPayPageListener.onShowCouponReload();
				}
				hideLoading();
			}
		};
		getCoupons(mRequestCallBackGetCoupon);
	}
	
	/**
	 * Builds the whole view tree at once; no payment page is shown until showPay is called.
	 */
	PayPage(Context c) {
		super(c);
		init(c);
	}

	/**
	 * Tree: mLayoutAll (vertical) holds mLayoutSv and then the phone bar; mLayoutSv holds
	 * mLayoutContent, which holds the notice banner and then mLayoutPage. The root is tagged with
	 * this page object.
	 */
	private void init(Context c) {
		//整个View的布局
		mLayoutAll = new LinearLayout(c);
		LayoutParams lpAll = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		lpAll.width = LayoutParams.MATCH_PARENT;
		mLayoutAll.setLayoutParams(lpAll);
		mLayoutAll.setOrientation(LinearLayout.VERTICAL);
		mLayoutAll.setGravity(Gravity.CENTER_HORIZONTAL);
		mLayoutAll.setTag(this);
		
		//除了底部电话之外内容的滚动
		mLayoutSv = new PageScrollView(c);
		LayoutParams lpContent = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		// MATCH_PARENT height with weight 1 lets the scroll view take the height left over once
		// the phone bar is measured.
		lpContent.weight = 1;
		mLayoutSv.setLayoutParams(lpContent);
		mLayoutSv.setPadding(dpToPx(10), 0, dpToPx(10), 0);
		mLayoutSv.setVerticalScrollBarEnabled(false);
		mLayoutSv.setHorizontalScrollBarEnabled(false);
		mLayoutSv.setFadingEdgeLength(0);
		mLayoutAll.addView(mLayoutSv);
		
		//底部电话之外内容的布局
		mLayoutContent = new LinearLayout(c);
		LayoutParams lpTemp = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		mLayoutContent.setLayoutParams(lpTemp);
		mLayoutContent.setOrientation(LinearLayout.VERTICAL);
		mLayoutContent.setGravity(Gravity.CENTER_HORIZONTAL);
		mLayoutContent.setLayoutParams(lpTemp);
		// A ScrollView takes only one direct child, so the banner and the sub-page slot both live
		// inside mLayoutContent.
		mLayoutSv.addView(mLayoutContent);
		
		//公告的布局
		mViewPayNotice = new ViewPayNotice(c);
		mViewPayNotice.getView().setOnClickListener(mOnClickNotice);
		mLayoutContent.addView(mViewPayNotice.getView());
		
		//各个充值方式具体界面的布局
		mLayoutPage = new LinearLayout(c);
		LayoutParams lpPage = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		mLayoutPage.setLayoutParams(lpPage);
		mLayoutPage.setOrientation(LinearLayout.VERTICAL);
		mLayoutPage.setGravity(Gravity.CENTER_HORIZONTAL);
		mLayoutPage.setLayoutParams(lpPage);
		mLayoutContent.addView(mLayoutPage);
		
		//统一底部电话的位置
		mViewPayPhoneBottom = new ViewPayBottomPhone(c);
		// Default hotline text, kept until setPhone finds a phone number on one of the group's
		// items.
		mViewPayPhoneBottom.setText("客服热线：400-555-0100");
		mLayoutAll.addView(mViewPayPhoneBottom.getView());
		mViewPayPhoneBottom.tv.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Dials the digits picked out of the text currently shown, so the call follows
				// whatever setPhone last wrote.
				String phone = TextUtil.pickNum(mViewPayPhoneBottom.tv.getText().toString());
				PhoneUtil.call(getContext(), phone);
			}
		});
		
		// The banner starts hidden; loadNotice shows it only when matching notices exist.
		hideNotice();
	}

	/**
	 * Shows the last group and product again; returns false and changes nothing if showPay has
	 * never run. Failure result buttons use it to go back.
	 */
	boolean showLastPay() {
		boolean ret = false;
		if(mCurGroup != null && mProduct != null) {
			showPay(mCurGroup, mProduct);
			ret = true;
		}
		return ret;
	}
	/**
	 * Order matters: the group and product are stored first because loadNotice, setPhone, the
	 * sub-pages and later callbacks read them; the scroll view's list flags are reset so only the
	 * manual page turns them back on.
	 */
	void showPay(PayGroup curGroup, PayProduct product) {
		mCurGroup = curGroup;
		mProduct = product;
		
		mLayoutSv.hasChildListView = false;
		mLayoutSv.listViewPayBase = null;
		
		loadNotice(mCurGroup);
		setPhone(mCurGroup);
		
		hideInputMethod();
		
		// The event name uses the group's short name, e.g. "show_" followed by what PayIcon
		// returns for curGroup.value.
		String shortName = PayIcon.payGroupToShortName(curGroup.value);
		EventLog.record(getContext(), "pay", "show_"+shortName, "");
		// Group values are compared case-insensitively; groups "29_52", "81", "86", "43" and "87"
		// all share the PayPageAli page, and doPay later picks the payment route from the chosen
		// item's pay type.
		if("29_52".equalsIgnoreCase(curGroup.value)) 
		{
			showPayAli(curGroup, product);
		} 
		else if("81".equalsIgnoreCase(curGroup.value)) 
		{
			showPayAli(curGroup, product);
		}
		else if("86".equalsIgnoreCase(curGroup.value)) 
		{
			showPayAli(curGroup, product);
		} else if("43".equalsIgnoreCase(curGroup.value)) 
		{
			showPayAli(curGroup, product);
		} 
		else if("28_30_41".equalsIgnoreCase(curGroup.value)) 
		{
			showPayCard(curGroup, product);
		}
		else if("31".equalsIgnoreCase(curGroup.value)) 
		{
			showPayCard007(curGroup, product);
		}
		
		else if("20".equalsIgnoreCase(curGroup.value)) 
		{
			showPayCard4399(curGroup, product);
		}
		else if("96".equalsIgnoreCase(curGroup.value)) 
		{
			showPayExchange(curGroup, product);
		}
		else if("110".equalsIgnoreCase(curGroup.value)) 
		{
			showPayExchangeHezi(curGroup, product);
		}
		else if("32_33_34".equalsIgnoreCase(curGroup.value)) 
		{
			showPaySMS(curGroup, product);
		} 
		else if("104".equalsIgnoreCase(curGroup.value)) 
		{
			// The manual page always opens at its step view. It is then registered with
			// PageScrollView so the scroll view stops taking touches while the page shows its
			// list.
			showPayManual(curGroup, product, MANUAL_PAGE_STEP);
			
			mLayoutSv.hasChildListView = true;
			mLayoutSv.listViewPayBase = mPayPageManual;
		} 
		else if("87".equalsIgnoreCase(curGroup.value)) 
		{
			showPayAli(curGroup, product);
		} 
		else 
		{
			mLayoutPage.removeAllViews();
		}
		
		// By now mCurPayPageBase is the page just shown, or null for the manual page.
		if(mCurPayPageBase != null)
			mCurPayPageBase.clearInputMoneyFocus();
		
		//滚动到顶部，并延迟再滚动一次，防止scrollTo不起作用
		mLayoutSv.scrollTo(0, 0);
		// The Thread object is only used as a Runnable: postDelayed runs its run() on the view's
		// UI thread after 3 ms, and no new thread is started.
		mLayoutSv.postDelayed(new Thread() {
			public void run() {
				mLayoutSv.scrollTo(0, 0);
			};
		}, 3);
		
		// Coupons are fetched again on every page switch; getCouponsFromNet returns at once for
		// pages without a coupon button and for the manual page.
		getCouponsFromNet();
	}
	
	/**
	 * Same pattern as every show method: create once, attach the shared listener again, load group
	 * and product with pay(), swap the view into the slot, show it, then make it current. The pay
	 * button is re-enabled and the amount field loses focus so the keyboard stays closed.
	 */
	void showPayAli(PayGroup group, PayProduct product) {
		if(mPayViewPageAli == null) {
			mPayViewPageAli = new PayPageAli(getContext());
		}
		mPayViewPageAli.setOnPayPageBaseListener(mOnPayPageBaseListener);
		mPayViewPageAli.pay(group, product);
		mLayoutPage.removeAllViews();
		mLayoutPage.addView(mPayViewPageAli.getView());
		mPayViewPageAli.show();
		mPayViewPageAli.mViewPayBtn.setEnabled(true);
		mPayViewPageAli.mViewPayInputMoney.clearFocus();
		mCurPayPageBase = mPayViewPageAli;
	}
	
	/**
	 * The three card pages differ only in which field holds them; doPay accepts pay types "28",
	 * "30" or "41" here, "31" for the 007 page and "20" for the 4399 page.
	 */
	void showPayCard(PayGroup group, PayProduct product) {
		if(mPayViewPageCard == null) {
			mPayViewPageCard = new PayPageCard(getContext());
		}
		mPayViewPageCard.setOnPayPageBaseListener(mOnPayPageBaseListener);
		mPayViewPageCard.pay(group, product);
		mLayoutPage.removeAllViews();
		mLayoutPage.addView(mPayViewPageCard.getView());
		mPayViewPageCard.show();
		mPayViewPageCard.mViewPayBtn.setEnabled(true);
		mCurPayPageBase = mPayViewPageCard;
	}
	
	void showPayCard007(PayGroup group, PayProduct product) {
		if(mPayViewPageCard007 == null) {
			mPayViewPageCard007 = new PayPageCard(getContext());
		}
		mPayViewPageCard007.setOnPayPageBaseListener(mOnPayPageBaseListener);
		mPayViewPageCard007.pay(group, product);
		mLayoutPage.removeAllViews();
		mLayoutPage.addView(mPayViewPageCard007.getView());
		mPayViewPageCard007.show();
		mPayViewPageCard007.mViewPayBtn.setEnabled(true);
		mCurPayPageBase = mPayViewPageCard007;
	}
	
	void showPayCard4399(PayGroup group, PayProduct product) {
		if(mPayViewPageCard4399 == null) {
			mPayViewPageCard4399 = new PayPageCard(getContext());
		}
		mPayViewPageCard4399.setOnPayPageBaseListener(mOnPayPageBaseListener);
		mPayViewPageCard4399.pay(group, product);
		mLayoutPage.removeAllViews();
		mLayoutPage.addView(mPayViewPageCard4399.getView());
		mPayViewPageCard4399.show();
		mPayViewPageCard4399.mViewPayBtn.setEnabled(true);
		mCurPayPageBase = mPayViewPageCard4399;
	}
	
	/**
	 * The anonymous subclass sends the page's own balance refresh back to getBalanceFromNet. The
	 * pay button is not enabled here; only a successful balance fetch enables it.
	 */
	void showPayExchange(PayGroup group, PayProduct product) {
		if(mPayPageExchange == null) {
			mPayPageExchange = new PayPageExchange(getContext()) {
				@Override
				void onGetBalance() {
					PayPage.this.getBalanceFromNet();
				}
			};
		}
		mPayPageExchange.setOnPayPageBaseListener(mOnPayPageBaseListener);
		mPayPageExchange.pay(group, product);
		mLayoutPage.removeAllViews();
		mLayoutPage.addView(mPayPageExchange.getView());
		mPayPageExchange.show();
		mCurPayPageBase = mPayPageExchange;
		
		// Opening the page fetches the balance only when more than 3000 ms have passed since the
		// last automatic fetch, e.g. reopening after 2 s keeps the balance already shown.
		if(System.currentTimeMillis() - mLastGetBallanceTime > 3000) {
			getBalanceFromNet();
			mLastGetBallanceTime = System.currentTimeMillis();
		}
	}
	/**
	 * Calls within 1000 ms of the last one are ignored. Before the request, the pay button is
	 * disabled and shows a fetching text, so nothing can be submitted until a balance arrives.
	 */
	void getBalanceFromNet() {
		if(mPayPageExchange == null) {
			return;
		}
		if(System.currentTimeMillis() - mLastGetBalanceTime < 1000) {
			return;
		}
		mLastGetBalanceTime = System.currentTimeMillis();
		mPayPageExchange.mViewPayBtn.setEnabled(false);
		mPayPageExchange.mViewPayBtn.setText("正在获取余额...");
		mPayPageExchange.setBalanceType("手游币余额", PayPageExchange.BALANCE_GETTING);
		getBalanceFromNet("96", new RequestCallBackGetBalance() {
			
			@Override
			void onSucceed(Object value) {
				// A reply that is not a number counts as balance 0. The balance is short when it
				// is 0 or when the product has a fixed price above it, e.g. price 30 and balance
				// 20 keep the button disabled with a shortfall text; a price of 0 (free amount)
				// and balance 20 enable it.
				int balance = TextUtil.toInt((String) value, 0);
				mPayPageExchange.setBalance("手游币余额", balance);
				if(balance == 0 || (mProduct.money > 0 && mProduct.money > balance)) {
					mPayPageExchange.mViewPayBtn.setText("手游币余额不足");
				} else {
					mPayPageExchange.mViewPayBtn.setEnabled(true);
					mPayPageExchange.mViewPayBtn.setText("立即充值");
				}
			}
			
			@Override
			void onFailed(int code, String msg) {
				// On failure the button stays disabled and shows the failure text until a later
				// fetch succeeds.
				mPayPageExchange.setBalanceType("手游币余额", PayPageExchange.BALANCE_GET_FAILED);
				mPayPageExchange.mViewPayBtn.setText("获取余额失败");
			}
		});
	}
	
	/**
	 * Mirror of showPayExchange for group "110", with its own page instance and timers, so the two
	 * exchange pages throttle separately.
	 */
	void showPayExchangeHezi(PayGroup group, PayProduct product) {
		if(mPayPageExchangeHezi == null) {
			mPayPageExchangeHezi = new PayPageExchange(getContext()) {
				@Override
				void onGetBalance() {
					PayPage.this.getBalanceFromNetHezi();
				}
			};
		}
		mPayPageExchangeHezi.setOnPayPageBaseListener(mOnPayPageBaseListener);
		mPayPageExchangeHezi.pay(group, product);
		mLayoutPage.removeAllViews();
		mLayoutPage.addView(mPayPageExchangeHezi.getView());
		mPayPageExchangeHezi.show();
		mCurPayPageBase = mPayPageExchangeHezi;
		
		if(System.currentTimeMillis() - mLastGetBallanceTimeHezi > 3000) {
			getBalanceFromNetHezi();
			mLastGetBallanceTimeHezi = System.currentTimeMillis();
		}
	}
	/**
	 * Same flow as getBalanceFromNet but for pay type "110"; both go through the shared
	 * getBalanceFromNet(String, ...), which cancels whichever balance request is still pending.
	 */
	void getBalanceFromNetHezi() {
		if(mPayPageExchangeHezi == null) {
			return;
		}
		if(System.currentTimeMillis() - mLastGetBalanceTimeHezi < 1000) {
			return;
		}
		mLastGetBalanceTimeHezi = System.currentTimeMillis();
		mPayPageExchangeHezi.mViewPayBtn.setEnabled(false);
		mPayPageExchangeHezi.mViewPayBtn.setText("正在获取余额...");
		mPayPageExchangeHezi.setBalanceType("游戏盒游币余额", PayPageExchange.BALANCE_GETTING);
		getBalanceFromNet("110", new RequestCallBackGetBalance() {
			
			@Override
			void onSucceed(Object value) {
				int balance = TextUtil.toInt((String) value, 0);
				mPayPageExchangeHezi.setBalance("游戏盒游币余额", balance);
				if(balance == 0 || (mProduct.money > 0 && mProduct.money > balance)) {
					mPayPageExchangeHezi.mViewPayBtn.setText("示例游戏盒游币余额不足");
				} else {
					mPayPageExchangeHezi.mViewPayBtn.setEnabled(true);
					mPayPageExchangeHezi.mViewPayBtn.setText("立即充值");
				}
			}
			
			@Override
			void onFailed(int code, String msg) {
				mPayPageExchangeHezi.setBalanceType("游戏盒游币余额", PayPageExchange.BALANCE_GET_FAILED);
				mPayPageExchangeHezi.mViewPayBtn.setText("获取余额失败");
			}
		});
	}
	
	/**
	 * Uses the manual page's own edit listener rather than mOnPayPageBaseListener. Setting
	 * mCurPayPageBase to null makes the coupon refresh in showPay return early, and submits arrive
	 * through doPayManualEdit.
	 */
	void showPayManual(PayGroup group, PayProduct product, int manualPageType) {
		if(mPayPageManual == null) {
			mPayPageManual = new PayPageManual(getContext());
		}
		mPayPageManual.setOnPayPageManualShowEditListener(mOnPayPageManualShowEditListener );
		mPayPageManual.pay(group, product);
		mLayoutPage.removeAllViews();
		mLayoutPage.addView(mPayPageManual.getView());
		if(manualPageType == MANUAL_PAGE_STEP) {
			mPayPageManual.showStep();
		} else if(manualPageType == MANUAL_PAGE_EDIT) {
			mPayPageManual.showEdit();
		} else if(manualPageType == MANUAL_PAGE_LIST) {
			mPayPageManual.showList();
		} else {
			mPayPageManual.showStep();
		}
		mPayPageManual.show();
		mCurPayPageBase = null;
	}
	
	/**
	 * Once current, the SMS page makes onHideLoading cancel the SMS flow.
	 */
	void showPaySMS(PayGroup group, PayProduct product) {
		if(mPayPageSMS == null) {
			mPayPageSMS = new PayPageSMS(getContext());
		}
		mPayPageSMS.setOnPayPageBaseListener(mOnPayPageBaseListener);
		mPayPageSMS.pay(group, product);
		mLayoutPage.removeAllViews();
		mLayoutPage.addView(mPayPageSMS.getView());
		mPayPageSMS.show();
		mCurPayPageBase = mPayPageSMS;
	}
	
	/**
	 * Replaces the sub-page with the result view. Clearing mCurPayPageBase stops keyboard and
	 * coupon code from acting on the hidden page; the button's listener decides where to go next.
	 */
	void showPayResult(String iconName, CharSequence titleText, CharSequence msgText, String btnText, OnViewPayBtnListener listener) {
		hideInputMethod();
		if(mViewPayResult == null) {
			mViewPayResult = new ViewPayResult(getContext());
		}
		mLayoutPage.removeAllViews();
		mViewPayResult.setResult(iconName, titleText, msgText, btnText, listener);
		mLayoutPage.addView(mViewPayResult.getView());
		mViewPayResult.show();
		mCurPayPageBase = null;
		
		mLayoutSv.scrollTo(0, 0);
	}
	
	/**
	 * True only when the slot's first child is the result view; false before any result has been
	 * shown.
	 */
	boolean isShowingResult() {
		boolean ret = false;
		if(mViewPayResult != null && mLayoutPage != null && mLayoutPage.getChildCount() > 0 && mLayoutPage.getChildAt(0) == mViewPayResult.getView()) {
			ret = true;
		}
		return ret;
	}
	
	/**
	 * A new PayPageRefresh is created on every call and mCurPayPageBase is left as it was.
	 */
	void showReload() {
		hideInputMethod();
		mLayoutPage.removeAllViews();
		PayPageRefresh refresh = new PayPageRefresh(getContext());
		refresh.setIcon("pay2_ic_warning.png");
		refresh.setTitle("获取充值列表失败");
		refresh.setMsg("您可以切换网络试试");
		refresh.setBtnText("重新获取");
		mLayoutPage.addView(refresh.getView());
	}

	/**
	 * The sub-page is matched by reference first, then by pay type; a pay type not listed for that
	 * page only logs the click and hides the keyboard. Card pages join number and password with
	 * "|", e.g. "1234" and "5678" give subType "1234|5678".
	 */
	void doPay(PayPageBase view, OrderData order) {
		String shortName = PayIcon.payGroupToShortName(order.payType);
		EventLog.record(getContext(), "pay", "c_submit_"+shortName, "");
		
		hideInputMethod();
		hasClickSubmit = true;
		if(view == mPayViewPageAli) {
			if("29".equals(order.payType)) {
				doPayWeb(order);
			} else if("52".equals(order.payType)) {
				doPayAli(order);
			} else if("81".equals(order.payType)) {
				doPayUnion(order);
			} else if("86".equals(order.payType)) {
				doPayUnion(order);
			} else if("43".equals(order.payType)) {
				doPayWeb(order);
			} else if("87".equals(order.payType)) {
				doPayWX(order);
			}
		} else if(view == mPayViewPageCard) {
			if("28".equals(order.payType) || "30".equals(order.payType) || "41".equals(order.payType)) {
				String num = view.mViewPayInputCardNum.getText();
				String psw = view.mViewPayInputCardPsw.getText();
				order.subType = num + "|" + psw;
				doPayWeb(order);
			}
		} else if(view == mPayViewPageCard007) {
			if("31".equals(order.payType)) {
				String num = view.mViewPayInputCardNum.getText();
				String psw = view.mViewPayInputCardPsw.getText();
				order.subType = num + "|" + psw;
				doPayWeb(order);
			}
		} else if(view == mPayViewPageCard4399) {
			if("20".equals(order.payType)) {
				String num = view.mViewPayInputCardNum.getText();
				String psw = view.mViewPayInputCardPsw.getText();
				order.subType = num + "|" + psw;
				doPayWeb(order);
			}
		} else if(view == mPayPageExchange) {
			if("96".equals(order.payType)) {
				doPayExchange(order);
			}
		} else if(view == mPayPageExchangeHezi) {
			if("110".equals(order.payType)) {
				doPayExchangeHezi(order);
			}
		} else if(view == mPayPageSMS) {
			if("34".equals(order.payType)
					|| "33".equals(order.payType)
					|| "32".equals(order.payType)
					) {
				doPaySms(order);
			}
		}
	}
	
	/**
	 * No order request: the full order URL, query parameters included, is handed to the host's web
	 * view, and the loader hides itself after 2000 ms.
	 */
	private void doPayWeb(OrderData order) {
		showLoading("正在打开充值...", 2000);
		
		String url = getOrderUrl(order);
		
		showWeb(url, order.payType);
		
	}

	private PayAlix mPayAlix = null;
	/**
	 * PayAlix is created once with its install listener registered, which release removes. If
	 * checkPlugin fails, the method returns before any loader or order request.
	 */
	private void doPayAli(final OrderData order) {
		if(mPayAlix == null) {
			mPayAlix = new PayAlix(getContext());
			mPayAlix.regInstallListener(getContext());
		}
		
		if(!mPayAlix.checkPlugin()) {
			return;
		}
		
		final String shortName = PayIcon.payGroupToShortName(order.payType);
		
		showLoading("正在生成订单...");
		
		final long start = System.currentTimeMillis();
		getOrder(order, new RequestCallBackGetOrder() {
			
			@Override
			void onSucceed(Object value) {
				// The order response body is used as a whole as the order string handed to
				// payAfterSigned.
				String orderId = (String) value;
				showLoading("正在打开支付宝...", 2000);
				
				OnPayResultListener payListener = new OnPayResultListener() {
					
					@Override
					public void onPayResult(int state, final String msg) {
						DebugUtil.dev(TAG, "on pay ret");
						// Result states: 200 shows success with a button that closes PayManager,
						// 201 shows an error that returns to the last page, 202 only toasts a
						// non-empty message and leaves the screen as it is, and any other state
						// shows a warning icon.
						switch (state) {
						case 200:
							showPayResult(ViewPayResult.ICON_SUCCEED, "充值成功", "" + msg, "返回游戏", new OnViewPayBtnListener() {
								@Override
								public void onClick() {
									PayManager.close();
								}
							});
							break;
							
						case 201:
							showPayResult(ViewPayResult.ICON_ERROR, "充值失败", "" + msg, "返回充值", new OnViewPayBtnListener() {
								@Override
								public void onClick() {
									showLastPay();
								}
							});
							break;
						case 202:
							if(TextUtil.isNotEmpty(msg))
								Toast.makeText(getContext(), msg, Toast.LENGTH_SHORT).show();
							break;
						default:
							showPayResult(ViewPayResult.ICON_WARNING, "充值失败", "" + msg, "返回充值", new OnViewPayBtnListener() {
								@Override
								public void onClick() {
									showLastPay();
								}
							});
							break;
						}
					}
				};
				
				// Both timing events measure milliseconds from just before getOrder to this
				// success.
				EventLog.record(getContext(), "pay", "get_order_1_t_"+shortName, ""+(System.currentTimeMillis()-start));
				EventLog.record(getContext(), "pay", "start_"+shortName, "");
				// A server error page can arrive in place of an order; when hasErrorHtmlMsg finds
				// one, the loader is hidden and an error result is shown instead of starting the
				// payment.
				String htmlErr = hasErrorHtmlMsg(orderId);
				if(TextUtil.isNotEmpty(htmlErr)) {
					hideLoading();
					showPayResult(ViewPayResult.ICON_ERROR, "充值失败", htmlErr, "返回充值", new OnViewPayBtnListener() {
						@Override
						public void onClick() {
							showLastPay();
						}
					});
					return;
				}
				mPayAlix.payAfterSigned(orderId, payListener, false);
			}
			
			@Override
			void onFailed(int code, String msg) {
				hideLoading();
				EventLog.record(getContext(), "pay", "get_order_0_t_"+shortName, ""+(System.currentTimeMillis()-start));
				Toast.makeText(getContext(), msg, Toast.LENGTH_SHORT).show();
			}
		});
	}
	
	/**
	 * checkConfig is called with true; if it fails the flow stops before any order request. Unlike
	 * the Alipay flow, results for states 200 and 201 show the order id rather than the listener's
	 * message.
	 */
	private void doPayUnion(final OrderData order) {
		final String shortName = PayIcon.payTypeToShortName(order.payType);
		if (!PayUnion.checkConfig(getContext(), true)) {
			return;
		}
		
		showLoading("正在生成订单...");
		
		final long start = System.currentTimeMillis();
		
		getOrder(order, new RequestCallBackGetOrder() {
			
			@Override
			void onSucceed(Object value) {
				EventLog.record(getContext(), "pay", "get_order_1_t_"+shortName, ""+(System.currentTimeMillis()-start));
				final String orderId = (String) value;
				showLoading("正在打开银联...", 2000);
				
				OnPayResultListener payListener = new OnPayResultListener() {
					
					@Override
					public void onPayResult(int state, final String msg) {
						DebugUtil.dev(TAG, "on pay ret");
						switch (state) {
						case 200:
							showPayResult(ViewPayResult.ICON_SUCCEED, "充值成功", "订单号：" + orderId, "返回游戏", new OnViewPayBtnListener() {
								@Override
								public void onClick() {
									PayManager.close();
								}
							});
							break;
							
						case 201:
							showPayResult(ViewPayResult.ICON_ERROR, "充值失败", "订单号：" + orderId, "返回充值", new OnViewPayBtnListener() {
								@Override
								public void onClick() {
									showLastPay();
								}
							});
							break;
						case 202:
							if(TextUtil.isNotEmpty(msg))
								Toast.makeText(getContext(), msg, Toast.LENGTH_SHORT).show();
							break;
						default:
							showPayResult(ViewPayResult.ICON_ERROR, "充值失败", "" + msg, "返回充值", new OnViewPayBtnListener() {
								@Override
								public void onClick() {
									showLastPay();
								}
							});
							break;
						}
					}
				};
				
				EventLog.record(getContext(), "pay", "start_"+shortName, "");
				String htmlErr = hasErrorHtmlMsg(orderId);
				if(TextUtil.isNotEmpty(htmlErr)) {
					hideLoading();
					showPayResult(ViewPayResult.ICON_ERROR, "充值失败", htmlErr, "返回充值", new OnViewPayBtnListener() {
						@Override
						public void onClick() {
							showLastPay();
						}
					});
					return;
				} else {
					try {
						// If opening UnionPay throws, the loader is hidden and an error result
						// with the order id is shown, so the user is not left on a loader.
						UnionPayHandler.openUnionPay(getContext(), orderId, payListener);
					} catch (Exception e) {
						Log.i("sdk", "UnionPay ERROR!!!\n"+orderId);
						e.printStackTrace();
						hideLoading();
						showPayResult(ViewPayResult.ICON_ERROR, "充值失败", "订单号：" + orderId, "返回充值", new OnViewPayBtnListener() {
							@Override
							public void onClick() {
								showLastPay();
							}
						});
					}
				}
			}
			
			@Override
			void onFailed(int code, String msg) {
				EventLog.record(getContext(), "pay", "get_order_0_t_"+shortName, ""+(System.currentTimeMillis()-start));
				hideLoading();
				Toast.makeText(getContext(), msg, Toast.LENGTH_SHORT).show();
			}
		});
	}
	
	/**
	 * Checks that WeChat is installed and then that it supports payment; each failure toasts and
	 * returns before any order request.
	 */
	private void doPayWX(OrderData order) {
		final String shortName = PayIcon.payTypeToShortName(order.payType);
		
		if (!PayWX.hasInstallWX(getContext())) {
			String msg = "您未安装微信，请使用其他方式充值！";
			Toast.makeText(getContext(), msg, Toast.LENGTH_SHORT).show();
			return;
		}
		if (!PayWX.isSupportWXPay(getContext())) {
			String msg = "您的微信版本不支持微信充值，请升级微信或使用其他方式充值！";
			Toast.makeText(getContext(), msg, Toast.LENGTH_SHORT).show();
			return;
		}
		
		if (!PayWX.hasWXPayCallbackActivity(getContext())) {
		}
		
		showLoading("正在生成订单...");
		
		final long start = System.currentTimeMillis();
		getOrder(order, new RequestCallBackGetOrder() {
			
			@Override
			void onSucceed(Object value) {
				EventLog.record(getContext(), "pay", "get_order_1_t_"+shortName, ""+(System.currentTimeMillis()-start));
				
				String orderId = (String) value;
				// Shorter 1500 ms auto-hide than the other flows; the event for starting the
				// payment is logged before the HTML-error check.
				showLoading("正在打开微信...", 1500);
				EventLog.record(getContext(), "pay", "start_"+shortName, "");
				
				LogUtil.i(TAG, "" + orderId);
				
				OnPayResultListener payListener = new OnPayResultListener() {
					
					@Override
					public void onPayResult(int state, final String msg) {
						DebugUtil.dev(TAG, "on pay ret");
						switch (state) {
						case 200:
							// On success the listener's message is shown after the order-number
							// label.
							showPayResult(ViewPayResult.ICON_SUCCEED, "充值成功", "订单号：" + msg, "返回游戏", new OnViewPayBtnListener() {
								@Override
								public void onClick() {
									PayManager.close();
								}
							});
							break;
							
						case 201:
							showPayResult(ViewPayResult.ICON_ERROR, "充值失败", "" + msg, "返回充值", new OnViewPayBtnListener() {
								@Override
								public void onClick() {
									showLastPay();
								}
							});
							break;
						case 202:
							if(TextUtil.isNotEmpty(msg))
								Toast.makeText(getContext(), msg, Toast.LENGTH_SHORT).show();
							break;
						default:
							showPayResult(ViewPayResult.ICON_ERROR, "充值失败", "" + msg, "返回充值", new OnViewPayBtnListener() {
								@Override
								public void onClick() {
									showLastPay();
								}
							});
							break;
						}
					}
				};
				
				String htmlErr = hasErrorHtmlMsg(orderId);
				if(TextUtil.isNotEmpty(htmlErr)) {
					hideLoading();
					showPayResult(ViewPayResult.ICON_ERROR, "充值失败", htmlErr, "返回充值", new OnViewPayBtnListener() {
						@Override
						public void onClick() {
							showLastPay();
						}
					});
					return;
				} else {
					try {
						PayWX.pay(getContext(), orderId, payListener);
					} catch (Exception e) {
						Log.i("sdk", "WXPay ERROR!!!");
						e.printStackTrace();
						hideLoading();
						showPayResult(ViewPayResult.ICON_ERROR, "充值失败", "", "返回充值", new OnViewPayBtnListener() {
							@Override
							public void onClick() {
								showLastPay();
							}
						});
					}
				}
			}
			
			@Override
			void onFailed(int code, String msg) {
				EventLog.record(getContext(), "pay", "get_order_0_t_"+shortName, ""+(System.currentTimeMillis()-start));
				hideLoading();
				Toast.makeText(getContext(), msg, Toast.LENGTH_SHORT).show();
			}
		});
	}
	
	/**
	 * Checks the balance last fetched for this page against the order amount before opening the
	 * web order. The amount falls back to 1 when it cannot be parsed, e.g. balance 20 with money
	 * "30" only toasts, and balance 0 with an unparseable amount also toasts.
	 */
	private void doPayExchange(OrderData order) {
		if(mPayPageExchange != null) {
			PayIcon.payTypeToShortName(order.payType);
			int balance = mPayPageExchange.getBalance();
			if(balance < TextUtil.toInt(order.money, 1)) {
				MsgUtil.toastClear(getContext(), "您的手游币余额不足");
				return;
			}
			
			doPayWeb(order);
		}
	}
	
	/**
	 * Same check as doPayExchange, against the second exchange page's balance.
	 */
	private void doPayExchangeHezi(OrderData order) {
		if(mPayPageExchangeHezi != null) {
			PayIcon.payTypeToShortName(order.payType);
			int balance = mPayPageExchangeHezi.getBalance();
			if(balance < TextUtil.toInt(order.money, 1)) {
				MsgUtil.toastClear(getContext(), "您的示例游戏盒游币余额不足");
				return;
			}
			
			doPayWeb(order);
		}
	}
	
	/**
	 * Any selectMoney of 0 or less stops with a toast asking for an amount, whether or not money
	 * is above 0; e.g. money "0" and select "0" toast, while select "10" opens the confirmation
	 * dialog.
	 */
	private void doPaySms(OrderData order) {
		if(mPayPageSMS == null || order == null)
			return;
		int selectMoney = TextUtil.toInt(order.selectMoney, 0);
		int money = TextUtil.toInt(order.money, 0);
		if(money > 0 && selectMoney <= 0) {//显示了金额选择按钮，却没有选择金额
			MsgUtil.toastClear(getContext(), "请选择金额");
			return;
		} else if(money <= 0 && selectMoney <= 0) {
			MsgUtil.toastClear(getContext(), "请选择金额");
			return;
		}
		
		doPaySmsShowConfirmDlg(order);
	}
	
	/**
	 * The dialog cannot be cancelled, so the user must tap a button; it states the selected amount
	 * and, for pay type "34", adds a line about carrier billing. Showing it and each button tap
	 * are logged separately, and only the positive button starts the SMS flow.
	 */
	private void doPaySmsShowConfirmDlg(final OrderData order) {
		final Context mContext = getContext();
		
		AlertDialog.Builder builder = MsgUtil.getAlertDialogBuilder(mContext);
		
		String msg = "您将使用短信充值" + order.selectMoney + "元，充值成功后您将收到运营商的回复短信。";
		if(order.payType.equals("34")) {
			msg += "\n本次充值费用由示例手游从您的话费中代收。";
		}
		
		builder.setMessage(msg);
		builder.setTitle("短信充值提示");
		builder.setCancelable(false);
		final String shortName = PayIcon.payTypeToShortName(order.payType);
		EventLog.record(mContext, "pay", "s_"+shortName+"_cf_dlg", "");
		builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dlg, int arg1) {
				dlg.dismiss();
				EventLog.record(mContext, "pay", "s_"+shortName+"_cf_dlg_c_0", "");
			}
		});
		builder.setPositiveButton("立即充值", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dlg, int arg1) {
				EventLog.record(mContext, "pay", "s_"+shortName+"_cf_dlg_c_1", "");
				doPaySmsStart(order);
			}
		});
		Dialog dlg = builder.create();
		dlg.show();
	}
	
	/**
	 * SMS flow state: mCallBackGetOrder is non-null only while the order request is pending, and
	 * timeTask is the countdown started once the order arrives.
	 */
	private SmsTimeTask timeTask = null;
	private RequestCallBackGetOrder mCallBackGetOrder = null;
	/**
	 * If the countdown is running, the order has already come back and at least three ticks have
	 * passed (cnt starts at 13, so cnt at most 10), the submitted result is shown before
	 * cancelling. A task that was created but never executed still has cnt 13, so no result is
	 * shown for it. A pending order request is cancelled with an "order cancelled" toast.
	 */
	private void cancelSmsPay() {
		if(timeTask != null && !timeTask.isCancelled()) {
			if(mCallBackGetOrder == null && timeTask.cnt <= timeTask.waitTime) {//已经发送成功
				doPaySmsShowResult(timeTask.order, timeTask.orderId, 1);
			}
			timeTask.hasCancel = true;
			timeTask.cancel(true);
			timeTask = null;
		}
		if(mCallBackGetOrder != null) {
			EventLog.record(getContext(), "pay", "s_sms_cc_order", "");
			Toast.makeText(getContext(), "订单已取消", Toast.LENGTH_SHORT).show();
			mCallBackGetOrder.cancel();
			mCallBackGetOrder = null;
		}
	}
	
	/**
	 * Cancels any previous SMS attempt first. A new SmsTimeTask is needed each time because an
	 * AsyncTask instance can be executed only once; it is created now but executed only after the
	 * order succeeds.
	 */
	private void doPaySmsStart(final OrderData order) {
		final String shortName = PayIcon.payTypeToShortName(order.payType);
		
		cancelSmsPay();
		
		timeTask = new SmsTimeTask(order);
		
		showLoading("正在生成订单...");
		
		final long start = System.currentTimeMillis();
		mCallBackGetOrder = new RequestCallBackGetOrder() {
			
			@Override
			void onSucceed(Object value) {
				mCallBackGetOrder = null;
				String number = "";
				String content = "";
				String ret = (String) value;
				String orderId = "";
				try {
					// The order reply must be JSON with phone_num, phone_msg and order_id; a
					// JSONException leaves the missing ones empty, and the check below turns that
					// into result type 2.
					JSONObject json = new JSONObject(ret);
					number = json.getString("phone_num");
					content = json.getString("phone_msg");
					orderId = json.getString("order_id");
				} catch (JSONException e) {
					e.printStackTrace();
				}
				
				if(TextUtil.isEmpty(number) || TextUtil.isEmpty(content) || TextUtil.isEmpty(orderId)) {
					String msg = "生成订单失败！102";
					Log.i("sdk", msg +", "+ret);
					doPaySmsShowResult(order, orderId, 2);
					EventLog.record(getContext(), "pay", "get_order_0_t_"+shortName, ""+(System.currentTimeMillis()-start));
					return;
				}
				
				
				EventLog.record(getContext(), "pay", "get_order_1_t_"+shortName, ""+(System.currentTimeMillis()-start));
				
				final String orderIdFinal = orderId;
				showLoading("正在发送短信...");
				// The countdown starts before the SMS is sent, so a send that never reports back
				// still ends in the submitted result after about 13 seconds.
				timeTask.execute(orderId);
				
				final Context mContext = getContext();
				EventLog.record(mContext, "pay", "start_"+shortName, "");
				
				PhoneUtil.sendSMS(mContext, number, content, new OnSendSMSListener() {
					
					@Override
					public void onSuccess() {
						LogUtil.i("sdk", "send sms ok");
						PayPage.this.showLoading("短信发送成功...");
						
						EventLog.record(mContext, "pay", shortName+"_send_sms_1", "");
					}
					
					// A failed send stops the countdown and shows result type 3 with the order id
					// just received.
					@Override
					public void onFailure() {
						LogUtil.i("sdk", "send sms fail");
						EventLog.record(mContext, "pay", shortName+"_send_sms_0", "");
						
						if(timeTask != null && !timeTask.isCancelled())
							timeTask.cancel(true);
						timeTask = null;
						
						doPaySmsShowResult(order, orderIdFinal, 3);
					}
				});
			}
			
			@Override
			void onFailed(int code, String msg) {
				// Clears mCallBackGetOrder before showing the failure, so a later cancelSmsPay
				// does not cancel it again or toast.
				EventLog.record(getContext(), "pay", "get_order_0_t_"+shortName, ""+(System.currentTimeMillis()-start));
				mCallBackGetOrder = null;
				doPaySmsShowResult(order, "", 2);
				Toast.makeText(getContext(), msg, Toast.LENGTH_SHORT).show();
			}
		};
		getOrder(order, mCallBackGetOrder);
	}
	
	/**
	 * resultType 1 shows the submitted page with limits, 2 an order failure, 3 an SMS failure; any
	 * other value keeps the warning icon with empty texts. The button always reopens the SMS page
	 * for the stored group and product.
	 */
	void doPaySmsShowResult(final OrderData order, String orderId, int resultType) {
		hideLoading();
		
		String iconName = ViewPayResult.ICON_WARNING;
		CharSequence titleText="";
		CharSequence msgText="";
		String btnText="返回充值";
		switch (resultType) {
		case 1:
		{
			iconName = ViewPayResult.ICON_SUCCEED;
			titleText = "订单已提交";
			// The default limit text matches pay type "34"; "33" and "32" get their own limits.
			String limit = "每日100元，每月1000元";
			if(order.payType != null) {
				if(order.payType.equals("34")) {
					limit = "每日100元，每月1000元";
				} else if(order.payType.equals("33")) {
					limit = "每日50元，每月200元";
				} else if(order.payType.equals("32")) {
					limit = "每日100元，每月500元";
				}
			}
			// len is 0 because the builder is still empty, so the size span covers everything up
			// to the line asking the user to check, including the order id; the bold and colour
			// spans cover only the last msg.length() characters, i.e. the reply instruction for
			// type "34".
			SpannableStringBuilder sb = new SpannableStringBuilder();
			int len = sb.length();
			final String msg;
			if(order.payType.equals("34")) {
				msg = "收到扣费短信后，回复Y确认完成充值。\n";
				sb.append(msg);
				sb.setSpan(new StyleSpan(Typeface.BOLD), sb.length()-msg.length(), sb.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
				sb.setSpan(new ForegroundColorSpan(COLOR_TEXT_BLACK), sb.length()-msg.length(), sb.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
			}
			sb.append("订单号: " + orderId);
			sb.append("\n");
			sb.append("如果长时间未到账，请检查：");
			sb.setSpan(new AbsoluteSizeSpan(dpToPx(SIZE_TEXT_NORMAL_DP)),len,sb.length(),Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
			sb.append("\n");
			sb.append("1. 您是否拒绝了短信的发送\n");
			sb.append("2. 您的手机话费余额是否不足\n");
			sb.append("3. 短信充值是否超过限额: " + limit);
			msgText = sb;
			break;
		}
		case 2:
		{
			iconName = ViewPayResult.ICON_ERROR;
			titleText = "生成订单失败！";
			break;
		}
		case 3:
		{
			iconName = ViewPayResult.ICON_ERROR;
			titleText = "充值失败。短信发送\n失败或发送被取消！";
			break;
		}
		default:
			break;
		}
		
		OnViewPayBtnListener listener = new OnViewPayBtnListener() {
			@Override
			public void onClick() {
				showPaySMS(mCurGroup, mProduct);
			}
		};
		showPayResult(iconName, titleText, msgText, btnText, listener);
	}
	/**
	 * Countdown run after the order arrives: each tick sleeps 1 s and publishes cnt, from 12 down
	 * to 0. Cancellation, hasCancel or an interrupt ends it early, and a normal end shows the
	 * submitted result.
	 */
	private class SmsTimeTask extends AsyncTask<String, Integer, String> {
		/**
		 * With waitTime 10 the countdown lasts waitTime + 3 = 13 ticks.
		 */
		final int waitTime = 10;
		String orderId = "";
		OrderData order;
		int cnt = waitTime + 3;
		/**
		 * Set by cancelSmsPay together with cancel(true); the loop checks both, so either one
		 * stops it at the next tick.
		 */
		boolean hasCancel = false;
		SmsTimeTask(OrderData order) {
			this.order = order;
		}
		
		@Override
		protected String doInBackground(String... params) {
			cnt = waitTime + 3;
			orderId = params[0];
			while(cnt > 0 && !hasCancel && !isCancelled()) {
				try {
					Thread.sleep(1000);
				} catch (InterruptedException e) {
					return "";
				}
				cnt -= 1;
				publishProgress(cnt);
			}
			return "";
		}
		
		@Override
		protected void onProgressUpdate(Integer... values) {
			if(hasCancel || isCancelled()) {
				return;
			}
			int cnt = values[0];
			if(cnt > waitTime + 1) {
				PayPage.this.showLoading("正在发送短信...");
			} else if(cnt == waitTime + 1) {
				PayPage.this.showLoading("正在处理...");
			} else if(cnt != 0) {
				PayPage.this.showLoading("正在处理..." + "(" + cnt + ")");
			}
		}

		@Override
		protected void onPostExecute(String result) {
			timeTask = null;
			if(isCancelled()) {
				return;
			}
			PayPage.this.doPaySmsShowResult(order, orderId, 1);
		}
	}
	
	/**
	 * The loading helpers only forward to the host listener and do nothing while it is unset.
	 */
	private void showLoading(String msg) {
		if(mOnPayPageListener != null) {
			mOnPayPageListener.onShowLoading(msg);
		}
	}
	private void showLoading(String msg, int hideDelayMs) {
		if(mOnPayPageListener != null) {
			mOnPayPageListener.onShowLoading(msg, hideDelayMs);
		}
	}
	private void hideLoading() {
		if(mOnPayPageListener != null) {
			mOnPayPageListener.onHideLoading();
		}
	}
	/**
	 * When the SMS page is current, hiding the loader cancels the SMS flow through cancelSmsPay,
	 * which may first show the submitted result. RequestCallBackPay.cancelAll() is then called in
	 * every case.
	 */
	void onHideLoading() {
		if(mCurPayPageBase == mPayPageSMS && mPayPageSMS != null) {
			cancelSmsPay();
		}
		RequestCallBackPay.cancelAll();
	}
	
	/**
	 * After the web page closes, the balance of whichever exchange page is current is fetched
	 * again (still subject to the 1000 ms limit), and coupons are refreshed.
	 */
	void onHideWeb() {
		if(mPayPageExchange != null && mCurPayPageBase == mPayPageExchange) {
			getBalanceFromNet();
		} else if(mPayPageExchangeHezi != null && mCurPayPageBase == mPayPageExchangeHezi) {
			getBalanceFromNetHezi();
		}
		getCouponsFromNet();
	}
	/**
	 * Logs a web-open event using the group short name of payType, then forwards URL and pay type
	 * to the host.
	 */
	private void showWeb(String url, String payType) {
		final String shortName = PayIcon.payGroupToShortName(payType);
		EventLog.record(getContext(), "pay", "s_web_"+shortName, "");
		
		if(mOnPayPageListener != null) {
			mOnPayPageListener.onShowWeb(url, payType);
		}
	}
	private void hideWeb() {
		if(mOnPayPageListener != null) {
			mOnPayPageListener.onHideWeb();
		}
	}

	/**
	 * Notices parsed from the server by RequestCallBackGetNotice; null before loading or after a
	 * failed or empty reply, which keeps the banner hidden.
	 */
	private ArrayList<NoticeItem> mNoticeDatas = null;
	/**
	 * Shows the banner with the title, or the message when the title is empty; the item is stored
	 * as the view's tag for mOnClickNotice. A null item gives empty text and a tag the click
	 * handler ignores.
	 */
	void showNotice(NoticeItem item) {
		if(mViewPayNotice.getView().getVisibility() != View.VISIBLE) {
			mViewPayNotice.getView().setVisibility(View.VISIBLE);
		}
		String title = "";
		if(item != null) {
			if(TextUtil.isNotEmpty(item.title)) {
				title = item.title;
			} else {
				title = item.msg;
			}
		}
		mViewPayNotice.setText(title);
		mViewPayNotice.getView().setTag(item);
	}
	boolean isShowingNotice() {
		// Visibility is the only record of whether the banner is up.
		return mViewPayNotice.getView().getVisibility() == View.VISIBLE;
	}
	void hideNotice() {
		// Hiding also stops any rotation, so a hidden banner is never rewritten.
		if(mViewPayNotice.getView().getVisibility() != View.GONE) {
			mViewPayNotice.getView().setVisibility(View.GONE);
		}
		cancelSwitchNoticeThread();
	}
	/**
	 * Uses the first item with a non-empty payPhone, e.g. phones "" and "123" give "123"; with
	 * none found, the current text stays. In landscape the text goes to the host and the bottom
	 * bar is left unchanged.
	 */
	void setPhone(PayGroup curGroup) {
		if(curGroup == null || curGroup.items == null || curGroup.items.size() == 0) {
			return;
		}
		String phone = "";
		for(int i = 0; i < curGroup.items.size(); i++) {
			phone = curGroup.items.get(i).payPhone;
			if(TextUtil.isNotEmpty(phone)) {
				break;
			}
		}
		if(TextUtil.isEmpty(phone)) 
		{
			return;
		}
		if(isHorizontal()) {
			if(mOnPayPageListener != null) {
				mOnPayPageListener.onSetPhone("客服热线："+phone);
			}
			return;
		}
		
		mViewPayPhoneBottom.setText("客服热线："+phone);
	}
	
	/**
	 * The coupon helpers forward to the host listener and do nothing while it is unset.
	 */
	void showCoupon() {
		if(mOnPayPageListener != null) {
			mOnPayPageListener.onShowCoupon();
		}
	}
	void hideCoupon() {
		if(mOnPayPageListener != null) {
			mOnPayPageListener.onHideCoupon();
		}
	}
	void showCouponReload() {
		if(mOnPayPageListener != null) {
			mOnPayPageListener.onShowCouponReload();
		}
	}
	void updateCoupons(List<CouponItem> list, boolean needClearSelected) {
		if(mOnPayPageListener != null) {
			mOnPayPageListener.onUpdateCoupons(list, needClearSelected);
		}
	}
	
	/**
	 * 支付的数据
	 *
	 */
	class OrderData {
		/**
		 * All fields are strings; subType carries the coupon serial or, for card pages,
		 * "number|password", and couponSerial is sent only as the use_coupon flag.
		 */
		String callbackInfo;
		String payType;
		String subType;
		String money;
		String selectMoney;
		String couponSerial;
	}
	
	/**
	 * Builds a GET URL with every parameter in the query string, so card details in sub_type
	 * travel in the URL. fillCommon adds the shared parameters before callback_info, and
	 * use_coupon appears only when couponSerial is non-empty.
	 */
	String getOrderUrl(OrderData order) {
		RequestParams params = new RequestParams();
		params.addQueryStringParameter("pay_money", order.money);
		params.addQueryStringParameter("pay_type", order.payType);
		params.addQueryStringParameter("sub_type", order.subType);
		params.addQueryStringParameter("select_money", order.selectMoney);
		if(!TextUtil.isEmpty(order.couponSerial)) {
			params.addQueryStringParameter("use_coupon", "1");
		}
		PayManager.fillCommon(getContext(), params);
		params.addQueryStringParameter("callback_info", order.callbackInfo);
		String url = LoginManager.SERVER+"/service/pay/order?"+Utility.encodeUrl(params);
		//参数中可能含有卡号和卡密，日志里不输出参数
		DebugUtil.dev("sdk", "order url:\n"+LoginManager.SERVER+"/service/pay/order");
		return url;
	}
	
	/**
	 * Same parameters as getOrderUrl, but sent as a GET request from the app with a short cache
	 * expiry of 100; the response goes to listener, which for the order flows is a
	 * RequestCallBackGetOrder.
	 */
	void getOrder(OrderData order, RequestCallBackPay listener) {
		RequestParams params = new RequestParams();
		params.addQueryStringParameter("pay_money", order.money);
		params.addQueryStringParameter("pay_type", order.payType);
		params.addQueryStringParameter("sub_type", order.subType);
		params.addQueryStringParameter("select_money", order.selectMoney);
		if(!TextUtil.isEmpty(order.couponSerial)) {
			params.addQueryStringParameter("use_coupon", "1");
		}
		PayManager.fillCommon(getContext(), params);
		params.addQueryStringParameter("callback_info", order.callbackInfo);
		String url = LoginManager.SERVER+"/service/pay/order";
		HttpUtils http = new HttpUtils();
		http.configCurrentHttpCacheExpiry(100);
		http.send(HttpMethod.GET, url, params, listener);
	}

	/**
	 * Only one balance request is tracked: starting a new one cancels the previous request, even
	 * if it came from the other exchange page.
	 */
	private RequestCallBackGetBalance mRequestCallBackGetBalance;
	void getBalanceFromNet(String payType, RequestCallBackGetBalance listener) {
		if(mRequestCallBackGetBalance != null) {
			mRequestCallBackGetBalance.cancel();
		}
		mRequestCallBackGetBalance = listener;
		String url = LoginManager.SERVER+"/service/user/money";
		RequestParams params = new RequestParams();
		params.addQueryStringParameter("pay_type", payType);
		PayManager.fillCommon(getContext(), params);
		HttpUtils http = new HttpUtils();
		http.configCurrentHttpCacheExpiry(100);
		http.send(HttpMethod.GET, url, params, listener);
	}
	private abstract class RequestCallBackGetBalance extends RequestCallBackPay {
		/**
		 * Cancelled requests are dropped after logging. The tracked field is cleared before
		 * dispatch, and an empty body counts as failure code 0.
		 */
		@Override
		public void onSuccess(ResponseInfo<String> responseInfo) {
			super.onSuccess(responseInfo);
			log("pay", responseInfo);
			if(hasCancel()) {
				return;
			}
			mRequestCallBackGetBalance = null;
			String ret = responseInfo.result;
			if(TextUtil.isEmpty(ret)) {
				onFailed(0, "获取手游币余额失败！");
			} else {
				onSucceed(ret);
			}
		}
		
		@Override
		public void onFailure(HttpException error, String msg) {
			super.onFailure(error, msg);
			log("pay", error, msg);
			if(hasCancel()) {
				return;
			}
			mRequestCallBackGetBalance = null;
			String txt = "获取手游币余额失败！\n" + msg;
			int code = NetUtil.getErrorCodeForNet(msg);
			if(code > 0) {
				txt = NetUtil.getErrorMsgForNet(getContext(), code);
			}
			onFailed(code, txt);
		}
	}
	
	/**
	 * Like the balance callback but not stored in a field, so callers keep their own reference to
	 * cancel it. An empty body becomes onFailed(0, ...), and success passes the raw body string.
	 */
	private abstract class RequestCallBackGetOrder extends RequestCallBackPay {
		@Override
		public void onSuccess(ResponseInfo<String> responseInfo) {
			super.onSuccess(responseInfo);
			log("pay", responseInfo);
			if(hasCancel()) {
				return;
			}
			String ret = responseInfo.result;
			if(TextUtil.isEmpty(ret)) {
				onFailed(0, "获取订单为空！");
			} else {
				onSucceed(ret);
			}
		}
		
		@Override
		public void onFailure(HttpException error, String msg) {
			super.onFailure(error, msg);
			log("pay", error, msg);
			if(hasCancel()) {
				return;
			}
			String txt = "获取订单失败！\n" + msg;
			int code = NetUtil.getErrorCodeForNet(msg);
			if(code > 0) {
				txt = NetUtil.getErrorMsgForNet(getContext(), code);
			}
			onFailed(code, txt);
		}
	}

	/**
	 * ScrollView that stops intercepting touches while the manual page shows its list, so vertical
	 * drags reach the inner list instead of scrolling the whole page.
	 */
	class PageScrollView extends ScrollView {
		boolean hasChildListView = false;
		ViewPayBase listViewPayBase = null;
		
		public PageScrollView(Context context) {
			super(context);
		}
		@Override
		public boolean onInterceptTouchEvent(MotionEvent ev) {
			// super is still called first so ScrollView keeps its own gesture state; only the
			// return value is overridden.
			boolean ret = super.onInterceptTouchEvent(ev);
			if(hasChildListView && listViewPayBase != null) {
				if(listViewPayBase instanceof PayPageManual ) {
					PayPageManual payPageManual = ((PayPageManual)listViewPayBase);
					if(payPageManual.isShowingListView()) {
						ret = false;
					}
					
				}
			}
			return ret;
		}
		
	}
	
	/**
	 * Shows the first item at once and schedules rotation every SWITCH_DELAY ms. itemShows must
	 * not be empty, since get(0) would throw; loadNotice calls this only with two or more items.
	 */
	void showNotice(final ArrayList<NoticeItem> itemShows) {
		if(mViewPayNotice != null) {
			showNotice(itemShows.get(0));
			
			mShowNoticeThread = new ShowNoticeThread(itemShows);
			mViewPayNotice.getView().postDelayed(mShowNoticeThread, SWITCH_DELAY);
		}
	}
	
	private int SWITCH_DELAY = 5000;
	private ShowNoticeThread mShowNoticeThread = null;
	/**
	 * Used as a Runnable posted on the banner view, so run() executes on the UI thread and no
	 * thread is started. cnt starts at 1 because item 0 is already shown; with 3 items the order
	 * is 1, 2, 0, 1 and so on.
	 */
	private class ShowNoticeThread extends Thread {
		int cnt = 1;
		boolean isCancel = false;
		ArrayList<NoticeItem> itemShows = null;
		
		ShowNoticeThread(ArrayList<NoticeItem> itemShows) {
			this.itemShows = itemShows;
		}
		
		public void run() {
			if(isCancel) {
				return;
			}
			
			showNotice(itemShows.get(cnt % itemShows.size()));
			cnt += 1;
			
			// Reposts whatever mShowNoticeThread currently holds, so clearing that field ends the
			// rotation after this run.
			if(mShowNoticeThread != null)
				mViewPayNotice.getView().postDelayed(mShowNoticeThread, SWITCH_DELAY);
		}
	}
	
	/**
	 * The flag stops a run already taken off the queue, removeCallbacks drops the pending one, and
	 * nulling the field stops any repost.
	 */
	void cancelSwitchNoticeThread() {
		if(mShowNoticeThread != null) {
			mShowNoticeThread.isCancel = true;
			mViewPayNotice.getView().removeCallbacks(mShowNoticeThread);
			mShowNoticeThread = null;
		}
	}
	
	/**
	 * One banner entry; url, when set, makes a click open a web page instead of a dialog.
	 */
	class NoticeItem {
		String payType;
		String title;
		String msg;
		String url;
	}
	/**
	 * Keeps notices whose pay type maps through PayIcon.toGroupType to the current group value, to
	 * "0", or to an empty value. Zero matches hide the banner, one is shown without rotating, more
	 * rotate; e.g. one notice for this group plus one mapped to "0" rotate between the two.
	 */
	private void loadNotice(PayGroup curGroup) {
		if(mNoticeDatas == null || mNoticeDatas.size() == 0 || curGroup == null) {
			hideNotice();
			return;
		}
		ArrayList<NoticeItem> itemShows = new ArrayList<NoticeItem>();
		for(int i = 0; i < mNoticeDatas.size(); i++){
			NoticeItem item = mNoticeDatas.get(i);
			String groupNotice = PayIcon.toGroupType(item.payType);
			if(curGroup.value.equalsIgnoreCase(groupNotice) || "0".equalsIgnoreCase(groupNotice) || TextUtil.isEmpty(groupNotice)) {
				itemShows.add(item);
			}
		}
		
		// The old rotation is stopped before any new one starts, so two runnables never update the
		// banner together.
		cancelSwitchNoticeThread();
		if(itemShows.size() == 0) {
			hideNotice();
		} else if(itemShows.size() == 1) {
			showNotice(itemShows.get(0));
		} else {
			showNotice(itemShows);
		}
	}
	
	/**
	 * Cancels any earlier notice request and sends a new one; its callback stores the notices and
	 * reloads the banner for mCurGroup.
	 */
	void getNotice() {
		if(mRequestCallBackGetNotice != null) {
			mRequestCallBackGetNotice.cancel();
		}
		mRequestCallBackGetNotice = new RequestCallBackGetNotice();
		String url = LoginManager.SERVER+"/service/pay/query_notice/";
		RequestParams params = new RequestParams();
		PayManager.fillCommon(getContext(), params);
		HttpUtils http = new HttpUtils();
		http.configCurrentHttpCacheExpiry(100);
		http.send(HttpMethod.GET, url, params, mRequestCallBackGetNotice);
	}
	
	private void getCoupons(RequestCallBackPay listener) {
		// Coupon requests go through a PayModel created on first use with this page's context.
		getPayModel().getCoupons(listener);
	}
	
	private PayModel getPayModel() {
		if(mPayModel == null) {
			// Double-checked creation under the PayPage class lock, so the PayModel is built only
			// once.
			synchronized (PayPage.class) {
				if(mPayModel == null) {
					mPayModel = new PayModel(getContext());
				}
			}
		}
		return mPayModel;
	}
	
	/**
	 * A url takes precedence: a loader with a 1500 ms auto-hide, then the web page with an empty
	 * pay type. Otherwise a non-empty msg opens a dismissible dialog titled with the item title or
	 * a default; an item with neither url nor msg does nothing.
	 */
	private View.OnClickListener mOnClickNotice = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			NoticeItem item = (NoticeItem) v.getTag();
			if(item == null) {
				return;
			}
			if(TextUtil.isNotEmpty(item.url)) {
				showLoading("正在加载...", 1500);
				showWeb(item.url, "");
				return;
			}
			if(TextUtil.isNotEmpty(item.msg)) {
				AlertDialog.Builder builder = MsgUtil.getAlertDialogBuilder(getContext());
				
				if(TextUtil.isNotEmpty(item.title)) {
					builder.setTitle(item.title);
				} else {
					builder.setTitle("通知");
					builder.setMessage(item.msg);
				}
				if(TextUtil.isNotEmpty(item.msg)) {
					builder.setMessage(item.msg);
				} else {
					builder.setMessage(item.title);
				}
				builder.setCancelable(true);
				
				builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				});
				Dialog dlg = builder.create();
				dlg.show();
				return;
			}
		}
	};
	
	private RequestCallBackGetNotice mRequestCallBackGetNotice = null;
	/**
	 * Processing happens in onSuccess and onFailure, so onSucceed and onFailed are empty. Every
	 * outcome that is not cancelled ends in loadNotice, so the banner matches the latest reply.
	 */
	private class RequestCallBackGetNotice extends RequestCallBackPay {
		@Override
		public void onSuccess(ResponseInfo<String> responseInfo) {
			super.onSuccess(responseInfo);
			log("pay", responseInfo);
			if(hasCancel()) {
				return;
			}
			mRequestCallBackGetNotice = null;
			
			String ret = responseInfo.result;
			if(TextUtil.isNotEmpty(ret)) {
				try {
					// Missing keys default to empty; an entry is kept only with a non-empty
					// pay_type plus a title or msg, e.g. pay_type "0" with only msg is kept, an
					// entry without pay_type is dropped. Any JSONException discards the whole
					// list.
					JSONArray jsonArr = new JSONArray(ret);
					mNoticeDatas = new ArrayList<PayPage.NoticeItem>();
					for(int i = 0; i < jsonArr.length(); i++) {
						JSONObject json = jsonArr.getJSONObject(i);
						String payPype = "";
						String title = "";
						String msg = "";
						String url = "";
						if(json.has("pay_type")) {
							payPype = json.getString("pay_type");
						}
						if(json.has("msg")) {
							msg = json.getString("msg");
						}
						if(json.has("title")) {
							title = json.getString("title");
						}
						if(json.has("url")) {
							url = json.getString("url");
						}
						if(TextUtil.isNotEmpty(payPype) && (TextUtil.isNotEmpty(title) || TextUtil.isNotEmpty(msg))) {
							NoticeItem item = new NoticeItem();
							item.payType = payPype;
							item.title = title;
							item.msg = msg;
							item.url = url;
							mNoticeDatas.add(item);
						}
					}
				} catch (JSONException e) {
					e.printStackTrace();
					mNoticeDatas = null;
				}
			} else {
				mNoticeDatas = null;
			}
			loadNotice(mCurGroup);
		}
		
		@Override
		public void onFailure(HttpException error, String msg) {
			super.onFailure(error, msg);
			log("pay", error, msg);
			if(hasCancel()) {
				return;
			}
			mRequestCallBackGetNotice = null;
			mNoticeDatas = null;
			loadNotice(mCurGroup);
		}
		@Override
		void onSucceed(Object value) {}

		@Override
		void onFailed(int code, String msg) {}
	}
	
	/**
	 * Any earlier submit is cancelled. payer and contact are encoded with URLEncoder.encode before
	 * being added, the other fields go in as they are, and pay_type is fixed at "104"; the loader
	 * is shown just before the GET request.
	 */
	void doPayManualEdit(ManualEditData data) {
		if(mRequestCallBackPostManualEdit != null) {
			mRequestCallBackPostManualEdit.cancel();
		}
		mRequestCallBackPostManualEdit = new RequestCallBackPostManualEdit();
		String url = LoginManager.SERVER+"/service/pay/order/";
		RequestParams params = new RequestParams();
		params.addQueryStringParameter("payer", URLEncoder.encode(data.payer));
		params.addQueryStringParameter("contact", URLEncoder.encode(data.contact));
		params.addQueryStringParameter("pay_money", data.money);
		params.addQueryStringParameter("pay_bank", data.bank);
		params.addQueryStringParameter("pay_time", data.time);
		params.addQueryStringParameter("pay_type", "104");
		PayManager.fillCommon(getContext(), params);
		HttpUtils http = new HttpUtils();
		http.configCurrentHttpCacheExpiry(100);
		showLoading("正在提交...");
		http.send(HttpMethod.GET, url, params, mRequestCallBackPostManualEdit);
	}
	
	private RequestCallBackPostManualEdit mRequestCallBackPostManualEdit = null;
	private class RequestCallBackPostManualEdit extends RequestCallBackPay {
		@Override
		public void onSuccess(ResponseInfo<String> responseInfo) {
			super.onSuccess(responseInfo);
			log("pay", responseInfo);
			hideLoading();
			if(hasCancel()) {
				return;
			}
			mRequestCallBackPostManualEdit = null;
			
			String ret = responseInfo.result;
			// Only an explicit error_code of 0 counts as success; a missing code or unparseable
			// body keeps -1 and shows the failure result.
			int code = -1;
			String msg = "";
			try {
				JSONObject json = new JSONObject(ret);
				if(json.has("error_code")) {
					code = json.getInt("error_code");
				}
				if(json.has("msg")) {
					msg = json.getString("msg");
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
			
			// On success the form is reset; on failure it is kept, and the button reopens the edit
			// page with the entered data still there.
			if(code == 0) {
				mPayPageManual.resetEdit();
				showPayResult(ViewPayResult.ICON_SUCCEED, "您的汇款信息已提交", "请耐心等待审核", "返回游戏", new OnViewPayBtnListener() {
					@Override
					public void onClick() {
						PayManager.close();
					}
				});
			} else {
				Log.i("", "pay fail: " + (TextUtil.isEmpty(msg)?ret:msg));
				// The server's msg is shown when present, otherwise a default message asking to
				// retry later.
				String s = TextUtil.isNotEmpty(msg)?msg:"您的汇款信息提交失败，\n请稍后再尝试。";
				showPayResult(ViewPayResult.ICON_ERROR, "汇款信息提交失败", s, "返回充值", new OnViewPayBtnListener() {
					@Override
					public void onClick() {
						showPayManual(mCurGroup, mProduct, MANUAL_PAGE_EDIT);
					}
				});
			}
		}
		
		@Override
		public void onFailure(HttpException error, String msg) {
			super.onFailure(error, msg);
			log("pay", error, msg);
			hideLoading();
			if(hasCancel()) {
				return;
			}
			mRequestCallBackPostManualEdit = null;
			// The network-error text from NetUtil is added on its own line only when it is
			// non-empty.
			String txt = NetUtil.getErrorMsgForNet(getContext(), msg);
			String errText = "您的汇款信息提交失败，请稍后重试。";
			if(TextUtil.isNotEmpty(txt)) {
				errText += "\n"+txt;
			}
			showPayResult(ViewPayResult.ICON_ERROR, "汇款信息提交失败", errText, "返回充值", new OnViewPayBtnListener() {
				@Override
				public void onClick() {
					showPayManual(mCurGroup, mProduct, MANUAL_PAGE_EDIT);
				}
			});
		}
		@Override
		void onSucceed(Object value) {
			
		}
		@Override
		void onFailed(int code, String msg) {
			
		}
	}
	
	/**
	 * Host callbacks for loading, web, phone text and coupon panels; every forwarding method
	 * checks for null, so without a listener those actions do nothing.
	 */
	void setOnPayPageListener(OnPayPageListener listener) {
		mOnPayPageListener = listener;
	}
	private OnPayPageListener mOnPayPageListener = null;
	interface OnPayPageListener {
		void onShowLoading(String msg);
		void onShowLoading(String msg, int hideDelayMs);
		void onHideLoading();
		void onSetPhone(String text);
		void onShowWeb(String url, String payType);
		void onHideWeb();
		void onShowCoupon();
		void onHideCoupon();
		void onShowCouponReload();
		void onUpdateCoupons(List<CouponItem> list, boolean needClearSelected);
	}
	
	/**
	 * money goes through Integer.parseInt, so a non-numeric value throws NumberFormatException;
	 * the call is ignored when no sub-page is current.
	 */
	protected void onCouponSelected(String money, String serialInfo) {
		if(mCurPayPageBase != null)
			mCurPayPageBase.setSelectedCoupon(Integer.parseInt(money), serialInfo);
	}
	
	//订单返回的是HTML错误页时，提取其中的错误信息
	private String hasErrorHtmlMsg(String orderId) {
		// Returns null when the text has no "<html". Otherwise it starts as "order error" plus the
		// first 20 characters, and is replaced by the text between "</span><h3>" and "</h3></b>"
		// when both occur in that order after position 0. A null orderId becomes the text "null"
		// and returns null.
		String ret = null;
		String s = ""+orderId;
		int idx = s.indexOf("<html");
		if(idx >= 0) {
			ret = "订单错误";
			ret += "(" + s.substring(0, s.length() > 20? 20: s.length()) + ")";
			
			String s1 = "</span><h3>";
			String s2 = "</h3></b>";
			int idx1 = s.indexOf(s1);
			int idx2 = s.indexOf(s2);
			if(idx1 > 0 && idx2 > 0 && idx2 > idx1) {
				ret = s.substring(idx1+s1.length(), idx2);
			}
		}
		
		return ret;
	}
	
	/**
	 * Stops notice rotation, removes the PayAlix install listener if the plugin was ever used, and
	 * cancels a pending coupon request.
	 */
	protected void release() {
		cancelSwitchNoticeThread();
		if(mPayAlix != null)
			mPayAlix.unregInstallListener(getContext());
		if(mRequestCallBackGetCoupon != null)
			mRequestCallBackGetCoupon.cancel();
	}
	
	/**
	 * The root column, including the bottom phone bar.
	 */
	@Override
	View getView() {
		return mLayoutAll;
	}
	
	void hideInputMethod() {
		// Hides the keyboard globally, then calls showInputMethod with false for the edit field
		// that last had focus on the current sub-page.
		ViewPayInput.hideInputMethod();
		if(mCurPayPageBase != null && mCurPayPageBase.mCurrentFocusViewPayInput != null)
			showInputMethod(getContext(), mCurPayPageBase.mCurrentFocusViewPayInput.edt, false);
	}
	
}
