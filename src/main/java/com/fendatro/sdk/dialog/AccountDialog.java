/*
 * Shows the account-center dialog. initView finds each control by resource name through RUtils,
 * wires every one to onClick, registers with EventBus, reports that the layout is shown and asks
 * the server whether an account upgrade is offered. onClick sends each tapped control to a
 * follow-up dialog, a toast or the "unlogin" request, choosing by the bind-phone and fcm flags in
 * BaseInfo.gSessionObj. Events posted by other dialogs change which entries are visible or close
 * this one. onDestroyView unregisters, so EventBus stops holding the fragment.
 */
package com.fendatro.sdk.dialog;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.fendatro.PayParams;
import com.fendatro.SDK;
import com.fendatro.demo.eventbus.AccountChangeEvent;
import com.fendatro.demo.eventbus.AccountUpgradeEvent;
import com.fendatro.demo.eventbus.AuthenticationEvent;
import de.greenrobot.event.EventBus;
import com.fendatro.logreport.LogReportUtils;
import com.fendatro.sdk.dialog.callback.LogOutListern;
import com.fendatro.sdk.log.Log;
import com.fendatro.sdk.model.AccountUpResult;
import com.fendatro.sdk.model.LoginReturn;
import com.fendatro.sdk.net.http.CallBackAdapter;
import com.fendatro.sdk.net.status.BaseInfo;
import com.fendatro.sdk.statistics.util.ToastUtils;
import com.fendatro.sdk.utils.CommonUtils;
import com.fendatro.sdk.utils.HttpUtils;
import com.fendatro.sdk.utils.IsFastClickUtils;
import com.fendatro.sdk.utils.RUtils;
import com.fendatro.sdk.utils.SPUtils;

import java.util.List;

public class AccountDialog extends BaseDialogFragment implements View.OnClickListener {
    private TextView fendatro_tv_top_title;
    private TextView fendatro_change_psd;
    private TextView fendatro_tv_binding_phone;
    private TextView fendatro_tv_unsubscribe;
    private TextView fendatro_tv_registration;
    private TextView fendatro_tv_account_upgrade;
    private ImageView fendatro_iv_close_dia;
    /**
     * Holds the last reply to the upgrade query; it is written only in getAccountUpgrade's success
     * callback.
     */
    private AccountUpResult accountUp;
    /**
     * Optional host hook, called only after a successful logout and skipped when null.
     */
    private LogOutListern logOutListern;

    /**
     * Must be called before the user taps unsubscribe, or the host is not told of the logout.
     */
    public void setLogOutListern(LogOutListern logOutListern) {
        this.logOutListern = logOutListern;
    }

    @Override
    public String getLayoutId() {
        return "fendatro_dialog_account";
    }

    @Override
    public void initView(View view) {
        // Events can arrive from here on while the dialog is shown; onDestroyView undoes this
        // registration.
        EventBus.getDefault().register(this);
        fendatro_tv_top_title = (TextView) view.findViewById(RUtils.addRInfo("id", "fendatro_tv_top_title"));
        fendatro_tv_top_title.setOnClickListener(this);
        fendatro_change_psd = (TextView) view.findViewById(RUtils.addRInfo("id", "fendatro_change_psd"));
        fendatro_change_psd.setOnClickListener(this);
        fendatro_tv_binding_phone = (TextView) view.findViewById(RUtils.addRInfo("id", "fendatro_tv_binding_phone"));
        fendatro_tv_binding_phone.setOnClickListener(this);
        fendatro_tv_registration = (TextView) view.findViewById(RUtils.addRInfo("id", "fendatro_tv_registration"));
        fendatro_tv_registration.setOnClickListener(this);
        fendatro_tv_unsubscribe = (TextView) view.findViewById(RUtils.addRInfo("id", "fendatro_tv_unsubscribe"));
        fendatro_tv_unsubscribe.setOnClickListener(this);
        fendatro_iv_close_dia = (ImageView) view.findViewById(RUtils.addRInfo("id", "fendatro_iv_close_dia"));
        fendatro_iv_close_dia.setOnClickListener(this);
        fendatro_tv_account_upgrade = (TextView) view.findViewById(RUtils.addRInfo("id", "fendatro_tv_account_upgrade"));
        fendatro_tv_account_upgrade.setOnClickListener(this);
        // Reports the shown layout under code "200" before the upgrade query starts.
        onInflateFinishReport(view, "200");
        // The query is asynchronous, so the upgrade entry keeps the visibility set in the layout
        // until a reply arrives.
        getAccountUpgrade();
    }

