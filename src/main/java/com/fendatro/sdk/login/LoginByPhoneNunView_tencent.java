/*
 * Shows a phone-number login screen inside a login dialog: the user asks for a verification code
 * for the typed number, then submits that code to log in. getVerificationCode stores the server's
 * reply in mResult, and doPhoneLogin refuses to send anything until mResult is set, because it
 * sends that reply's session id with the typed code, so the two requests must happen in that
 * order. A successful login stores the returned LoginReturn in BaseInfo.gSessionObj, reports it
 * and dismisses the dialog. The back controls dismiss the dialog and turn off the stored
 * auto-login flag, and every click goes through the single onClick dispatcher.
 */
package com.fendatro.sdk.login;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.fendatro.logreport.LogReportUtils;
import com.fendatro.sdk.dialog.LoginMobileBaseDialog;
import com.fendatro.sdk.model.GetVerificationCodeResult;
import com.fendatro.sdk.model.LoginReturn;
import com.fendatro.sdk.net.http.CallBackAdapter;
import com.fendatro.sdk.net.status.BaseInfo;
import com.fendatro.sdk.statistics.util.ToastUtils;
import com.fendatro.sdk.utils.HttpUtils;
import com.fendatro.sdk.utils.RUtils;
import com.fendatro.sdk.utils.SPUtils;
import com.fendatro.sdk.widget.CountDownTimerButton;

/**
 * 手机登陆页面
 *
 */
public class LoginByPhoneNunView_tencent extends FrameLayout implements View.OnClickListener {
	
	private View mView;
	private Button mBtn_LoginByPhoneNum;
	private EditText mET_PhoneNumInput;
	private EditText mET_VerificationCodeInput;
	private CountDownTimerButton mBtn_GetVerificationCode;
	/**
	 * Reply from the last successful code request. It is null until one succeeds, and each later
	 * success replaces it, so a login always uses the newest session id.
	 */
	private GetVerificationCodeResult mResult;
	private Activity mActivity;
	/**
	 * Dialog that hosts this view. A successful login and the back controls dismiss it, and it is
	 * set only by the constructor that takes a dialog.
	 */
	private LoginMobileBaseDialog mLoginDialog;
	private ImageView fendatro_img_backtologintype;
	private TextView fendatro_tv_backtologintype;
	private TextView fendatro_tv_sdkversion;

	public LoginByPhoneNunView_tencent(Context context, AttributeSet attrs) {
		super(context, attrs);
		mView = inflate(context, RUtils.addRInfo("layout", "fendatro_login_phonenum_tencent"), null);
	}

	/**
	 * The context is cast to Activity for the toasts and progress dialogs, so any other context
	 * type throws ClassCastException. Inflating with this as root attaches the layout and returns
	 * this view, so mView is this view itself, and initView can look up children through either
	 * findViewById or mView.
	 */
	public LoginByPhoneNunView_tencent(Context context, LoginMobileBaseDialog loginDialog) {
		super(context);
		this.mLoginDialog = loginDialog;
		mActivity = (Activity) context;
		mView = inflate(context, RUtils.addRInfo("layout", "fendatro_login_phonenum_tencent"), this);
		initView();
	}

	/**
	 * Sends the entered code together with the session id from the earlier code request; without
	 * such a request it only shows a toast. The code field itself is not checked, so an empty code
	 * is sent as it is.
	 */
	private void doPhoneLogin() {
		if (mResult == null) {
			ToastUtils.toastShow(mActivity, "请先获取验证码");
			return;
		}
		HttpUtils.getInstance().postBASE_URL().addDo("check_login_phone_code")
		.addParams("phpsessid", mResult.getSessionid())
		.addParams("code", mET_VerificationCodeInput.getText().toString())
		.isShowprogressDia(mActivity, true, "登陆中...")
		.build().execute(new CallBackAdapter<LoginReturn>(LoginReturn.class) {
			
			@Override
			protected void onError(int code, String e) {
				ToastUtils.toastShow(mActivity, e);
			}
			// Keeps the base adapter's handling, then reports the failed login with the server's
			// message and both extra data strings.
			@Override
			public void onErrorData(int code, String msg, String data1, String data2) {
				super.onErrorData(code, msg, data1, data2);
				LogReportUtils.getDefault().onLoginErrorReport(msg, data1, data2);
			}
			@Override
			protected void onNext(LoginReturn r) {
				// The session is stored in the shared BaseInfo field first, then the dialog is
				// dismissed and the login reported.
				BaseInfo.gSessionObj = r;
				mLoginDialog.dismissAllowingStateLoss();
				LogReportUtils.getDefault().onLoginReport(r);

			}

			
		});
	}

	/**
	 * The typed number is not checked here, so an empty number goes to the server as it is. The
	 * countdown starts only in onNext, so a failed request never starts it.
	 */
	private void getVerificationCode() {
		HttpUtils.getInstance().postBASE_URL().addDo("get_login_phone_code")
		.addParams("phone", mET_PhoneNumInput.getText().toString())
		.isShowprogressDia(mActivity, true, "验证码发送中")
		.build().execute(new CallBackAdapter<GetVerificationCodeResult>(GetVerificationCodeResult.class) {
			
			@Override
			protected void onError(int code, String e) {
				ToastUtils.toastShow(mActivity, e);
			}
			
			@Override
			protected void onNext(GetVerificationCodeResult r) {
				mBtn_GetVerificationCode.startTimer();
				// Storing the reply is what lets doPhoneLogin go ahead on the next login tap.
				mResult = r;
				ToastUtils.toastShow(mActivity, "发送验证码成功");
			}
		});
		
	}

	private void initView() {
		fendatro_img_backtologintype = (ImageView) findViewById(RUtils.addRInfo("id", "fendatro_img_backtologintype"));
		fendatro_tv_backtologintype = (TextView) mView.findViewById(RUtils.addRInfo("id", "fendatro_tv_backtologintype"));
		fendatro_tv_sdkversion = (TextView) mView.findViewById(RUtils.addRInfo("id", "fendatro_tv_sdkversion"));
		fendatro_tv_sdkversion.setText("v1.2.0");
		
		mET_PhoneNumInput = (EditText) mView.findViewById(RUtils.addRInfo("id", "fendatro_phonenum_input"));
		mET_VerificationCodeInput = (EditText) mView.findViewById(RUtils.addRInfo("id", "fendatro_verificationcode_input"));
		mBtn_GetVerificationCode = (CountDownTimerButton) mView.findViewById(RUtils.addRInfo("id", "fendatro_btn_getverificationcode"));
		mBtn_LoginByPhoneNum = (Button) mView.findViewById(RUtils.addRInfo("id", "fendatro_btn_login_phonenum"));
		mBtn_GetVerificationCode.setOnClickListener(this);
		mBtn_LoginByPhoneNum.setOnClickListener(this);
		fendatro_tv_backtologintype.setOnClickListener(this);
		fendatro_img_backtologintype.setOnClickListener(this);
	}

	/**
	 * Compares the clicked view by reference with the stored widgets; clicks from any other view
	 * do nothing.
	 */
	@Override
	public void onClick(View v) {
		if (v == mBtn_GetVerificationCode) {
			getVerificationCode();
		} else if (v == mBtn_LoginByPhoneNum) {
			doPhoneLogin();
		}else if (v == fendatro_tv_backtologintype || v == fendatro_img_backtologintype) {
			mLoginDialog.dismissAllowingStateLoss();
			// Stores false under the isautologin key when the user backs out of this screen.
			SPUtils.put(mActivity, "isautologin", false);
		}
	}

}
