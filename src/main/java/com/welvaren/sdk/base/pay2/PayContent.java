/*
 * Builds and drives the payment screen: a title bar, a left list of pay groups and a content page,
 * with overlay frames for a web page, help, coupon choice and a loading cover stacked below the
 * title. pay() loads the pay-type list from a SharedPreferences cache or the server.
 * doGetPayList() then filters the groups, dropping the SMS group when it can't or shouldn't be
 * offered, and selects the remembered group, and list selection drives PayPage. PayPage calls back
 * through mOnPayPageListener to show or hide the overlays, while back presses and title clicks
 * close the top-most overlay in a fixed order. Shared state lives in overlay visibility, the saved
 * title, the SMS flags and two preference files.
 */
package com.welvaren.sdk.base.pay2;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.webkit.SslErrorHandler;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.welvaren.sdk.DebugUtil;
import com.welvaren.sdk.EventLog;
import com.welvaren.sdk.base.login.LoginManager;
import com.welvaren.sdk.base.ui.Config;
import com.welvaren.sdk.base.ui.ProgressWebView;
import com.welvaren.sdk.base.util.LogUtil;
import com.welvaren.sdk.base.util.MsgUtil;
import com.welvaren.sdk.base.util.NetUtil;
import com.welvaren.sdk.base.util.PhoneUtil;
import com.welvaren.sdk.base.util.TextUtil;
import com.welvaren.sdk.pay.CouponItem;
import com.welvaren.sdk.pay.PayGroup;
import com.welvaren.sdk.pay.PayIcon;
import com.welvaren.sdk.pay.PayProduct;
import com.welvaren.xutils.HttpUtils;
import com.welvaren.xutils.exception.HttpException;
import com.welvaren.xutils.http.RequestParams;
import com.welvaren.xutils.http.ResponseInfo;
import com.welvaren.xutils.http.client.HttpRequest;

import java.util.ArrayList;
import java.util.List;

/**
 * Owns the whole payment view tree and the pay-list and SMS-group state behind it. Overlays are
 * shown and hidden by toggling visibility on frames inside layoutFrame, so "which screen is open"
 * is read back from that visibility rather than from separate flags.
 */
public class PayContent extends ViewPayBase {

    private static final String TAG = PayContent.class.getSimpleName();

    /**
     * Static, so it is shared by every instance and outlives any single payment screen; volatile
     * so a write made on one thread is seen by reads on others.
     */
    private static volatile boolean ENABLE_COUPON = false;

    /**
     * Created on the first showCoupon() and reused afterwards, so it stays null until the coupon
     * page has been opened once.
     */
    private PayPageCoupon mPayPageCoupon;

    /**
     * Called from layoutFrame's focus callback. It is empty here and public, so a subclass can
     * react to the dialog gaining or losing focus.
     */
    public void onWindowFocusChangedForDialog(boolean hasWindowFocus) {
    }

    /**
     * The view tree is built at once, so after construction every view field is set except
     * mWebView, mPayPageHelp and mPayPageCoupon, which are created on demand.
     */
    PayContent(Context context) {
        super(context);
        initView(context);
    }

    @Override
    View getView() {
        // Returns the outermost frame; everything else on the screen is a descendant of it.
        return layoutAll;
    }

    /**
     * layoutAll only centres layoutFrame; all panels and overlays are children of layoutFrame.
     */
    private FrameLayout layoutAll = null;
    private RelativeLayout layoutFrame = null;
    /**
     * The three overlay frames below start GONE and are filled and shown only while their screen
     * is open.
     */
    private FrameLayout layoutWebView = null;
    private FrameLayout layoutHelp = null;
    private FrameLayout layoutCoupon = null;

    private ViewPayTitle mViewPayTitle = null;
    private ViewPayList mViewPayList = null;
    private PayPage mPayPage = null;
    private ViewPayLoading mViewPayLoading = null;
    /**
     * Recreated on every showWeb() and destroyed and set to null in hideWeb().
     */
    private ProgressWebView mWebView = null;
    private PayPageHelp mPayPageHelp = null;

    /**
     * mPayItems is the last accepted parsed list; mPayGroups is derived from it and may have the
     * SMS group removed.
     */
    private ArrayList<PayItem> mPayItems = null;
    private ArrayList<PayGroup> mPayGroups = null;

    /**
     * Kept so retry and back-to-pay buttons can restart with pay(mProduct).
     */
    private PayProduct mProduct = null;

    /**
     * Stamped with the current time whenever a timed loading cover is started.
     */
    private long mLastShowLoadingTime = 0;

    private void initView(Context context) {

        // Fixed view ids so the RelativeLayout rules BELOW and RIGHT_OF can refer to the title bar
        // and the left list.
        int ID_TITLE = 20001;
        int ID_LEFT_LIST = 20002;

        // Must run before Config.screenWidth and Config.screenHeight are read just below.
        Config.init(context);

        layoutAll = new FrameLayout(context);

        layoutFrame = new RelativeLayout(context) {
            @Override
            public void onWindowFocusChanged(boolean hasWindowFocus) {
                super.onWindowFocusChanged(hasWindowFocus);
                onWindowFocusChangedForDialog(hasWindowFocus);
            }
        };
        layoutAll.addView(layoutFrame);

        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.MATCH_PARENT);
        // The explicit pixel size replaces MATCH_PARENT, so the frame is exactly screen-sized and
        // centred in layoutAll.
        lp.width = Config.screenWidth * 1;
        lp.height = Config.screenHeight * 1;
        lp.gravity = Gravity.CENTER;
        layoutFrame.setLayoutParams(lp);

        layoutFrame.setBackgroundColor(Color.WHITE);

        // --------------------------------------------------------------------------------------------------------

        mViewPayTitle = new ViewPayTitle(context);
        mViewPayTitle.getView().setId(ID_TITLE);
        mViewPayTitle.setOnViewPayTitleListener(mOnViewPayTitleListener);
        layoutFrame.addView(mViewPayTitle.getView());