    @Override
    public void onClick(View v) {
        // Views are compared by identity, so each branch matches exactly one field assigned in
        // initView.
        if (fendatro_change_psd == v) {
            LogReportUtils.getDefault().onReportInterval("260");
            new ChangePsdDialog().show(getFragmentManager(), "changePsdDialog");
        } else if (fendatro_iv_close_dia == v) {
            dismiss();
        } else if (v == fendatro_tv_binding_phone) {
            // A bindPhone value of 1 means a phone is already bound, and any other value opens
            // binding. BaseInfo.gSessionObj is dereferenced directly, so a session must exist
            // while this dialog is open.
            if (BaseInfo.gSessionObj.getInfo().getBindPhone() != 1) {
                LogReportUtils.getDefault().onReportInterval("300");
                new BindingPhoneDialog().show(getFragmentManager(), "bindingPhoneDialog");
            } else {
                ToastUtils.toastShow(mContext, "该账户已绑定手机");
            }
        } else if (v == fendatro_tv_registration) {
            // An fcm value of 1 counts as verified. AuthenticationDialog comes from a shared
            // getInstance() rather than a new object.
            if (BaseInfo.gSessionObj.getInfo().getFcm() != 1) {
                LogReportUtils.getDefault().onReportInterval("340");
                AuthenticationDialog.getInstance().show(getFragmentManager(), "authenticationDialog");
            } else {
                ToastUtils.toastShow(mContext, "该账户已完成实名验证");
            }
        } else if (v == fendatro_tv_unsubscribe) {
            // Sends "unlogin" behind a progress dialog. On error only CallBackAdapter's default
            // handling runs, and this dialog stays open.
            HttpUtils.getInstance().postBASE_URL()
                    .addDo("unlogin")
                    .isShowprogressDia(mContext, true, "正在注销")
                    .build()
                    .execute(new CallBackAdapter<LoginReturn>(LoginReturn.class) {

                        @Override
                        protected void onError(int code, String err) {
                            super.onError(code, err);
                        }

                        @Override
                        protected void onNext(LoginReturn response) {
                            // The steps run in order: the SDK result (code 8) first, then the
                            // optional listener, then the stored auto-login flag is turned off,
                            // and finally this dialog closes.
                            SDK.getInstance().onResult(8, "logout success");
                            if (logOutListern != null) {
                                logOutListern.logOut();
                            }
                            SPUtils.put(mContext, "isautologin", false);
                            AccountDialog.this.dismiss();
                        }
                    });
        } else if (v == fendatro_tv_account_upgrade) {
            // The upgrade form asks for a phone verification code, so without a bound phone the
            // hint dialog, which offers phone binding, opens instead.
            if (BaseInfo.gSessionObj.getInfo().getBindPhone() == 1) {
                LogReportUtils.getDefault().onReportInterval("210");
                new AccountUpgradeDialog().show(getFragmentManager(), "accountUpgradeDialog");
            } else {
                new AccountUpgradeHintDialog().show(getFragmentManager(), "accountUpgradeHintDialog");
            }
        } else if (v == fendatro_tv_top_title) {
            // Each title tap counts toward emulateReport's run of clicks.
            emulateReport();
        }
    }

