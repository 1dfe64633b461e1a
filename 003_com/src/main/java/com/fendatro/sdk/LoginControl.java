/*
 * Drives account login for the SDK. login() is the entry point: it reads manifest metadata, the
 * saved "login_way" preference and BaseInfo flags to open the one-key dialog, the account dialog,
 * or a saved-credential auto-login. Auto-login shows a loading popup whose timeOutLogin callback
 * may first run a web or code verification before posting "login". A successful login goes through
 * startFloatAndSaveAccount, which records the login way, loads BaseInfo activity config, reports
 * to SDK, dismisses the login dialog, persists credentials for some channels and shows the float
 * view and a welcome toast. State is shared through BaseInfo statics and SPUtils keys such as
 * "isautologin", "login_way" and "savepsd".
 */
package com.fendatro.sdk;

import android.app.Activity;
import android.app.DialogFragment;
import android.app.FragmentManager;
import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.fendatro.OauthResp;
import com.fendatro.SDK;
import com.fendatro.TicketData;
import com.fendatro.sdk.dialog.AuthenticationNoticeDialogn;
import com.fendatro.sdk.dialog.RegisterQuickDialog;
import com.fendatro.sdk.dialog.VerifyWebDialog;
import com.fendatro.sdk.dialog.callback.SwiAccountCallBack;
import com.fendatro.sdk.floatView.FloatView;
import com.fendatro.sdk.hongbao.HBManager;
import com.fendatro.sdk.log.Log;
import com.fendatro.sdk.model.LoginIntConfig;
import com.fendatro.sdk.model.LoginReturn;
import com.fendatro.sdk.model.ThirdLogin;
import com.fendatro.sdk.net.http.CallBackAdapter;
import com.fendatro.sdk.net.http.PostFormBuilder;
import com.fendatro.sdk.net.status.BaseInfo;
import com.fendatro.sdk.net.utilss.MD5;
import com.fendatro.sdk.popwindows.SwiAccountLoadingPop;
import com.fendatro.sdk.statistics.util.ToastUtils;
import com.fendatro.sdk.utils.ClassExistUitls;
import com.fendatro.sdk.utils.CommonUtils;
import com.fendatro.sdk.utils.HttpUtils;
import com.fendatro.sdk.utils.LoginInfoUtils;
import com.fendatro.sdk.utils.RUtils;
import com.fendatro.sdk.utils.SPUtils;
import com.fendatro.sdk.verify.VerificationCodeManager;
import com.fendatro.sdk.verify.VerifyAfterListern;
import com.fendatro.sdk.widget.LoadingDialog;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Singleton; every request callback re-enters through getInstance rather than a captured
 * reference.
 */
public class LoginControl {

    private static LoginControl mLoginControl = null;

    /**
     * Lazily created, with no locking.
     */
    public static LoginControl getInstance() {
        return mLoginControl == null ? mLoginControl = new LoginControl() : mLoginControl;
    }


    /**
     * Replaces the contents of the shared BaseInfo.internal_imei list in place with the server's
     * list.
     */
    private void addInternalImei(LoginIntConfig loginIntConfig) {
        List<String> imeis = BaseInfo.internal_imei;
        if (imeis.size() > 0) {
            imeis.clear();
        }
        imeis.addAll(loginIntConfig.getData().getInternal_imeis());
    }


    private void autoLogin(Activity activity, String name, String psd, int loginType, String loginWay) {
        autoLogin(activity, name, psd, loginType, null, null, null, loginWay);
    }

