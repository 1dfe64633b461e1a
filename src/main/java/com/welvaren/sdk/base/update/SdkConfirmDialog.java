/*
 * Builds a confirmation dialog in code with a title, a description, a close icon and two buttons,
 * and sends each user action to an abstract callback that a subclass supplies. The constructor
 * gets a Dialog from SdkDialog and builds the whole view tree once; after that, show() and hide()
 * only toggle that same dialog. The right button, the left button, the close icon and a system
 * cancel each dismiss the dialog first, then call onClickConfirm, onClickCancel or onCancelDialog.
 * The public view fields and setText let callers replace the default texts after construction.
 */
package com.welvaren.sdk.base.update;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.drawable.GradientDrawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.welvaren.sdk.base.login.TopLineView;
import com.welvaren.sdk.base.ui.Config;
import com.welvaren.sdk.base.ui.SdkDialog;

public abstract class SdkConfirmDialog {

	private Dialog mDialog = null;

	private Context mContext = null;

	/**
	 * Subclasses must implement the three callbacks, because the listeners set up in
	 * initContentView call them directly.
	 */
	public SdkConfirmDialog(Context ctx) {
		mContext = ctx;
		mDialog = SdkDialog.getDialog(ctx);
		// The last step of initContentView calls setCancelable(true) and replaces this value, so a
		// new instance can be cancelled until setCancelable is called again.
		mDialog.setCancelable(false);
		initContentView(ctx);
	}

	/**
	 * These fields are assigned during initContentView, so they are non-null once the constructor
	 * returns.
	 */
	public TextView tvTitle;
	public TextView tvDescribe;
	public Button btnConfirm, btnCancel;
	public ImageView btnClose;

