/*
 * Builds the SMS-code step of phone registration: a notice that a code was sent, a bordered box
 * holding a code bar and a password bar, and a submit button below it. The phone number is not
 * typed on this screen. It comes from setPhoneNum and is passed unchanged to both onClickSend and
 * onClickSubmit, so it should be set before either can fire. Clicks and the Done key on the
 * password field go to the OnViewRegPhoneInputCodeListener. cancel() nulls that listener so later
 * actions are dropped.
 */
package com.welvaren.sdk.base.login;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.text.InputType;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.TextView.OnEditorActionListener;

import com.welvaren.sdk.EventLog;
import com.welvaren.sdk.base.ui.Config;

/**
 * 输入验证码
 */
public final class ViewRegPhoneInputCode extends ViewFrame{
	
	//子View
	final InputBarPhone inputBarCode;
	final InputBarPsw inputBarPsw;
	final Button btnSubmit;
	
	/**
	 * Starts as "" so callbacks get an empty string, not null, when setPhoneNum was never called.
	 */
	private String phoneNum = "";
	
	private OnViewRegPhoneInputCodeListener mOnViewRegPhoneListener;
	private OnViewRegPhoneInputCodeListener mOnViewRegPhoneListenerBak;
	
	/**
	 * A null listener throws IllegalArgumentException. Config.init runs before the Config size and
	 * drawable calls that follow.
	 */
	protected ViewRegPhoneInputCode(Context context,OnViewRegPhoneInputCodeListener listener){
		super(context);
		
		if(listener == null){
			throw new IllegalArgumentException("Error! listener should not be null!");
		}else{
			mOnViewRegPhoneListener = listener;
			mOnViewRegPhoneListenerBak = listener;
		}
		Config.init(context);
		this.btnBack.setVisibility(View.VISIBLE);
		this.setTitleImage("base_login_title_reg.png");
		
		TextView tv = new TextView(context);
		LinearLayout.LayoutParams paramsLin = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,LinearLayout.LayoutParams.WRAP_CONTENT);
		paramsLin.topMargin = Config.dpiToPx(0);
		tv.setLayoutParams(paramsLin);
		tv.setTextSize(TypedValue.COMPLEX_UNIT_PX,Config.dpiToPx(16));
		tv.setTextColor(Config.getColorStateList(InputBar.COLOR_LINE, InputBar.COLOR_LINE));
		String txt = "已向您手机发送短信验证码，请查收";
		tv.setText(txt);
		tv.setPadding(0,0,dpToPx(0),0);
		layoutContent.addView(tv);
		
