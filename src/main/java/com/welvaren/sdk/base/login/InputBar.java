package com.welvaren.sdk.base.login;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.welvaren.sdk.base.ui.Config;

/**
 * One input row of the login views: icon, text field and clear button in layoutTop. Subclasses
 * set the icon and add their own buttons to layoutTop.
 */
public class InputBar {
	/** Colour of the frame lines and of plain hint text (grey). */
	public static final int COLOR_LINE = 0xFF999999;
	/** Height of one bar in dp. */
	public static final int BAR_HEIGHT = 45;

	public interface OnTextChangeListener {
		/** Returning true consumes the change: the bar then neither marks itself changed nor updates its clear button. */
		boolean onTextChange(InputBar bar, CharSequence s);
	}

	final LinearLayout layoutTop;
	final ImageView ivIcon;
	final EditText edtInput;
	final ImageButton btnClear;
	/** Set by every text change the listener does not consume. */
	boolean hasChangeText = false;

	private OnTextChangeListener mOnTextChangeListener = null;

	protected InputBar(Context context) {
		layoutTop = new LinearLayout(context);
		layoutTop.setLayoutParams(new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT, Config.dpiToPx(BAR_HEIGHT)));
		layoutTop.setOrientation(LinearLayout.HORIZONTAL);
		layoutTop.setGravity(Gravity.CENTER_VERTICAL);

		ivIcon = new ImageView(context);
		LinearLayout.LayoutParams lpIcon = new LinearLayout.LayoutParams(Config.dpiToPx(24), Config.dpiToPx(24));
		lpIcon.leftMargin = Config.dpiToPx(10);
		lpIcon.rightMargin = Config.dpiToPx(5);
		ivIcon.setLayoutParams(lpIcon);
		ivIcon.setScaleType(ImageView.ScaleType.FIT_CENTER);
		layoutTop.addView(ivIcon);

		edtInput = new EditText(context);
		edtInput.setLayoutParams(new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT, 1));
		edtInput.setBackgroundDrawable(null);
		edtInput.setSingleLine(true);
		edtInput.setPadding(0, 0, 0, 0);
		edtInput.setGravity(Gravity.CENTER_VERTICAL);
		edtInput.setTextSize(TypedValue.COMPLEX_UNIT_PX, Config.dpiToPx(16));
		edtInput.setTextColor(0xFF1F1F1F);
		edtInput.setHintTextColor(COLOR_LINE);
		layoutTop.addView(edtInput);

		btnClear = new ImageButton(context);
		LinearLayout.LayoutParams lpClear = new LinearLayout.LayoutParams(Config.dpiToPx(30), Config.dpiToPx(30));
		btnClear.setLayoutParams(lpClear);
		btnClear.setPadding(Config.dpiToPx(7), Config.dpiToPx(7), Config.dpiToPx(7), Config.dpiToPx(7));
		btnClear.setScaleType(ImageView.ScaleType.FIT_XY);
		btnClear.setBackgroundDrawable(null);
		btnClear.setImageDrawable(Config.getDrawable("base_login_btn_del.png", "base_login_btn_del_pressed.png"));
		btnClear.setVisibility(View.GONE);
		btnClear.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				edtInput.setText("");
				edtInput.requestFocus();
			}
		});
		layoutTop.addView(btnClear);

		edtInput.addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				if (mOnTextChangeListener != null && mOnTextChangeListener.onTextChange(InputBar.this, s)) {
					return;
				}
				hasChangeText = true;
				btnClear.setVisibility(s.length() > 0 ? View.VISIBLE : View.GONE);
			}

			@Override
			public void afterTextChanged(Editable s) {
			}
		});
	}

	public void setOnTextChangeListener(OnTextChangeListener listener) {
		mOnTextChangeListener = listener;
	}
}
