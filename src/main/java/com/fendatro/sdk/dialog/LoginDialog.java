/*
 * A login dialog that shows one panel at a time in a container: account login, phone login or
 * quick registration. Each switch sets the title and the texts of the left and right buttons, and
 * onClick later reads those texts back to choose the next panel. The first panel depends on saved
 * logins and two flags. The dialog subscribes to EventBus in initView: a LoginEvent with code 1
 * closes it, and code 2 swaps in a new phone login panel. A nested fragment reuses one cached view
 * to hold a history list.
 */
package com.fendatro.sdk.dialog;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.fendatro.Constants;
import com.fendatro.demo.eventbus.LoginEvent;
import de.greenrobot.event.EventBus;
import com.fendatro.logreport.LogReportUtils;
import com.fendatro.sdk.adapter.CommonAdapter;
import com.fendatro.sdk.adapter.ViewHolder;
import com.fendatro.sdk.log.Log;
import com.fendatro.sdk.login.LoginByAccountView;
import com.fendatro.sdk.login.LoginByPhoneNunView;
import com.fendatro.sdk.login.RegisterQuickView;
import com.fendatro.sdk.statistics.util.ToastUtils;
import com.fendatro.sdk.utils.CommonUtils;
import com.fendatro.sdk.utils.LoginInfoUtils;
import com.fendatro.sdk.utils.RUtils;

/**
 * 主要功能：登录界面
 */
public class LoginDialog extends BaseDialogFragment implements View.OnClickListener {

    /**
     * Holds the current panel; every switch clears it before adding a new one.
     */
    private LinearLayout mBaseChildView;
    private TextView mLeftButton; //登录的子布局的左边按钮
    private TextView fendatro_tv_top_title;//显示title
    private TextView mRightButton;//右边按钮
    private TextView fendatro_tv_version_code;



    /**
     * New params for each panel: full width, height wrapped to the content.
     */
    private LinearLayout.LayoutParams getChildViewParams() {
        return new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
    }

    @Override
    public String getLayoutId() {
        return "fendatro_login_child";
    }

    @Override
    public void initView(View mRootView) {
        // Registered before the views are built; dismiss and onDestroy both unregister, so the
        // subscription does not outlive the dialog.
        EventBus.getDefault().register(this);
        mBaseChildView = (LinearLayout) mRootView.findViewById(RUtils.addRInfo("id", "fendatro_linearlayout_logincontrol"));
        mLeftButton = (TextView) mRootView.findViewById(RUtils.addRInfo("id", "fendatro_tv_phonelogin"));
        fendatro_tv_top_title = (TextView) mRootView.findViewById(RUtils.addRInfo("id", "fendatro_tv_top_title"));
        mRightButton =  (TextView) mRootView.findViewById(RUtils.addRInfo("id", "fendatro_tv_registeraccount"));
        fendatro_tv_version_code =  (TextView) mRootView.findViewById(RUtils.addRInfo("id", "fendatro_tv_version_code"));
        // The version label may be absent from the layout, so it is set only when found.
        if(fendatro_tv_version_code !=null){
            fendatro_tv_version_code.setText("v1.2.0");
        }
        mLeftButton.setOnClickListener(this);
        mRightButton.setOnClickListener(this);
        // Chooses and adds the first panel once the buttons are wired.
        showLoginView();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Child views are cleared when the view is destroyed; any exception is printed and logged,
        // not rethrown.
        try{
            if (mBaseChildView != null) {
                mBaseChildView.removeAllViews();
            }
        }catch (Exception e){
            e.printStackTrace();
            Log.e("LoginDialog onDestroyView:"+e.getMessage());
        }

    }

    @Override
    public void onClick(View view) {
        // The container is emptied before the button texts are compared, so each branch adds its
        // panel into an empty container.
        mBaseChildView.removeAllViews();
        if (view == mLeftButton) {
            // The current mode is known only from the button texts; for example, in account mode
            // the left text is "手机登录", so a tap there opens phone login.
            if (mLeftButton.getText().equals("手机登录")) {  //注册窗口左按钮
                setPhoneLoginType();
            } else if (mLeftButton.getText().equals("账号注册")) {//登录窗口左按钮
                showRegisterQuickView();
            }
        } else if (view == mRightButton) {
            // Both "账号登录" and "已有账号" lead to account login and send the same report.
            if (mRightButton.getText().equals("账号登录")) {   //注册窗口右按钮
                LogReportUtils.getDefault().onReportInterval("100");
                showAccountLoginView();
            } else if (mRightButton.getText().equals("已有账号")) {
                LogReportUtils.getDefault().onReportInterval("100");
                showAccountLoginView();
            } else if (mRightButton.getText().equals("账号注册")) {
                showRegisterQuickView();
            }
        }
    }

