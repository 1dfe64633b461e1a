/*
 * Builds a list-based user-center dialog for the game SDK, whose rows are chosen from global
 * BaseInfo flags when the view is created. A row click is matched by its visible label and then
 * opens another dialog or a web page, or sends a logout request. Red-dot state for the
 * customer-service and message rows lives in static BaseInfo fields: the dialog seeds them from
 * its arguments, updates them from EventBus events while it is attached, and reports them to the
 * floating view when its view is destroyed. Showing the dialog calls the float view's ondismiss.
 * Dismissing it calls resumePop, unless the dismissal came from the account dialog's logout
 * callback.
 */
package com.fendatro.sdk.dialog;

import android.app.FragmentManager;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.fendatro.SDK;
import com.fendatro.demo.eventbus.AccountChangeEvent;
import com.fendatro.demo.eventbus.AccountUpgradeEvent;
import com.fendatro.demo.eventbus.CustomRedDotEvent;
import com.fendatro.demo.eventbus.MsgRedDotEvent;
import com.fendatro.demo.eventbus.RedDotInFloatViewEvent;
import com.fendatro.demo.eventbus.RedPointShowEvent;
import de.greenrobot.event.EventBus;
import com.fendatro.logreport.LogReportUtils;
import com.fendatro.sdk.activity.CommonWebActivity;
import com.fendatro.sdk.adapter.CommonAdapter;
import com.fendatro.sdk.adapter.ViewHolder;
import com.fendatro.sdk.dialog.callback.LogOutListern;
import com.fendatro.sdk.floatView.FloatView;
import com.fendatro.sdk.log.Log;
import com.fendatro.sdk.model.Initialation;
import com.fendatro.sdk.model.LoginReturn;
import com.fendatro.sdk.model.NoticeBean;
import com.fendatro.sdk.net.http.CallBackAdapter;
import com.fendatro.sdk.net.status.BaseInfo;
import com.fendatro.sdk.statistics.util.ToastUtils;
import com.fendatro.sdk.utils.HttpUtils;
import com.fendatro.sdk.utils.RUtils;
import com.fendatro.sdk.utils.SPUtils;
import com.fendatro.thread.FloatViewExecutor;

import java.util.ArrayList;
import java.util.Arrays;

public class UserCenterDialog extends BaseDialogFragment implements AdapterView.OnItemClickListener{
    private ListView fendatro_user_center_lv;
    private TextView fendatro_user_center_banner_tv, fendatro_user_center_account;
    private TextView fendatro_tv_account, fendatro_tv_announcement, fendatro_tv_customer_service, fendatro_tv_forum,
            fendatro_tv_gift_bag, fendatro_tv_official_website, fendatro_tv_user_account;
    private ImageView fendatro_iv_close_dia, fendatro_iv_personicon;
    private ImageView fendatro_iv_red_dot;
    private LinearLayout fendatro_ll_top;
    private CommonAdapter<String> adapter;
    private ArrayList<String> datas;
    /**
     * Default row labels. The same strings are compared in convert and onItemClick, so renaming a
     * label means changing every comparison too. The message and service rows may be removed later
     * by flag.
     */
    private String[] datasArrays = {"账号", "客服", "礼包", "消息","切换账号"};
    private String time;
    /**
     * Set when a "red dot on" service event arrives and cleared when the service row is clicked.
     * While it is set, "red dot off" events are ignored, so a stale off event cannot hide a dot
     * that has not been seen yet.
     */
    boolean isLatestCustom;
    /**
     * Set only by the account dialog's logout callback, so that onDismiss skips resuming the float
     * view popup.
     */
    private boolean isLogOut = false;

