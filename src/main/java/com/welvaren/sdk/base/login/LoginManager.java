package com.welvaren.sdk.base.login;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.FrameLayout;

import com.lanvelor.push.manager.PushManager;
import com.welvaren.sdk.EventLog;
import com.welvaren.sdk.OnlineManager;
import com.welvaren.sdk.WelvarenConfig;
import com.welvaren.sdk.WelvarenExitDialogManager;
import com.welvaren.sdk.WelvarenMoreAccountListener;
import com.welvaren.sdk.WelvarenSDK;
import com.welvaren.sdk.base.ctrl.AutoLoginDialogCtrl;
import com.welvaren.sdk.base.ctrl.MoreAccountLoginCtrl;
import com.welvaren.sdk.base.data.AccountItem;
import com.welvaren.sdk.base.data.AppInfo;
import com.welvaren.sdk.base.data.UserInfo;
import com.welvaren.sdk.base.ui.SdkDialog;
import com.welvaren.sdk.base.ui.UserLoginToast;
import com.welvaren.sdk.base.util.CommonUtil;
import com.welvaren.sdk.base.util.LayoutUtil;
import com.welvaren.sdk.base.util.MsgUtil;
import com.welvaren.sdk.base.util.NetUtil;
import com.welvaren.sdk.base.util.TextUtil;
import com.welvaren.xutils.HttpUtils;
import com.welvaren.xutils.exception.HttpException;
import com.welvaren.xutils.http.RequestParams;
import com.welvaren.xutils.http.ResponseInfo;
import com.welvaren.xutils.http.client.HttpRequest;

import java.util.ArrayList;
import java.util.Arrays;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Account controller: shows the login and registration views in one SdkDialog, sends the account
 * requests, stores the logged-in user and reports it to the game.
 */
