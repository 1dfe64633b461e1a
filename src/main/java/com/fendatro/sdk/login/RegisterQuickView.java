/*
 * Quick-registration screen: when it is created, and on each refresh tap, it asks the server for a
 * generated account name and password and fills them into the two editable fields. The register
 * button goes ahead only when the agreement box is checked. initRegister then sends the current
 * field contents, trimmed, and on success sets the auto-login and password-saving flags, reports
 * the registration and hands the credentials and session id to ControlCenter. The agreement link
 * opens a web page whose address BaseInfo.argeement_url overrides when it is non-empty. An
 * interval report is sent before each account fetch and before each registration.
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
import com.fendatro.sdk.model.FastRegResult;
import com.fendatro.sdk.model.RegSucResult;
import com.fendatro.sdk.net.http.CallBackAdapter;
import com.fendatro.sdk.net.service.BaseService;
import com.fendatro.sdk.net.status.BaseInfo;
import com.fendatro.sdk.statistics.util.ToastUtils;
import com.fendatro.sdk.utils.HttpUtils;
import com.fendatro.sdk.utils.RUtils;
import com.fendatro.sdk.utils.SPUtils;
import com.fendatro.sdk.widget.CustomEditText;

/**
 * 
 * 快速注册 页面
 *
 */
public class RegisterQuickView extends FrameLayout {

	private View mView;
	private CustomEditText mEtaccount_login_account;
	private EditText mEtAccountLoginPassword;
	private Button mBtnAccountLoginRe;
	private Activity mActivity;
	private CheckBox fendatro_cb_accept_agreement;
	private TextView fendatro_tv_accept_agreement;
	private ImageView iv_login_refurbish;
	/**
	 * Default address of the agreement page. It is replaced when BaseInfo.argeement_url is
	 * non-empty at click time, and once replaced it stays replaced for later clicks even if that
	 * global becomes empty.
	 */
	private String fendatro_tv_accept_agreement_url = BaseService.COMMON_DOMAIN_IMAGE + "/html/xieyi.html";
	private CheckBox fendatro_cb_account_login_hide_show;

	public RegisterQuickView(Activity activity, AttributeSet attrs) {
		super(activity, attrs);
		mView = inflate(activity, RUtils.addRInfo("layout", "fendatro_register_quick"), null);
		mActivity = activity;
		initView();
		initData();
	}

	/**
	 * mActivity is set before inflating and before initData, because the request built there uses
	 * it for its progress dialog and toasts.
	 */
	public RegisterQuickView(Activity activity) {
		super(activity);
		mActivity = activity;
		mView = inflate(activity, RUtils.addRInfo("layout", "fendatro_register_quick"), this);
		initView();
		initData();
	}

	/**
	 * Each call, including each refresh tap, fetches a new generated account. A reply without info
	 * leaves both fields as they were, and a failure only shows the error message.
	 */
	private void initData() {
		LogReportUtils.getDefault().onReportInterval("50");
		HttpUtils.getInstance().postBASE_URL().addDo("get_reg_user")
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
		mEtaccount_login_account = (CustomEditText) mView.findViewById(RUtils.addRInfo("id", "fendatro_account_login_account"));
		mEtAccountLoginPassword = (EditText) mView.findViewById(RUtils.addRInfo("id", "fendatro_account_login_password"));
		// Deleting the account through the custom field's delete callback also empties the
		// password, so the two fields are cleared together.
		mEtaccount_login_account.setmDelListener(new CustomEditText.CustomEditTextDelListener() {
			
			@Override
			public void DelStr() {
				mEtAccountLoginPassword.setText("");
			}
		});
		// The password starts visible, so the generated password can be read; the hide/show
		// checkbox below switches it.
		mEtAccountLoginPassword.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
		mBtnAccountLoginRe = (Button) mView.findViewById(RUtils.addRInfo("id", "fendatro_account_login_reg"));
		mBtnAccountLoginRe.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The checkbox is read at click time. It is assigned further down in initView, but
				// clicks can only arrive after initView has returned, so it is set by then.
				if (fendatro_cb_accept_agreement.isChecked()) {
					initRegister();
				}else{
					ToastUtils.toastShow(getContext(), "请先阅读并同意用户及隐私协议");
				}

			}
		});

		iv_login_refurbish = (ImageView) mView.findViewById(RUtils.addRInfo("id", "iv_login_refurbish"));
		fendatro_tv_accept_agreement = (TextView) mView.findViewById(RUtils.addRInfo("id", "fendatro_tv_accept_agreement"));
		fendatro_tv_accept_agreement.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
		fendatro_tv_accept_agreement.getPaint().setAntiAlias(true);
		fendatro_tv_accept_agreement.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if(!TextUtils.isEmpty(BaseInfo.argeement_url)){
					fendatro_tv_accept_agreement_url = BaseInfo.argeement_url;
				}
				getContext().startActivity(new Intent(getContext(), CommonWebActivity.class).putExtra("url", fendatro_tv_accept_agreement_url));
			}
		});
		fendatro_cb_accept_agreement = (CheckBox) mView.findViewById(RUtils.addRInfo("id", "fendatro_cb_accept_agreement"));
		iv_login_refurbish.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				initData();
			}
		});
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
						// Moves the cursor to the end of the password after its display is
						// switched.
						mEtAccountLoginPassword.setSelection(mEtAccountLoginPassword.length());
					}
				});
	}
	
	/**
	 * The account is checked first, so an empty account shows its toast even if the password is
	 * also empty; the request goes out only when both are filled. Emptiness is tested on the raw
	 * text but trimmed text is sent, so for example a password of two spaces passes the check and
	 * is sent as an empty string.
	 */
	protected void initRegister() {
		String str = null;
		if(TextUtils.isEmpty(mEtaccount_login_account.getText())){
			str = "未获取账号";
		}else if(!TextUtils.isEmpty(mEtAccountLoginPassword.getText())){
			LogReportUtils.getDefault().onReportInterval("60");
			HttpUtils.getInstance().postBASE_URL().addDo("reg")
					.addParams("uname", mEtaccount_login_account.getText().toString().trim())
					.addParams("pwd", mEtAccountLoginPassword.getText().toString().trim())
					.isShowprogressDia(mActivity, true)
					.build().execute(new CallBackAdapter<RegSucResult>(RegSucResult.class) {
				
				@Override
				protected void onError(int code, String e) {

					ToastUtils.toastShow(getContext(), e);
					LogReportUtils.getDefault().onRegisterErrorReport(code, e);
				}
				
				@Override
				protected void onNext(RegSucResult r) {
					SPUtils.put(mActivity, "isautologin", true);
					SPUtils.put(mActivity, "savepsd", true);
					// The report uses the account name from the server's reply, while
					// ControlCenter gets the name and password as they stand in the fields now.
					LogReportUtils.getDefault().onRegisterSuccReport(mActivity, r.getInfo().getUname());
					ControlCenter.getInstance().registerSuccess(mActivity, mEtaccount_login_account.getText().toString().trim(), mEtAccountLoginPassword.getText().toString().trim(), true, BaseInfo.gChannelId, r.getSessionid());
				}
			});
			// Returning here skips the toast below, which only serves the two missing-field cases.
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
