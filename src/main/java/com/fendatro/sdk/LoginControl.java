/*
 * Runs the SDK login flow as a lazily created singleton. login and tencentLogin destroy the float
 * view and then either start a one-tap auto login popup, when the "isautologin" preference and
 * stored credentials exist, or add a login dialog fragment. Each credential request posts "login"
 * to the base URL. On success it stores the response in BaseInfo.gSessionObj and calls
 * startFloatViewService. That method reports the result to SDK, fetches the login init config,
 * dismisses the dialogs, may save the credentials, restarts the float view and shows a welcome
 * toast. loginDialog is held across calls, so later login attempts reuse the same fragment.
 */
package com.fendatro.sdk;

import android.app.Activity;
import android.app.DialogFragment;
import android.app.Fragment;
import android.app.FragmentManager;
import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.fendatro.SDK;
import com.fendatro.sdk.dialog.AuthenticationNoticeDialogn;
import com.fendatro.sdk.dialog.LoginDialog;
import com.fendatro.sdk.dialog.LoginDialog_tencent;
import com.fendatro.sdk.dialog.RegisterQuickDialog;
import com.fendatro.sdk.dialog.callback.SwiAccountCallBack;
import com.fendatro.sdk.floatView.FloatView;
import com.fendatro.sdk.hongbao.HBManager;
import com.fendatro.sdk.log.Log;
import com.fendatro.sdk.model.LoginIntConfig;
import com.fendatro.sdk.model.LoginReturn;
import com.fendatro.sdk.net.http.CallBackAdapter;
import com.fendatro.sdk.net.http.Callback;
import com.fendatro.sdk.net.status.BaseInfo;
import com.fendatro.sdk.popwindows.SwiAccountLoadingPop;
import com.fendatro.sdk.statistics.util.ToastUtils;
import com.fendatro.sdk.utils.CommonUtils;
import com.fendatro.sdk.utils.HttpUtils;
import com.fendatro.sdk.utils.LoginInfoUtils;
import com.fendatro.sdk.utils.RUtils;
import com.fendatro.sdk.utils.SPUtils;
import com.fendatro.sdk.widget.LoadingDialog;

import java.util.List;

public class LoginControl {


    /**
     * Whichever of login or tencentLogin runs first decides the class; a LoginDialog created by
     * login is reused by tencentLogin instead of building a LoginDialog_tencent.
     */
    private DialogFragment loginDialog;
    private Fragment prev;

    private static LoginControl mLoginControl;

    /**
     * These three values are refilled from CommonUtils on every successful login in
     * startFloatViewService.
     */
    private String mAgentId;
    private String mSiteId;
    private String mDeviceId;

    private LoginControl() {
    }

    /**
     * Replaces the shared BaseInfo.internal_imei list with the server's list rather than appending
     * to it, so repeated logins leave no duplicates.
     */
    private void addInternalImei(LoginIntConfig loginIntConfig) {
        List<String> internal_imei = BaseInfo.internal_imei;
        if (internal_imei.size() > 0) {
            internal_imei.clear();
        }
        BaseInfo.internal_imei.addAll(loginIntConfig.getData().getInternal_imeis());
    }

    private void getInitConfig(String uName) {
        // Fired without waiting from startFloatViewService; failures are ignored, so the earlier
        // logo URLs and IMEI list stay in place.
        HttpUtils.getInstance().postBASE_URL()
                .addDo("loginInitConfig")
                .addParams("uname", uName)
                .build()
                .execute(new Callback<LoginIntConfig>(LoginIntConfig.class) {

                    @Override
                    protected void onError(int code, String msg) {
                    }

                    @Override
                    protected void onNext(LoginIntConfig loginIntConfig) {
                        addInternalImei(loginIntConfig);
                        // All four logo URLs are stored before the image download is started.
                        BaseInfo.logo_url_big = loginIntConfig.getData().getActivity_data().getLogo_url_big();
                        BaseInfo.logo_url_big_red = loginIntConfig.getData().getActivity_data().getLogo_url_big_red();
                        BaseInfo.logo_url_small = loginIntConfig.getData().getActivity_data().getLogo_url_small();
                        BaseInfo.logo_url_small_red = loginIntConfig.getData().getActivity_data().getLogo_url_small_red();
                        //下载红包图片
                        new HBManager().downloadImg();
                    }
                });
    }

    public static LoginControl getInstance() {
        if (mLoginControl == null) {
            mLoginControl = new LoginControl();
        }
        return mLoginControl;
    }