public final class LoginManager implements ViewLogin.OnViewLoginListener, TempUserManager.OnTempUserLoginListener,
        PhoneSmsRegManager.OnPhoneSmsRegListener, ViewRegPhone.OnViewRegPhoneListener,
        ViewRegPhoneInputPhone.OnViewRegPhoneInputPhoneListener, ViewRegPhoneInputCode.OnViewRegPhoneInputCodeListener,
        ViewRegSelect.OnViewRegSelectListener, ViewVerificationCode.OnViewVerificationCode {

    /** Callers append both "oauth2/..." and "/service/...", so the base ends with a slash. */
    public static String SERVER = "http://sdk.welvaren.example/";
    public static String SERVER_NO_SECRUE = "http://sdk.welvaren.example/";

    private static final int TYPE_TEMP = 2;
    private static final int TYPE_SMS = 5;
    private static final int TYPE_PHONE = 6;
    private static final int TYPE_CODE = 9;

    private static LoginManager mInstance = null;

    private Activity mActivity;
    private WelvarenSDK.OnLoginListener mListener;
    private UserInfo mUser = null;
    private UserManager mUserManager;
    private TempUserManager mTempUserManager;
    private PhoneSmsRegManager mPhoneSmsRegManager;

    private Dialog mDialog = null;
    private FrameLayout mRoot;
    private ViewBase mCurrent;
    private ViewLogin mViewLogin, mViewReg;
    private ViewRegSelect mViewRegSelect;
    private ViewRegPhone mViewRegPhone;
    private ViewRegPhoneInputPhone mViewInputPhone;
    private ViewRegPhoneInputCode mViewInputCode;
    private ViewVerificationCode mViewCode;
    private ViewLoading mLoading;
    private ViewSwitchUser mViewSwitchUser;

    private AutoLoginDialogCtrl mAutoCtrl = null;
    private UserInfo mAutoUser = null;
    private String mPhone = "";
    private int mLastType;
    private String mLastPath;
    private String[] mLastKv;
    private RequestCallBackLogin mPending = null;
    private UserInfo mBindUser = null;
    private MoreAccountLoginCtrl mMoreCtrl = null;
    private WelvarenMoreAccountListener mMoreListener = null;

    public static synchronized LoginManager getInstance() {
        if (mInstance == null) {
            mInstance = new LoginManager();
        }
        return mInstance;
    }

    /** The logged-in user, or null before login and after logout. */
    public UserInfo getUser() {
        return mUser;
    }

    public static String typeToEventId(int type) {
        switch (type) {
            case TYPE_TEMP: return "login_temp";
            case 4: return "reg";
            case TYPE_SMS: return "reg_sms";
            case TYPE_PHONE:
            case TYPE_CODE: return "reg_phone";
            case 7:
            case 8: return "bind";
            default: return "login";
        }
    }

    /** Auto-logs in the last saved account, or shows the login view. */
    public void login(Activity activity, WelvarenSDK.OnLoginListener listener) {
        mActivity = activity;
        mListener = listener;
        mUserManager = new UserManager(activity);
        ServerLogManager.sendLog(activity, ServerLogManager.NAME_OPEN_LOGIN);
        UserInfo saved = mUserManager.getUserFromPref(UserManager.TYPE_NORMAL);
        if (saved == null) saved = mUserManager.getOldUser(activity);
        if (saved != null && TextUtil.isNotEmpty(saved.autoStr)) {
            autoLogin(saved);
        } else {
            showLoginDialog();
        }
    }

    /** Ends the session: blanks the saved auto-login and tells the game. */
    public void logout() {
        RequestCallBackLogin.cancelAll();
        if (mUser != null) {
            mUserManager.logoutUserFromSDCard(mUser);
            mUserManager.saveUserToPref(null, mUser.isTempAccount() ? UserManager.TYPE_TEMP : UserManager.TYPE_NORMAL);
            OnlineManager.setOnline(mActivity, OnlineManager.STATE_OFFLINE);
            mUser = null;
            if (mListener != null) mListener.onLogout();
        }
    }

    /** Logs out and shows the login view again, or relaunches the game when the config asks for it. */
    public void switchAccount() {
        logout();
        if (WelvarenConfig.VALUE_TRUE.equals(WelvarenConfig.getConfig(WelvarenConfig.KEY_REBOOT_WHEN_SWITCH_USER))) {
            CommonUtil.reboot(mActivity, 1000);
        } else {
            showLoginDialog();
        }
    }

    /*** dialog and views *************************************************************/

    private void autoLogin(final UserInfo user) {
        final AutoLoginDialogCtrl ctrl = new AutoLoginDialogCtrl(mActivity);
        mAutoCtrl = ctrl;
        mAutoUser = user;
        ctrl.setTitle("Hi, " + user.username);
        ctrl.setButtonOnClickListener(v -> {
            dismissAuto();
            RequestCallBackLogin.cancelAll();
            showLoginDialog();
        });
        ctrl.show();
        final Handler handler = new Handler(Looper.getMainLooper());
        handler.post(new Runnable() {
            int cnt = 0;

            @Override
            public void run() {
                if (mAutoCtrl != ctrl) return;
                ctrl.movePoints();
                // The player has about two seconds to switch account before the request goes out.
                if (++cnt == 6) send(ViewLogin.TYPE_AUTO, "oauth2/auto_login", "username", user.username, "autoStr", user.autoStr);
                handler.postDelayed(this, 300);
            }
        });
    }

    private void dismissAuto() {
        if (mAutoCtrl != null) {
            mAutoCtrl.dismiss();
            mAutoCtrl = null;
        }
    }

    private void showLoginDialog() {
        if (mDialog != null) mDialog.dismiss();
        mDialog = SdkDialog.getDialog(mActivity);
        mDialog.setCancelable(false);
        mDialog.setOnKeyListener((d, keyCode, event) -> {
            if (keyCode != KeyEvent.KEYCODE_BACK) return false;
            if (event.getAction() == KeyEvent.ACTION_UP) back();
            return true;
        });
        mRoot = new FrameLayout(mActivity);
        mCurrent = null;
        mViewLogin = add(new ViewLogin(mActivity));
        mViewLogin.setOnLoginViewListener(this);
        mViewReg = add(new ViewLogin(mActivity));
        mViewReg.setOnLoginViewListener(this);
        mViewReg.setType(ViewLogin.TYPE_REG);
        mViewReg.btnBack.setVisibility(View.VISIBLE);
        mViewRegSelect = add(new ViewRegSelect(mActivity));
        mViewRegSelect.setOnRegSelectViewListener(this);
        mViewRegPhone = add(new ViewRegPhone(mActivity, this));
        mViewInputPhone = add(new ViewRegPhoneInputPhone(mActivity, this));
        mViewInputCode = add(new ViewRegPhoneInputCode(mActivity, this));
        mViewCode = add(new ViewVerificationCode(mActivity));
        mViewCode.setOnViewVerificationCode(this);
        mLoading = new ViewLoading(mActivity);
        mRoot.addView(mLoading.getView());
        mViewSwitchUser = new ViewSwitchUser(mActivity);
        mViewSwitchUser.btnSwitchUser.setOnClickListener(v -> {
            // The saved account is still logging in: drop that request and start over with empty fields.
            mPending.cancel();
            mViewSwitchUser.hide();
            mViewLogin.inputBarUser.edtInput.setText("");
            show(mViewLogin);
        });
        mRoot.addView(mViewSwitchUser.getView());
        mDialog.setContentView(mRoot);
        mTempUserManager = new TempUserManager(mActivity, this);
        mPhoneSmsRegManager = new PhoneSmsRegManager(mActivity, this);
        mViewLogin.loadDefaultUser(true);
        mViewLogin.checkDropButton();
        show(mViewLogin);
        mDialog.show();
    }

    private <T extends ViewFrame> T add(T view) {
        view.layoutFrame.setBackgroundDrawable(LayoutUtil.getRoundedRect(5, Color.WHITE));
        view.setBackOnClickListener0(v -> back());
        view.getView().setVisibility(View.GONE);
        mRoot.addView(view.getView(), new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT,
                FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        return view;
    }

    /** Shows a view; the first view it is reached from becomes its Back target. */
    private void show(ViewBase view) {
        if (mCurrent != null && mCurrent != view) {
            if (view.getFrom() == null && view != mViewLogin) view.setFrom(mCurrent);
            mCurrent.getView().setVisibility(View.GONE);
        }
        mCurrent = view;
        view.getView().setVisibility(View.VISIBLE);
        if (view == mViewRegPhone) mViewRegPhone.show();
        if (view == mViewInputPhone) mViewInputPhone.show();
        if (view == mViewInputCode) mViewInputCode.show();
    }

    private void back() {
        if (mLoading.layoutAll.getVisibility() == View.VISIBLE) return;
        if (mCurrent == mViewLogin && mViewLogin.isShowingPop()) {
            mViewLogin.hidePop();
            return;
        }
        ViewBase from = mCurrent.getFrom();
        if (from == null) {
            RequestCallBackLogin.cancelAll();
            mDialog.dismiss();
            if (mListener != null) mListener.onLoginCancel();
            return;
        }
        mCurrent.getView().setVisibility(View.GONE);
        mCurrent = from;
        from.getView().setVisibility(View.VISIBLE);
    }

    private void showLoading(String msg) {
        if (mLoading != null && mDialog != null && mDialog.isShowing()) mLoading.show(msg);
    }

    private void hideLoading() {
        if (mLoading != null) mLoading.hide();
        if (mViewSwitchUser != null) mViewSwitchUser.hide();
    }

    private void toast(String msg) {
        if (TextUtil.isNotEmpty(msg)) MsgUtil.toastClear(mActivity, msg);
    }

    /*** requests ********************************************************************/

    private void send(int type, String path, String... kv) {
        mLastType = type;
        mLastPath = path;
        mLastKv = kv;
        request(type, path, kv);
    }

    private void request(final int type, final String path, String... kv) {
        RequestParams params = new RequestParams();
        for (int i = 0; i + 1 < kv.length; i += 2) {
            params.addBodyParameter(kv[i], kv[i + 1]);
        }
        AppInfo info = AppInfo.getDefault(mActivity);
        info.fillSign(params);
        info.fillCommon(params);// sign之后调用
        String id = typeToEventId(type);
        EventLog.record(mActivity, id, id + "_submit", "");
        showLoading("请稍候...");
        HttpUtils http = new HttpUtils();
        http.configCurrentHttpCacheExpiry(0);
        http.send(HttpRequest.HttpMethod.POST, SERVER + path, params, mPending = new RequestCallBackLogin() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                super.onSuccess(responseInfo);
                log(path, responseInfo);
                if (!hasCancel()) onResult(type, responseInfo.result);
            }

            @Override
            public void onFailure(HttpException error, String msg) {
                super.onFailure(error, msg);
                log(path, error, msg);
                if (hasCancel()) return;
                int code = NetUtil.getErrorCodeForNet(msg);
                boolean auto = mAutoCtrl != null;
                dismissAuto();
                onFail(type, code > 0 ? NetUtil.getErrorMsgForNet(mActivity, code) : "网络错误，请检查网络！");
                if (auto) showLoginDialog();
            }
        });
    }

    /** Replies: a user JSON, or {error_code, msg}; a captcha_url asks for the image code first. */
    private void onResult(int type, String result) {
        hideLoading();
        JSONObject jo = null;
        try {
            jo = new JSONObject("" + result);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        int code = jo == null ? -1 : jo.optInt("error_code", 0);
        String msg = jo == null ? "" : jo.optString("msg");
        if (jo != null && jo.has("captcha_url") && mDialog != null && mDialog.isShowing()) {
            toast(msg);
            mViewCode.setFrom(mCurrent);
            mCurrent.getView().setVisibility(View.GONE);
            mCurrent = mViewCode;
            mViewCode.getView().setVisibility(View.VISIBLE);
            mViewCode.refreshCode(jo.optString("captcha_url"));
            return;
        }
        if (type == TYPE_CODE) {
            if (code == 0) onCodeSent(); else onFail(type, TextUtil.isEmpty(msg) ? "验证码发送失败" : msg);
            return;
        }
        UserInfo user = UserInfo.parse(jo);
        if (code == 0 && user != null && TextUtil.isNotEmpty(user.suid)) {
            onLoginOk(type, user);
        } else {
            onFail(type, TextUtil.isEmpty(msg) ? "登录失败" : msg);
        }
    }

    private void onFail(int type, String msg) {
        hideLoading();
        EventLog.record(mActivity, typeToEventId(type), typeToEventId(type) + "_success", "0");
        toast(msg);
        if (type == TYPE_CODE) {
            if (mCurrent == mViewRegPhone) mViewRegPhone.inputBarPhone.setState(InputBarPhone.STATE_RESEND);
            if (mCurrent == mViewInputCode) mViewInputCode.inputBarCode.setState(InputBarPhone.STATE_RESEND);
        }
        if (mAutoCtrl != null && mAutoUser != null) {
            // The saved auto-login no longer works: forget it and let the player log in by hand.
            dismissAuto();
            mUserManager.logoutUserFromSDCard(mAutoUser);
            mUserManager.saveUserToPref(null, UserManager.TYPE_NORMAL);
            showLoginDialog();
        }
    }

    private void onCodeSent() {
        toast("验证码已发送");
        if (mCurrent == mViewInputPhone) {
            mViewInputCode.setPhoneNum(mPhone);
            show(mViewInputCode);
            mViewInputCode.inputBarCode.setState(InputBarPhone.STATE_RESEND_WAITING);
        } else if (mCurrent == mViewRegPhone) {
            mViewRegPhone.inputBarPhone.setState(InputBarPhone.STATE_RESEND_WAITING);
        }
    }

    private void onLoginOk(int type, UserInfo user) {
        hideLoading();
        dismissAuto();
        mUser = user;
        mUserManager.saveUserToSDCard(user);
        mUserManager.saveUserToPref(user, user.isTempAccount() ? UserManager.TYPE_TEMP : UserManager.TYPE_NORMAL);
        mUserManager.clearOldUser(mActivity);
        if (type == ViewLogin.TYPE_BIND_LOGIN || type == ViewLogin.TYPE_BIND_REG) {
            // The guest now belongs to this account.
            mUserManager.saveUserToPref(null, UserManager.TYPE_TEMP);
            mBindUser = null;
            if (mMoreListener != null) mMoreListener.onBindAccount(user.suid, user.username);
        } else if (mMoreListener != null && mMoreCtrl != null) {
            mMoreListener.onSelected(user.suid, user.username);
        }
        mMoreCtrl = null;
        if (mDialog != null) mDialog.dismiss();
        EventLog.record(mActivity, typeToEventId(type), typeToEventId(type) + "_success", "1");
        new UserLoginToast(mActivity, "欢迎您，" + (user.isTempAccount() ? "游客" : user.username)).show();
        ServerLogManager.sendLog(mActivity, ServerLogManager.NAME_LOGIN_SUCCESS);
        OnlineManager.setOnline(mActivity, OnlineManager.STATE_ONLINE_START);
        WelvarenExitDialogManager.preLoad(mActivity);
        AppInfo info = AppInfo.getDefault(mActivity);
        PushManager.startPushService(mActivity, PushManager.SERVICE_NAME, info.clientId, info.appVersion, user.suid, "");
        String pos = WelvarenConfig.getConfig(WelvarenConfig.KEY_SWITCH_USER_POSITION);
        if (!WelvarenConfig.VALUE_NONE.equals(pos)) {
            final SwitchAccountDialog switchDialog = new SwitchAccountDialog(mActivity, pos);
            switchDialog.setOnClickListener((d, which) -> {
                switchDialog.release();
                switchAccount();
            });
            switchDialog.show();
            switchDialog.dismissDelay(5000);
        }
        if (mListener != null) mListener.onLoginSuccess(user);
    }

    /*** ViewLogin ********************************************************************/

    @Override
    public ArrayList<UserInfo> onGetUserList(ViewLogin view) {
        return mUserManager.getUserListFromSDCard();
    }

    @Override
    public void onClickTitle() {
    }

    @Override
    public void onClickTemp(ViewLogin view) {
        showLoading("正在登录...");
        mTempUserManager.startLogin();
    }

    @Override
    public void onClickReg(ViewLogin view) {
        if (view.getType() == ViewLogin.TYPE_BIND_LOGIN) {
            view.setType(ViewLogin.TYPE_BIND_REG);
        } else if (view.getType() == ViewLogin.TYPE_BIND_REG) {
            view.setType(ViewLogin.TYPE_BIND_LOGIN);
        } else {
            ServerLogManager.sendLogPhoneReg(mActivity, ServerLogManager.NAME_PHONE_REG_PHONE_SHOW, true);
            show(mViewRegSelect);
        }
    }

    @Override
    public void onClickReg2(ViewLogin view) {
        show(mViewRegPhone);
    }

    @Override
    public void onClickUser(ViewLogin view, UserInfo user) {
    }

    @Override
    public void onClickSubmit(ViewLogin view, int type, String username, String password) {
        view.hideImm(view.inputBarPsw.edtInput);
        if (TextUtil.isEmpty(username)) {
            toast("请输入用户名");
        } else if (type == ViewLogin.TYPE_AUTO) {
            UserInfo user = UserManager.findUserFromSDCardByName(mUserManager.getUserListFromSDCard(), username);
            if (user == null || TextUtil.isEmpty(user.autoStr)) {
                toast("请输入密码");
            } else {
                send(type, "oauth2/auto_login", "username", user.username, "autoStr", user.autoStr);
                mLoading.hide();
                mViewSwitchUser.show("正在登录 " + user.username + "…");
            }
        } else if (TextUtil.isEmpty(password)) {
            toast("请输入密码");
        } else if (type == ViewLogin.TYPE_LOGIN) {
            send(type, "oauth2/login", "username", username, "password", password);
        } else if (username.length() < 3 || password.length() < 6) {
            toast("用户名3-20个字符，密码6-20个字符");
        } else if (type == ViewLogin.TYPE_REG) {
            send(type, "oauth2/register", "username", username, "password", password);
        } else {
            UserInfo guest = mBindUser != null ? mBindUser : mUser;
            String token = guest == null ? "" : guest.access_token;
            send(type, "oauth2/bind", "username", username, "password", password,
                    "reg", type == ViewLogin.TYPE_BIND_REG ? "1" : "0", "oauth_token", token);
        }
    }

    @Override
    public void onDeleteUser(ViewLogin view, UserInfo user) {
        mUserManager.delUserFromSDCard(user);
    }

    @Override
    public void onLongClickIconUser() {
    }

    @Override
    public void onLongClickIconPsw() {
    }

    @Override
    public void onLongClickSubmit() {
    }

    @Override
    public void onLongClickTemp() {
    }

    @Override
    public void onLongClickTitle() {
    }

    /*** guest login ******************************************************************/

    @Override
    public void onLoginSuccess(JSONObject jo) {
        UserInfo user = UserInfo.parse(jo);
        if (user != null) onLoginOk(TYPE_TEMP, user); else onLoginFail("游客登录失败");
    }

    @Override
    public void onLoginFail(String tip) {
        hideLoading();
        toast(TextUtil.isEmpty(tip) ? "游客登录失败，请注册或者使用正式帐号登录！" : tip);
    }

    /*** registration *****************************************************************/

    @Override
    public void onClickRegPhone() {
        ServerLogManager.sendLogPhoneReg(mActivity, ServerLogManager.NAME_PHONE_REG_PHONE_CLICK, true);
        mPhoneSmsRegManager.getSmsAndSend();
    }

    @Override
    public void onClickRegName() {
        show(mViewReg);
    }

    @Override
    public void onClickProto() {
        CommonUtil.showWeb(mActivity, SERVER + "protocol");
    }

    @Override
    public void onClickLogin() {
        show(mViewLogin);
    }

    @Override
    public View getViewForPost() {
        return mRoot;
    }

    @Override
    public void onShowRegPhone() {
        show(mViewInputPhone);
    }

    @Override
    public void onShowLoading(String title) {
        showLoading(title);
    }

    @Override
    public void onHideLoading() {
        hideLoading();
    }

    @Override
    public void onRegTimeOut() {
        ServerLogManager.sendLogPhoneReg(mActivity, ServerLogManager.NAME_PHONE_REG_PHONE_REGISTER, false);
        toast("注册超时，请使用手机号验证码注册");
        show(mViewInputPhone);
    }

    @Override
    public void onRegSuccess(JSONObject data) {
        ServerLogManager.sendLogPhoneReg(mActivity, ServerLogManager.NAME_PHONE_REG_PHONE_REGISTER, true);
        UserInfo user = UserInfo.parse(data);
        if (user != null) onLoginOk(TYPE_SMS, user); else onRegFail();
    }

    @Override
    public void onRegFail() {
        ServerLogManager.sendLogPhoneReg(mActivity, ServerLogManager.NAME_PHONE_REG_PHONE_REGISTER, false);
        toast("注册失败，请稍后再试");
    }

    @Override
    public void onShowForgetPsw(String account) {
        toast("该手机号已注册，请直接登录");
        mViewLogin.inputBarUser.edtInput.setText(account);
        show(mViewLogin);
    }

    private void sendCode(String phoneNum) {
        mPhone = ("" + phoneNum).trim();
        if (mPhone.length() < 11) {
            toast("请输入正确的手机号");
            if (mCurrent == mViewInputCode) mViewInputCode.inputBarCode.setState(InputBarPhone.STATE_RESEND);
            return;
        }
        if (mCurrent == mViewRegPhone) mViewRegPhone.inputBarPhone.setState(InputBarPhone.STATE_SENDING);
        send(TYPE_CODE, "oauth2/phone_reg_code", "phone", mPhone);
    }

    private void regPhone(String phoneNum, String psw, String code) {
        if (TextUtil.isEmpty(phoneNum) || TextUtil.isEmpty(code)) {
            toast("请输入手机号和短信验证码");
        } else if (psw.length() < 6) {
            toast("密码6-20个字符");
        } else {
            send(TYPE_PHONE, "oauth2/phone_reg", "phone", phoneNum.trim(), "password", psw, "code", code.trim());
        }
    }

    @Override
    public void onClickSend(ViewRegPhone viewRegPhone, String phoneNum) {
        sendCode(phoneNum);
    }

    @Override
    public void onClickSubmit(ViewRegPhone viewRegPhone, String phoneNum, String psw, String code) {
        regPhone(phoneNum, psw, code);
    }

    @Override
    public void onClickRegName(ViewRegPhone viewRegPhone) {
        show(mViewReg);
    }

    @Override
    public void onClickSubmit(ViewRegPhoneInputPhone viewRegPhoneInputPhone, String phoneNum) {
        sendCode(phoneNum);
    }

    @Override
    public void onClickRegName(ViewRegPhoneInputPhone viewRegPhoneInputPhone) {
        show(mViewReg);
    }

    @Override
    public void onClickSend(ViewRegPhoneInputCode viewRegPhoneInputCode, String phoneNum) {
        sendCode(phoneNum);
    }

    @Override
    public void onClickSubmit(ViewRegPhoneInputCode viewRegPhoneInputCode, String phoneNum, String psw, String code) {
        regPhone(phoneNum, psw, code);
    }

    /*** more accounts ****************************************************************/

    /** The saved accounts, the guest of this game first, to pick from, delete or bind. */
    public void showMoreAccount(Activity activity, WelvarenMoreAccountListener listener) {
        mActivity = activity;
        mMoreListener = listener;
        mUserManager = new UserManager(activity);
        ArrayList<AccountItem> items = new ArrayList<AccountItem>();
        UserInfo guest = mUserManager.getUserFromPref(UserManager.TYPE_TEMP);
        if (guest != null) items.add(toItem(guest));
        for (UserInfo u : mUserManager.getUserListFromSDCard()) items.add(toItem(u));
        final MoreAccountLoginCtrl ctrl = new MoreAccountLoginCtrl(activity, items, new WelvarenMoreAccountListener() {
            @Override
            public void onCancel() {
                mMoreCtrl = null;
                mMoreListener.onCancel();
            }

            @Override
            public void onSelected(String userName, String auto) {
                send(ViewLogin.TYPE_AUTO, "oauth2/auto_login", "username", userName, "autoStr", auto);
            }

            @Override
            public void onBindAccount(String name, String suid) {
                mMoreCtrl.dismiss();
                mBindUser = mUserManager.getUserFromPref(UserManager.TYPE_TEMP);
                showLoginDialog();
                mViewLogin.setType(ViewLogin.TYPE_BIND_LOGIN);
                mViewLogin.inputBarUser.edtInput.setText("");
            }

            @Override
            public void onDelAccount(String suid) {
                UserInfo user = new UserInfo();
                user.suid = suid;
                mUserManager.delUserFromSDCard(user);
                mMoreListener.onDelAccount(suid);
            }

            @Override
            public void onNewAccount() {
                mMoreCtrl.dismiss();
                mMoreCtrl = null;
                mMoreListener.onNewAccount();
                showLoginDialog();
                mViewLogin.inputBarUser.edtInput.setText("");
            }
        });
        mMoreCtrl = ctrl;
        ctrl.show();
    }

    private static AccountItem toItem(UserInfo user) {
        AccountItem item = new AccountItem();
        item.suid = user.suid;
        item.userName = user.username;
        item.accessToken = user.access_token;
        item.auto = user.autoStr;
        item.isTempAccount = user.isTempAccount;
        item.time = user.timestamp;
        return item;
    }

    /*** image captcha ****************************************************************/

    @Override
    public void onSubmit(String code) {
        back();
        String[] kv = Arrays.copyOf(mLastKv, mLastKv.length + 2);
        kv[kv.length - 2] = "captcha";
        kv[kv.length - 1] = code;
        request(mLastType, mLastPath, kv);
    }
}