    /**
     * Asks the server for the unread notice count with type 0 and shows the image dot when the
     * count is above zero, hiding it otherwise. When the image view field is null the response is
     * dropped.
     */
    private void initRedPoint() {
        //red_dot
        HttpUtils.getInstance().postBASE_URL()
                .addDo("get_gg")
                .addParams("type","0")
                .build()
                .execute(new CallBackAdapter<NoticeBean>(NoticeBean.class) {
                    @Override
                    protected void onNext(NoticeBean noticeBean) {
                        Log.e("未读消息数量:"+ noticeBean.getNums());
                        if (fendatro_iv_red_dot == null) {
                            return;
                        }
                        if(noticeBean.getNums() > 0){
                            fendatro_iv_red_dot.setVisibility(View.VISIBLE);
                        }else{
                            fendatro_iv_red_dot.setVisibility(View.GONE);
                        }
                    }
                });
    }
      //主动注入参数
    public static String injectIsParams(String url) {
        // Placeholders are replaced only when the URL contains an underscore and role data exists;
        // the token comes from the user object instead. The "&is_close=1" suffix is added whenever
        // the URL is non-null and contains "_", even without role data. Example: "h?r=__ROLE_ID__"
        // with role id "7" becomes "h?r=7&is_close=1".
        if (url != null && url.contains("_")) {
            if (SDK.getInstance().getActivityRoleData()!=null){
                if (url.contains("__GAME_ID__")) {
                    url = url.replace("__GAME_ID__", SDK.getInstance().getActivityRoleData() .getGameId());
                }
                if (url.contains("__ROLE_ID__")) {
                    url = url.replace("__ROLE_ID__", SDK.getInstance().getActivityRoleData().getRoleId());
                }

                if (url.contains("__ROLE_NAME__")) {
                    url = url.replace("__ROLE_NAME__",SDK.getInstance().getActivityRoleData().getRoldName());
                }

                if (url.contains("__SERVER_ID__")) {
                    url = url.replace("__SERVER_ID__", SDK.getInstance().getActivityRoleData().getServerId());
                }
                if (url.contains("__TOKEN__")) {
                    url = url.replace("__TOKEN__", SDK.getInstance().getUser().getToken());
                }
                if (url.contains("__SERVER_NAME__")) {
                    url = url.replace("__SERVER_NAME__", SDK.getInstance().getActivityRoleData().getServerName());
                }
                if (url.contains("__AGENT_ID__")) {
                    url = url.replace("__AGENT_ID__", SDK.getInstance().getActivityRoleData().getAgentId());
                }
                if(url.contains("__SITE_ID__")){
                    url = url.replace("__SITE_ID__", SDK.getInstance().getActivityRoleData().getSiteId());
                }
            }
            url = url + "&is_close=1";
            Log.i("hongbao url is built");
        }
        return url;
    }

    /**
     * The type argument is not used; only the URL is passed to the web activity.
     */
    private void startWeb(String type,String url){
        Intent intent = new Intent(mContext,CommonWebActivity.class);
        intent.putExtra("url",url);
        mContext.startActivity(intent);
    }

    //已读隐私协议
    public void alreadyReadPrivacy(){
        // Sends the request with no callback, so the result is neither checked nor reported. It is
        // called from the privacy dialog's right button.
        HttpUtils.getInstance().postBASE_URL()
                .addDo("readPrivacyAgreement")
                .build()
                .execute();
    }

    @Override
    public String getLayoutId() {
        return "fendatro_dialog_user_center_n";
    }