	/**
	 * Config.init runs first because every size below comes from Config.dpiToPx and
	 * Config.screenWidth/screenHeight.
	 */
	private void initContentView(Context ctx) {
		Config.init(ctx);
		int conner = Config.dpiToPx(5);
		FrameLayout layoutAll = new FrameLayout(ctx);

		LinearLayout layoutFrame = new LinearLayout(ctx);
		FrameLayout.LayoutParams param = new FrameLayout.LayoutParams(-2, -2);
		param.width = Config.dpiToPx(300);
		param.height = Config.dpiToPx(200);
		// The 300x200 dp panel is clamped to the screen minus a 10 dp margin on each side. For
		// example, if dpiToPx(300) gives 900, dpiToPx(10) gives 30 and screenWidth is 600, then w
		// is 540 and the width shrinks to 540.
		int w = Config.screenWidth - Config.dpiToPx(10) * 2;
		int h = Config.screenHeight - Config.dpiToPx(10) * 2;
		if (param.width > w) {
			param.width = w;
		}
		if (param.height > h) {
			param.height = h;
		}
		layoutFrame.setLayoutParams(param);
		layoutFrame.setOrientation(LinearLayout.VERTICAL);
		layoutFrame.setGravity(Gravity.CENTER_HORIZONTAL);
		int startColor = 0xffffffff;
		int endColor = 0xffffffff;
		GradientDrawable cbTop = new GradientDrawable(
				GradientDrawable.Orientation.TOP_BOTTOM, new int[] {
						startColor, endColor });
		cbTop.setStroke(Config.dpiToPx(0), 0xffb1b1b1);
		cbTop.setCornerRadii(new float[] { conner, conner, conner, conner,
				conner, conner, conner, conner });
		layoutFrame.setBackgroundDrawable(cbTop);

		TopLineView line = new TopLineView(mContext);
		line.setConner(conner);
		line.setColor(0xffff7800);
		FrameLayout.LayoutParams lparams = new FrameLayout.LayoutParams(
				LinearLayout.LayoutParams.FILL_PARENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		// The height is a third of dpiToPx applied to conner, which is already in pixels.
		lparams.height = Config.dpiToPx(conner) / 3;
		lparams.gravity = Gravity.TOP | Gravity.CENTER_HORIZONTAL;
		line.setLayoutParams(lparams);
		layoutFrame.addView(line);

		FrameLayout layoutTitle = new FrameLayout(ctx);
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(-1, -2);
		lp.height = Config.dpiToPx(50);
		layoutTitle.setLayoutParams(lp);
		layoutFrame.addView(layoutTitle);

		TextView textTitle = new TextView(ctx);
		textTitle.setText("游戏更新");
		textTitle.setGravity(Gravity.CENTER);
		FrameLayout.LayoutParams tparams = new FrameLayout.LayoutParams(
				LinearLayout.LayoutParams.WRAP_CONTENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		tparams.height = Config.dpiToPx(45);
		tparams.gravity = Gravity.CENTER;
		textTitle.setLayoutParams(tparams);
		textTitle.setTextSize(TypedValue.COMPLEX_UNIT_PX,
				Config.dpiToPx(20));
		textTitle.setTextColor(0xffff7800);
		textTitle.getPaint().setFakeBoldText(true);
		this.tvTitle = textTitle;
		layoutTitle.addView(textTitle);

		ImageView btnClose = new ImageView(ctx);
		FrameLayout.LayoutParams p = new FrameLayout.LayoutParams(-1, -2);
		p.width = Config.dpiToPx(30);
		p.height = Config.dpiToPx(30);
		p.rightMargin = Config.dpiToPx(7);
		p.gravity = Gravity.CENTER_VERTICAL | Gravity.RIGHT;
		btnClose.setLayoutParams(p);
		btnClose.setImageDrawable(Config.getDrawable("exit_dlg_btn_close.png"));
		int ip = Config.dpiToPx(7);
		btnClose.setPadding(ip, ip, ip, ip);
		layoutTitle.addView(btnClose);
		this.btnClose = btnClose;

		View line2 = new View(ctx);
		lp = new LinearLayout.LayoutParams(-1, -2);
		// If the conversion yields zero, the divider is forced to 1 pixel so that it still draws.
		lp.height = Config.dpiToPx(0);
		if (lp.height == 0) {
			lp.height = 1;
		}
		lp.topMargin = Config.dpiToPx(0);
		line2.setBackgroundColor(0xffb8b8b8);
		line2.setLayoutParams(lp);
		layoutFrame.addView(line2);

		LinearLayout layoutMid = new LinearLayout(ctx);
		layoutMid.setOrientation(LinearLayout.VERTICAL);
		layoutMid.setLayoutParams(new FrameLayout.LayoutParams(-1, -1));

		int pp = Config.dpiToPx(14);
		layoutMid.setPadding(pp, 0, pp, pp);
		layoutFrame.addView(layoutMid);

		LinearLayout layoutLeft = new LinearLayout(ctx);
		// A weight of 1 lets the description area take the vertical space the button row leaves
		// free inside layoutMid.
		layoutLeft.setLayoutParams(new LinearLayout.LayoutParams(-1, -2, 1));
		layoutLeft.setOrientation(LinearLayout.VERTICAL);

        TextView tvLeft = new TextView(ctx);
        lp = new LinearLayout.LayoutParams(-1, -1);
        tvLeft.setLayoutParams(lp);
        tvLeft.setTextSize(TypedValue.COMPLEX_UNIT_PX, Config.dpiToPx(16));
        tvLeft.setTextColor(0xff333333);
        tvDescribe = tvLeft;
        String text = "当前网络为 2G/3G 网络，继续更新会消耗流量。";
        tvLeft.setText(text);
        tvLeft.setGravity(Gravity.CENTER);
        layoutLeft.addView(tvLeft);

        layoutMid.addView(layoutLeft);

		LinearLayout layoutBtn = new LinearLayout(ctx);
		layoutBtn.setLayoutParams(new LinearLayout.LayoutParams(-1, -2));
		layoutBtn.setPadding(0, Config.dpiToPx(0), 0, 0);

		// The local and field names are crossed here: this left button shows "取消", is stored in
		// the btnCancel field and later triggers onClickCancel.
		Button btnConfirm = new Button(ctx);
		LinearLayout.LayoutParams pp1 = new LinearLayout.LayoutParams(
				Config.dpiToPx(80), Config.dpiToPx(40));
		pp1.weight = 1;
		pp1.leftMargin = Config.dpiToPx(12);
		pp1.rightMargin = Config.dpiToPx(7);
		btnConfirm.setLayoutParams(pp1);
		btnConfirm.setGravity(Gravity.CENTER);
		btnConfirm.setTextSize(TypedValue.COMPLEX_UNIT_PX, Config.dpiToPx(16));
		btnConfirm.setTextColor(0xff333333);
		btnConfirm.setPadding(0, 0, 0, 0);
		btnConfirm.setText("取消");
		this.btnCancel = btnConfirm;
		layoutBtn.addView(btnConfirm);

		// This right button shows "继续更新", is stored in the btnConfirm field and triggers
		// onClickConfirm.
		Button btnCancel = new Button(ctx);
		pp1 = new LinearLayout.LayoutParams(Config.dpiToPx(80),
				Config.dpiToPx(40));
		pp1.weight = 1;
		pp1.leftMargin = Config.dpiToPx(7);
		pp1.rightMargin = Config.dpiToPx(12);
		btnCancel.setLayoutParams(pp1);
		btnCancel.setGravity(Gravity.CENTER);
		btnCancel.setTextSize(TypedValue.COMPLEX_UNIT_PX, Config.dpiToPx(16));
		btnCancel.setTextColor(0xffffffff);
		btnCancel.setPadding(0, 0, 0, 0);
		btnCancel.setText("继续更新");
		btnCancel.setLines(1);
		this.btnConfirm = btnCancel;

		int colorFrom = 0xffff7800;
		int colorTo = 0xffff7800;
		GradientDrawable cbTop1 = new GradientDrawable(
				GradientDrawable.Orientation.TOP_BOTTOM, new int[] { colorFrom,
						colorTo });
		cbTop1.setCornerRadius(Config.dpiToPx(3));

		colorFrom = 0xffec6f00;
		colorTo = 0xffec6f00;
		GradientDrawable cbTop2 = new GradientDrawable(
				GradientDrawable.Orientation.TOP_BOTTOM, new int[] { colorFrom,
						colorTo });
		cbTop2.setCornerRadius(Config.dpiToPx(3));
		// Config.getDrawable receives two rounded fills with different colors; the grey pair below
		// is built the same way and given to the left button.
		btnCancel.setBackgroundDrawable(Config.getDrawable(cbTop1, cbTop2));

		colorFrom = 0xfff5f5f5;
		colorTo = 0xfff5f5f5;
		GradientDrawable grey1 = new GradientDrawable(
				GradientDrawable.Orientation.TOP_BOTTOM, new int[] { colorFrom,
						colorTo });
		grey1.setCornerRadius(Config.dpiToPx(3));
		grey1.setStroke(Config.dpiToPx(1), 0xffd5d5d5);

		colorFrom = 0xffd5d5d5;
		colorTo = 0xffd5d5d5;
		GradientDrawable grey2 = new GradientDrawable(
				GradientDrawable.Orientation.TOP_BOTTOM, new int[] { colorFrom,
						colorTo });
		grey2.setCornerRadius(Config.dpiToPx(3));
		grey2.setStroke(Config.dpiToPx(1), 0xffc5c5c5);
		btnConfirm.setBackgroundDrawable(Config.getDrawable(grey1, grey2));

		layoutBtn.addView(btnCancel);

		layoutMid.addView(layoutBtn);

		layoutAll.addView(layoutFrame);
		mDialog.setContentView(layoutAll);
		// The dialog ends up cancelable, so back-press or outside-touch cancel reaches the
		// OnCancelListener below.
		mDialog.setCancelable(true);

		btnCancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The dialog is dismissed before the callback runs, so a callback that calls
				// show() again will redisplay it rather than have it closed afterwards.
				hide();
				onClickConfirm();
			}

		});

