/*
 * Builds a 50dp header bar with a top-to-bottom gradient: a clickable title with a back icon on
 * the left, a help button on the right, and leftwards from the button two 1dp divider lines and a
 * message text. Relative rules chain these by fixed ids: line1 sits left of the button, line2 left
 * of line1, and the message left of line2. showBtnHelp and hideBtnHelp switch the button, both
 * lines and the message together; at first the message alone is hidden. One click listener
 * compares the clicked view with the title, button and message, and forwards to
 * OnViewPayTitleListener if one is set, otherwise the click is ignored.
 */
package com.welvaren.sdk.base.pay2;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

public class ViewPayTitle extends ViewPayBase {
	private RelativeLayout layoutAll = null;

	private TextView tvTitle;
	protected TextView tvMsg;
	private ImageButton btnHelp;
	private View line1;
	private View line2;
	/**
	 * Views are matched by identity, so only these three views produce callbacks.
	 */
	private View.OnClickListener onClick = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			if (mOnViewPayTitleListener != null) {
				if (v == tvTitle) {
					mOnViewPayTitleListener.onTitleClick();
				} else if (v == btnHelp) {
					mOnViewPayTitleListener.onBtnHelpClick();
				} else if (v == tvMsg) {
					mOnViewPayTitleListener.onMsgClick();
				}
			}
		}
	};

	private OnViewPayTitleListener mOnViewPayTitleListener = null;

	ViewPayTitle(Context context) {
		super(context);
		init(context);
	}

	@Override
	View getView() {
		return layoutAll;
	}

	private void init(Context context) {
		layoutAll = new RelativeLayout(context);
		RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.FILL_PARENT,
				RelativeLayout.LayoutParams.FILL_PARENT);
		// The bar height is fixed at 50dp, replacing the FILL_PARENT height.
		lp.height = dpToPx(50);
		layoutAll.setLayoutParams(lp);
		GradientDrawable gradient = new GradientDrawable(
				GradientDrawable.Orientation.TOP_BOTTOM,
				new int[] { 0xFFFF8B00, 0xFFFF6900 });
		layoutAll.setBackgroundDrawable(gradient);

		tvTitle = newTextView(SIZE_TEXT_LARGE_DP, 0xFFFFFFFF, 0xFFFFDCB2);
		Drawable drawable = getDrawable("pay2_btn_back.png", "pay2_btn_back_pressed.png");
		// setCompoundDrawables draws a drawable at the bounds it already has, so without these
		// bounds the back icon would have zero size; here it is 24dp square.
		drawable.setBounds(0, 0, dpToPx(24), dpToPx(24));
		tvTitle.setCompoundDrawables(drawable, null, null, null);
		tvTitle.setText("Example游戏充值");
		tvTitle.setPadding(dpToPx(10), 0, dpToPx(10), 0);
		tvTitle.setOnClickListener(onClick);
		tvTitle.setGravity(Gravity.CENTER_VERTICAL);
		lp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,
				RelativeLayout.LayoutParams.FILL_PARENT);
		lp.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
		lp.addRule(RelativeLayout.CENTER_VERTICAL);
		tvTitle.setLayoutParams(lp);
		layoutAll.addView(tvTitle);

		// Fixed ids let the LEFT_OF rules below refer to sibling views; they must stay unique
		// within layoutAll.
		int btnId = 10001;
		int id1 = 10002;
		int id2 = 10003;
		btnHelp = new ImageButton(context);
		lp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,
				RelativeLayout.LayoutParams.FILL_PARENT);
		// The WRAP_CONTENT/FILL_PARENT values are replaced by a 40dp square with 5dp side margins.
		lp.width = dpToPx(40);
		lp.height = dpToPx(40);
		lp.rightMargin = dpToPx(5);
		lp.leftMargin = dpToPx(5);
		int margin0 = dpToPx(8);
		// With 8dp padding on each side, FIT_XY stretches the icon into the remaining 24dp square
		// (40 - 2*8).
		btnHelp.setPadding(margin0, margin0, margin0, margin0);
		Drawable d = getDrawable("pay2_btn_help.png", "pay2_btn_help_pressed.png");
		btnHelp.setImageDrawable(d);
		btnHelp.setScaleType(ImageView.ScaleType.FIT_XY);
		lp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		lp.addRule(RelativeLayout.CENTER_VERTICAL);
		btnHelp.setLayoutParams(lp);
		btnHelp.setBackgroundColor(Color.TRANSPARENT);
		btnHelp.setOnClickListener(onClick);
		btnHelp.setId(btnId);
		layoutAll.addView(btnHelp);

		View line;
		line = new View(context);
		lp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,
				RelativeLayout.LayoutParams.FILL_PARENT);
		lp.width = dpToPx(1);
		lp.height = dpToPx(48);
		lp.addRule(RelativeLayout.CENTER_VERTICAL);
		// line1 is placed by the button's id, so the button must carry btnId for the rule to
		// resolve.
		lp.addRule(RelativeLayout.LEFT_OF, btnId);
		line.setLayoutParams(lp);
		line.setBackgroundColor(0xFFFF9B4D);
		line.setId(id1);
		layoutAll.addView(line);
		line1 = line;

		line = new View(context);
		lp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,
				RelativeLayout.LayoutParams.FILL_PARENT);
		lp.width = dpToPx(1);
		lp.height = dpToPx(48);
		lp.addRule(RelativeLayout.CENTER_VERTICAL);
		// line2 is placed left of line1, so the two lines sit side by side as a double divider.
		lp.addRule(RelativeLayout.LEFT_OF, id1);
		line.setLayoutParams(lp);
		line.setBackgroundColor(0xFFE56E00);
		line.setId(id2);
		line2 = line;
		layoutAll.addView(line);

		tvMsg = newTextView(18, 0xFFFFFFFF, 0xFFFFDCB2);
		tvMsg.setText("");
		tvMsg.setPadding(dpToPx(10), 0, dpToPx(10), 0);
		tvMsg.setOnClickListener(onClick);
		tvMsg.setGravity(Gravity.CENTER_VERTICAL);
		lp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,
				RelativeLayout.LayoutParams.FILL_PARENT);
		// The message sits left of line2, after the dividers, and stays hidden until showBtnHelp.
		lp.addRule(RelativeLayout.LEFT_OF, id2);
		lp.addRule(RelativeLayout.CENTER_VERTICAL);
		tvMsg.setLayoutParams(lp);
		tvMsg.setVisibility(View.GONE);
		layoutAll.addView(tvMsg);
	}

	void showBtnHelp() {
		btnHelp.setVisibility(View.VISIBLE);
		line1.setVisibility(View.VISIBLE);
		line2.setVisibility(View.VISIBLE);
		tvMsg.setVisibility(View.VISIBLE);
	}

	/**
	 * GONE rather than INVISIBLE, so the hidden views take no space in the bar.
	 */
	void hideBtnHelp() {
		btnHelp.setVisibility(View.GONE);
		line1.setVisibility(View.GONE);
		line2.setVisibility(View.GONE);
		tvMsg.setVisibility(View.GONE);
	}

	void setTitle(CharSequence text) {
		tvTitle.setText(text);
	}

	CharSequence getTitle() {
		return tvTitle.getText();
	}

	/* external interface */

	/**
	 * Title 接口
	 */
	interface OnViewPayTitleListener {
		void onTitleClick();

		void onBtnHelpClick();

		void onMsgClick();
	}
	
	void setOnViewPayTitleListener(OnViewPayTitleListener listener) {
		mOnViewPayTitleListener = listener;
	}

}