        mViewPayList = new ViewPayList(context);
        // Reuses the params the list view already carries, so that view must already hold
        // RelativeLayout.LayoutParams or this cast throws.
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) mViewPayList.getView()
                .getLayoutParams();
        layoutParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        layoutParams.addRule(RelativeLayout.BELOW, ID_TITLE);
        mViewPayList.getView().setId(ID_LEFT_LIST);
        mViewPayList.setOnViewPayListListener(mOnViewPayListListener);
        layoutFrame.addView(mViewPayList.getView());

        mPayPage = new PayPage(context);
        RelativeLayout.LayoutParams params1 = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT,
                RelativeLayout.LayoutParams.MATCH_PARENT);
        // The content page fills the area below the title and to the right of the list.
        params1.addRule(RelativeLayout.BELOW, ID_TITLE);
        params1.addRule(RelativeLayout.RIGHT_OF, ID_LEFT_LIST);
        mPayPage.getView().setLayoutParams(params1);
        mPayPage.setOnPayPageListener(mOnPayPageListener);
        layoutFrame.addView(mPayPage.getView());

        // --------------------------------------------------------------------------------------------------------

        layoutWebView = new FrameLayout(context);
        RelativeLayout.LayoutParams rl = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
                RelativeLayout.LayoutParams.MATCH_PARENT);
        // No RIGHT_OF rule, so the web overlay also covers the left list while visible.
        rl.addRule(RelativeLayout.CENTER_HORIZONTAL);
        rl.addRule(RelativeLayout.BELOW, ID_TITLE);
        layoutWebView.setLayoutParams(rl);
        layoutWebView.setVisibility(View.GONE);
        layoutWebView.setBackgroundColor(Color.WHITE);
        layoutFrame.addView(layoutWebView);

        // --------------------------------------------------------------------------------------------------------

        layoutHelp = new FrameLayout(context);
        RelativeLayout.LayoutParams rlHelp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
                RelativeLayout.LayoutParams.MATCH_PARENT);
        // Same placement as the web overlay: full width below the title, hidden until showHelp().
        rlHelp.addRule(RelativeLayout.CENTER_HORIZONTAL);
        rlHelp.addRule(RelativeLayout.BELOW, ID_TITLE);
        layoutHelp.setLayoutParams(rlHelp);
        layoutHelp.setVisibility(View.GONE);
        layoutHelp.setBackgroundColor(Color.WHITE);
        layoutFrame.addView(layoutHelp);

        // --------------------------------------------------------------------------------------------------------

        layoutCoupon = new FrameLayout(context);
        RelativeLayout.LayoutParams rlCoupon = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
                RelativeLayout.LayoutParams.MATCH_PARENT);
        // Same placement again, hidden until showCoupon().
        rlCoupon.addRule(RelativeLayout.CENTER_HORIZONTAL);
        rlCoupon.addRule(RelativeLayout.BELOW, ID_TITLE);
        layoutCoupon.setLayoutParams(rlCoupon);
        layoutCoupon.setVisibility(View.GONE);
        layoutCoupon.setBackgroundColor(Color.WHITE);
        layoutFrame.addView(layoutCoupon);

        // --------------------------------------------------------------------------------------------------------

        if (isHorizontal()) {
            mPayPage.mViewPayPhoneBottom.getView().setVisibility(View.GONE);
            mViewPayTitle.tvMsg.setVisibility(View.VISIBLE);
            mViewPayTitle.tvMsg.setText("客服电话：400-000-0000");
        } else {
            mViewPayTitle.tvMsg.setVisibility(View.GONE);
        }

        // --------------------------------------------------------------------------------------------------------

        mViewPayLoading = new ViewPayLoading(context);
        RelativeLayout.LayoutParams relativeLayoutParams2 = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
        relativeLayoutParams2.addRule(RelativeLayout.CENTER_HORIZONTAL);
        relativeLayoutParams2.addRule(RelativeLayout.BELOW, ID_TITLE);
        mViewPayLoading.getView().setLayoutParams(relativeLayoutParams2);
        mViewPayLoading.setText("正在加载，请稍后...");
        layoutFrame.addView(mViewPayLoading.getView());
        // Hidden straight away. If the new view started out not GONE, this also fires
        // mPayPage.onHideLoading() once during setup.
        hideLoading();

        // --------------------------------------------------------------------------------------------------------

        mPayPage.mLayoutContent.setOnClickListener(onClickHideInputMethod);
        mViewPayList.layoutSv.setOnClickListener(onClickHideInputMethod);
        mViewPayTitle.getView().setOnClickListener(onClickHideInputMethod);
    }

    /**
     * Hides the keyboard first. Calling it again while the cover is already up only changes the
     * message.
     */
    void showLoading(String text) {
        hideInputMethod();
        if (mViewPayLoading.getView().getVisibility() != View.VISIBLE) {
            mViewPayLoading.getView().setVisibility(View.VISIBLE);
        }
        mViewPayLoading.setText(text);
    }

    /**
     * A null text skips showing, yet the delayed hide is still posted. When it runs, it hides
     * whatever cover is visible at that moment, including one shown by a later call. postDelayed
     * runs the Thread object's run() on the UI thread as a plain Runnable.
     */
    void showLoading(String text, int hideDelayMs) {
        mLastShowLoadingTime = System.currentTimeMillis();
        if (text != null) {
            showLoading(text);
        }
        layoutAll.postDelayed(new Thread() {
            public void run() {
                hideLoading();
            }
        }, hideDelayMs);
    }

    boolean isShowingLoading() {
        return mViewPayLoading.getView().getVisibility() == View.VISIBLE;
    }

    /**
     * onHideLoading() fires only on a real visible-to-gone change, so repeated hides notify
     * PayPage once.
     */
    void hideLoading() {
        if (mViewPayLoading != null && mViewPayLoading.getView().getVisibility() != View.GONE) {
            mViewPayLoading.getView().setVisibility(View.GONE);
            onHideLoading();
        }
    }

    void onHideLoading() {
        if (mPayPage != null) {
            mPayPage.onHideLoading();
        }
    }

    /**
     * The title in place before the latest setTitle(); setTitleBack() applies it and clears it.
     */
    private CharSequence lastTitleText = null;

    /**
     * Only one title is remembered, so two setTitle() calls in a row lose the first saved title.
     */
    void setTitle(String title) {
        lastTitleText = mViewPayTitle.getTitle();
        mViewPayTitle.setTitle(title);
    }

    /**
     * Unless the current title is the help title, the saved title is replaced by the fixed
     * default, so only leaving help restores what was shown before. For example, closing the
     * coupon page, whose title is "选择代金券", always restores the default title.
     */
    void setTitleBack() {
        if (!(mViewPayTitle.getTitle() + "").equalsIgnoreCase("充值帮助")) {
            lastTitleText = "示例游戏充值";
        }
        if (TextUtil.isNotEmpty(lastTitleText + "")) {
            mViewPayTitle.setTitle(lastTitleText);
            lastTitleText = null;
        }
    }

    /**
     * Opens the help overlay. hasSmsPay and the service phone are passed so the help page matches
     * the current options.
     */
    void showHelp() {

        mPayPage.hideInputMethod();

        setTitle("充值帮助");

        if (mPayPageHelp == null) {
            mPayPageHelp = new PayPageHelp(getContext());
        }

        String phone = isHorizontal() ? mViewPayTitle.tvMsg.getText() + ""
                : mPayPage.mViewPayPhoneBottom.tv.getText() + "";

        mPayPageHelp.update(hasSmsPay, phone);

        // Removing old children first avoids adding a page view that is already attached to this
        // frame; addView throws for a child that has a parent.
        layoutHelp.removeAllViews();
        layoutHelp.addView(mPayPageHelp.getView());
        layoutHelp.setVisibility(View.VISIBLE);
        // The help button stays hidden while help is open; hideHelp() brings it back.
        mViewPayTitle.hideBtnHelp();
    }

    /**
     * setTitleBack() must run while the title still reads as help, so the title saved in
     * showHelp() is the one restored.
     */
    void hideHelp() {
        setTitleBack();
        layoutHelp.removeAllViews();
        layoutHelp.setVisibility(View.GONE);
        mViewPayTitle.showBtnHelp();
    }

    boolean isShowingHelp() {
        return layoutHelp.getVisibility() == View.VISIBLE;
    }

    /**
     * Opens the coupon overlay, reusing the page instance but setting its listeners again on each
     * opening. It starts on an empty page until updateCoupons() or showCouponReload() fills it
     * from PayPage's callbacks.
     */
    void showCoupon() {

        mPayPage.hideInputMethod();

        setTitle("选择代金券");

        if (mPayPageCoupon == null) {
            mPayPageCoupon = new PayPageCoupon(getContext());
        }

        layoutCoupon.removeAllViews();
        layoutCoupon.addView(mPayPageCoupon.getView());
        layoutCoupon.setVisibility(View.VISIBLE);
        mViewPayTitle.hideBtnHelp();

        mPayPageCoupon.setOnConfirmListener(new PayPageCoupon.OnConfirmListener() {
            @Override
            public void onConfirm(CouponItem bean) {
                // A null bean closes the page without changing PayPage's coupon; otherwise its
                // money and serial number are passed on first.
                if (bean != null) {
                    mPayPage.onCouponSelected(bean.money, bean.serialno);
                }
                hideCoupon();
            }
        });

        mPayPageCoupon.setOnReloadBtnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Reload fetches coupons again and re-requests them for the selected amount, with
                // true as the second argument.
                mPayPage.getCouponsFromNet();
                mPayPage.doGetCoupons(mPayPage.getSelectedMoney(), true);
            }
        });

        // 先显示空页面
        mPayPageCoupon.showEmptyPage();
    }

    /**
     * Because the current title is the coupon title, setTitleBack() restores the default title
     * here.
     */
    void hideCoupon() {
        setTitleBack();
        layoutCoupon.removeAllViews();
        layoutCoupon.setVisibility(View.GONE);
        mViewPayTitle.showBtnHelp();
    }

    boolean isShowingCoupon() {
        return layoutCoupon != null && layoutCoupon.getVisibility() == View.VISIBLE;
    }

    /**
     * Results that arrive while the coupon overlay is closed are dropped. A null or empty list
     * shows the no-coupon state; otherwise any selection is cleared first if asked, and then the
     * list is replaced.
     */
    private void updateCoupons(List<CouponItem> coupons, boolean needClearSelected) {
        if (isShowingCoupon()) {

            if (isShowingLoading()) {
                hideLoading();
            }

            if (coupons == null || coupons.size() == 0) {
                mPayPageCoupon.showNoCoupon();
            } else {
                mPayPageCoupon.showContent();
                if (needClearSelected) {
                    mPayPageCoupon.clearSelection();
                }

                mPayPageCoupon.update(coupons);
            }
        }
    }

    /**
     * Same visibility guard as updateCoupons(): a failed load switches the page to its reload
     * state only while it is on screen.
     */
    private void showCouponReload() {
        if (isShowingCoupon()) {
            if (isShowingLoading()) {
                hideLoading();
            }
            mPayPageCoupon.showLoadFailed();
        }
    }

    /**
     * Reads the static flag that enableCoupon() sets for all instances.
     */
    protected static boolean isEnableCoupon() {
        return ENABLE_COUPON;
    }

    protected static void enableCoupon(boolean enable) {
        ENABLE_COUPON = enable;
    }

    /**
     * 显示web页
     * 
     * @param url
     * @param payType
     */
    void showWeb(String url, String payType) {
        // getWebTitle() returns "" for pay types it doesn't know, so the title is changed only for
        // known types.
        String title = getWebTitle(payType);
        if (TextUtil.isNotEmpty(title)) {
            setTitle(title);
        }
        showWeb(url);
    }

    /**
     * Captured in showWeb() so hideWeb() can give focus back to the amount input, or clear it, as
     * it was.
     */
    private boolean inputMoneyFocused = false;

    /**
     * 显示web页
     * 
     * @param url
     */
    void showWeb(String url) {
        LogUtil.i(TAG, "show web: \n" + url);

        mPayPage.hideInputMethod();

        // An earlier web view is stopped and detached before destroy(), so at most one exists and
        // none is destroyed while still in the layout.
        if (mWebView != null) {
            mWebView.stopLoading();
            layoutWebView.removeAllViews();
            mWebView.destroy();
        }

        // 输入金额栏是否获得焦点
        inputMoneyFocused = mPayPage.mCurPayPageBase == null ? false : mPayPage.mCurPayPageBase.mViewPayInputMoney
                .isFocused();
        // 新建webview
        mWebView = newWebView();
        mWebView.setWebViewClient(new PayWebViewClient());
        mWebView.loadUrl(url);
        mWebView.setVisibility(View.VISIBLE);
        // 显示
        layoutWebView.addView(mWebView, new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
        layoutWebView.setVisibility(View.VISIBLE);
        // PayPage is hidden while the web overlay is up; hideWeb() shows it again.
        mPayPage.getView().setVisibility(View.GONE);
    }

    boolean isShowingWeb() {
        return layoutWebView.getVisibility() == View.VISIBLE;
    }

    /**
     * setTitleBack() and hideLoading() run even when no web page is open, so calling this while
     * idle still resets the title. The teardown, the focus restore and onHideWeb() happen only
     * when the web overlay was visible.
     */
    void hideWeb() {
        setTitleBack();
        hideLoading();
        if (isShowingWeb()) {
            if (mWebView != null) {
                mWebView.stopLoading();
                mWebView.clearFormData();
                mWebView.clearHistory();
                layoutWebView.removeAllViews();
                mWebView.destroy();
                mWebView = null;
            }
            layoutWebView.setVisibility(View.GONE);
            mPayPage.getView().setVisibility(View.VISIBLE);
            layoutWebView.removeAllViews();
            // 如果之前没有输入金额焦点则不显示键盘
            if (mPayPage.mCurPayPageBase != null) {
                if (inputMoneyFocused) {
                    mPayPage.mCurPayPageBase.mViewPayInputMoney.requestFocus();
                } else {
                    mPayPage.mCurPayPageBase.clearInputMoneyFocus();
                }
            }

            onHideWeb();
        }
    }

    /**
     * Forwards to PayPage only; it is reached from hideWeb() when a page was actually closed.
     */
    void onHideWeb() {
        if (mPayPage != null) {
            mPayPage.onHideWeb();
        }
    }

    /**
     * Closes every overlay, each close also resetting the title, then releases the content page.
     */
    void release() {
        hideHelp();
        hideLoading();
        hideWeb();
        hideCoupon();
        mPayPage.release();
    }

    /**
     * Back closes one layer at a time, in priority loading, help, web, coupon. A loading cover
     * over the coupon page closes both. When nothing was open, it may show the SMS prompt and
     * returns true if it did; a true return means the press was consumed.
     */
    boolean onPressedBack() {
        boolean ret = false;

        if (isShowingLoading()) {
            hideLoading();
            if (this.isShowingCoupon()) {
                this.hideCoupon();
            }
            ret = true;
        } else if (isShowingHelp()) {
            hideHelp();
            ret = true;
        } else if (isShowingWeb()) {
            hideWeb();
            ret = true;
        } else if (isShowingCoupon()) {
            hideCoupon();
            ret = true;
        }

        if (!ret) {
            // 点击了提交按钮之后不会再弹出短信确认框
            ret = showChargeSmsWarningDialog();

            // Runs on every back press that found no overlay open, whether or not the prompt
            // appeared.
            mPayPage.cancelSwitchNoticeThread();
        }

        return ret;
    }

    public boolean isShowingNotice() {
        return mPayPage != null ? mPayPage.isShowingNotice() : false;
    }

    boolean isShowingResult() {
        return mPayPage != null ? mPayPage.isShowingResult() : false;
    }

    void showLastPay() {
        if (mPayPage != null) {
            mPayPage.showLastPay();
        }
    }

    /**
     * Holds the only in-flight list request; getPayListFromNet() cancels it before starting
     * another.
     */
    private RequestCallBackGetPayList callbackGetPayList = null;

    /**
     * Stores the product, then shows the list cache-first. The background refresh's callback saves
     * a non-empty fresh list for the next call, while its listener only records the elapsed
     * milliseconds. Without a usable cache the user waits on the loading cover. Failure shows a
     * result page whose button calls pay(mProduct) again.
     */
    void pay(PayProduct product) {
        mProduct = product;

        String data = getPayListFromSave(getContext());
        ArrayList<PayItem> payItems = null;
        if (TextUtil.isNotEmpty(data)) {
            payItems = PayItem.parseList(data);
        }

        final long start = System.currentTimeMillis();

        if (payItems == null || payItems.size() == 0) {
            // 没有缓存，联网获取
            DebugUtil.dev("sdk", "no cache");
            showLoading("正在获取充值列表");
            getPayListFromNet(new OnGetPayListListener() {
                @Override
                public void onSucceed(ArrayList<PayItem> items) {
                    EventLog.record(getContext(), "pay", "get_list_1_t1",
                            "" + (System.currentTimeMillis() - start));
                    hideLoading();
                    doGetPayList(items);
                    if (mPayPage != null) {
                        mPayPage.getCouponsFromNet();
                    }
                }

                @Override
                public void onFailed(int code, String msg) {
                    EventLog.record(getContext(), "pay", "get_list_0_t1",
                            "" + (System.currentTimeMillis() - start));
                    hideLoading();

                    CharSequence title = "获取充值列表失败";
                    CharSequence info = msg + "\n您可以联系客服进行充值";
                    String btnText = "重新获取";
                    ViewPayBtn.OnViewPayBtnListener onViewPayBtnListener = new ViewPayBtn.OnViewPayBtnListener() {
                        @Override
                        public void onClick() {
                            pay(mProduct);
                        }
                    };

                    // The message appends a contact-support line to the server or network error
                    // text.
                    mPayPage.showPayResult(ViewPayResult.ICON_WARNING, title, info,
                            btnText, onViewPayBtnListener);
                }
            });

        } else {
            // 读取缓存成功，先用缓存显示
            DebugUtil.dev("sdk", "cache");
            doGetPayList(payItems);
            // 然而，还是需要联网获取一下最新的列表，下次显示的时候使用
            this.getPayListFromNet(new OnGetPayListListener() {
                @Override
                public void onSucceed(ArrayList<PayItem> items) {
                    EventLog.record(getContext(), "pay", "get_list_1_t2",
                            "" + (System.currentTimeMillis() - start));
                }

                @Override
                public void onFailed(int code, String msg) {
                    EventLog.record(getContext(), "pay", "get_list_0_t2",
                            "" + (System.currentTimeMillis() - start));
                }
            });
        }
    }

    /**
     * Does nothing for a null or empty list, so the current list stays. Otherwise it rebuilds the
     * groups and removes the SMS group when there is no SIM, no SEND_SMS permission, no item for
     * the carrier, or on its first showing. It then picks the remembered group, falling back to
     * index 0.
     */
    void doGetPayList(ArrayList<PayItem> items) {
        if (items == null || items.size() == 0) {
            return;
        }
        mPayItems = items;
        mPayGroups = PayIcon.getPayGroup(mPayItems);

        for (int i = 0; i < mPayGroups.size(); i++) {
            PayGroup pg = mPayGroups.get(i);
            // The group with value 32_33_34 is the one treated as the SMS group throughout this
            // class.
            if ("32_33_34".equalsIgnoreCase(pg.value)) {
                // hasSmsType leaves NOT_SET only once and is never set back to it here. After a
                // run marks the group as configured but not shown, later runs keep that state.
                if (hasSmsType == HAS_SMS_TYPE_NOT_SET) {
                    hasSmsType = HAS_SMS_TYPE_HAS_CONFIG;
                }

                String perm = "android.permission.SEND_SMS";
                // True only when this app holds the SEND_SMS permission.
                boolean hassms = getContext().checkCallingOrSelfPermission(perm) == PackageManager.PERMISSION_GRANTED;
                boolean hasSim = PhoneUtil.hasSimCard(getContext());

                if (!hasSim || !hassms) {

                    mPayGroups.remove(i);

                    hasSmsPay = false;
                    String str1 = "sim: " + (hasSim ? "yes" : "no");
                    String str2 = "sms permission: " + (hassms ? "yes" : "no");
                    Log.d("", str1 + ", " + str2);
                    LogUtil.i(TAG, "not show sms pay... " + str1 + ", " + str2);
                    hasSmsType = HAS_SMS_TYPE_HAS_CONFIG_BUT_NOT_SHOW;

                } else {

                    // With a SIM and the permission, the group is still dropped when no pay item
                    // matches the SIM's carrier.
                    PayItem itemSms = getPayItemForMno(getContext(), mPayItems);
                    if (itemSms == null) {
                        // 去除短信充值
                        mPayGroups.remove(i);
                        hasSmsPay = false;

                        String log = NetUtil.mnoTypeToName(NetUtil.getMnoType(getContext()));

                        Log.d("", "has sim, " + log);
                        LogUtil.i(TAG, "no pay for " + log);
                        hasSmsType = HAS_SMS_TYPE_HAS_CONFIG_BUT_NOT_SHOW;
                    }
                }
            }
        }

        // True only if no check above moved hasSmsType away from HAS_CONFIG.
        hasSmsPay = hasSmsType == HAS_SMS_TYPE_HAS_CONFIG;

        // 第一次不显示短信充值
        if (hasSmsPay) {
            // The count lives in preferences. At 0 the group is left out of the shown list while
            // hasSmsPay stays true. The count goes up on each run, so the first run hides the
            // group and saves 1, and the next run shows it.
            int cnt = getSMSCnt();
            if (cnt == 0) {
                for (int i = 0; i < mPayGroups.size(); i++) {
                    PayGroup pg = mPayGroups.get(i);
                    if ("32_33_34".equalsIgnoreCase(pg.value)) {
                        mPayGroups.remove(i);
                    }
                }
            }
            setSMSCnt(cnt + 1);
        }

        mViewPayList.setList(mPayGroups);

        // A remembered SMS group that is not available becomes null, and groupToIdx() then returns
        // 0, the first group.
        String group = getPayGroup();

        if (!hasSmsPay && group != null && group.equalsIgnoreCase("32_33_34")) {
            group = null;
        }

        int idx = groupToIdx(group);
        mViewPayList.setSelect(idx);
    }

    /**
     * Instance ints used as a three-state value for hasSmsType.
     */
    private int HAS_SMS_TYPE_NOT_SET = 0;
    private int HAS_SMS_TYPE_HAS_CONFIG = 1;
    private int HAS_SMS_TYPE_HAS_CONFIG_BUT_NOT_SHOW = 2;

    private int hasSmsType = HAS_SMS_TYPE_NOT_SET;

    /**
     * True until a list is processed; doGetPayList() recomputes it from hasSmsType on each run.
     */
    boolean hasSmsPay = true;

    /**
     * Shows the SMS prompt only when the SMS group is configured and shown, PayPage's submit has
     * not been clicked, and the stored count is at most 1; it then raises the count. For example,
     * after the first list load saves 1, the first back press shows the prompt and saves 2, and
     * later presses fall through. It returns true only when the dialog was shown.
     */
    boolean showChargeSmsWarningDialog() {
        boolean ret = false;

        Context mContext = getContext();

        final boolean show = hasSmsType == HAS_SMS_TYPE_HAS_CONFIG && !mPayPage.hasClickSubmit;

        if (show) {
            int cnt = getSMSCnt();
            if (cnt <= 1) {
                ret = true;
                setSMSCnt(cnt + 1);

                AlertDialog.Builder builder = MsgUtil.getAlertDialogBuilder(mContext);
                String title = "充值提醒";
                String message = "\n亲，试试新推出的短信充值？\n";

                builder.setTitle(title);
                builder.setMessage(message);

                EventLog.record(mContext, "pay", "pay_sms_warn_dlg_show", "");

                builder.setPositiveButton("短信充值", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();

                        EventLog.record(mContext, "pay", "pay_sms_warn_click_1", "");

                        Toast.makeText(mContext, "您正在使用短信充值...", Toast.LENGTH_SHORT).show();
                        String group = null;
                        // Scans groups rebuilt from the unfiltered mPayItems, so the SMS group is
                        // found even if doGetPayList() removed it from mPayGroups.
                        ArrayList<PayGroup> payGroups = PayIcon.getPayGroup(mPayItems);
                        PayGroup pg = null;
                        if (payGroups != null) {
                            for (int i = 0; i < payGroups.size(); i++) {
                                pg = payGroups.get(i);
                                if (pg.value.equalsIgnoreCase("32_33_34")) {
                                    group = pg.value;
                                    break;
                                }
                            }
                        }
                        if (TextUtil.isNotEmpty(group)) {
                            // Saving the SMS group as the remembered one and re-running
                            // doGetPayList() moves the list selection to it. The count is now
                            // above 0, so the group is kept if the SIM and carrier checks still
                            // pass.
                            savePayGroup(group);
                            doGetPayList(mPayItems);
                        }
                    }
                });
                builder.setNegativeButton("放弃充值", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        EventLog.record(mContext, "pay", "pay_sms_warn_click_0", "");
                        // Declining closes the whole payment flow rather than just the dialog.
                        PayManager.close();
                    }
                });
                // Not cancelable, so the user must pick one of the two buttons.
                builder.setCancelable(false);

                builder.show();
            }
        }
        return ret;
    }

    /**
     * Forwards to PayPage, which owns the amount input that raises the keyboard.
     */
    protected void hideInputMethod() {
        if (mPayPage != null) {
            mPayPage.hideInputMethod();
        }
    }

    /**
     * Maps the carrier type from NetUtil to an SMS pay type looked up in mPayItems: 3 to "32", 2
     * to "33", 1 to "34", and any other value also to "32". It returns null when the list lacks
     * that type.
     */
    private PayItem getPayItemForMno(Context context, ArrayList<PayItem> payItems) {
        // 按运营商类型选择对应的短信充值方式
        PayItem itemSms = null;
        int type = NetUtil.getMnoType(context);
        if (type == 3) {
            itemSms = PayIcon.findPayType(mPayItems, "32");
        } else if (type == 2) {
            itemSms = PayIcon.findPayType(mPayItems, "33");
        } else if (type == 1) {
            itemSms = PayIcon.findPayType(mPayItems, "34");
        } else {
            itemSms = PayIcon.findPayType(mPayItems, "32");
        }
        return itemSms;
    }

    /**
     * Case-sensitive exact match on the group value, unlike the equalsIgnoreCase checks elsewhere.
     * It returns 0 for null, empty or unknown groups and before any list is loaded.
     */
    int groupToIdx(String group) {
        if (TextUtil.isNotEmpty(group) && mPayGroups != null) {
            PayGroup g = null;
            for (int i = 0; i < mPayGroups.size(); i++) {
                g = mPayGroups.get(i);
                if (group.equals(g.value)) {
                    return i;
                }
            }
        }
        return 0;
    }

    /**
     * Returns null for an out-of-range index or when no list has been loaded.
     */
    PayGroup indexToGroup(int idx) {
        PayGroup ret = null;
        if (mPayGroups != null && idx >= 0 && idx < mPayGroups.size()) {
            ret = mPayGroups.get(idx);
        }
        return ret;
    }

    /**
     * Returns "" for any pay type not listed, so showWeb() then leaves the title unchanged.
     */
    String getWebTitle(String payType) {
        String ret = "";
        if ("29".equals(payType)) {
            ret = "支付宝-网页充值";
        } else if ("43".equals(payType)) {
            ret = "财付通充值";
        } else if ("28".equals(payType)) {
            ret = "移动充值卡充值";
        } else if ("30".equals(payType)) {
            ret = "联通充值卡充值";
        } else if ("41".equals(payType)) {
            ret = "电信充值卡充值";
        } else if ("31".equals(payType)) {
            ret = "手机充值卡充值";
        } else if ("20".equals(payType)) {
            ret = "示例一卡通充值";
        }

        return ret;
    }

    /**
     * Cancelling the previous callback means only the latest caller's listener is notified.
     * Connect timeout is 20 s and socket timeout 15 s. The 100 ms cache expiry keeps an earlier
     * GET response from being reused by the HTTP client.
     */
    void getPayListFromNet(OnGetPayListListener listener) {
        if (callbackGetPayList != null) {
            callbackGetPayList.cancel();
        }
        callbackGetPayList = new RequestCallBackGetPayList(listener);

        RequestParams params = new RequestParams();
        PayManager.fillCommon(getContext(), params);

        String url = LoginManager.SERVER + "/service/pay/type";
        HttpUtils http = new HttpUtils();
        http.configTimeout(20 * 1000);
        http.configSoTimeout(15 * 1000);
        http.configCurrentHttpCacheExpiry(100);
        http.send(HttpRequest.HttpMethod.GET, url, params, callbackGetPayList);

    }

    /**
     * Returns false unless the URL carries native=1, so the web view loads it normally. Otherwise
     * the web page is closed and a result page is built from the query values: result 1 gives the
     * success icon, 0 the error icon, 2 or anything else the warning icon. A non-empty action
     * overrides the return-to-game choice taken from result. Title and button text from the URL
     * win over the defaults.
     */
    private boolean urlToNativeResult(String url) {
        boolean ret = false;

        if (!TextUtil.isEmpty(url)) {
            Bundle b = NetUtil.decodeUrl(url);
            String n = b.getString("native");
            String orderId = b.getString("orderId");
            String tip = b.getString("tip");
            String result = b.getString("result");
            String title = b.getString("title");
            String action = b.getString("action");
            String btnText = b.getString("btnText");

            if (!"1".equalsIgnoreCase(n)) {
                ret = false;
            } else {
                ret = true;

                // "result":[0（失败）、1（成功）2（未知）]，
                // action" : [1（返回游戏）， 0（返回充值界面）],

                boolean isBackGame = "1".equalsIgnoreCase(result);
                String imgUrl = ViewPayResult.ICON_WARNING;
                String msgTitle = "充值提示";

                if ("1".equalsIgnoreCase(result)) {
                    imgUrl = ViewPayResult.ICON_SUCCEED;
                    msgTitle = "订单号已提交";
                } else if ("0".equalsIgnoreCase(result)) {
                    imgUrl = ViewPayResult.ICON_ERROR;
                    msgTitle = "充值失败";
                } else if ("2".equalsIgnoreCase(result)) {
                    imgUrl = ViewPayResult.ICON_WARNING;
                    msgTitle = "充值提示";
                }

                if (TextUtil.isNotEmpty(action)) {
                    if ("1".equalsIgnoreCase(action)) {
                        isBackGame = true;
                    } else {
                        isBackGame = false;
                    }
                }

                String msgText = "";

                // The order id is prefixed only when the tip doesn't already contain it. For
                // example, orderId "A1" and tip "done" give "订单号：A1\ndone", while tip "A1 done" is
                // shown unchanged.
                if (TextUtil.isNotEmpty(orderId) && (tip == null || !tip.contains(orderId))) {
                    msgText = "订单号：" + orderId + "\n";
                }
                msgText += tip != null ? tip : "";

                String btnTextDefault = isBackGame ? "返回游戏" : "返回充值";

                final boolean isBackGame2 = isBackGame;
                ViewPayBtn.OnViewPayBtnListener onViewPayBtnListener = new ViewPayBtn.OnViewPayBtnListener() {
                    @Override
                    public void onClick() {
                        if (isBackGame2) {
                            PayManager.close();
                        } else {
                            // Back-to-pay first tries PayPage's last pay screen and starts a fresh
                            // pay() only when that returns false.
                            if (!mPayPage.showLastPay()) {
                                pay(mProduct);
                            }
                        }
                    }
                };

                title = TextUtil.isNotEmpty(title) ? title : msgTitle;
                btnText = TextUtil.isNotEmpty(btnText) ? btnText : btnTextDefault;

                hideWeb();
                mPayPage.showPayResult(imgUrl, title, msgText, btnText, onViewPayBtnListener);
            }
        }

        return ret;
    }

    /**
     * JavaScript and zoom are enabled and form password saving is turned off on every new view.
     */
    private ProgressWebView newWebView() {
        ProgressWebView wv = new ProgressWebView(getContext());
        wv.setVerticalScrollBarEnabled(false);
        wv.setHorizontalScrollBarEnabled(false);
        wv.getSettings().setJavaScriptEnabled(true);
        wv.getSettings().setSupportZoom(true);
        wv.getSettings().setSavePassword(false);
        return wv;
    }

    /**
     * Close links are checked before order URLs. close_pay must be tested before close because the
     * latter is a prefix of the former. Order-show URLs are taken only if urlToNativeResult()
     * accepts them.
     */
    public class PayWebViewClient extends WebViewClient {
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            boolean handled = false;

            LogUtil.i("sdk", "shouldOverrideUrlLoading:\n" + url);

            if (url.startsWith("welvaren://close_pay")) {
                PayManager.close();
                handled = true;
            } else if (url.startsWith("welvaren://close")) {
                hideWeb();
                handled = true;
            } else if (url.contains("/pay/order/show") && urlToNativeResult(url)) {
                handled = true;
            } else if (url.startsWith("mailto:")) {
                // 处理mailto: mail  
                try {
                    // mailto, geo and tel links go to an external app. If none can handle them,
                    // the exception is caught and the URL falls through to the default handling.
                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                    view.getContext().startActivity(intent);
                    handled = true;
                } catch (Exception e) {
                    // 没有可用的应用程序
                    e.printStackTrace();
                }
            } else if (url.startsWith("geo:")) {
                // 处理geo: 地图  
                try {
                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                    view.getContext().startActivity(intent);
                    handled = true;
                } catch (Exception e) {
                    // 没有可用的应用程序
                    e.printStackTrace();
                }
            } else if (url.startsWith("tel:")) {
                // 处理tel: 电话  
                try {
                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                    view.getContext().startActivity(intent);
                    handled = true;
                } catch (Exception e) {
                    // 没有可用的应用程序
                    e.printStackTrace();
                }
            }

            // Anything not handled here goes to WebViewClient's default, which lets the WebView
            // load the URL itself.
            handled = handled ? handled : super.shouldOverrideUrlLoading(view, url);
            return handled;
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);
        }

        @Override
        public void onPageFinished(WebView arg0, String arg1) {
            super.onPageFinished(arg0, arg1);
            // Clears any loading cover once a page finishes loading.
            hideLoading();
        }

        @Override
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
            super.onReceivedError(view, errorCode, description, failingUrl);

            // Errors are only logged; the page stays open so the user can close it with back or
            // the title.
            Log.e(TAG, "onReceivedError, " + errorCode + ", " + description);
        }

        @Override
        public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
            Log.e(TAG, "onReceivedSslError, " + error);
            // Cancelling refuses the load, so a page with a certificate error is not shown.
            handler.cancel();
        }
    }

    /**
     * Routes the list request to an OnGetPayListListener. The base class's two abstract callbacks
     * are left empty because the work happens in onSuccess and onFailure. Once cancelled, neither
     * the listener nor the notice fetch runs.
     */
    private class RequestCallBackGetPayList extends RequestCallBackPay {

        RequestCallBackGetPayList(OnGetPayListListener listener) {
            this.listener = listener;
        }

        OnGetPayListListener listener = null;

        @Override
        void onSucceed(Object data) {
        }

        @Override
        void onFailed(int code, String msg) {
        }

        @Override
        public void onSuccess(ResponseInfo<String> responseInfo) {
            super.onSuccess(responseInfo);
            log("pay", responseInfo);

            if (!this.hasCancel()) {
                String data = responseInfo.result;
                ArrayList<PayItem> items = null;
                if (TextUtil.isNotEmpty(data)) {
                    items = PayItem.parseList(data);
                    if (items != null && items.size() > 0) {
                        // Only a response that parses to a non-empty list replaces the cache, so
                        // empty or unparsable replies keep the old copy.
                        PayContent.savePayList(PayContent.this.getContext(), data);
                    }
                }

                if (items != null && items.size() > 0) {
                    if (listener != null) {
                        listener.onSucceed(items);
                    }
                } else {
                    if (listener != null) {
                        // An empty or unparsable reply is reported as a failure with code 0.
                        listener.onFailed(0, "获取充值列表为空");
                    }
                }

                // The notice is requested after every non-cancelled list response, whether it
                // succeeded or failed.
                mPayPage.getNotice();
            }
        }

        @Override
        public void onFailure(HttpException error, String msg) {
            super.onFailure(error, msg);
            log("pay", error, msg);

            if (!this.hasCancel()) {
                String errorMsg = msg + "";
                // A positive code from the raw message replaces the text with NetUtil's message
                // for that code. Otherwise the raw text is kept and the code is passed on as
                // returned.
                int errorCode = NetUtil.getErrorCodeForNet(msg);
                if (errorCode > 0) {
                    errorMsg = NetUtil.getErrorMsgForNet(PayContent.this.getContext(), errorCode);
                }

                if (listener != null) {
                    listener.onFailed(errorCode, errorMsg);
                }

                mPayPage.getNotice();
            }
        }
    }

    /**
     * Title clicks close layers in the same priority as back, but with nothing open they ask the
     * owner to close the dialog instead of offering the SMS prompt.
     */
    private ViewPayTitle.OnViewPayTitleListener mOnViewPayTitleListener = new ViewPayTitle.OnViewPayTitleListener() {
        @Override
        public void onTitleClick() {
            if (isShowingLoading()) {
                hideLoading();
                if (isShowingCoupon()) {
                    hideCoupon();
                }
            } else if (isShowingHelp()) {
                hideHelp();
            } else if (isShowingWeb()) {
                hideWeb();
            } else if (isShowingCoupon()) {
                hideCoupon();
            } else {
                if (mOnPayContentListener != null) {
                    mOnPayContentListener.onClosePayDialog();
                }
            }
        }

        @Override
        public void onMsgClick() {
            String msg = mViewPayTitle.tvMsg.getText() + "";
            // Keeps only the digits of the shown service line before dialling it.
            msg = TextUtil.pickNum(msg);
            PhoneUtil.call(getContext(), msg);
        }

        @Override
        public void onBtnHelpClick() {
            if (isShowingHelp()) {
                hideHelp();
            } else {
                showHelp();
            }
        }
    };

    /**
     * Saves the chosen group so the next doGetPayList() selects it again, then shows that group's
     * page for the current product.
     */
    private ViewPayList.OnViewPayListListener mOnViewPayListListener = new ViewPayList.OnViewPayListListener() {
        @Override
        public void onSelected(int idx) {
            PayGroup payGroup = indexToGroup(idx);
            savePayGroup(payGroup.value);
            mPayPage.showPay(payGroup, mProduct);
        }
    };

    /**
     * Lets PayPage drive the overlays owned here by forwarding each callback to the matching
     * method of this class.
     */
    private PayPage.OnPayPageListener mOnPayPageListener = new PayPage.OnPayPageListener() {
        @Override
        public void onShowLoading(String msg) {
            showLoading(msg);
        }

        @Override
        public void onShowLoading(String msg, int delayToHideMs) {
            showLoading(msg, delayToHideMs);
        }

        @Override
        public void onSetPhone(String phone) {
            mViewPayTitle.tvMsg.setText(phone);
        }

        @Override
        public void onHideLoading() {
            hideLoading();
        }

        @Override
        public void onShowWeb(String url, String payType) {
            showWeb(url, payType);
        }

        @Override
        public void onHideWeb() {
            hideWeb();
        }

        @Override
        public void onUpdateCoupons(List<CouponItem> beanList, boolean needClearSelected) {
            updateCoupons(beanList, needClearSelected);
        }

        @Override
        public void onShowCouponReload() {
            showCouponReload();
        }

        @Override
        public void onHideCoupon() {
            hideCoupon();
        }

        @Override
        public void onShowCoupon() {
            showCoupon();
        }
    };

    void setOnPayViewListener(OnPayContentListener listener) {
        mOnPayContentListener = listener;
    }

    private OnPayContentListener mOnPayContentListener = null;

    interface OnPayContentListener {
        void onClosePayDialog();
    }

    protected static final boolean TEST_SMS_PAY_FOR_NO_SIM = false;

    /**
     * Preferences file holding the raw pay-list response used as the cache; mode 0 is
     * MODE_PRIVATE.
     */
    protected static final String FILE_PAY = "ssjj_info_pay";
    protected static final String KEY_PAY_LIST = "key_pay_list";

    private View.OnClickListener onClickHideInputMethod = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            hideInputMethod();
        }
    };

    /**
     * commit() writes synchronously, so a following getPayListFromSave() sees the new value.
     */
    private static void savePayList(Context context, String val) {
        SharedPreferences prefs = context.getSharedPreferences(FILE_PAY, 0);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putString(KEY_PAY_LIST, val);
        editor.commit();
    }

    private static String getPayListFromSave(Context context) {
        SharedPreferences prefs = context.getSharedPreferences(FILE_PAY,
                0);
        // Returns "" when nothing is cached, which pay() treats as no cache.
        String val = prefs.getString(KEY_PAY_LIST, "");
        return val;
    }

    /**
     * A second preferences file that remembers the selected group and the SMS display count.
     */
    static final String FILE_PREF = "ssjjsysdkpay";

    static final String KEY_LAST_TAB = "last_tab";
    static final String KEY_LAST_GROUP = "last_group";
    static final String KEY_LAST_MONEY_IDX = "last_money_idx";

    static final String KEY_SHOW_SMS_PAY_COUNT = "smscnt";

    /**
     * Returns "" for a missing key.
     */
    private String getString(String key) {
        SharedPreferences prefs = getContext().getSharedPreferences(FILE_PREF, Context.MODE_PRIVATE);
        String val = prefs.getString(key, "");
        return val;
    }

    private void saveString(String key, String val) {
        SharedPreferences prefs = getContext().getSharedPreferences(FILE_PREF, Context.MODE_PRIVATE);
        // Synchronous commit, so getSMSCnt() right after setSMSCnt() reads the new count.
        prefs.edit().putString(key, val).commit();
    }

    private String getPayGroup() {
        return getString(KEY_LAST_GROUP);
    }

    private void savePayGroup(String payGroup) {
        saveString(KEY_LAST_GROUP, payGroup);
    }

    /**
     * Stored as a decimal string and read back by getSMSCnt().
     */
    protected void setSMSCnt(int i) {
        saveString(KEY_SHOW_SMS_PAY_COUNT, i + "");
    }

    /**
     * Missing, empty or non-numeric stored values all read as 0, which doGetPayList() treats as a
     * first showing.
     */
    protected int getSMSCnt() {
        String idx = getString(KEY_SHOW_SMS_PAY_COUNT);
        int i = 0;
        try {
            i = TextUtil.isNotEmpty(idx) ? Integer.valueOf(idx) : 0;
        } catch (NumberFormatException e) {
            i = 0;
        }
        return i;
    }

    /**
     * For each request not cancelled, exactly one of the two methods is called; a cancelled
     * request calls neither.
     */
    interface OnGetPayListListener {
        void onSucceed(ArrayList<PayItem> items);

        void onFailed(int code, String msg);
    }
}
