package com.fendatro.sdk.dialog;

import android.app.FragmentManager;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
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
import com.fendatro.demo.eventbus.RedPointShowEvent;
import de.greenrobot.event.EventBus;
import com.fendatro.logreport.LogReportUtils;
import com.fendatro.sdk.activity.CommonWebActivity;
import com.fendatro.sdk.adapter.CommonAdapter;
import com.fendatro.sdk.adapter.ViewHolder;
import com.fendatro.sdk.dialog.callback.LogOutListern;
import com.fendatro.sdk.floatView.FloatView;
import com.fendatro.sdk.log.Log;
import com.fendatro.sdk.model.LoginReturn;
import com.fendatro.sdk.model.NoticeBean;
import com.fendatro.sdk.net.http.CallBackAdapter;
import com.fendatro.sdk.net.http.Callback;
import com.fendatro.sdk.utils.HttpUtils;
import com.fendatro.sdk.utils.RUtils;
import com.fendatro.sdk.utils.SPUtils;
import com.fendatro.view.TitleView;

import java.util.ArrayList;
import java.util.Arrays;

/**
 * Bottom-left user center dialog with four entries. The float view is hidden while it shows and
 * restored on dismiss, except after a logout from the account dialog.
 */
public class UserCenterDialog extends BaseDialogFragment implements View.OnClickListener ,AdapterView.OnItemClickListener{
    private ImageView fendatro_iv_close_dia,fendatro_iv_personicon,fendatro_iv_red_dot;
    private TextView fendatro_user_center_account,fendatro_tv_user_account,fendatro_tv_official_website,fendatro_tv_customer_service,fendatro_tv_announcement,fendatro_tv_forum,fendatro_tv_gift_bag;
    private LinearLayout fendatro_ll_top;
    private ListView fendatro_user_center_lv;
    private String time;
    private ArrayList<String> datas ;
    private CommonAdapter<String> adapter ;
    private TitleView fendatro_user_center_banner_tv;
    private boolean isLogOut=false;
    /**
     * The order is fixed: icons in convert and branches in onItemClick are chosen by index, so
     * reordering or inserting an entry must update both.
     */
    private String[] datasArrays ={"账号","客服","礼包","注销"};

    /**
     * Asks the server for notices with type "0" and shows the red dot only when the count is above
     * zero.
     */
    private void initRedPoint() {
        HttpUtils.getInstance().postBASE_URL().addDo("get_gg")
                .addParams("type", "0")
                .build()
                .execute(new Callback<NoticeBean>(NoticeBean.class) {
                    @Override
                    protected void onError(int code, String response) {
                        Log.e("未读消息数量"+"onError:" + code);
                    }

                    @Override
                    protected void onNext(NoticeBean noticeBean) {
                        Log.e("未读消息数量:" + noticeBean.getNums());
                        if(noticeBean.getNums()>0){
                            fendatro_iv_red_dot.setVisibility(View.VISIBLE);
                        }else{
                            fendatro_iv_red_dot.setVisibility(View.GONE);
                        }

                    }
                });
    }

    private void startWeb(String title, String url) {
        mContext.startActivity(new Intent(mContext, CommonWebActivity.class)
                .putExtra("url", url)
        );
    }

    @Override
    public String getLayoutId() {
        return "fendatro_dialog_user_center_n";
    }

    @Override
    public void initView(View view) {
        // Registered here and unregistered in onDestroyView, so each view lifetime has one
        // registration.
        EventBus.getDefault().register(this);
        fendatro_user_center_banner_tv = ((TitleView)view.findViewById(RUtils.addRInfo("id","fendatro_user_center_banner_tv")));
        fendatro_user_center_banner_tv.setText("账号");
        fendatro_user_center_account = ((TextView)view.findViewById(RUtils.addRInfo("id","fendatro_user_center_account")));
        fendatro_user_center_account.setText(SDK.getInstance().getUser().getUsername());
        // Copied into an ArrayList because Arrays.asList is fixed-size and backed by the array.
        datas = new ArrayList<>(Arrays.asList(datasArrays));
        fendatro_user_center_lv = ((ListView)view.findViewById(RUtils.addRInfo("id","fendatro_user_center_lv")));
        adapter=new CommonAdapter<String>(mContext, RUtils.addRInfo("layout","fendatro_item_account")) {
            @Override
            public void convert(ViewHolder holder, String s, int position, View convertView) {
                holder.setText(RUtils.addRInfo("id","fendatro_account_tv"),s);
                // The icon follows datasArrays order: 0 account, 1 service, 2 gift, 3 logout.
                if (position==0)
                    holder.setImageResource(RUtils.addRInfo("id","fendatro_account_iv"),RUtils.addRInfo("drawable","fendatro_account_account"));
                if (position==1)
                    holder.setImageResource(RUtils.addRInfo("id","fendatro_account_iv"),RUtils.addRInfo("drawable","fendatro_account_service"));
                if (position==2)
                    holder.setImageResource(RUtils.addRInfo("id","fendatro_account_iv"),RUtils.addRInfo("drawable","fendatro_account_gift"));
                if (position==3)
                    holder.setImageResource(RUtils.addRInfo("id","fendatro_account_iv"),RUtils.addRInfo("drawable","fendatro_account_logout"));
            }
        };
        adapter.setDatas(datas);
        fendatro_user_center_lv.setAdapter(adapter);
        // setDivider(null) resets the divider height to zero, so the height must be set afterwards
        // to keep a 30px transparent gap.
        fendatro_user_center_lv.setDivider(null);
        fendatro_user_center_lv.setDividerHeight(30);
        fendatro_user_center_lv.setOnItemClickListener(this);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The animation style is looked up by name and set before the window is shown, so the
        // enter animation uses it.
        getDialog().getWindow().getAttributes().windowAnimations =  RUtils.addRInfo(mContext,"style","FragmentDialogAnimation");
    }