		btnConfirm.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				hide();
				onClickCancel();
			}

		});

		btnClose.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				hide();
				onCancelDialog();
			}

		});

		mDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {

			@Override
			public void onCancel(DialogInterface dialog) {
				// hide() checks isShowing, so it is harmless if the dialog is already closing
				// during a cancel; the close icon and a system cancel share onCancelDialog.
				hide();
				onCancelDialog();
			}
		});
	}

	abstract public void onClickConfirm();

	abstract public void onClickCancel();
	
	abstract public void onCancelDialog();
	
	/**
	 * This overrides the cancelable value set at the end of initContentView; passing false blocks
	 * the system cancel path, but the close icon still reaches onCancelDialog.
	 */
	public void setCancelable(boolean cancel){
		mDialog.setCancelable(cancel);
	}

	public Dialog getDialog() {
		return mDialog;
	}

	public void show() {
		mDialog.show();
	}

	/**
	 * Dismisses only while showing, so repeated calls, or calls before show(), do nothing.
	 */
	public void hide() {
		if (mDialog.isShowing()) {
			mDialog.dismiss();
		}
	}

	/**
	 * okText goes to the right button (the btnConfirm field, which runs onClickConfirm) and
	 * cancelText goes to the left one (the btnCancel field, which runs onClickCancel).
	 */
	public void setText(String title, String describe, String okText,
			String cancelText) {
		tvTitle.setText(title);
		tvDescribe.setText(describe);
		btnCancel.setText(cancelText);
		btnConfirm.setText(okText);
	}

}
