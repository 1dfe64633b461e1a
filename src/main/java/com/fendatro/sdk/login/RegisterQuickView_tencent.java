/*
 * Quick-registration screen that fetches a generated account through the fastreg action, sending
 * the app id and fixed server and registration-type values, and fills the name and password
 * fields. Registering needs the agreement checkbox. initRegister checks the fields and posts them
 * with the same fixed extra parameters. On success it sets the auto-login and password-saving
 * flags, hands the credentials and session id to ControlCenter and then reports the registration.
 * The agreement link always opens one fixed page, and the password display changes only through
 * the hide/show checkbox.
 */
package com.fendatro.sdk.login;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Paint;
import android.text.TextUtils;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.fendatro.logreport.LogReportUtils;
import com.fendatro.sdk.ControlCenter;
import com.fendatro.sdk.activity.CommonWebActivity;
import com.fendatro.sdk.dialog.LoginDialog_tencent;
import com.fendatro.sdk.model.FastRegResult;
import com.fendatro.sdk.model.RegSucResult;
import com.fendatro.sdk.net.http.CallBackAdapter;
import com.fendatro.sdk.net.status.BaseInfo;
import com.fendatro.sdk.statistics.util.ToastUtils;
import com.fendatro.sdk.utils.HttpUtils;
import com.fendatro.sdk.utils.RUtils;
import com.fendatro.sdk.utils.SPUtils;

/**
 * 快速注册 页面
 *
 */
public class RegisterQuickView_tencent extends FrameLayout {

	private View mView;
	private EditText mEtaccount_login_account;
	private EditText mEtAccountLoginPassword;
	private Button mBtnAccountLoginRe;
	private Activity mActivity;
	private CheckBox fendatro_cb_accept_agreement;
	private TextView fendatro_tv_accept_agreement;
	private ImageView iv_login_refurbish;
	private LoginDialog_tencent mLoginDialog;
	private CheckBox fendatro_cb_account_login_hide_show;

	public RegisterQuickView_tencent(Activity activity, AttributeSet attrs) {
		super(activity, attrs);
		mView = inflate(activity, RUtils.addRInfo("layout", "fendatro_register_quick_tencent"), null);
		mActivity = activity;
		initView();
		initData();
	}

	/**
	 * The activity is stored before inflating and before initData, since the account request uses
	 * it for its progress dialog and error toasts.
	 */
	public RegisterQuickView_tencent(Activity activity, LoginDialog_tencent logiDialog) {
		super(activity);
		mLoginDialog = logiDialog;
		mActivity = activity;
		mView = inflate(activity, RUtils.addRInfo("layout", "fendatro_register_quick_tencent"), this);
		initView();
		initData();
	}

	/**
	 * Each call, including every refresh tap, asks for a new account with the current
	 * BaseInfo.gAppId. When the reply has no info, the fields keep their previous text.
	 */
	private void initData() {
		HttpUtils.getInstance().postBASE_URL().addDo("fastreg")
		.addParams("appid", BaseInfo.gAppId)
		.addParams("adid", "")
		.addParams("server_id", "1")
		.addParams("reg_type", "1")
		.isShowprogressDia(mActivity, true, "账号获取中")
		.build().execute(new CallBackAdapter<FastRegResult>(FastRegResult.class) {
			
			@Override
			protected void onError(int code, String e) {

				ToastUtils.toastShow(mActivity, e);
			}
			
			@Override
			protected void onNext(FastRegResult r) {
				if(r != null && r.getInfo() != null){
					mEtaccount_login_account.setText(r.getInfo().getUname());
					mEtAccountLoginPassword.setText(r.getInfo().getPwd());
				}
			}
		});
	}
	