    /**
     * Sends one emulated pay report, but only on channel "1" or "68", with a nonzero
     * FENDATRO_JRTT_APPIID meta-data value, after isTenClick returns true, and only when this
     * device's IMEI is in BaseInfo.internal_imei. If no IMEI matches, the click counter is not
     * reset here.
     */
    private void emulateReport() {
        if ((BaseInfo.gChannelId.equals("1") || BaseInfo.gChannelId.equals("68")) && CommonUtils.getIntFromMateData(getActivity(), "FENDATRO_JRTT_APPIID") != 0) {
            Log.i("emulateReport");
            if (IsFastClickUtils.isTenClick()) {
                Log.i("emulateReport1");
                // 模拟上报的认证设备码
                List<String> internal_imeiList = BaseInfo.internal_imei;
                String deviceCode = CommonUtils.getImei();
                // Linear scan of the list. The first IMEI that matches sends exactly one report,
                // and the break stops any further matches.
                for (int i = 0; i < internal_imeiList.size(); i++) {
                    if (internal_imeiList.get(i).equals(deviceCode)) {
                        Log.i("internal_imeiList.i is " + internal_imeiList.get(i));
                        //模拟支付
                        PayParams payParams = new PayParams();
                        payParams.setProductName("张三");
                        // The product id and the order id both come from the current time in
                        // milliseconds, so separate reports get distinct ids.
                        payParams.setProductId(String.valueOf(System.currentTimeMillis()));
                        payParams.setBuyNum(1);
                        payParams.setPrice(6);
                        payParams.setOrderID(String.valueOf(System.currentTimeMillis()));
                        LogReportUtils.getDefault().onPayReportEmulate(payParams, BaseInfo.gChannelId, true);
                        Toast.makeText(getActivity(), "模拟付费上报", Toast.LENGTH_LONG).show();
                        // The counter is reset only after a report, so the next report needs a new
                        // run of taps as isTenClick counts them.
                        IsFastClickUtils.resetTenClick();
                        break;
                    }
                }

            }
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Without this, EventBus would keep a reference to the fragment and keep delivering events
        // to views that are gone.
        EventBus.getDefault().unregister(this);
    }

    //账号升级事件通知
    public void onEvent(AccountUpgradeEvent event) {
        // AccountUpgradeDialog sets isHaveAccountUpgrade to 1 before it posts this event, so the
        // entry is hidden here. Then this dialog closes and the re-login notice opens.
        fendatro_tv_account_upgrade.setVisibility(BaseInfo.isHaveAccountUpgrade == 1 ? View.GONE : View.VISIBLE);
        dismiss();
        LogoutAfterUpdataAccountDialog logoutAfterUpdataAccountDialog = new LogoutAfterUpdataAccountDialog();
        logoutAfterUpdataAccountDialog.setBackLoginNotifyText("账号升级成功!\n为了账号的安全,请使用新账密重新登录!");
        logoutAfterUpdataAccountDialog.show(getFragmentManager(), "logoutAfterUpdataAccountDialog");
    }

    //认证事件通知
    public void onEvent(AuthenticationEvent event) {
        // Hides the verification entry once fcm becomes 1. When there is no session, the event is
        // ignored.
        if (BaseInfo.gSessionObj != null) {
            fendatro_tv_registration.setVisibility(BaseInfo.gSessionObj.getInfo().getFcm() == 1 ? View.GONE : View.VISIBLE);
        }
    }

    //收到登陆的消息，关闭自己
    public void onEventMainThread(AccountChangeEvent event) {
        // The onEventMainThread name makes EventBus deliver this on the UI thread, whatever thread
        // posted the event, so dismiss runs there.
        dismiss();
    }

    /**
     * 获取是否有账号升级
     */
    private void getAccountUpgrade() {
        // Type "1" only queries. AccountUpgradeDialog sends type "2" to the same "accountUp"
        // action to perform the upgrade. A logged-in SDK user is needed for the uid.
        HttpUtils.getInstance().postBASE_URL()
                .addDo("accountUp")
                .addParams("uid", SDK.getInstance().getUser().getUserID())
                .addParams("type", "1")
                .build()
                .execute(new CallBackAdapter<AccountUpResult>(AccountUpResult.class) {
                    @Override
                    protected void onNext(AccountUpResult bean) {
                        accountUp = bean;
                        // State 1 shows the upgrade entry and any other state hides it. A reply
                        // with no info leaves the visibility unchanged.
                        if (bean.getInfo() != null) {
                            fendatro_tv_account_upgrade.setVisibility(bean.getInfo().getState() == 1 ? View.VISIBLE : View.GONE);
                        }
                    }
                });
    }
}
