/*
 * Shows a single-line, bordered label at input-field height that scrolls as a marquee when its
 * text is too wide. The TextView always reports itself as focused and ignores focus changes, and
 * TextView runs a marquee only while focused or selected, so this keeps the text scrolling. Text
 * can be set three ways: plain, as "prefix：content" with the content in bold, or as a recharge
 * amount with the number enlarged, orange and bold.
 */
package com.welvaren.sdk.base.pay2;

import android.content.Context;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.graphics.drawable.GradientDrawable;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.welvaren.sdk.base.util.TextUtil;

public class ViewPayName extends ViewPayBase {
	
	TextView tv;
	
	ViewPayName(Context context) {
		super(context);
		init(context);
	}
	
	private void init(Context context) {
		tv = new TextView(context) {
			@Override
			public boolean isFocused() {
				return true;
			}
			@Override
			protected void onFocusChanged(boolean focused, int direction,
					Rect previouslyFocusedRect) {
			}
		};
		tv.setTextSize(TypedValue.COMPLEX_UNIT_PX, dpToPx(SIZE_TEXT_NORMAL_DP));
		tv.setTextColor(COLOR_TEXT_BLACK);
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
		params.height = dpToPx(HEIGHT_EDIT_DP);
		tv.setLayoutParams(params);
		tv.setGravity(Gravity.CENTER_VERTICAL);
		GradientDrawable gd = new GradientDrawable();
		gd.setColor(COLOR_RECT_BG);
		gd.setStroke(dpToPx(WIDTH_BORDER_DP), COLOR_BORDER_GRAY);
		tv.setBackgroundDrawable(gd);
		tv.setPadding(dpToPx(10), 0, dpToPx(10), 0);
		tv.setSingleLine(true);
		tv.setEllipsize(TextUtils.TruncateAt.MARQUEE);
		// A repeat limit of -1 makes the marquee loop forever.
		tv.setMarqueeRepeatLimit(-1);
	}
	
	@Override
	View getView() {
		return tv;
	}
	
	void setText(CharSequence text) {
		tv.setText(text);
	}
	
	void setText(String prefix, String content) {
		SpannableStringBuilder sb = new SpannableStringBuilder();
		// The separator is the full-width colon "：", one char long, so the bold span starts right
		// after it.
		String s = prefix + "：";
		sb.append(s);
		// With null or empty content only the prefix and the colon are shown, and no span is
		// added.
		if (TextUtil.isNotEmpty(content)) {
			sb.append(content);
			
			// The bold span covers only the content: a prefix "A" gives s = "A：" of length 2, and
			// content "xyz" is then bold over chars 2 to 5.
			sb.setSpan(new StyleSpan(Typeface.BOLD), s.length(), sb.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
		}
		tv.setText(sb);
	}
	
	void setTextMoney(int money) {
		// With money = 50 the prefix covers chars 0 to 5 and "50" covers 5 to 7. The three spans
		// cover only 5 to 7, and since each span's end is exclusive, the " 元" appended afterwards
		// stays plain.
		SpannableStringBuilder sb = new SpannableStringBuilder();
		String prefix = "充值金额：";
		String content = "" + money;
		String suffix = " 元";
		sb.append(prefix);
		sb.append(content);
		
		// The number is drawn at 1.5 × SIZE_TEXT_NORMAL_DP, converted to pixels, because
		// AbsoluteSizeSpan takes pixels by default.
		sb.setSpan(new AbsoluteSizeSpan(dpToPx((float) (SIZE_TEXT_NORMAL_DP * 1.5))), prefix.length(), sb.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
		sb.setSpan(new ForegroundColorSpan(0xffff6f00), prefix.length(), sb.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
		sb.setSpan(new StyleSpan(Typeface.BOLD), prefix.length(), sb.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
		
		sb.append(suffix);
		tv.setText(sb);
	}
}