    //一键登陆
    private void initAutoLogin(final Activity activity, final String channelId) {
        // Shows a loading popup whose callbacks decide between switching accounts and logging in
        // with the stored credentials.
        SwiAccountLoadingPop swiAccountLoadingPop = new SwiAccountLoadingPop(activity);
        swiAccountLoadingPop
                .setswiAccountCallBack(new SwiAccountCallBack() {
                    @Override
                    public void swiAccount() {
                        FloatView.getInstance().onDestroyFloatView();
                        // Clearing the flag is required, because otherwise login or tencentLogin
                        // would see auto login enabled and reopen this same popup instead of a
                        // login dialog.
                        SPUtils.put(activity, "isautologin", false);
                        // The manifest boolean FENDATRO_ISTENCENT picks between the Tencent login
                        // flow and the normal login flow.
                        if (CommonUtils.getBooleanFromMateData(activity, "FENDATRO_ISTENCENT")) {//腾讯登录
                            LoginControl.getInstance().tencentLogin(activity, channelId);
                        } else {
                            LoginControl.getInstance().login(activity, channelId);
                        }
                    }

                    @Override
                    public void timeOutLogin() {
                        final String username = RUtils.getStringKeyForValue(activity, "fendatro_account");
                        final String psd = RUtils.getStringKeyForValue(activity, "fendatro_password");
                        // A password that is exactly 32 characters long is sent as type 2, and any
                        // other length as type 1.
                        int type = ((psd.length() == 32) ? 2 : 1);
                        HttpUtils.getInstance()
                                .postBASE_URL()
                                .addDo("login")
                                .addParams("uname", username)
                                .addParams("pwd", psd)
                                .addParams("type", type + "")
                                .build()
                                .execute(new CallBackAdapter<LoginReturn>(LoginReturn.class) {

                                    @Override
                                    protected void onError(int code, String msg) {
                                        LoadingDialog.cancelDialogForLoading();
                                        ToastUtils.toastShow(activity, msg);
                                    }

                                    @Override
                                    protected void onErrorJavaBean(LoginReturn loginReturn) {
                                        // Error responses that still parse into a LoginReturn are
                                        // passed on to AuthenticationNoticeDialogn.openFCM.
                                        AuthenticationNoticeDialogn.getInstance().openFCM(loginReturn, loginReturn.getInfo());
                                    }

                                    @Override
                                    protected void onNext(LoginReturn loginReturn) {
                                        // On success the session is saved before
                                        // startFloatViewService is called, with isSave fixed to
                                        // true.
                                        if (loginReturn.getInfo() != null) {
                                            // 保存Session信息
                                            BaseInfo.gSessionObj = loginReturn;
                                            // 启动悬浮菜单服务
                                            LoginControl.getInstance().startFloatViewService(activity, loginReturn, psd, true, channelId, true);
                                        } else {
                                            ToastUtils.toastShow(activity, "登录失败");
                                        }
                                    }
                                });
                    }
                });
        swiAccountLoadingPop.setOutsideTouchable(false);
        swiAccountLoadingPop.showPop();
    }

    public void login(Activity activity, String channelId) {
        // The float view is torn down first, even when the activity check below then returns
        // early.
        FloatView.getInstance().onDestroyFloatView();
        if (activity == null || activity.isFinishing()) {
            Log.i("activity is null or isFinishing");
            return;
        }

        // Auto login needs the preference flag, a non-empty stored account and password, and
        // LoginInfoUtils finding that account on the SD card; failing any one of these opens the
        // dialog.
        boolean isautologin = (Boolean) SPUtils.get(activity, "isautologin", false);
        String account = RUtils.getStringKeyForValue(activity, "fendatro_account");
        String password = RUtils.getStringKeyForValue(activity, "fendatro_password");
        if (isautologin && !TextUtils.isEmpty(account) && !TextUtils.isEmpty(password)) {
            if (LoginInfoUtils.isHaveAccountFormSDCard(RUtils.getStringKeyForValue(activity, "fendatro_account"))) {
                initAutoLogin(activity, channelId); //auto login
                return;
            }
        }
        FragmentManager ft = activity.getFragmentManager();
        if (loginDialog == null) {
            loginDialog = new LoginDialog();
        }
        // Guards against adding the fragment twice, both through the reused instance's own state
        // and through any fragment already registered under the "logindialog" tag.
        if (!loginDialog.isAdded() && !loginDialog.isVisible() && !loginDialog.isRemoving()
                && ft.findFragmentByTag("logindialog") == null) {
            // commitAllowingStateLoss avoids the IllegalStateException that commit throws once the
            // activity has saved its state.
            ft.beginTransaction().add(loginDialog, "logindialog").commitAllowingStateLoss();
        }
    }