		LinearLayout layoutInput = new LinearLayout(context);
		LinearLayout.LayoutParams paramsLin1 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,LinearLayout.LayoutParams.WRAP_CONTENT);
		paramsLin1.topMargin = Config.dpiToPx(10);
		layoutInput.setLayoutParams(paramsLin1);
		layoutInput.setOrientation(LinearLayout.VERTICAL);
		layoutInput.setGravity(Gravity.CENTER);
		// A transparent fill with a 1dp COLOR_LINE stroke, so only the rounded outline of the
		// input box shows.
		GradientDrawable gd = new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM, new int[]{0,0});
		gd.setCornerRadius(Config.dpiToPx(3));
		gd.setStroke(Config.dpiToPx(1), InputBar.COLOR_LINE);
		layoutInput.setBackgroundDrawable(gd);
		layoutContent.addView(layoutInput);
		
		// The code field is an InputBarPhone, which supplies the btnSend used below as the resend
		// control. Its icon, hint and numeric input type are replaced for code entry.
		inputBarCode = new InputBarPhone(context);
		inputBarCode.ivIcon.setImageDrawable(Config.getDrawable("base_login_icon_sms.png"));
		inputBarCode.btnSend.setOnClickListener(onClick);
		inputBarCode.edtInput.setHint("请输入短信验证码");
		inputBarCode.edtInput.setInputType(InputType.TYPE_CLASS_NUMBER);
		layoutInput.addView(inputBarCode.layoutTop);
		
		View v = new View(context);
		LinearLayout.LayoutParams paramsLin2 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,Config.dpiToPx(1));
		v.setLayoutParams(paramsLin2);
		v.setBackgroundColor(InputBar.COLOR_LINE);
		layoutInput.addView(v);
		
		inputBarPsw = new InputBarPsw(context);
		inputBarPsw.edtInput.setHint("请设定密码（6-20个字符）");
		// Here the password bar is the last field, so it carries the Done listener that submits.
		inputBarPsw.edtInput.setOnEditorActionListener(onEditorActionListener);
		inputBarPsw.type = 6;
		inputBarPsw.tgbPsw.setChecked(true);
		layoutInput.addView(inputBarPsw.layoutTop);
		
		Button btn = new Button(context);
		LinearLayout.LayoutParams paramsLin3 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,Config.dpiToPx(45));
		paramsLin3.topMargin = Config.dpiToPx(20);
		btn.setLayoutParams(paramsLin3);
		btn.setTextColor(0xffffffff);
		btn.setText("完成注册");
		btn.setPadding(0,0,0,0);
		btn.setTextSize(TypedValue.COMPLEX_UNIT_PX,Config.dpiToPx(20));
		GradientDrawable gd1 = new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM, new int[]{0xffff7800,0xffff7800});
		GradientDrawable gd2 = new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM, new int[]{0xffe66c00,0xffe66c00});
		gd1.setCornerRadius(Config.dpiToPx(3));
		gd2.setCornerRadius(Config.dpiToPx(3));
		btn.setBackgroundDrawable(Config.getDrawable(gd1, gd2));
		btnSubmit = btn;
		btnSubmit.setOnClickListener(onClick);
		// The button is added straight to layoutContent, below the outlined box rather than inside
		// it.
		layoutContent.addView(btnSubmit);
	}
	
	/**
	 * No checking is done. The stored value is whatever the caller passes, including null.
	 */
	public void setPhoneNum(String phoneNum) {
		this.phoneNum = phoneNum;
	}
	
	protected void cancel(){
		mOnViewRegPhoneListener = null;
	}
	
	private OnEditorActionListener onEditorActionListener = new OnEditorActionListener(){
		@Override
		public boolean onEditorAction(TextView v, int actionId,
				KeyEvent event) {
			boolean flag = false;
			if(actionId == EditorInfo.IME_ACTION_DONE){
				doSubmit();
				flag = true;
			}
			return flag;
		}
	};
	
	private View.OnClickListener onClick = new View.OnClickListener(){
		@Override
		public void onClick(View v) {
			// After the optional callback, the code bar is moved to STATE_RESEND_WAITING. This
			// happens unconditionally, even after cancel() has cleared the listener.
			if(v == inputBarCode.btnSend){
				// Uses the same "reg_phone" event names as the single-screen form, so both report
				// under one category.
				EventLog.record(ViewRegPhoneInputCode.this.getContext(), "reg_phone", "reg_phone_get_sms_code",""+inputBarCode.getState());
				if(mOnViewRegPhoneListener != null){
					mOnViewRegPhoneListener.onClickSend(ViewRegPhoneInputCode.this,phoneNum);
				}
				
				inputBarCode.setState(InputBarPhone.STATE_RESEND_WAITING);
			}else  if(v == btnSubmit){
				EventLog.record(ViewRegPhoneInputCode.this.getContext(), "reg_phone", "reg_phone_click_submit",""+inputBarCode.getState());
				doSubmit();
			}
		}
	};
	
	/**
	 * The keyboard is hidden through the code field's EditText, although Done fires from the
	 * password field. The phone number comes from the stored phoneNum, not from any input.
	 */
	private void doSubmit(){
		hideImm(inputBarCode.edtInput);
		if(mOnViewRegPhoneListener != null){
			String psw = inputBarPsw.edtInput.getText().toString();
			String  code = inputBarCode.edtInput.getText().toString();
			mOnViewRegPhoneListener.onClickSubmit(ViewRegPhoneInputCode.this,phoneNum,psw,code);
		}
	}
	
	/**
	 * Re-runs inputBarCode.checkState(), the bar whose state the resend branch changes.
	 */
	protected void show() {
		inputBarCode.checkState();
	} 
	
	/**
	 * Unlike the other two registration screens, this contract has no username-registration
	 * callback.
	 */
	interface OnViewRegPhoneInputCodeListener {
		 void onClickSend(ViewRegPhoneInputCode viewRegPhoneInputCode,String phoneNum);
		 void onClickSubmit(ViewRegPhoneInputCode viewRegPhoneInputCode,String phoneNum, String psw, String code);
	}
}
