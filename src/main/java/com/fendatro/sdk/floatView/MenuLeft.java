/*
 * Builds a popup menu from a layout whose entries open the account, customer-service or gift-bag
 * dialog, or log the user out. The constructor inflates and wires everything, so a caller only has
 * to show it. The Context passed must be an Activity, since every entry casts it to reach the
 * fragment manager. Each click ends by dismissing the menu, and a touch on the entry group to the
 * right of the floating button's left position dismisses it as well.
 */
package com.fendatro.sdk.floatView;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.fendatro.SDK;
import com.fendatro.sdk.dialog.AccountDialog;
import com.fendatro.sdk.dialog.ContactCustomerServicesDialog;
import com.fendatro.sdk.dialog.GiftBagDialog;
import com.fendatro.sdk.dialog.callback.LogOutListern;
import com.fendatro.sdk.model.LoginReturn;
import com.fendatro.sdk.net.http.CallBackAdapter;
import com.fendatro.sdk.utils.HttpUtils;
import com.fendatro.sdk.utils.RUtils;
import com.fendatro.sdk.utils.SPUtils;

public class MenuLeft extends PopupWindow implements View.OnClickListener, View.OnTouchListener{
	private View mMeunView;
	private LinearLayout mRGroup;

	private TextView mRbtnHomepage; // 我的账号
	private TextView mRbtnGift; // 联系客服
	private TextView mRbtnCustomService; // 注销退出
	private TextView mRbtnMSG; // 游戏消息
	private RelativeLayout mRbtnPackage; // 游戏礼包

	private Context mContext;
	private ImageButton mFloatView;
	private ImageView mRedPoint;

	public MenuLeft(Context context, ImageButton floatView) {
		mContext = context;
		mFloatView = floatView;
		initMenu();
	}

	private void initMenu() {
		mMeunView = LayoutInflater.from(mContext).inflate(
				RUtils.addRInfo("layout", "fendatro_floatview_left_bg"),
				null, false);
		mRGroup = (LinearLayout) mMeunView.findViewById(RUtils
				.addRInfo("id", "fendatro_rg_float_radiogroup_left"));
		mRbtnHomepage = (TextView) mMeunView.findViewById(RUtils.addRInfo(
				"id", "fendatro_rbtn_float_account_left"));
		mRbtnMSG = (TextView) mMeunView.findViewById(RUtils.addRInfo("id",
				"fendatro_rbtn_float_msg_left"));
		mRbtnGift = (TextView) mMeunView.findViewById(RUtils.addRInfo("id",
				"fendatro_rbtn_float_gift_left"));
		mRbtnCustomService = (TextView) mMeunView.findViewById(RUtils
				.addRInfo("id", "fendatro_rbtn_float_customservice_left"));
		mRbtnPackage = (RelativeLayout) mMeunView.findViewById(RUtils
				.addRInfo("id", "fendatro_rbtn_float_package_left"));
		mRedPoint = (ImageView) mMeunView.findViewById(RUtils.addRInfo("id",
				"fendatro_iv_red_dot"));
		// Touches on the entry group go to onTouch, which may close the menu before any entry
		// handles them.
		mRGroup.setOnTouchListener(this);
		setContentView(mMeunView);
		
		// Focusable and outside-touchable lets a touch outside the menu close it while the menu
		// takes key input.
		setFocusable(true);
		setOutsideTouchable(true);
		setFocusable(true);
		// A fully transparent background keeps only the layout's own visuals while still giving
		// the popup a background drawable.
		setBackgroundDrawable(new ColorDrawable(0x00000000));
		mRbtnHomepage.setOnClickListener(this);
		mRbtnGift.setOnClickListener(this);
		mRbtnCustomService.setOnClickListener(this);
		mRbtnPackage.setOnClickListener(this);

		this.setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
		this.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
	}

	/**
	 * INVISIBLE rather than GONE, so hiding the dot keeps its space and the menu layout does not
	 * shift.
	 */
	public void setRedPoint(boolean isRedPoint){
		if (isRedPoint){
			mRedPoint.setVisibility(View.VISIBLE);
		}else{
			mRedPoint.setVisibility(View.INVISIBLE);
		}
	}
	@Override
	public void onClick(View v) {
		// Entries are matched by reference against the views found in initMenu.
		if (v == mRbtnHomepage){
			//跳出账号信息框
			AccountDialog userCenterDialog = new AccountDialog();
			// A logout from inside the account dialog also closes this menu.
			userCenterDialog.setLogOutListern(new LogOutListern() {
				@Override
				public void logOut() {
					MenuLeft.this.dismiss();
				}
			});
			userCenterDialog.show(((Activity)mContext).getFragmentManager(),"userCenterDialog");
		}else if (mRbtnGift == v){
			//客服群
			ContactCustomerServicesDialog contactCustomerServicesDialog = new ContactCustomerServicesDialog();
			contactCustomerServicesDialog.show(((Activity)mContext).getFragmentManager(),"contactCustomerServicesDialog");
		}else if (mRbtnCustomService == v){
			//注销账号
			HttpUtils.getInstance().postBASE_URL()
					.addDo("unlogin")
					.isShowprogressDia(((Activity)mContext),true,"正在注销")
					.build().execute(new CallBackAdapter<LoginReturn>(LoginReturn.class){
				@Override
				protected void onNext(LoginReturn lr) {
					// On a successful unlogin reply this reports result code 8 to the SDK, stores
					// isautologin as false in shared preferences and closes the menu.
					SDK.getInstance().onResult(8, "logout success");
					SPUtils.put(MenuLeft.this.mContext, "isautologin", false);
					MenuLeft.this.dismiss();
				}
			});
		}else if (mRbtnPackage == v) {
			//领取礼包
			GiftBagDialog gbd = new GiftBagDialog();
			gbd.show(((Activity)mContext).getFragmentManager(), "giftBagDialog");
			// Opening the gift bag clears the red dot until setRedPoint(true) shows it again.
			mRedPoint.setVisibility(View.INVISIBLE);
		}
		// Runs after every click, so the menu closes as soon as a dialog opens or the logout
		// request is sent.
		dismiss();
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {

		// Dismisses when the touch x within the group is greater than the button's left position;
		// returning false leaves the event to the group so entry clicks still arrive.
		if (event.getX() > mFloatView.getLeft()) {
			dismiss();
		}

		return false;
	
	}
	

}
