/*
 * Builds the bank-account page of the manual remittance flow as a vertical stack: a caption, a
 * fixed payee-name box, a second caption, a container of bank rows, a confirm button and a 15dp
 * bottom spacer. The container is the only part that changes; setBankData empties and refills it
 * whenever the host shows the page. The button only calls onClickNext, an empty hook that the
 * owner overrides to move on to the entry form.
 */
package com.welvaren.sdk.base.pay2;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.HashMap;
import java.util.List;

public class PayPageManualShowBank extends ViewPayBase {
	private LinearLayout mLayoutAll;

	PayPageManualShowBank(Context context) {
		super(context);
		init(context);
	}
	
	private LinearLayout mLayoutBank;
	
	private void init(Context context) {
		mLayoutAll = new LinearLayout(context);
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(-1, -1);
		params.width = LinearLayout.LayoutParams.MATCH_PARENT;
		mLayoutAll.setLayoutParams(params);
		mLayoutAll.setOrientation(LinearLayout.VERTICAL);
		
		TextView tv = newTextView(SIZE_TEXT_NORMAL_DP, COLOR_TEXT_GRAY);
		LinearLayout.LayoutParams params1 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		params1.topMargin = dpToPx(15);
		tv.setLayoutParams(params1);
		tv.setText("官方银行账号名称：");
		mLayoutAll.addView(tv);
		
		ViewPayName mViewPayName = new ViewPayName(context);
		LinearLayout.LayoutParams params2 = (LinearLayout.LayoutParams) mViewPayName.getView().getLayoutParams();
		params2.topMargin = dpToPx(5);
		mViewPayName.setText("示例网络集团");
		mViewPayName.tv.setSingleLine(false);
		mViewPayName.tv.setPadding(dpToPx(10), 0, dpToPx(5), 0);
		mLayoutAll.addView(mViewPayName.getView());
		
		tv = newTextView(SIZE_TEXT_NORMAL_DP, COLOR_TEXT_GRAY);
		LinearLayout.LayoutParams params3 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		params3.topMargin = dpToPx(15);
		tv.setLayoutParams(params3);
		tv.setText("账号信息：");
		mLayoutAll.addView(tv);
		
		mLayoutBank = new LinearLayout(context);
		LinearLayout.LayoutParams params4 = new LinearLayout.LayoutParams(-1, -1);
		params4.width = LinearLayout.LayoutParams.MATCH_PARENT;
		mLayoutBank.setLayoutParams(params4);
		mLayoutBank.setOrientation(LinearLayout.VERTICAL);
		
		mLayoutAll.addView(mLayoutBank);
		
		ViewPayBtn mViewPayBtn = new ViewPayBtn(context);
		LinearLayout.LayoutParams params5 = (LinearLayout.LayoutParams) mViewPayBtn.getView().getLayoutParams();
		params5.topMargin = dpToPx(15);
		mViewPayBtn.setText("已汇款成功，下一步");
		mViewPayBtn.setOnViewPayBtnListener(new ViewPayBtn.OnViewPayBtnListener() {
			@Override
			public void onClick() {
				onClickNext();
			}
		});
		mLayoutAll.addView(mViewPayBtn.getView());
		
		View v = new View(context);
		LinearLayout.LayoutParams params6 = new LinearLayout.LayoutParams(-1, -2);
		params6.width = LinearLayout.LayoutParams.MATCH_PARENT;
		params6.height = dpToPx(15);
		v.setLayoutParams(params6);
		mLayoutAll.addView(v);
	}
	/**
	 * Empty by default; PayPageManual overrides it to open the entry form.
	 */
	void onClickNext() {}

	List<PayPageManual.BankData> mBankDatas = null;
	
