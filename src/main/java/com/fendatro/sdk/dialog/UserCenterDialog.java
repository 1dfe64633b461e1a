/*
 * Shows the user-centre dialog: a menu of entries that open other dialogs or web pages, plus red
 * dots for unread notices and new customer-service messages. The floating view is hidden while the
 * dialog is showing and brought back when it is dismissed, unless the dismissal came from a logout
 * in AccountDialog. The notice dot is set by a get_gg request run in initView. That request runs
 * again whenever a RedPointShowEvent with "0" arrives, which NoticeListFragment posts after a
 * notice is marked read. EventBus registration lasts from initView to onDestroyView, and account
 * upgrade or change events close the dialog.
 */
package com.fendatro.sdk.dialog;

import android.app.FragmentManager;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fendatro.demo.eventbus.AccountChangeEvent;
import com.fendatro.demo.eventbus.AccountUpgradeEvent;
import com.fendatro.demo.eventbus.CustomRedDotEvent;
import com.fendatro.demo.eventbus.RedPointShowEvent;
import de.greenrobot.event.EventBus;
import com.fendatro.sdk.ControlCenter;
import com.fendatro.sdk.activity.CommonWebActivity;
import com.fendatro.sdk.dialog.callback.LogOutListern;
import com.fendatro.sdk.floatView.FloatView;
import com.fendatro.sdk.log.Log;
import com.fendatro.sdk.model.NoticeBean;
import com.fendatro.sdk.net.http.Callback;
import com.fendatro.sdk.utils.HttpUtils;
import com.fendatro.sdk.utils.RUtils;

/**
 * 用户中心界面
 */
public class UserCenterDialog extends BaseDialogFragment implements View.OnClickListener{

    private Button fendatro_btn_pay_record;
    private TextView fendatro_tv_gift_bag;
    private TextView fendatro_tv_account;
    private TextView fendatro_tv_official_website;
    private TextView fendatro_tv_announcement;
    private TextView fendatro_tv_forum;
    private TextView fendatro_tv_customer_service;
    private ImageView fendatro_iv_close_dia;
    private ImageView fendatro_iv_red_dot;
    private ImageView fendatro_iv_custom_red_dot;
    private String time;
    /**
     * Set only by AccountDialog's logout callback; when true, onDismiss leaves the floating view
     * hidden.
     */
    private boolean isLogOut=false;
    private TextView fendatro_tv_user_account;
    private LinearLayout fendatro_ll_top;
    private ImageView fendatro_iv_personicon;

    @Override
    public String getLayoutId() {
        return "fendatro_dialog_user_center";
    }

    @Override
    public void initView(View view) {
        // Registered before the views are bound; the matching unregister is in onDestroyView.
        EventBus.getDefault().register(this);
        fendatro_btn_pay_record = (Button)view.findViewById(RUtils.addRInfo("id","fendatro_btn_pay_record"));
        fendatro_ll_top = (LinearLayout) view.findViewById(RUtils.addRInfo("id","fendatro_ll_top"));
        fendatro_iv_personicon = (ImageView) view.findViewById(RUtils.addRInfo("id","fendatro_iv_personicon"));
        fendatro_btn_pay_record.setOnClickListener(this);
        fendatro_tv_account = (TextView)view.findViewById(RUtils.addRInfo("id","fendatro_tv_account"));
        fendatro_tv_account.setOnClickListener(this);
        fendatro_tv_official_website = (TextView)view.findViewById(RUtils.addRInfo("id","fendatro_tv_official_website"));
        fendatro_tv_official_website.setOnClickListener(this);
        fendatro_tv_gift_bag = (TextView)view.findViewById(RUtils.addRInfo("id","fendatro_tv_gift_bag"));
        fendatro_tv_gift_bag.setOnClickListener(this);
        fendatro_tv_announcement = (TextView)view.findViewById(RUtils.addRInfo("id","fendatro_tv_announcement"));
        fendatro_tv_announcement.setOnClickListener(this);
        fendatro_tv_forum = (TextView)view.findViewById(RUtils.addRInfo("id","fendatro_tv_forum"));
        fendatro_tv_forum.setOnClickListener(this);
        fendatro_tv_user_account = (TextView)view.findViewById(RUtils.addRInfo("id","fendatro_tv_user_account"));
        fendatro_tv_customer_service = (TextView)view.findViewById(RUtils.addRInfo("id","fendatro_tv_customer_service"));
        fendatro_tv_customer_service.setOnClickListener(this);
        fendatro_iv_close_dia = (ImageView)view.findViewById(RUtils.addRInfo("id","fendatro_iv_close_dia"));
        fendatro_iv_close_dia.setOnClickListener(this);
        fendatro_iv_red_dot = (ImageView)view.findViewById(RUtils.addRInfo("id","fendatro_iv_red_dot"));
        fendatro_iv_custom_red_dot = (ImageView)view.findViewById(RUtils.addRInfo("id","fendatro_iv_custom_red_dot"));
        fendatro_tv_user_account.setText(ControlCenter.getInstance().getAccount(getActivity()));
        // The request is asynchronous, so until its response arrives the notice dot keeps whatever
        // visibility it already has.
        initRedPoint();
    }