    /**
     * The three verification tokens are sent only when all are non-empty; if any one is missing,
     * none is sent.
     */
    private void autoLogin(Activity activity, String name, String psd, int loginType, String csessionid, String sig, String token, String loginWay) {
        PostFormBuilder builder = HttpUtils.getInstance().postBASE_URL();
        if (!TextUtils.isEmpty(csessionid) && !TextUtils.isEmpty(sig) && !TextUtils.isEmpty(token)) {
            builder.addParams("auth_csession_id", csessionid);
            builder.addParams("auth_sig", sig);
            builder.addParams("auth_token", token);
        }

        builder.addDo("login").addParams("uname", name).addParams("pwd", psd).addParams("type", loginType + "")
                .build()
                .execute(new CallBackAdapter<LoginReturn>(LoginReturn.class) {
                    @Override
                    protected void onErrorAfterToast(int ret, String msg, String body) {
                        LoadingDialog.cancelDialogForLoading();
                    }

                    @Override
                    protected void onErrorJavaBean(LoginReturn bean) {
                        AuthenticationNoticeDialogn.getInstance().openFCM(bean, bean.getInfo());
                    }

                    @Override
                    protected void onNext(LoginReturn results) {
                        // Success needs info; the session is stored, then startFloatAndSaveAccount
                        // runs with password saving and reporting both on.
                        if (results.getInfo() != null) {
                            BaseInfo.gSessionObj = results;
                            getInstance().startFloatAndSaveAccount(activity, results, psd, true, BaseInfo.gChannelId, true, loginWay);
                        } else {
                            ToastUtils.toastShow(activity, "登录失败");
                        }
                    }
                });
    }

    /*游戏登陆时初始化各种东西*/
    private void getInitConfig(final Activity activity, String name) {
        // Fetches per-user activity config after login and copies it into BaseInfo statics; the
        // status and show type are parsed from strings.
        HttpUtils.getInstance().postBASE_URL()
                .addDo("loginInitConfig")
                .addParams("uname", name)
                .build()
                .execute(new CallBackAdapter<LoginIntConfig>(LoginIntConfig.class) {
                    @Override
                    protected void onNext(LoginIntConfig loginIntConfig) {
                        BaseInfo.activity_status = loginIntConfig.getData().getActivity_status();
                        BaseInfo.status = Integer.parseInt(loginIntConfig.getData().getActivity_data().getStatus());
                        BaseInfo.sdk_show_type = Integer.parseInt(loginIntConfig.getData().getActivity_data().getSdk_show_type());
                        BaseInfo.activity_url = loginIntConfig.getData().getActivity_data().getUrl();
                        BaseInfo.logo_url_big = loginIntConfig.getData().getActivity_data().getLogo_url_big();
                        BaseInfo.logo_url_big_red = loginIntConfig.getData().getActivity_data().getLogo_url_big_red();
                        BaseInfo.logo_url_small = loginIntConfig.getData().getActivity_data().getLogo_url_small();
                        BaseInfo.logo_url_small_red = loginIntConfig.getData().getActivity_data().getLogo_url_small_red();
                        BaseInfo.logo_name = loginIntConfig.getData().getActivity_data().getLogo_name();
                        BaseInfo.activity_type = loginIntConfig.getData().getActivity_data().getType();
                        // Refreshes the internal IMEI list from the same response, then starts the
                        // red-envelope image download.
                        addInternalImei(loginIntConfig);
                        //下载红包图片
                        new HBManager().downloadImg();
                    }
                });
    }


    private void loginByAccount(Activity activity, String channelId, String loginWay) {

        // Auto-login only when the flag is set, the saved account and password are non-empty, and
        // the account is found on the SD card; otherwise the plain account dialog opens.
        if ((boolean) SPUtils.get(activity, "isautologin", false)
                && !TextUtils.isEmpty(RUtils.getStringKeyForValue(activity, "fendatro_account"))
                && !TextUtils.isEmpty(RUtils.getStringKeyForValue(activity, "fendatro_password"))
                && LoginInfoUtils.isHaveAccountFormSDCard(RUtils.getStringKeyForValue(activity, "fendatro_account"))) {

            initAutoLogin(activity, channelId, loginWay);

        } else {
            openLoginDialog(activity, "com.fendatro.sdk.dialog.LoginDialog", "logindialog", null);
        }

    }


