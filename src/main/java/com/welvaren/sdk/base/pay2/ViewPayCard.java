/*
 * Shows one coupon as a vertical, centered block of three lines: the discount, the scope and the
 * expiry date. init fills the lines with sample text, updateDat replaces each line only when its
 * input is non-empty, and clearDat blanks all three. The expiry arrives as a server timestamp that
 * fixTime pads to milliseconds before it is formatted as a date.
 */
package com.welvaren.sdk.base.pay2;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.welvaren.sdk.base.util.TextUtil;

import java.text.SimpleDateFormat;

public class ViewPayCard extends ViewPayBase implements ViewPayCardView {
	
	/**
	 * Coupon text is two units below the small base size, and the discount line uses twice this
	 * value.
	 */
	private final int SIZE_TEXT = SIZE_TEXT_SMALL_DP - 2;
	/**
	 * 背景方框
	 */
	private LinearLayout mLayoutRoot;
	
	private TextView mMoney, mTvGame, mTvEndTime;
	
	ViewPayCard(Context context) {
		super(context);
		init(context);
	}

	private void init(Context context) {
		
		// 根布局
		LinearLayout llRoot = new LinearLayout(context);
		LinearLayout.LayoutParams pms= new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		llRoot.setLayoutParams(pms);
		llRoot.setOrientation(LinearLayout.VERTICAL);
		int pd = dpToPx(WIDTH_BORDER_DP);
		llRoot.setPadding(pd, pd, pd, pd);
		llRoot.setGravity(Gravity.CENTER);
		mLayoutRoot = llRoot;
		
		// 内容
		mMoney = newTextView(SIZE_TEXT * 2, 0xff333333);
		mMoney.setText("满100减20");
		mMoney.setPadding(0, dpToPx(6), 0, dpToPx(3));
		mLayoutRoot.addView(mMoney);
		
		mTvGame = newTextView(SIZE_TEXT, 0xff767676);
		mTvGame.setText("使用范围:所有游戏");
		mLayoutRoot.addView(mTvGame);

		mTvEndTime = newTextView(SIZE_TEXT, 0xff767676);
		mTvEndTime.setText("有效时间:2015-03-36止");
		mTvEndTime.setPadding(0, dpToPx(3), 0, dpToPx(6));
		mLayoutRoot.addView(mTvEndTime);
	}
	
	public void clearDat() {
		mTvGame.setText("");
		mMoney.setText("");
		mTvEndTime.setText("");
	}

	@Override
	public View getView() {
		return mLayoutRoot;
 	}

	@Override
	public void updateDat(String coupon_name, String game_name, String money, String pay_limit, String start_time, String end_time) {
		// fixTime returns 0 for empty input, but the formatted date is then never shown because
		// the expiry line is set only when end_time is non-empty.
		long time = fixTime(end_time);
		// SimpleDateFormat formats in the device's default time zone and locale.
		SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd");
		String date_str = df.format(time);
		// An empty value leaves the line's previous text in place; clearDat is what blanks the
		// lines.
		if(!TextUtil.isEmpty(game_name)) 	mTvGame.setText("使用范围：" + game_name);
		// The line reads 满{pay_limit}减{money}, so pay_limit 100 and money 20 give 满100减20.
		if(!TextUtil.isEmpty(money)) 	mMoney.setText("满" + pay_limit + "减" + money);
		if(!TextUtil.isEmpty(end_time)) 	mTvEndTime.setText("有效时间：" + date_str + "止");
	}
	
	/**
	 * 将服务端的时间补齐到毫秒位数
	 * @param t 服务端给的时间
	 * @return 毫秒时间戳
	 */
	private long fixTime(String t) {
		if(TextUtil.isEmpty(t)) return 0;
		
		// Appends zeros until t has as many digits as the current millisecond time. With 13 digits
		// now, "1234567890" (10 digits) gets three zeros. Input that is already that long or
		// longer is left unchanged, and non-numeric input makes Long.parseLong throw
		// NumberFormatException.
		int l = t.length();
		int l2 = (System.currentTimeMillis() + "").length();
		
		int ls = l2 - l;
		StringBuffer sb = new StringBuffer();
		sb.append(t);
		while((ls--) > 0) {
			sb.append("0");
		}
		
		return Long.parseLong(sb.toString());
	}

}