	void setBankData(List<PayPageManual.BankData> bankDatas) {
		mBankDatas = bankDatas;
		
		mLayoutBank.removeAllViews();
		
		// Maps a bank tag to an icon asset name. A tag not in this map yields null, which the
		// string concatenation below turns into "null". getListItem then falls back to the round
		// placeholder unless getDrawable returns a bitmap for that name.
		HashMap<String, String> iconMaps = new HashMap<String, String>();
		iconMaps.put("CCB", "pay2_ic_bank_jianshe.png");
		iconMaps.put("ICBC", "pay2_ic_bank_gongshang.png");
		iconMaps.put("CMB", "pay2_ic_bank_zhaoshang.png");
		
		// Null or empty data shows one centered placeholder line, 80dp high, instead of rows.
		if(mBankDatas == null || mBankDatas.size() == 0) {
			TextView tv = newTextView(SIZE_TEXT_NORMAL_DP, COLOR_TEXT_GRAY);
			LinearLayout.LayoutParams params1 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
			params1.height = dpToPx(80);
			tv.setLayoutParams(params1);
			tv.setText("暂无银行列表...");
			tv.setGravity(Gravity.CENTER);
			mLayoutBank.addView(tv);
		} else {
			for(int i = 0; i < mBankDatas.size(); i++) {
				PayPageManual.BankData bank = mBankDatas.get(i);
				View v = getListItem(getContext(), "" + iconMaps.get(bank.tag), bank.name, bank.card);
				LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) v.getLayoutParams();
				// The first row sits 5dp below the caption. Every later row is pulled up by the
				// border width so its top stroke overlaps the previous row's bottom stroke,
				// drawing one shared line between rows instead of a double one.
				if(i == 0) {
					params.topMargin = dpToPx(5);
				}else {
					params.topMargin = -dpToPx(WIDTH_BORDER_DP);
				}
				mLayoutBank.addView(v);
			}
		}
	}
	View getListItem(Context context, String iconName, String title, String content) {
		RelativeLayout layout = new RelativeLayout(context);
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(-1, -2);
		params.width = LinearLayout.LayoutParams.MATCH_PARENT;
		params.height = LinearLayout.LayoutParams.WRAP_CONTENT;
		layout.setLayoutParams(params);
		
		// When isHorizontal() is true the row gets 15dp left padding and 10dp on the other sides,
		// otherwise 10dp and 5dp; the text margins below follow the same 10/5 split.
		int padding = dpToPx(isHorizontal() ? 10 : 5);
		layout.setPadding(dpToPx(isHorizontal() ? 15 : 10), padding, padding, padding);
		
		GradientDrawable gd = new GradientDrawable();
		gd.setColor(Color.TRANSPARENT);
		gd.setStroke(dpToPx(WIDTH_BORDER_DP), COLOR_BORDER_GRAY);
		layout.setBackgroundDrawable(gd);
		
		// Fixed ids let the RIGHT_OF and BELOW rules find the icon and the title. Each row has its
		// own RelativeLayout, so repeating the same ids across rows does not clash for these
		// rules.
		final int iconId = 20001, titleId = 20002;
		
		int iconSize = 40;
		View icon = new View(context);
		RelativeLayout.LayoutParams params2 = new RelativeLayout.LayoutParams(-1, -2);
		params2.width = dpToPx(iconSize);
		params2.height = dpToPx(iconSize);
		params2.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
		params2.addRule(RelativeLayout.CENTER_VERTICAL);
		icon.setLayoutParams(params2);
		icon.setId(iconId);
		
		// Only a BitmapDrawable is accepted as a bank icon; anything else, including null, is
		// replaced by the placeholder.
		Drawable d = getDrawable(iconName);
		if(d == null || !(d instanceof BitmapDrawable)) {
			d = getEmptyIcon();
		}
		icon.setBackgroundDrawable(d);
		layout.addView(icon);        
		
		TextView tv = new TextView(context);
		tv = newTextView(SIZE_TEXT_NORMAL_DP, COLOR_TEXT_BLACK);
		RelativeLayout.LayoutParams params21 = new RelativeLayout.LayoutParams(-1, -2);
		params21.addRule(RelativeLayout.ALIGN_PARENT_TOP);
		params21.addRule(RelativeLayout.RIGHT_OF, iconId);
		params21.leftMargin = dpToPx(isHorizontal() ? 10 : 5);
		tv.setLayoutParams(params21);
		tv.setId(titleId);
		tv.setText(title);
		layout.addView(tv);
		
		tv = new TextView(context);
		tv = newTextView(SIZE_TEXT_NORMAL_DP, COLOR_TEXT_BLACK);
		RelativeLayout.LayoutParams params22 = new RelativeLayout.LayoutParams(-1, -2);
		params22.addRule(RelativeLayout.RIGHT_OF, iconId);
		params22.addRule(RelativeLayout.BELOW, titleId);
		params22.leftMargin = dpToPx(isHorizontal() ? 10 : 5);
		tv.setLayoutParams(params22);
		tv.setText(content);
		// The card number line is drawn in faux bold so it stands out under the bank name.
		tv.getPaint().setFakeBoldText(true);
		layout.addView(tv);
		
		return layout;
	}
	
	private Drawable getEmptyIcon() {
		GradientDrawable gd = new GradientDrawable();
		gd.setColor(COLOR_RECT_BG);
		// A radius far larger than the 40dp icon fully rounds the placeholder's corners.
		gd.setCornerRadius(dpToPx(100));
		return gd;
	}
	
	@Override
	View getView() {
		return mLayoutAll;
	}

}