    @Override
    public void onClick(View v) {
    }
    @Override
    public void onDestroyView() {
        super.onDestroyView();

        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        // After a logout through the account dialog, the float view stays hidden.
        if(!isLogOut){
            FloatView.getInstance().resumePop();
        }
    }



    public void onEventMainThread(AccountChangeEvent event) {
        dismiss();
    }
    /**
     * NoticeListFragment posts "0" after a notice is marked read, which triggers a fresh unread
     * count here.
     */
    public void onEvent(RedPointShowEvent event){
        if(event.getRead().equals("0")){
            initRedPoint();
        }
    }

    public void onEvent(AccountUpgradeEvent event){
        dismiss();

    }
    /**
     * Sizing runs on every start, after the window exists. Landscape 1920x1080 gives 918x972 (85%
     * and 90% of height). Portrait 1080x1920 gives 756x1824 (70% of width, 95% of height).
     */
    @Override
    public void onStart() {
        super.onStart();
        //获取手机的宽，高
        DisplayMetrics dm = new DisplayMetrics();
        mContext.getWindowManager().getDefaultDisplay().getMetrics(dm);
        //设置dialog的位置在左下角
        if (getDialog() != null && getDialog().getWindow() != null) {
            Window dialogWindow = getDialog().getWindow();
            WindowManager.LayoutParams lp = dialogWindow.getAttributes();
            lp.gravity = Gravity.BOTTOM | Gravity.LEFT;
            dialogWindow.setAttributes(lp);
            //按屏幕尺寸设置dialog的宽高
        if(dm.widthPixels > dm.heightPixels){
                //横屏
                getDialog().getWindow().setLayout((int) (dm.heightPixels * 0.85), (int) (dm.heightPixels * 0.9));
            }else{
                //竖屏
                getDialog().getWindow().setLayout((int) (dm.widthPixels * 0.7), (int) (dm.heightPixels * 0.95));
            }
        }
    }

    @Override
    public void show(FragmentManager fm, String tag) {
        super.show(fm, tag);
        // Hides the float view while the dialog is up; onDismiss brings it back.
        FloatView.getInstance().ondismiss();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Each branch reports its own interval code before opening its screen.
        if (position==0){
            LogReportUtils.getDefault().onReportInterval("190");
            AccountDialog dialog = new AccountDialog();
            dialog.setLogOutListern(new LogOutListern() {
                @Override
                public void logOut() {
                    // Set before dismiss() so that onDismiss already sees the logout and skips
                    // resumePop.
                    isLogOut=true;
                    dismiss();
                }
            });
            dialog.show(getFragmentManager(),"accountDialog");
        }
        else if (position==1){
            LogReportUtils.getDefault().onReportInterval("530");
            ContactCustomerServicesDialog contactCustomerServicesDialog = new ContactCustomerServicesDialog();
            contactCustomerServicesDialog.show(mContext.getFragmentManager(), "contactCustomerServicesDialog");
        }else if (position==2){
            LogReportUtils.getDefault().onReportInterval("400");
            GiftBagDialog giftBagDialog = new GiftBagDialog();
            giftBagDialog.show(getFragmentManager(),"giftBagDialog");
        }else {
            LogReportUtils.getDefault().onReportInterval("370");
            HttpUtils.getInstance().postBASE_URL().addDo("unlogin")
                    .isShowprogressDia(mContext, true, "正在注销")
                    .build()
                    .execute(new CallBackAdapter<LoginReturn>(LoginReturn.class) {
                        @Override
                        protected void onNext(LoginReturn loginReturn) {
                            SDK.getInstance().onResult(8, "logout success");
                            // Stores false under "isautologin" only after the server confirms the
                            // logout.
                            SPUtils.put(mContext, "isautologin", false);

                            dismiss();
                        }
                    });
        }

    }
}