    @Override
    public void initView(View view) {
        // getBoolean returns false for a missing key, so a dialog opened without these arguments
        // starts with both dots off.
        Bundle bundle = getArguments();
        if(bundle != null){
            BaseInfo.isCustomRedPoint = bundle.getBoolean("isLocalCustomRedDot");
            BaseInfo.isMsgRedPoint = bundle.getBoolean("isLocalMsgRedDot");
        }
        // Registration here is paired with unregister in onDestroyView; red-dot events posted
        // before this line are not seen by this instance.
        EventBus.getDefault().register(this);
        fendatro_user_center_account = view.findViewById(RUtils.addRInfo("id", "fendatro_user_center_account"));
        if (SDK.getInstance().getUser()!=null) {
            if (!TextUtils.isEmpty(SDK.getInstance().getUser().getUsername())) {
                fendatro_user_center_account.setText(SDK.getInstance().getUser().getUsername());
            }
        }
        // The rows are copied into an ArrayList because the list from Arrays.asList is fixed-size
        // and the remove and add calls below would throw UnsupportedOperationException.
        datas = new ArrayList<String>(Arrays.asList(datasArrays));
        fendatro_user_center_lv =  view.findViewById(RUtils.addRInfo("id", "fendatro_user_center_lv"));
        // The icon is chosen by the row's label. The red dot is set both on and off explicitly
        // because ListView reuses row views, and a reused view would otherwise keep the previous
        // row's dot.
        adapter = new CommonAdapter<String>(mContext, RUtils.addRInfo("layout", "fendatro_item_account")) {
            @Override
            public void convert(ViewHolder holder, String s, int position, View viewParent) {
                holder.setText(RUtils.addRInfo("id", "fendatro_account_tv"), s);
                if (s.equals("账号")) {
                    holder.setImageResource(RUtils.addRInfo("id", "fendatro_account_iv"), RUtils.addRInfo("drawable", "fendatro_account_account"));
                } else if (s.equals("客服")) {
                    holder.setImageResource(RUtils.addRInfo("id", "fendatro_account_iv"), RUtils.addRInfo("drawable", "fendatro_account_service"));
                    if (BaseInfo.isCustomRedPoint) {
                        holder.setVisible(RUtils.addRInfo("id", "fendatro_account_reddot_iv"), true);
                    } else {
                        holder.setVisible(RUtils.addRInfo("id", "fendatro_account_reddot_iv"), false);
                    }
                } else if (s.equals("礼包")) {
                    holder.setImageResource(RUtils.addRInfo("id", "fendatro_account_iv"), RUtils.addRInfo("drawable", "fendatro_account_gift"));
                } else if (s.equals(BaseInfo.logo_name)) {
                    holder.setImageResource(RUtils.addRInfo("id", "fendatro_account_iv"), RUtils.addRInfo("drawable", "fendatro_account_red_bag"));
                }else if (s.equals("消息")){
                    holder.setImageResource(RUtils.addRInfo("id", "fendatro_account_iv"), RUtils.addRInfo("drawable", "fendatro_account_service"));
                    if(BaseInfo.isMsgRedPoint) {
                        holder.setVisible(RUtils.addRInfo("id", "fendatro_account_reddot_iv"),true);
                    }else {
                        holder.setVisible(RUtils.addRInfo("id", "fendatro_account_reddot_iv"),false);
                    }
                }else if (s.equals("切换账号")){
                    holder.setImageResource(RUtils.addRInfo("id", "fendatro_account_iv"), RUtils.addRInfo("drawable", "fendatro_account_logout"));
                }else if (s.equals("隐私协议")){
                    holder.setImageResource(RUtils.addRInfo("id", "fendatro_account_iv"), RUtils.addRInfo("drawable", "fendatro_account_service"));
                }else if (s.equals("注销")){
                    holder.setImageResource(RUtils.addRInfo("id", "fendatro_account_iv"), RUtils.addRInfo("drawable", "fendatro_account_service"));
                }
            }
        };

        // Rows are removed by value; if the label is absent, remove does nothing.
        if (!BaseInfo.isMsgShow){
            datas.remove("消息");
        }
        if (!BaseInfo.isCustomShow){
            datas.remove("客服");
        }
        // The activity row is added only for activity type "21" when either the activity status or
        // the general status is 1.
        if ((BaseInfo.activity_status == 1 || BaseInfo.status == 1) && BaseInfo.activity_type.equals("21")) {
            datas.add(BaseInfo.logo_name);
        }
        // Appends happen in this order, so the optional rows follow the defaults as activity, then
        // privacy, then cancellation.
        if (BaseInfo.initialation.getInfo().getPrivacy_agreement_config().getPrivacy_agreement_status() == 1){
            datas.add("隐私协议");
        }
        if (BaseInfo.is_show_account_cancel == 1){
            datas.add("注销");
        }
        adapter.setDatas(datas);
        fendatro_user_center_lv.setAdapter(adapter);
        fendatro_user_center_lv.setDivider(null);
        // With the divider drawable cleared, the 30-pixel height just adds empty space between
        // rows.
        fendatro_user_center_lv.setDividerHeight(30);
        fendatro_user_center_lv.setOnItemClickListener(this);
    }


    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

