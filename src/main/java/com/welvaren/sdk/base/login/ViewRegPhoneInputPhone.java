/*
 * Builds the phone-number entry step of registration: a prompt line, an outlined box with one
 * InputBarPhone whose send button is hidden, a "下一步" button and a link to username registration.
 * The button and the Done key on the phone field both go through doSubmit. doSubmit hides the
 * keyboard and hands the typed number to OnViewRegPhoneInputPhoneListener.onClickSubmit. The link
 * calls onClickRegName. After cancel() nulls the listener, these actions reach no one, though the
 * button click is still logged.
 */
package com.welvaren.sdk.base.login;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.text.Spannable;
import android.text.SpannableString;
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
 * 输入手机号码
 */
public final class ViewRegPhoneInputPhone extends ViewFrame{
	
	//子View
	final InputBarPhone inputBarPhone;
	final Button btnSubmit;
	final TextView btnRegName;
	
	private OnViewRegPhoneInputPhoneListener mOnViewRegPhoneListener;
	private OnViewRegPhoneInputPhoneListener mOnViewRegPhoneListenerBak;
	
	/**
	 * A null listener throws IllegalArgumentException. Config.init is called before the
	 * Config.dpiToPx calls that size the views.
	 */
	protected ViewRegPhoneInputPhone(Context context,OnViewRegPhoneInputPhoneListener listener){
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
		paramsLin.topMargin = Config.dpiToPx(10);
		tv.setLayoutParams(paramsLin);
		tv.setTextSize(TypedValue.COMPLEX_UNIT_PX,Config.dpiToPx(16));
		tv.setTextColor(Config.getColorStateList(InputBar.COLOR_LINE, InputBar.COLOR_LINE));
		String txt = "使用手机号注册帐号更安全";
		tv.setText(txt);
		tv.setPadding(0,0,dpToPx(5),0);
		layoutContent.addView(tv);
		
		LinearLayout layoutInput = new LinearLayout(context);
		LinearLayout.LayoutParams paramsLin1 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,LinearLayout.LayoutParams.WRAP_CONTENT);
		layoutInput.setLayoutParams(paramsLin1);
		layoutInput.setOrientation(LinearLayout.VERTICAL);
		layoutInput.setGravity(Gravity.CENTER);
		// topMargin is set after setLayoutParams. It still takes effect because the LinearLayout
		// keeps this same params object and has not been laid out yet.
		paramsLin1.topMargin = dpToPx(15);
		// Color 0 on both ends leaves the box transparent, so only the 1dp rounded COLOR_LINE
		// border draws.
		GradientDrawable gd = new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM, new int[]{0,0});
		gd.setCornerRadius(Config.dpiToPx(3));
		gd.setStroke(Config.dpiToPx(1), InputBar.COLOR_LINE);
		layoutInput.setBackgroundDrawable(gd);
		layoutContent.addView(layoutInput);
		
		inputBarPhone = new InputBarPhone(context);
		inputBarPhone.edtInput.setHint("请输入手机号");
		// The phone field is the only input, so Done there submits directly.
		inputBarPhone.edtInput.setOnEditorActionListener(onEditorActionListener);
		inputBarPhone.btnSend.setOnClickListener(onClick);
		// The click listener stays attached, but the button is GONE. onClick has no branch for it
		// anyway, so it never acts on this screen.
		inputBarPhone.btnSend.setVisibility(View.GONE);
		
		layoutInput.addView(inputBarPhone.layoutTop);
		
		
		Button btn = new Button(context);
		LinearLayout.LayoutParams paramsLin2 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,Config.dpiToPx(45));
		paramsLin2.topMargin = Config.dpiToPx(25);
		btn.setLayoutParams(paramsLin2);
		btn.setTextSize(TypedValue.COMPLEX_UNIT_PX,Config.dpiToPx(20));
		btn.setTextColor(0xffffffff);
		btn.setText("下一步");
		btn.setPadding(0,0,0,0);
		GradientDrawable gd1 = new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM, new int[]{0xffff7800,0xffff7800});
		GradientDrawable gd2 = new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM, new int[]{0xffe66c00,0xffe66c00});
		gd1.setCornerRadius(Config.dpiToPx(3));
		gd2.setCornerRadius(Config.dpiToPx(3));
		btn.setBackgroundDrawable(Config.getDrawable(gd1, gd2));
		btnSubmit = btn;
		btnSubmit.setOnClickListener(onClick);
		layoutContent.addView(btnSubmit);
		
		// Reuses the local tv for the link text. The first TextView is already attached to
		// layoutContent, so reassigning the variable does not affect it.
		tv = new TextView(context);
		LinearLayout.LayoutParams paramsLin3 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,LinearLayout.LayoutParams.WRAP_CONTENT);
		paramsLin3.topMargin = Config.dpiToPx(13);
		tv.setLayoutParams(paramsLin3);
		tv.setTextSize(TypedValue.COMPLEX_UNIT_PX,Config.dpiToPx(16));
		tv.setTextColor(Config.getColorStateList(0xff2ab5f5, 0xff0082be));
		// A space at index 6 separates the two phrases. The span [0,6) greys "您还可以使用". "用户名注册"
		// keeps the blue pressed/normal colors from setTextColor. The whole TextView is the click
		// target.
		txt = "您还可以使用 用户名注册";
		Spannable txtSpan = new SpannableString(txt);
		txtSpan.setSpan(new ForegroundColorSpan(InputBar.COLOR_LINE), 0, 6, Spannable.SPAN_INCLUSIVE_INCLUSIVE);
		tv.setText(txtSpan);
		tv.setPadding(0,0,dpToPx(5),0);
		btnRegName = tv;
		btnRegName.setOnClickListener(onClick);
		layoutContent.addView(btnRegName);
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
	
	
	/**
	 * Handles only the submit button and the username link. Both are matched by reference against
	 * the fields set in the constructor.
	 */
	private View.OnClickListener onClick = new View.OnClickListener(){
		@Override
		public void onClick(View v) {
			if(v == btnSubmit){
				// Logs the same "reg_phone_click_submit" name as the other registration screens,
				// with the phone bar's state as a string.
				EventLog.record(ViewRegPhoneInputPhone.this.getContext(), "reg_phone", "reg_phone_click_submit",""+inputBarPhone.getState());
				doSubmit();
			}else  if(v == btnRegName){
				if(mOnViewRegPhoneListener != null){
					mOnViewRegPhoneListener.onClickRegName(ViewRegPhoneInputPhone.this);
				}
			}
		}
	};
	
	/**
	 * The keyboard is hidden before the listener check, so it closes even after cancel(). The
	 * phone text goes out as typed, empty or not, with no format check.
	 */
	private void doSubmit(){
		hideImm(inputBarPhone.edtInput);
		if(mOnViewRegPhoneListener != null){
			String  phone = inputBarPhone.edtInput.getText().toString();
			mOnViewRegPhoneListener.onClickSubmit(ViewRegPhoneInputPhone.this,phone);
		}
	}

	/**
	 * Forwards to inputBarPhone.checkState(), the only state refresh this screen performs.
	 */
	protected void show() {
		inputBarPhone.checkState();
	}
	 
	/**
	 * Each callback receives the raising view. onClickSubmit carries only the number, since no
	 * password or code is collected here.
	 */
	interface OnViewRegPhoneInputPhoneListener {
		 void onClickSubmit(ViewRegPhoneInputPhone viewRegPhoneInputPhone,String phoneNum);
		 void onClickRegName(ViewRegPhoneInputPhone viewRegPhoneInputPhone);
	}
}