	private void initView() {
		mEtaccount_login_account = (EditText) mView.findViewById(RUtils.addRInfo("id", "fendatro_account_login_account"));
		mEtAccountLoginPassword = (EditText) mView.findViewById(RUtils.addRInfo("id", "fendatro_account_login_password"));
		mBtnAccountLoginRe = (Button) mView.findViewById(RUtils.addRInfo("id", "fendatro_account_login_reg"));
		mBtnAccountLoginRe.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The checkbox field is assigned later in initView, but clicks only arrive after
				// initView has finished, so it is set by then.
				if (fendatro_cb_accept_agreement.isChecked()) {
					initRegister();
				}else{
					ToastUtils.toastShow(getContext(), "请先阅读并同意用户及隐私协议");
				}

			}
		});


		iv_login_refurbish = (ImageView) mView.findViewById(RUtils.addRInfo("id", "iv_login_refurbish"));
		iv_login_refurbish.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				initData();
			}
		});
		fendatro_tv_accept_agreement = (TextView) mView.findViewById(RUtils.addRInfo("id", "fendatro_tv_accept_agreement"));
		fendatro_tv_accept_agreement.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
		fendatro_tv_accept_agreement.getPaint().setAntiAlias(true);
		fendatro_tv_accept_agreement.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				getContext().startActivity(new Intent(getContext(), CommonWebActivity.class).putExtra("url", "http://www.sdkvendor.example/app/xieyi.html"));
			}
		});
		fendatro_cb_accept_agreement = (CheckBox) mView.findViewById(RUtils.addRInfo("id", "fendatro_cb_accept_agreement"));

		fendatro_cb_account_login_hide_show = (CheckBox) mView.findViewById(RUtils.addRInfo("id","fendatro_cb_account_login_hide_show"));
		fendatro_cb_account_login_hide_show.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
					@Override
					public void onCheckedChanged(CompoundButton buttonView,boolean isChecked) {
						if (isChecked) {
							// 显示
							mEtAccountLoginPassword.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
						} else {
							// 密码隐藏
							mEtAccountLoginPassword.setTransformationMethod(PasswordTransformationMethod.getInstance());
						}
						// Puts the cursor back at the end of the password after its display is
						// switched.
						mEtAccountLoginPassword.setSelection(mEtAccountLoginPassword.length());
					}
				});
	}
	
	/**
	 * An empty account is reported first even when the password is also empty; the request is sent
	 * only when both fields have text. The check uses the raw text while trimmed text is sent, so
	 * a value made only of spaces passes and goes out empty.
	 */
	protected void initRegister() {
		String str = null;
		if(TextUtils.isEmpty(mEtaccount_login_account.getText())){
			str = "未获取账号";
		}else if(!TextUtils.isEmpty(mEtAccountLoginPassword.getText())){
			HttpUtils.getInstance().postBASE_URL().addDo("reg")
			.addParams("uname", mEtaccount_login_account.getText().toString().trim())
			.addParams("pwd", mEtAccountLoginPassword.getText().toString().trim())
			.addParams("cplaceid", "")
			.addParams("adid", "")
			.addParams("server_id", "1")
			.addParams("reg_type", "1")
			.isShowprogressDia(mActivity, true)
			.build().execute(new CallBackAdapter<RegSucResult>(RegSucResult.class) {
			
			@Override
			protected void onError(int code, String e) {

				ToastUtils.toastShow(getContext(), e);
				LogReportUtils.getDefault().onRegisterErrorReport(code, e);
			}
			
			@Override
			protected void onNext(RegSucResult r) {
				// Both flags are stored before ControlCenter receives the credentials and session
				// id.
				SPUtils.put(mActivity, "isautologin", true);
				SPUtils.put(mActivity, "savepsd", true);
				ControlCenter.getInstance().registerSuccess(mActivity, mEtaccount_login_account.getText().toString().trim(), mEtAccountLoginPassword.getText().toString().trim(), true, 
				                                BaseInfo.gChannelId,r.getSessionid());
				// The reported name comes from the server's reply, not from the field text handed
				// to ControlCenter just above.
				LogReportUtils.getDefault().onRegisterSuccReport(mActivity, r.getInfo().getUname());
			}
		});
		// Skips the final toast, which serves only the two missing-field branches.
		return;
			
		}else{
			str = "未获取密码";
		}
		ToastUtils.toastShow(mActivity, str);
		
	}
	
	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
	}
}
