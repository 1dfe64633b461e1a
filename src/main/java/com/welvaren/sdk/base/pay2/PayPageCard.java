/*
 * Prepaid-card payment page that shows card number and password inputs and checks them against
 * per-payType length rules. pay() switches the grid title and the quota display between a fixed
 * amount and a chosen face value. checkInput() marks each bad field with an error, and the number
 * field gets focus when both fields fail.
 */
package com.welvaren.sdk.base.pay2;

import android.content.Context;
import android.view.View;

import com.welvaren.sdk.base.util.TextUtil;
import com.welvaren.sdk.pay.PayGroup;
import com.welvaren.sdk.pay.PayProduct;

public class PayPageCard extends PayPageBase {

	PayPageCard(Context context) {
		super(context);
		init();
	}

	private void init() {
		mViewPayMoneyQuota.hide();
		mViewPayInputMoney.hide();
		mViewCouponBtn.getView().setVisibility(View.GONE);
		mLayoutCardInput.setVisibility(View.VISIBLE);
		mTvGridTitle.setText("充值金额（充值卡面额）");
	}

	@Override
	protected void onTabSelected(int index) {
	}
	
	@Override
	protected void pay(PayGroup groups, PayProduct prd) {
		if (groups != null && prd != null) {
			setPayProduct(prd);
			if (prd.money > 0) {
				mViewPayMoneyQuota.show();
				mViewPayMoneyQuota.setTextMoney(prd.money);
				mViewPayInputMoney.hide();
				mTvGridTitle.setText("充值卡面额");
			} else {
				mTvGridTitle.setText("充值金额（充值卡面额）");
			}
			initTabAndGrid(groups);
		}
	}
	
	/**
	 * Accepts only ASCII digits; null or empty input returns false.
	 */
	private boolean isAllNum(String s) {
		if (s == null || s.length() == 0) {
			return false;
		}
		int size = s.length();
		for (int i = 0; i < size; i++) {
			char ch = s.charAt(i);
			if (ch >= '0' && ch <= '9') {
			} else {
				return false;
			}
		}
		return true;
	}
	
	private static final int INPUT_CHECK_TYPE_NUM = 1;
	private static final int INPUT_CHECK_TYPE_PSW = 2;
	
	/** 按支付类型检查卡号或密码的长度，未知类型只要求全是数字 */
	private boolean checkCardInput(String payType, int type, String input) {
		// Both lengths equal the input length, and type picks which rule applies. Example: payType
		// "30" needs 15 digits as a number and 19 as a password, so a 15-digit password fails. Any
		// other payType accepts any all-digit input.
		boolean ok = false;
		if (isAllNum(input)) {
			int n_num_len = input.length();
			int n_psw_len = input.length();
			if ("28".equalsIgnoreCase(payType)) {
				ok = (type != INPUT_CHECK_TYPE_NUM || (n_num_len >= 10 && n_num_len <= 17))
						&& (type != INPUT_CHECK_TYPE_PSW || (n_psw_len >= 8 && n_psw_len <= 18));
			} else if ("30".equalsIgnoreCase(payType)) {
				ok = (type != INPUT_CHECK_TYPE_NUM || n_num_len == 15)
						&& (type != INPUT_CHECK_TYPE_PSW || n_psw_len == 19);
			} else if ("41".equalsIgnoreCase(payType)) {
				ok = (type != INPUT_CHECK_TYPE_NUM || n_num_len == 19)
						&& (type != INPUT_CHECK_TYPE_PSW || n_psw_len == 18);
			} else if ("20".equalsIgnoreCase(payType)) {
				ok = (type != INPUT_CHECK_TYPE_NUM || n_num_len == 16)
						&& (type != INPUT_CHECK_TYPE_PSW || n_psw_len == 16);
			} else if ("31".equalsIgnoreCase(payType)) {
				ok = (type != INPUT_CHECK_TYPE_NUM || (n_num_len >= 10 && n_num_len <= 19))
						&& (type != INPUT_CHECK_TYPE_PSW || (n_psw_len >= 8 && n_psw_len <= 19));
			} else {
				ok = true;
			}
		}
		return ok;
	}

	@Override
	protected boolean checkInput(String payType) {
		boolean ok = true;
		String num = mViewPayInputCardNum.getText();
		String psw = mViewPayInputCardPsw.getText();

		String errNum = null;
		String errPsw = null;

		// An empty field gets the "please enter" message, and only a non-empty field is then
		// format-checked, so each field carries at most one error.
		if (TextUtil.isEmpty(num)) {
			errNum = "请输入充值卡号";
			ok = false;
		}
		if (errNum == null && !checkCardInput(payType, 1, num)) {
			errNum = "充值卡号错误";
			ok = false;
		}

		if (TextUtil.isEmpty(psw)) {
			errPsw = "请输入充值卡密码";
			ok = false;
		}
		if (errPsw == null && !checkCardInput(payType, 2, psw)) {
			errPsw = "充值卡密码错误";
			ok = false;
		}

		// Password focus is requested first, so the card number ends up focused when both fields
		// fail.
		if (errPsw != null) {
			mViewPayInputCardPsw.requestFocus();
		}
		if (errNum != null) {
			mViewPayInputCardNum.requestFocus();
		}

		if (errPsw != null) {
			mViewPayInputCardPsw.setError(errPsw);
		}
		if (errNum != null) {
			mViewPayInputCardNum.setError(errNum);
		}

		return ok;
	}
	
	/**
	 * Clears both card fields and their error marks.
	 */
	void reset() {
		mViewPayInputCardNum.clearError();
		mViewPayInputCardNum.setText("");
		mViewPayInputCardPsw.clearError();
		mViewPayInputCardPsw.setText("");
	}
}