    /**
     * @param context
     * @param username
     * @param psd
     * @param isIput
     * @param channelId
     * @param sessionid
     */
    public void startAutoLogin(final Context context, final String username, final String psd,
                               final boolean isIput, final String channelId, final String sessionid) {
        // If psd is null, length() throws inside this try, the exception is only printed, and no
        // request is sent.
        try {

            int type = ((psd.length() == 32) ? 2 : 1);
            // Unlike the popup login, this request also sends the given session id as phpsessid.
            HttpUtils.getInstance()
                    .postBASE_URL()
                    .addDo("login")
                    .addParams("uname", username)
                    .addParams("pwd", psd)
                    .addParams("phpsessid", sessionid)
                    .addParams("type", type + "")
                    .build()
                    .execute(new CallBackAdapter<LoginReturn>(LoginReturn.class) {

                @Override
                protected void onError(int code, String msg) {
                    LoadingDialog.cancelDialogForLoading();
                    // The toast uses BaseInfo.gContext, not the context argument, which is used
                    // only for the "登录失败" toast.
                    ToastUtils.toastShow(BaseInfo.gContext, msg);
                }

                @Override
                protected void onErrorJavaBean(LoginReturn loginReturn) {
                    AuthenticationNoticeDialogn.getInstance().openFCM(loginReturn, loginReturn.getInfo());
                }

                @Override
                protected void onNext(LoginReturn loginReturn) {
                    if (loginReturn.getInfo() != null) {
                        // 保存Session信息
                        BaseInfo.gSessionObj = loginReturn;
                        // When isIput is false, a successful login only stores the session and
                        // shows no dialog or float view.
                        if (isIput) {
                            RegisterQuickDialog.startDialog((Activity) BaseInfo.gContext, loginReturn.getInfo().getUname(), psd);
                            // The "savepsd" preference defaults to true when it has never been
                            // set.
                            boolean isSave = (Boolean) SPUtils.get(BaseInfo.gContext, "savepsd", true);
                            LoginControl.getInstance().startFloatViewService((Activity) BaseInfo.gContext, loginReturn, psd, isSave, channelId, false);
                        }
                    } else {
                        ToastUtils.toastShow(context, "登录失败");
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    public void startFloatViewService(Activity act, LoginReturn loginReturn, String psd, boolean isSave, String channelId, boolean is) {
        // The config request is asynchronous, so the steps below do not wait for it.
        getInitConfig(loginReturn.getInfo().getUname());

        SDK.getInstance().loginResult(loginReturn);
        mAgentId = CommonUtils.getAgentId(act);
        mSiteId = CommonUtils.getSiteId(act);
        mDeviceId = CommonUtils.getDeviceParams(act);
        // Closes both the loading dialog and any login dialog held by this singleton.
        LoadingDialog.cancelDialogForLoading();
        if (loginDialog != null) {
            loginDialog.dismiss();
        }

        // Credentials go to the SD card only when the name and password are both non-empty and the
        // channel is "1" or "68"; channel "5", for example, is not saved, and channelId must not
        // be null.
        if (!TextUtils.isEmpty(loginReturn.getInfo().getUname()) && !TextUtils.isEmpty(psd)) {
            Log.e("no write ac");
            if (channelId.equals("1")
                    || channelId.equals("68")) {
                LoginInfoUtils.addLoginInfoToSDCard(act, loginReturn.getInfo().getUname(), psd, isSave);
            }
        }

        //登陆成功后启动悬浮球
        FloatView.getInstance().startFloatView(act);

        // The welcome toast reuses the loading layout, placed at the top, with text like "亲爱的"
        // followed by the user name and ",欢迎回来".
        View layout = LayoutInflater.from(act).inflate(RUtils.addRInfo("layout", "fendatro_dialog_swiaccountloading"), null);
        TextView textView = (TextView) layout.findViewById(RUtils.addRInfo("id", "fendatro_tv_loading_text"));
        textView.setText("亲爱的" + loginReturn.getInfo().getUname() + ",欢迎回来");
        Toast toast = new Toast(act);
        toast.setGravity(Gravity.TOP, 0, 0);
        toast.setView(layout);
        toast.show();


        Log.e("results.getYs_wz_0001().getLogin() : " + (loginReturn.getInfo().getYs_wz_0001() != null
                ? loginReturn.getInfo().getYs_wz_0001().getLogin() : null));

        if (loginReturn.getInfo().getYs_wz_0001() != null) {
            loginReturn.getInfo().getYs_wz_0001().getLogin();
        }
    }

    public void tencentLogin(Activity activity, String channelId) {
        // Unlike login, this skips the null or finishing check on the activity and the SD card
        // account check before it starts auto login.
        FloatView.getInstance().onDestroyFloatView();
        boolean isautologin = (Boolean) SPUtils.get(activity, "isautologin", false);
        String account = RUtils.getStringKeyForValue(activity, "fendatro_account");
        String password = RUtils.getStringKeyForValue(activity, "fendatro_password");
        if (isautologin && !TextUtils.isEmpty(account) && !TextUtils.isEmpty(password)) {
            //自动登录
            initAutoLogin(activity, channelId);
            return;
        }
        FragmentManager ft = activity.getFragmentManager();
        if (loginDialog == null) {
            loginDialog = new LoginDialog_tencent();
        }
        // If the reused dialog is already added, visible or being removed, a show transaction is
        // committed instead of adding it again.
        if (!loginDialog.isAdded() && !loginDialog.isVisible() && !loginDialog.isRemoving()) {
            ft.beginTransaction().add(loginDialog, "logindialog").commitAllowingStateLoss();
        } else {
            ft.beginTransaction().show(loginDialog).commitAllowingStateLoss();
        }
    }
}