         //初始化动画
        getDialog().getWindow().getAttributes().windowAnimations = RUtils.addRInfo(mContext, "style", "FragmentDialogAnimation");
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The event depends on the two dots. If neither is set, false is posted. If exactly one is
        // set, its event is true and the other false. If both are set, neither inner branch
        // matches, so both events are null inside a true float-view event.
        if(!BaseInfo.isMsgRedPoint && !BaseInfo.isCustomRedPoint){
            EventBus.getDefault().post(new RedDotInFloatViewEvent(false));
        }else{
            MsgRedDotEvent msgRedDotEvent = null;
            CustomRedDotEvent customRedDotEvent = null;
            if(BaseInfo.isMsgRedPoint && !BaseInfo.isCustomRedPoint ){
                msgRedDotEvent = new MsgRedDotEvent(true);
                customRedDotEvent = new CustomRedDotEvent(false);
            }
            if(!BaseInfo.isMsgRedPoint && BaseInfo.isCustomRedPoint){
                msgRedDotEvent = new MsgRedDotEvent(false);
                customRedDotEvent = new CustomRedDotEvent(true);
            }
            EventBus.getDefault().post(new RedDotInFloatViewEvent(true,customRedDotEvent,msgRedDotEvent));
        }
        // Unregistering here stops events from reaching the adapter after the view is gone.
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        // A dismissal through the account dialog's logout sets isLogOut first, so the popup stays
        // paused.
        if(!isLogOut) FloatView.getInstance().resumePop();
    }

    /**
     * In this EventBus style an onEvent method runs on the posting thread, unlike the
     * onEventMainThread handlers below.
     */
    public void onEvent(AccountUpgradeEvent event){
        dismiss();
    }

    public void onEvent(RedPointShowEvent event){
        // A refresh is triggered only for the read value "0"; any other value is ignored.
        if(event.getRead().equals("0")){
            initRedPoint();
        }
    }
    //监听account变化后,dismiss
    public void onEventMainThread(AccountChangeEvent event){
        dismiss();
    }


    public void onEventMainThread(CustomRedDotEvent event){
        // Locking on the class serializes the updates to the static flag. The attached checks keep
        // the adapter from being refreshed after the fragment has left its activity.
        synchronized (UserCenterDialog.class) {
            if (BaseInfo.isCustomShow && isAdded() && !isRemoving() && !isDetached()) {
                if (event.isRedDot()) {
                    BaseInfo.isCustomRedPoint = true;
                    isLatestCustom = true;
                    adapter.notifyDataSetChanged(); //更新客服红点
                } else {
                    if(!isLatestCustom){
                        BaseInfo.isCustomRedPoint = false;
                        adapter.notifyDataSetChanged(); //更新客服红点
                    }
                }
            }
        }
    }

    /**
     * The message flag follows each event directly, with no latest-event guard like the one used
     * for customer service.
     */
    public void onEventMainThread(MsgRedDotEvent event){
        if(BaseInfo.isMsgShow && isAdded() && !isRemoving() && !isDetached()) {
            BaseInfo.isMsgRedPoint = event.isReadDot();
            adapter.notifyDataSetChanged();
        }
    }


    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The row is identified by its label rather than its position, because the optional rows
        // shift positions.
        final ViewHolder vh = (ViewHolder) view.getTag();
        final TextView viewById = vh.getView(RUtils.addRInfo("id", "fendatro_account_tv"));
        if (viewById != null) {
            if (viewById.getText().equals("账号")) {
                LogReportUtils.getDefault().onReportInterval("190");
                AccountDialog accountDialog = new AccountDialog();
                accountDialog.setLogOutListern(new LogOutListern() {
                    @Override
                    public void logOut() {
                        // The flag must be set before dismiss, because onDismiss reads it during
                        // the dismissal.
                        isLogOut = true;
                        UserCenterDialog.this.dismiss();
                    }
                });
                accountDialog.show(getFragmentManager(), "accountDialog");
            } else if (viewById.getText().equals("客服")) {
                LogReportUtils.getDefault().onReportInterval("530");
                ContactCustomerServicesDialog contactCustomerServicesDialog = new ContactCustomerServicesDialog();
                // Clearing this lets the next "off" event remove the service dot.
                isLatestCustom = false;
                contactCustomerServicesDialog.show(mContext.getFragmentManager(), "contactCustomerServicesDialog");
            } else if (viewById.getText().equals("礼包")) {
                LogReportUtils.getDefault().onReportInterval("400");
                GiftBagDialog giftBagDialog = new GiftBagDialog();
                giftBagDialog.show(getFragmentManager(), "giftBagDialog");
            } else if (viewById.getText().equals(BaseInfo.logo_name)) {
                // The activity needs role data. A show type of 1 opens it in an in-game
                // WebViewDialog, with the injected URL passed as the tag argument of show; any
                // other value starts the web activity.
                if (SDK.getInstance().getActivityRoleData()!=null) {
                    if (BaseInfo.sdk_show_type == 1) {
                        WebViewDialog webViewDialog = new WebViewDialog();
                        Bundle bundle = new Bundle();
                        bundle.putBoolean("hideClose",true);
                        webViewDialog.setArguments(bundle);
                        webViewDialog.Type(3);
                        webViewDialog.show(mContext.getFragmentManager(), injectIsParams(BaseInfo.activity_url));
                    } else {
                        Intent mIntent = new Intent(mContext, CommonWebActivity.class);
                        mIntent.putExtra("url", injectIsParams(BaseInfo.activity_url));
                        mContext.startActivity(mIntent);
                    }
                } else {
                    ToastUtils.toastShow(SDK.getInstance().getActivity(),"需要创角或选择角色进入游戏后才开启红包活动");
                }
            }else if (viewById.getText().equals("消息")){
                // The message dot is cleared and the list is redrawn before the message dialog
                // opens, so the dot is already gone when the user returns.
                BaseInfo.isMsgRedPoint = false;
                FloatViewExecutor.setMaxIdState(false);  //取消执行去除消息红点业务
                adapter.notifyDataSetChanged();
                MsgDialog msgDialog = new MsgDialog();
                msgDialog.show(getFragmentManager(),"msgDialog");
            }else if (viewById.getText().equals("切换账号")){
                LogReportUtils.getDefault().onReportInterval("370");
                // The unlogin request shows a progress dialog. On success it reports result code
                // 8, turns off auto-login and dismisses. isLogOut stays false on this path, so
                // onDismiss still resumes the popup.
                HttpUtils.getInstance()
                        .postBASE_URL()
                        .addDo("unlogin")
                        .isShowprogressDia(mContext,true,"正在注销")
                        .build()
                        .execute(new CallBackAdapter<LoginReturn>(LoginReturn.class) {
                            @Override
                            protected void onNext(LoginReturn unLoginInfo) {
                                SDK.getInstance().onResult(8, "logout success");
                                SPUtils.put(UserCenterDialog.this.mContext,"isautologin",false);
                                UserCenterDialog.this.dismiss();
                            }
                        });
            }else if(viewById.getText().equals("隐私协议")){
                //弹出隐私协议弹框
                Initialation.InfoBean.PrivacyAgreementConfigBean privacy_agreement_config = BaseInfo.initialation.getInfo().getPrivacy_agreement_config();
                // The status is checked again at click time against the current config, since the
                // row was added when the view was built.
                if(privacy_agreement_config.getPrivacy_agreement_status() == 1){
                    TemporaryAgreementDialog dialog = new TemporaryAgreementDialog();
                    // With the left button hidden, its empty callback has no effect. Only the
                    // right button marks the agreement as read.
                    dialog.hideLeft();
                    Bundle bundle = new Bundle();
                    bundle.putParcelable("PermissionDataManager",privacy_agreement_config);
                    dialog.setArguments(bundle);
                    dialog.setOnButtonClickListener(new TemporaryAgreementDialog.OnButtonClickListener() {
                        @Override
                        public void onLeftButtonClick() {

                        }

                        @Override
                        public void onRightButtonClick() {
                            alreadyReadPrivacy();
                        }
                    });
                    dialog.show(mContext.getFragmentManager(),"TemporaryAgreementDialog");
                }
            }else if (viewById.getText().equals("注销")){
                //跳转注销webview
                if (!TextUtils.isEmpty(BaseInfo.account_cancel_url)){
                    WebViewDialog webViewDialog = new WebViewDialog();
                    webViewDialog.show(mContext.getFragmentManager(),BaseInfo.account_cancel_url);
                }
            }
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        DisplayMetrics metric = new DisplayMetrics();
        // The metrics come from the host activity's display, so the dialog is sized against the
        // full screen.
        mContext.getWindowManager().getDefaultDisplay().getMetrics(metric);

        //检验 是否dismiss
        if(getDialog() != null && getDialog().getWindow() != null) {

            //获取弹框 的窗口对象
            Window dialogWindow = getDialog().getWindow();

            // 获取layoutparams
            WindowManager.LayoutParams lp = dialogWindow.getAttributes();

            // The window is anchored to the bottom-left corner.
            lp.gravity = Gravity.BOTTOM | Gravity.LEFT;
            dialogWindow.setAttributes(lp);
            // In landscape both sides come from the height, for example 1920x1080 gives 918x972.
            // In portrait, 1080x1920 gives 756x1824.
            if (metric.widthPixels > metric.heightPixels) {
                //横屏
                getDialog().getWindow().setLayout((int) (metric.heightPixels * 0.85), (int) (metric.heightPixels * 0.90));
            } else {
                //竖屏
                getDialog().getWindow().setLayout((int) (metric.widthPixels * 0.7), (int) (metric.heightPixels * 0.95));
            }
        }

    }

    @Override
    public void show(FragmentManager manager, String tag) {
        super.show(manager, tag);
        // The float view is told to close only after super.show has queued the dialog.
        FloatView.getInstance().ondismiss();
    }


}