    /**
     * Shows a non-dismissable loading popup; the real login runs only when the popup invokes
     * timeOutLogin, and swiAccount switches to a manual login instead.
     */
    private void initAutoLogin(final Activity activity, final String channelId, String loginWay) {
        SwiAccountLoadingPop swiAccountLoadingPop = new SwiAccountLoadingPop(activity);
        swiAccountLoadingPop.setswiAccountCallBack(new SwiAccountCallBack() {
            @Override
            public void timeOutLogin() {
                final String name = RUtils.getStringKeyForValue(activity, "fendatro_account");
                final String psd = RUtils.getStringKeyForValue(activity, "fendatro_password");
                // A 32-character saved password is sent as type 2, any other length as type 1; the
                // same rule is used in startAutoLogin.
                int loginType = psd.length() == 32 ? 2 : 1;

                // Verification type 1 with a URL sends the web dialog's tokens, type 2 logs in
                // after a code check succeeds, and a check flag of 0 logs in directly; any other
                // combination, such as type 1 with an empty URL, sends no request.
                if (BaseInfo.check_login_virtual == 1 && BaseInfo.virtual_check_type == 1 && !TextUtils.isEmpty(BaseInfo.check_login_virtual_url)) {

                    final int type1 = loginType;
                    VerifyWebDialog verifyDialog = new VerifyWebDialog(BaseInfo.check_login_virtual_url, new VerifyWebDialog.ITicketDataResult() {
                        @Override
                        public void onTicketData(TicketData result) {
                            autoLogin(activity, name, psd, type1, result.getCsession_id(), result.getSig(), result.getToken(), loginWay);
                        }
                    });
                    verifyDialog.show(activity.getFragmentManager(), "verifyDialog");
                    // Set after show so the user cannot dismiss the verification and strand the
                    // login.
                    verifyDialog.setCancelable(false);

                } else if (BaseInfo.check_login_virtual == 1 && BaseInfo.virtual_check_type == 2) {
                    final int type2 = loginType;
                    VerificationCodeManager verificationCodeManager = new VerificationCodeManager(activity, new VerifyAfterListern() {
                        @Override
                        public void verificationFailed() {

                        }

                        @Override
                        public void verifySuccessfully() {
                            autoLogin(activity, name, psd, type2, loginWay);
                        }
                    });
                    verificationCodeManager.initLoad();

                } else if (BaseInfo.check_login_virtual == 0) {
                    autoLogin(activity, name, psd, loginType, loginWay);
                }


            }

            @Override
            public void swiAccount() {
                FloatView.getInstance().onDestroyFloatView();
                SPUtils.put(activity, "isautologin", false);
                if (!CommonUtils.getBooleanFromMateData(activity, "FENDATRO_ISTENCENT")) {
                    login(activity, channelId);
                }

            }
        });
        swiAccountLoadingPop.setOutsideTouchable(false);
        swiAccountLoadingPop.showPop();
    }

