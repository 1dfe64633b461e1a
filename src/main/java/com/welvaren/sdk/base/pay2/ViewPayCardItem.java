/*
 * Builds one selectable coupon row for a list: a bordered horizontal layout holding a ViewPayCard,
 * which fills the spare width, and a radio image on the right. updateDat passes a CouponItem's
 * fields through to the card, and setSelect swaps the radio image between the checked and default
 * pictures.
 */
package com.welvaren.sdk.base.pay2;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.view.Gravity;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.welvaren.sdk.pay.CouponItem;

public class ViewPayCardItem extends ViewPayBase implements ViewPayCardItemView {
	
	/**
	 * 背景方框
	 */
	private LinearLayout mLayoutRoot;
	
	/**
	 * 代金劵
	 */
	private ViewPayCardView card;
	
	/**
	 * 单选框
	 */
	private ImageView radioImage;
	
	private Drawable drawableChecked, drawableDefault;
	
	ViewPayCardItem(Context context) {
		super(context);
		// Both radio pictures are loaded once, before init, so setSelect only has to pick between
		// them.
		drawableChecked = getDrawable("checkbox_checked.png");
		drawableDefault = getDrawable("checkbox_default.png");
		init(context);
	}

	private void init(Context context) {
		
		radioImage = new ImageView(context);
		int pd = dpToPx(6);
		radioImage.setPadding(0, 0, pd * 2, 0);
		
		// 根布局
		mLayoutRoot = new LinearLayout(context);
		mLayoutRoot.setClickable(false);
		// AbsListView.LayoutParams lets the row sit directly in an AbsListView, which expects its
		// children to carry this params type.
		AbsListView.LayoutParams pms= new AbsListView.LayoutParams(AbsListView.LayoutParams.FILL_PARENT, AbsListView.LayoutParams.WRAP_CONTENT);
		mLayoutRoot.setLayoutParams(pms);
		mLayoutRoot.setOrientation(LinearLayout.HORIZONTAL);
		mLayoutRoot.setGravity(Gravity.CENTER);
		mLayoutRoot.setPadding(dpToPx(12), dpToPx(10), dpToPx(10), dpToPx(12));

        // A transparent fill with a gray stroke of WIDTH_BORDER_DP gives a border drawn as an
        // outline only.
        GradientDrawable gd = new GradientDrawable();
        gd.setColor(0x00000000);
        gd.setStroke(dpToPx(WIDTH_BORDER_DP), COLOR_BORDER_GRAY);
        
		mLayoutRoot.setBackgroundDrawable(gd);
		card = new ViewPayCard(context);
		// ViewPayCard gives its root LinearLayout.LayoutParams, so this cast holds. A width of 0
		// with weight 1 lets the card take all the width the radio image leaves.
		LinearLayout.LayoutParams pl = (LinearLayout.LayoutParams) card.getView().getLayoutParams();
		pl.width = 0;
		pl.weight = 1;
		mLayoutRoot.addView(card.getView());
		
		mLayoutRoot.addView(radioImage);
	}
	
	@Override
	public View getView() {
		return mLayoutRoot;
	}

	@Override
	public void updateDat(CouponItem item) {
		card.updateDat(item.coupon_name, item.game_name, item.money, item.pay_limit, item.start_time, item.end_time);
	}
	
	@Override
	public void setSelect(boolean isSelect) {
		Drawable d = isSelect ? drawableChecked : drawableDefault;
		
		// radioImage was added without params, so its LinearLayout parent gave it default
		// LinearLayout.LayoutParams. The image is sized to a 36dp square here, and it shows no
		// picture until the first call.
		LinearLayout.LayoutParams ps = (LinearLayout.LayoutParams) radioImage.getLayoutParams();
		ps.height = dpToPx(36);
		ps.width = ps.height;
		
		radioImage.setLayoutParams(ps);
		radioImage.setBackgroundDrawable(d);
	}
	
}
