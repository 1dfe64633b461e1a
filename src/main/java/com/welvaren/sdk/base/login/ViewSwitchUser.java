/*
 * Shows a top bar with a message and a switch-account button on a full-screen layer that swallows
 * touches; the layer stays hidden until one of the show methods runs. show and hide change
 * visibility at once. showAnim fades the layer in over 300 ms, and hideAnim fades it out and sets
 * it GONE only when that fade ends. Callers use the package-visible tvMsg and btnSwitchUser
 * directly, and no click listener is set here.
 */
package com.welvaren.sdk.base.login;

import android.content.Context;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.welvaren.sdk.base.ui.Config;
import com.welvaren.sdk.base.util.LayoutUtil;

public final class ViewSwitchUser extends ViewBase
{
	final TextView tvMsg; //左侧信息
	final Button btnSwitchUser; //切换帐号按钮

	ViewSwitchUser(Context context)
	{
		super(context);

		//首先处理layoutAll，设为全屏透明不可点击
		FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		// Sized to the whole screen from Config.screenWidth and Config.screenHeight and centered,
		// so the layer covers everything beneath it.
		params.gravity = Gravity.CENTER;
		params.width = Config.screenWidth;
		params.height = Config.screenHeight;
		layoutAll.setLayoutParams(params);
		layoutAll.setOnTouchListener(new View.OnTouchListener()
		{
			@Override
			public boolean onTouch(View v, MotionEvent event)
			{
				// Returning true consumes every touch that reaches the layer, so views behind it
				// get none while it is visible.
				return true; //屏蔽触摸事件
			}
		});

		////////// 创建视窗 //////////
		LinearLayout layout = new LinearLayout(context);
		FrameLayout.LayoutParams params1 = new FrameLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		params1.gravity = Gravity.TOP | Gravity.CENTER_HORIZONTAL;
		// A fixed 60 dp bar at the top, inset 20 dp at the top and on both sides; its centered
		// gravity aligns the message and button vertically.
		params1.height = Config.dpiToPx(60);
		params1.topMargin = Config.dpiToPx(20);
		params1.leftMargin = Config.dpiToPx(20);
		params1.rightMargin = Config.dpiToPx(20);
		layout.setLayoutParams(params1);
		layout.setOrientation(LinearLayout.HORIZONTAL);
		layout.setGravity(Gravity.CENTER); //居中
		layout.setBackgroundDrawable(LayoutUtil.getRoundedRect(5, 0xbf000000)); //半透明黑色

		//添加至父类
		layoutAll.addView(layout);
		LinearLayout layoutFrame = layout;

		////////// 左侧文字 //////////
		TextView tv = newTextView(18, 0xffffffff);
		LinearLayout.LayoutParams params2 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		// Weight 1 lets the message take all width not used by the 90 dp button and its 20 dp
		// right margin, which keeps the button at the right.
		params2.weight = 1;
		params2.leftMargin = dpToPx(20);
		tv.setLayoutParams(params2);
		tvMsg = tv;
		layoutFrame.addView(tvMsg); //添加

		////////// 右侧切换帐号按钮 //////////
		Button btn = newButton(18, 0xffffffff);
		LinearLayout.LayoutParams params21 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		params21.width = dpToPx(90);
		params21.height = dpToPx(40);
		params21.rightMargin = dpToPx(20);
		btn.setLayoutParams(params21);
		btn.setBackgroundDrawable(LayoutUtil.getRoundedRectSelector(5, 0xffff6c00, 0xffe06409)); //橙色背景，按下深橙色
		btn.setText("切换帐号");
		btnSwitchUser = btn;
		layoutFrame.addView(btnSwitchUser); //添加

		////////// 隐藏窗口 //////////
		layoutAll.setVisibility(View.GONE);
	}

	public void show(String msg)
	{
		tvMsg.setText(msg == null ? "" : msg);
		// Drops a running hideAnim fade first, so its end callback cannot hide the layer again.
		layoutAll.clearAnimation();
		layoutAll.setVisibility(View.VISIBLE);
	}

	public void hide()
	{
		layoutAll.setVisibility(View.GONE);
	}

	public void showAnim(String msg)
	{
		tvMsg.setText(msg);

		//渐显
		AlphaAnimation alphaAnim = new AlphaAnimation(0.1F, 1.0F);
		alphaAnim.setDuration(300);

		// Clearing first cancels any running fade before this one starts. VISIBLE is set last, so
		// the layer ends up visible whatever the cancelled fade left behind.
		layoutAll.clearAnimation();
		layoutAll.startAnimation(alphaAnim);

		layoutAll.setVisibility(View.VISIBLE);
	}

	public void hideAnim()
	{
		//渐隐
		AlphaAnimation alphaAnim = new AlphaAnimation(1.0F, 0.0F);
		alphaAnim.setDuration(300);
		alphaAnim.setAnimationListener(new Animation.AnimationListener() {
			@Override
			public void onAnimationStart(Animation animation) {

			}

			@Override
			public void onAnimationRepeat(Animation animation) {

			}

			@Override
			public void onAnimationEnd(Animation animation) {
				layoutAll.setVisibility(View.GONE); //隐藏
				layoutAll.clearAnimation();
			}
		});
		// Fill-after holds opacity at 0 once the 300 ms fade ends, until onAnimationEnd sets the
		// layer GONE and clears the animation. Setting GONE right away would cut the fade off.
		alphaAnim.setFillAfter(true);


		layoutAll.clearAnimation();
		layoutAll.startAnimation(alphaAnim);
	}

}
