/*
 * Builds a one-screen phone registration form inside the inherited layoutContent: a bordered box
 * holding phone, password and SMS-code bars, then a row with a link to username registration and a
 * submit button. Taps reach one shared click listener, which tells the source apart by object
 * identity. The Done key on the code field goes through an editor-action listener. Both routes
 * forward the raw field text to the OnViewRegPhoneListener given to the constructor. cancel()
 * clears that listener, and every callback path checks for null, so after cancelling, taps still
 * log events but reach no listener.
 */
package com.welvaren.sdk.base.login;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.text.InputType;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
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
 * 手机注册 
 */
public final class ViewRegPhone extends ViewFrame{

	//子View
	final InputBarPhone inputBarPhone;
	final InputBarPsw inputBarPsw;
	final InputBarCode inputBarCode;
	final TextView btnRegName;
	final Button btnSubmit;
	
	private OnViewRegPhoneListener mOnViewRegPhoneListener;
	private OnViewRegPhoneListener mOnViewRegPhoneListenerBak;
	
	/**
	 * A null listener is rejected with IllegalArgumentException before any view is built.
	 * Config.init runs ahead of every Config.dpiToPx and Config.getDrawable call below.
	 */
	protected ViewRegPhone(Context context,OnViewRegPhoneListener listener){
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
		
		LinearLayout layoutInput = new LinearLayout(context);
		LinearLayout.LayoutParams paramsLin = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,LinearLayout.LayoutParams.WRAP_CONTENT);
		layoutInput.setLayoutParams(paramsLin);
		layoutInput.setOrientation(LinearLayout.VERTICAL);
		layoutInput.setGravity(Gravity.CENTER);
		// Both gradient colors are 0, which is fully transparent in ARGB, so only the 1dp rounded
		// stroke in COLOR_LINE draws. This gives the three stacked input bars a shared outline.
		GradientDrawable gd = new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM, new int[]{0,0});
		gd.setCornerRadius(Config.dpiToPx(3));
		gd.setStroke(Config.dpiToPx(1), InputBar.COLOR_LINE);
		layoutInput.setBackgroundDrawable(gd);
		layoutContent.addView(layoutInput);
		
		inputBarPhone = new InputBarPhone(context);
		inputBarPhone.edtInput.setHint("请输入手机号");
		inputBarPhone.btnSend.setOnClickListener(onClick);
		layoutInput.addView(inputBarPhone.layoutTop);
		
		// A 1dp-high view filled with COLOR_LINE works as a divider between the phone and password
		// bars inside the outlined box.
		View v = new View(context);
		LinearLayout.LayoutParams paramsLin1 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,Config.dpiToPx(1));
		v.setLayoutParams(paramsLin1);
		v.setBackgroundColor(InputBar.COLOR_LINE);
		layoutInput.addView(v);
		
		inputBarPsw = new InputBarPsw(context);
		inputBarPsw.edtInput.setHint("请设定密码（6-20个字符）");
		layoutInput.addView(inputBarPsw.layoutTop);
		inputBarPsw.type = 6;
		inputBarPsw.tgbPsw.setChecked(true);
		
		View v1 = new View(context);
		LinearLayout.LayoutParams paramsLin2 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,Config.dpiToPx(1));
		v1.setLayoutParams(paramsLin2);
		v1.setBackgroundColor(InputBar.COLOR_LINE);
		layoutInput.addView(v1);

		inputBarCode = new InputBarCode(context);
		inputBarCode.edtInput.setHint("请输入短信验证码");
		inputBarCode.ivIcon.setImageDrawable(Config.getDrawable("base_login_icon_sms.png"));
		inputBarCode.edtInput.setInputType(InputType.TYPE_CLASS_NUMBER);
		// Only the code bar gets the editor-action listener, so pressing Done on the keyboard in
		// that last field submits the whole form.
		inputBarCode.edtInput.setOnEditorActionListener(onEditorActionListener);
		layoutInput.addView(inputBarCode.layoutTop);
		
		LinearLayout layoutSubmit = new LinearLayout(context);
		LinearLayout.LayoutParams paramsLin3 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,LinearLayout.LayoutParams.WRAP_CONTENT);
		paramsLin3.topMargin = Config.dpiToPx(13);
		layoutSubmit.setLayoutParams(paramsLin3);
		layoutSubmit.setOrientation(LinearLayout.HORIZONTAL);
		layoutSubmit.setGravity(Gravity.CENTER);
		layoutContent.addView(layoutSubmit);
		
		TextView tv = new TextView(context);
		tv.setTextSize(TypedValue.COMPLEX_UNIT_PX,Config.dpiToPx(14));
		tv.setTextColor(Config.getColorStateList(0xff2ab5f5, 0xff0082be));
		// Span ranges are end-exclusive. "您还可以使用" fills indices 0–5, so [0,6) greys it at 14dp.
		// Index 6 is the '\n'. [7,length) covers "用户名注册" in blue at 16dp. The whole TextView takes
		// the click, not just the blue part.
		String txt = "您还可以使用\n用户名注册";
		Spannable txtSpan = new SpannableString(txt);
		txtSpan.setSpan(new ForegroundColorSpan(InputBar.COLOR_LINE), 0, 6, Spannable.SPAN_INCLUSIVE_INCLUSIVE);
		txtSpan.setSpan(new AbsoluteSizeSpan(dpToPx(14)), 0, 6, Spannable.SPAN_INCLUSIVE_INCLUSIVE);
		txtSpan.setSpan(new ForegroundColorSpan(0xff2ab5f5), 7, txt.length(), Spannable.SPAN_INCLUSIVE_INCLUSIVE);
		txtSpan.setSpan(new AbsoluteSizeSpan(dpToPx(16)), 7, txt.length(), Spannable.SPAN_INCLUSIVE_INCLUSIVE);
		tv.setText(txtSpan);
		tv.setPadding(0,0,dpToPx(5),0);
		btnRegName = tv;
		btnRegName.setOnClickListener(onClick);
		layoutSubmit.addView(btnRegName);

		Button btn = new Button(context);
		LinearLayout.LayoutParams paramsLin4 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,Config.dpiToPx(45));
		btn.setLayoutParams(paramsLin4);
		btn.setTextSize(TypedValue.COMPLEX_UNIT_PX,Config.dpiToPx(20));
		btn.setTextColor(0xffffffff);
		btn.setText("完成注册");
		btn.setPadding(0,0,0,0);
		GradientDrawable gd1 = new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM, new int[]{0xffff7800,0xffff7800});
		GradientDrawable gd2 = new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM, new int[]{0xffe66c00,0xffe66c00});
		gd1.setCornerRadius(Config.dpiToPx(3));
		gd2.setCornerRadius(Config.dpiToPx(3));
		// The orange base shade and the darker orange shade are combined into one background
		// through Config.getDrawable. Both use the same 3dp corner radius.
		btn.setBackgroundDrawable(Config.getDrawable(gd1, gd2));
		btnSubmit = btn;
		btnSubmit.setOnClickListener(onClick);
		layoutSubmit.addView(btnSubmit);
		
	}
	
	/**
	 * Sets only the active listener to null. The click and Done paths test it before calling, so
	 * nothing is forwarded afterwards. EventLog.record in the send and submit branches still runs.
	 */
	protected void cancel(){
		mOnViewRegPhoneListener = null;
	}
	
	/**
	 * Returns true only for IME_ACTION_DONE, after submitting, which consumes that action. Any
	 * other action returns false, so the editor's default handling applies.
	 */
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
	
	/**
	 * Compares the clicked view against the three children by reference. A view that matches none
	 * of them is ignored.
	 */
	private View.OnClickListener onClick = new View.OnClickListener(){
		@Override
		public void onClick(View v) {
			if(v == inputBarPhone.btnSend){
				// Concatenating with "" turns the phone bar's state into the string that is
				// logged. The typed phone text is forwarded without any checking here.
				EventLog.record(ViewRegPhone.this.getContext(), "reg_phone", "reg_phone_get_sms_code",""+inputBarPhone.getState());
				if(mOnViewRegPhoneListener != null){
					String phone = inputBarPhone.edtInput.getText().toString();
					mOnViewRegPhoneListener.onClickSend(ViewRegPhone.this,phone);
				}
			}else  if(v == btnSubmit){
				EventLog.record(ViewRegPhone.this.getContext(), "reg_phone", "reg_phone_click_submit",""+inputBarPhone.getState());
				doSubmit();
			}else  if(v == btnRegName){
				if(mOnViewRegPhoneListener != null){
					mOnViewRegPhoneListener.onClickRegName(ViewRegPhone.this);
				}
			}
		}
	};
	
	/**
	 * The keyboard is hidden even when the listener has been cancelled. All three fields are read
	 * as typed, so empty strings reach onClickSubmit when the user left them blank.
	 */
	private void doSubmit(){
		hideImm(inputBarCode.edtInput);
		if(mOnViewRegPhoneListener != null){
			String phone = inputBarPhone.edtInput.getText().toString();
			String psw = inputBarPsw.edtInput.getText().toString();
			String  code = inputBarCode.edtInput.getText().toString();
			mOnViewRegPhoneListener.onClickSubmit(ViewRegPhone.this,phone,psw,code);
		}
	}
	
	/**
	 * Forwards to inputBarPhone.checkState(). It is the only call to that method in this class.
	 */
	protected void show() {
		inputBarPhone.checkState();
	}
	 
	/**
	 * Each callback receives the view that raised it as its first argument, followed by the raw
	 * field strings.
	 */
	interface OnViewRegPhoneListener {
		 void onClickSend(ViewRegPhone viewRegPhone,String phoneNum);
		 void onClickSubmit(ViewRegPhone viewRegPhone,String phoneNum, String psw, String code);
		 void onClickRegName(ViewRegPhone viewRegPhone);
	}
}