    // 查询未读公告数量，决定是否显示红点
    private void initRedPoint() {
        // Unread-count query, type "0". If it fails, only an error is logged and the dot is left
        // as it was.
        HttpUtils.getInstance().postBASE_URL().addDo("get_gg")
                .addParams("type","0")
                .build().execute(new Callback<NoticeBean>(NoticeBean.class) {
            @Override
            protected void onError(int ret, String msg) {
                Log.e("fendatro","未读消息数量onError:"+ret);
            }

            @Override
            protected void onNext(NoticeBean t) {
                Log.e("fendatro","未读消息数量:"+t.getNums());
                // The response's nums count decides the dot: for example, nums 3 makes it visible,
                // while 0 or any negative value hides it.
                if (t.getNums()>0){
                    fendatro_iv_red_dot.setVisibility(View.VISIBLE);
                }else {
                    fendatro_iv_red_dot.setVisibility(View.GONE);
                }

            }
        });
    }


    @Override
    public void onClick(View v) {
        // Each branch compares the clicked view by identity with a field bound in initView.
        if (v==fendatro_tv_account){
            AccountDialog accountDialog = new AccountDialog();
            // A logout inside AccountDialog sets isLogOut before dismissing this dialog, so
            // onDismiss sees it and keeps the floating view hidden.
            accountDialog.setLogOutListern(new LogOutListern() {
                @Override
                public void logOut() {
                    isLogOut=true;
                    UserCenterDialog.this.dismiss();
                }
            });
            accountDialog.show(getFragmentManager(),"userCenterDialog");
        }else if (fendatro_tv_gift_bag==v){
            GiftBagDialog giftBagDialog = new GiftBagDialog();
            giftBagDialog.show(getFragmentManager(),"giftBagDialog");
            }else if (fendatro_btn_pay_record == v){
            PayRecordFrgment payRecordFrgment = new PayRecordFrgment();
            payRecordFrgment.show(getFragmentManager(),"noticeDialog");
        }
        if (v==fendatro_tv_announcement){
            NoticeDialog noticeDialog = new NoticeDialog();
            noticeDialog.show(getFragmentManager(),"noticeDialog");
        }
        if(v==fendatro_iv_close_dia){
            dismiss();
        }
        if (v==fendatro_tv_official_website){
            startWeb("示例手游","www.baidu.com");
        }
        if (v==fendatro_tv_customer_service){
            // The customer-service dot is cleared when the entry is opened and shown again only by
            // a later CustomRedDotEvent whose isRedDot is true.
            fendatro_iv_custom_red_dot.setVisibility(View.GONE);
            ContactCustomerServicesDialog contactCustomerServicesDialog = new ContactCustomerServicesDialog();
            contactCustomerServicesDialog.show(getFragmentManager(),"contactCustomerServicesDialog");
        }
        if (v==fendatro_tv_forum){
           startWeb("示例论坛","http://bbs.sample.example/");
        }
    }

    /**
     * Opens the URL in CommonWebActivity through the "url" extra, the same extra
     * NoticeListFragment uses for notice pages.
     */
    private void startWeb(String title, String url) {
        mContext.startActivity(new Intent(mContext, CommonWebActivity.class).putExtra("url",url));
    }

    @Override
    public void show(FragmentManager fm, String tag) {
        // The floating view is hidden only after the dialog has been shown; onDismiss reverses
        // this.
        super.show(fm,tag);
        FloatView.getInstance().ondismiss();
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        // Skipped after a logout, so the floating view stays hidden; every other dismissal,
        // including the close button and the account events, restores it.
        if (!isLogOut){
            FloatView.getInstance().resumePop();
        }

    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Unregistering here stops red-dot and account events from reaching views that no longer
        // exist.
        EventBus.getDefault().unregister(this);
    }

    /**
     * Runs on the posting thread; only a read value of "0" starts a new unread-count request, and
     * getRead() must not be null or equals throws.
     */
    public void onEvent(RedPointShowEvent read) {
        if(read.getRead().equals("0")){
            initRedPoint();
        }
    }

    // 心跳数据（CustomMsgBus）里有新的客服消息时，客服一栏显示红点
    public void onEventMainThread(CustomRedDotEvent event) {
        // Only ever shows the dot; an event whose isRedDot is false leaves it unchanged.
        if (event.isRedDot()) {
            fendatro_iv_custom_red_dot.setVisibility(View.VISIBLE);
        }
    }

    /**
     * An account upgrade or an account change closes the dialog; because isLogOut is still false,
     * onDismiss then restores the floating view.
     */
    public void onEvent(AccountUpgradeEvent accountUpgradeEvent) {
        dismiss();
    }

    public void onEventMainThread(AccountChangeEvent accountChangeEvent) {
        dismiss();
    }
}