    private void setPhoneLoginType() {
        if (fendatro_tv_top_title != null) {
            // Phone mode sets the left button to open registration and the right button to return
            // to account login.
            fendatro_tv_top_title.setText("手机登录");
        }
        if (mLeftButton != null) {
            mLeftButton.setText("账号注册");
        }
        if (mRightButton != null) {
            mRightButton.setText("已有账号");
        }
        // A new panel instance is built on each switch, so anything typed in the previous panel is
        // dropped.
        LoginByPhoneNunView loginByPhoneNunView = new LoginByPhoneNunView(mContext);
        LogReportUtils.getDefault().onReportInterval("70");
        mBaseChildView.addView(loginByPhoneNunView, getChildViewParams());
    }

    //账号登陆
    private void showAccountLoginView() {
        if (fendatro_tv_top_title != null) {
            fendatro_tv_top_title.setText("账号登录");
        }
        if (mLeftButton != null) {
            mLeftButton.setText("手机登录");
        }
        if (mRightButton != null) {
            mRightButton.setText("账号注册");
        }

        LoginByAccountView loginByAccountView = new LoginByAccountView(mContext);
        // The panel and its report code go to the base class helper before the panel is added.
        onInflateFinishReport(loginByAccountView, "30");
        mBaseChildView.addView(loginByAccountView, getChildViewParams());
    }

    //快速注册
    private void showRegisterQuickView() {
        if (fendatro_tv_top_title != null) {
            // Register mode sets the right button to open account login and the left button to
            // open phone login.
            fendatro_tv_top_title.setText("账号注册");
        }
        if (mRightButton != null) {
            mRightButton.setText("账号登录");
        }
        if(mLeftButton !=null){
            mLeftButton.setText("手机登录");
        }

        RegisterQuickView registerQuickView = new RegisterQuickView(mContext);
        onInflateFinishReport(registerQuickView, "20");
        mBaseChildView.addView(registerQuickView, getChildViewParams());
    }

    //再次弹出看 根据判断 显示
    private void showLoginView() {
        // Account login is shown when any of these holds: a non-empty saved login list exists, the
        // FENDATRO_IS_YYB_GUIDE meta-data flag is true, or Constants.FENDATRO_ISUPDATA_ACCOUNT is set.
        // Otherwise registration is shown.
        boolean isfree = CommonUtils.getBooleanFromMateData(mContext, "FENDATRO_IS_YYB_GUIDE");
        if((LoginInfoUtils.getLoginInfoFormSDCard() != null && LoginInfoUtils.getLoginInfoFormSDCard().size() > 0) || isfree) {
            showAccountLoginView();
        } else if (Constants.FENDATRO_ISUPDATA_ACCOUNT){
            showAccountLoginView();
        }else {
            showRegisterQuickView();
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        // A tap outside the dialog does not close it.
        getDialog().setCanceledOnTouchOutside(false);
    }

    @Override
    public void dismiss() {
        super.dismiss();
        // Reports the close after super.dismiss() and then unregisters from EventBus.
        LogReportUtils.getDefault().onReportInterval("40");
        EventBus.getDefault().unregister(this);
    }



    /**
     * EventBus calls this on the main thread for each LoginEvent; codes other than 1 and 2 are
     * ignored.
     */
    public void onEventMainThread(LoginEvent event) {
        if (event.getCode() == 1) { //登录成功
            dismiss();
        }else if ((event.getCode() == 2)){
            //检测短信功能不可用的时候
            ToastUtils.toastShow(mContext,"请确认SIM卡能正常使用并且短信权限已经打开");
            // Only the panel is replaced; the title and button texts keep their current mode.
            mBaseChildView.removeAllViews();
            LoginByPhoneNunView loginByPhoneNunView = new LoginByPhoneNunView(mContext);
            mBaseChildView.addView(loginByPhoneNunView, getChildViewParams());
        }
    }
    @Override
    public void onDestroy() {
        super.onDestroy();
        // Unregisters again for the case where the dialog is destroyed without dismiss() being
        // called.
        EventBus.getDefault().unregister(this);
    }

    /**
     * Keeps one inflated view across view recreations and sets up a list whose rows bind nothing.
     */
    public static class HistoryAnnouncementFragment extends Fragment{
        private ListView fendatro_lv_history_announcement;
        private Context mContext;
        private View mConvertView;

        @Override
        public void onAttach(Activity context) {
            super.onAttach(context);
            mContext = context;
        }

        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
            if(mConvertView == null) {
                // Inflated once; later calls reuse it after it is detached from any old parent.
                mConvertView = inflater.inflate(RUtils.addRInfo("layout","fendatro_fragment_history_announce"),null);
            }
            ViewGroup mViewGroup = (ViewGroup) mConvertView.getParent();
            if (mViewGroup != null) {
                mViewGroup.removeView(mConvertView);
            }
            initView();
            return mConvertView;
        }

        private void initView() {
            fendatro_lv_history_announcement = (ListView) mConvertView.findViewById(RUtils.addRInfo("id", "fendatro_lv_history_announcement"));
            CommonAdapter<String> adapter = new CommonAdapter<String>(mContext,RUtils.addRInfo("layout","fendatro_item_history_announcement")) {
                @Override
                public void convert(ViewHolder holder, String item, int position, View convertView) {

                }
            };
            fendatro_lv_history_announcement.setAdapter(adapter);
        }
    }
}