    /**
     * Logs in with a known session id; the try only covers building and dispatching the request.
     */
    public void startAutoLogin(final Context context, String name, final String password, final boolean ifShowFloat, final String channelId, String phpsessid) {
        try {
            int loginType = password.length() == 32 ? 2 : 1;
            HttpUtils.getInstance().postBASE_URL()
                    .addDo("login").addParams("uname", name).addParams("pwd", password).addParams("phpsessid", phpsessid).addParams("type", loginType + "")
                    .build()
                    .execute(new CallBackAdapter<LoginReturn>(LoginReturn.class) {

                        @Override
                        protected void onErrorAfterToast(int ret, String msg, String details) {
                            LoadingDialog.cancelDialogForLoading();
                        }

                        @Override
                        protected void onErrorJavaBean(LoginReturn bean) {
                            AuthenticationNoticeDialogn.getInstance().openFCM(bean, bean.getInfo());
                        }

                        @Override
                        protected void onNext(LoginReturn results) {
                            //把手机号密码写到本地和SP文件
                            if (results.getInfo() != null) {
                                BaseInfo.gSessionObj = results;
                                // When ifShowFloat is false, a successful login only stores the
                                // session: no dialog, float view or SDK.loginResult call follows.
                                if (ifShowFloat) {
                                    RegisterQuickDialog.startDialog((Activity) BaseInfo.gContext, results.getInfo().getUname(), password);
                                    // Uses BaseInfo.gContext, which must be an Activity; password
                                    // saving follows the "savepsd" preference (default true), with
                                    // reporting off and the way recorded as "LOGIN_BY_ACCOUNT".
                                    getInstance().startFloatAndSaveAccount((Activity) BaseInfo.gContext, results, password, (Boolean) SPUtils.get(BaseInfo.gContext, "savepsd", true), channelId, false, "LOGIN_BY_ACCOUNT");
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


    /*账号登陆和快速登陆登陆流程一样，都是走这个方法*/
    public void startFloatAndSaveAccount(Activity activity, LoginReturn results, String password, boolean issavePsd, String channelId, boolean isReport, String loginWay) {
        // Recorded so the next login() can pick the same path.
        SPUtils.put(SDK.getInstance().application, "login_way", loginWay);
        // Started before the result is reported; the config arrives asynchronously into BaseInfo.
        getInitConfig(activity, results.getInfo().getUname());
        SDK.getInstance().loginResult(results);
        //取消登陆loading
        LoadingDialog.cancelDialogForLoading();
        // Dismisses the account dialog by tag with state loss allowed, so a late callback does not
        // throw after the activity saved state.
        DialogFragment loginDialog = (DialogFragment) activity.getFragmentManager().findFragmentByTag("logindialog");
        if (loginDialog != null)
            loginDialog.dismissAllowingStateLoss();

        if (!TextUtils.isEmpty(results.getInfo().getUname())) {
            if (!TextUtils.isEmpty(password)) {
                Log.e("no write ac");
                // Credentials are persisted only for channel ids "1" and "68"; channelId must be
                // non-null here.
                if (channelId.equals("1") || channelId.equals("68")) {
                    /*保存登陆账号和密码到本地和SD卡*/
                    LoginInfoUtils.addLoginInfoToSPAndSDCard(activity, results.getInfo().getUname(), password, issavePsd);
                }
            }
        }
        /*展示登陆成功的悬浮窗*/
        FloatView.getInstance().startFloatView(activity);

        /*展示登陆提示语Toast*/
        View view = LayoutInflater.from(activity).inflate(RUtils.addRInfo("layout", "fendatro_dialog_swiaccountloading"), null);
        TextView textView = (TextView) view.findViewById(RUtils.addRInfo("id", "fendatro_tv_loading_text"));
        textView.setText("亲爱的" + results.getInfo().getUname() + ",欢迎回来");
        Toast toast = new Toast(activity);
        toast.setGravity(Gravity.TOP, 0, 0);
        toast.setView(view);
        toast.show();

        if (results.getInfo().getYs_wz_0001() != null) {
            Log.e("results.getYs_wz_0001().getLogin() : " + results.getInfo().getYs_wz_0001().getLogin());
        }
        if (results.getInfo().getYs_wz_0001() != null && results.getInfo().getYs_wz_0001().getLogin() == 1 && isReport) {

        }


    }


    /*登陆第三方账号*/
    public void ThirdLogin(final Context context, final OauthResp resp) {

        String openId = resp.getOpenId();

        String loginType = "";
        if (resp.getLoginType() == 258) {
            loginType = "qq";
        } else {
            loginType = "wechat";
        }

        String appSecret = "YOUR_THIRD_LOGIN_SALT";
        String signName = openId + loginType;
        // Signature is MD5 of (MD5(openId + loginType) + appSecret); for openId "abc" and qq, the
        // inner hash is taken over "abcqq".
        String loginSign = MD5.getMD5String(MD5.getMD5String(signName) + appSecret);

        HttpUtils.getInstance().postTHIRD_LOGIN_URL()
                .addParams("openId", openId)
                .addParams("loginType", loginType)
                .addParams("loginSign", loginSign)
                .build().execute(new CallBackAdapter<ThirdLogin>(ThirdLogin.class) {
            @Override
            protected void onNext(ThirdLogin results) {
                // Only stores and reports the session: no float view, config load or credential
                // saving.
                BaseInfo.gSessionObj = results;
                SDK.getInstance().loginResult(results);
            }
        });
    }


    /*开启登陆界面的总入口*/
    public void login(Activity activity, String channelId) {
        FloatView.getInstance().onDestroyFloatView();

        if (activity == null || activity.isFinishing()) {
            Log.i("activity is null or isFinishing");
            return;
        }

        String appId = CommonUtils.getStringFromMateData(SDK.getInstance().application, "FENDATRO_ONEKEY_APPID");
        String key = CommonUtils.getStringFromMateData(SDK.getInstance().application, "FENDATRO_ONEKEY_KEY");

        // Without both one-key metadata values, the flow always uses account login.
        if (TextUtils.isEmpty(appId) || TextUtils.isEmpty(key)) {
            loginByAccount(activity, channelId, "LOGIN_BY_ACCOUNT");
            return;
        }

        String loginWay = (String) SPUtils.get(activity, "login_way", "");
        /*SP里没有保存登陆方式,默认弹一键登陆*/
        if (TextUtils.isEmpty(loginWay)) {
            // With no saved way, one-key login needs can_one_click_login 1, emulator virtual 1 and
            // the one-key dialog class present; otherwise the account dialog opens.
            if (BaseInfo.can_one_click_login == 1 && BaseInfo.emulator.getVirtual() == 1) {
                if (ClassExistUitls.isClassExist("com.fendatro.sdk.login.OneKeyLoginDialog")) {
                    Map<String, String> actionPass = new HashMap<>();
                    actionPass.put("isOpenLoginDialog", "true");
                    // Passes "isOpenLoginDialog" as a Bundle string argument to the one-key
                    // dialog.
                    openLoginDialog(activity, "com.fendatro.sdk.login.OneKeyLoginDialog", "onekeylogindialog", actionPass);
                } else {
                    openLoginDialog(activity, "com.fendatro.sdk.dialog.LoginDialog", "logindialog", null);
                }

            } else {
                openLoginDialog(activity, "com.fendatro.sdk.dialog.LoginDialog", "logindialog", null);
            }
        } else {
            /*SP里保存了上一次的登陆方式*/
            if (loginWay.equals("LOGIN_BY_ONEKEY")) {
                // Saved one-key way: the one-key dialog opens only when auto-login is off and
                // virtual is 1; otherwise the account path runs, tagged "LOGIN_BY_ONEKEY" so the
                // saved way survives a successful auto-login.
                if (!(boolean) SPUtils.get(activity, "isautologin", false) && BaseInfo.emulator.getVirtual() == 1) {
                    if (ClassExistUitls.isClassExist("com.fendatro.sdk.login.OneKeyLoginDialog")) {
                        Map<String, String> actionPass = new HashMap<>();
                        actionPass.put("isOpenLoginDialog", "true");
                        openLoginDialog(activity, "com.fendatro.sdk.login.OneKeyLoginDialog", "onekeylogindialog", actionPass);
                    } else {
                        openLoginDialog(activity, "com.fendatro.sdk.dialog.LoginDialog", "logindialog", null);
                    }
                } else {
                    loginByAccount(activity, channelId, "LOGIN_BY_ONEKEY");
                }
            } else {
                // Any other saved value falls back to account login.
                loginByAccount(activity, channelId, "LOGIN_BY_ACCOUNT");
            }

        }


    }

    /**
     * Reuses a fragment already attached under the tag, else builds one reflectively with its
     * no-arg constructor; if reflection fails, the fragment stays null and nothing is shown.
     */
    private void openLoginDialog(Activity activity, String dialogName, String tag, Map<String, String> actionPass) {

        FragmentManager manager = activity.getFragmentManager();
        DialogFragment dialogFragment = (DialogFragment) manager.findFragmentByTag(tag);

        if (dialogFragment == null) {
            try {
                //通过反射创建dialogFragment
                dialogFragment = (DialogFragment) Class.forName(dialogName).newInstance();

                //传参
                if (actionPass != null) {
                    Set<Map.Entry<String, String>> set = actionPass.entrySet();
                    // An empty map leaves the fragment without arguments.
                    if (!set.isEmpty()) {
                        Bundle bundle = new Bundle();
                        for (Map.Entry<String, String> entry : set) {
                            bundle.putString(entry.getKey(), entry.getValue());
                        }
                        dialogFragment.setArguments(bundle);
                    }
                }
            } catch (InstantiationException e) {
                e.printStackTrace();
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            } catch (ClassNotFoundException e) {
                e.printStackTrace();
            }
        }

        // Skips fragments already added, visible or being removed, so repeat calls do not attach a
        // second copy.
        if (dialogFragment != null && !dialogFragment.isAdded() && !dialogFragment.isVisible() && !dialogFragment.isRemoving()) {
            // API 24 and up commits synchronously; older versions commit and then flush pending
            // transactions, so in both cases the dialog is attached before the method returns.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                manager.beginTransaction().add(dialogFragment, tag).commitNowAllowingStateLoss();
            } else {
                manager.beginTransaction().add(dialogFragment, tag).commitAllowingStateLoss();
                manager.executePendingTransactions();
            }
        }
    }


}
