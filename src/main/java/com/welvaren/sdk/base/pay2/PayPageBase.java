/*
 * Builds a scrolling-free vertical payment form and keeps its widgets in step: a tab row of pay
 * items, an account row, a quota row, an amount grid, a custom amount box, card number and
 * password boxes, a coupon row, a submit button and tips. Tab and grid listeners persist the
 * chosen indexes per group in SharedPreferences and rebuild the grid, while the input and grid
 * listeners report amount changes through OnPayPageBaseListener. Callers set the product with
 * setPayProduct before initTabAndGrid, because the product's money steers the default grid index
 * and the grid tips. Submit and coupon clicks do nothing until setOnPayPageBaseListener has been
 * called.
 */
package com.welvaren.sdk.base.pay2;

import android.content.Context;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.welvaren.sdk.base.data.UserInfo;
import com.welvaren.sdk.base.login.LoginManager;
import com.welvaren.sdk.base.util.LogUtil;
import com.welvaren.sdk.base.util.MsgUtil;
import com.welvaren.sdk.base.util.TextUtil;
import com.welvaren.sdk.pay.PayGroup;
import com.welvaren.sdk.pay.PayIcon;
import com.welvaren.sdk.pay.PayProduct;

import java.util.ArrayList;
import java.util.List;

public abstract class PayPageBase extends ViewPayBase
{
	private static String TAG = PayPageBase.class.getSimpleName();

	
	/**
	 * Amount captured on the last coupon click; setSelectedCoupon subtracts the coupon value from
	 * it for the remaining-payment tip.
	 */
	private int mCurSelectedMoney;
	private LinearLayout mLayoutAll;
	
	protected LinearLayout mLayoutCardInput;
	
	protected UserInfo mUserInfo;
	
	protected ViewPayTab mViewPayTab;
	protected ViewPayGrid mViewPayGrid;
	protected ViewPayInput mViewPayInputMoney;
	protected ViewPayInput mViewPayInputCardNum;
	protected ViewPayInput mViewPayInputCardPsw;
	protected ViewPayName mViewPayName;
	protected ViewPayName mViewPayMoneyQuota;
	protected ViewPayBtn mViewPayBtn;
	protected ViewPayCounpon mViewCouponBtn;
	protected ViewPayTips mViewPayTips;
	protected	TextView mTvGridTitle;
	/**
	 * Set and cleared only by onEditFocus of the shared input listener.
	 */
	protected	ViewPayInput mCurrentFocusViewPayInput = null;
	protected	ViewPayTips mViewPayGridTips;
	/**
	 * When its money is above 0, that fixed amount takes precedence over the grid and the typed
	 * amount everywhere an amount is resolved.
	 */
	private PayProduct mProduct = null;
	/**
	 * Last amount reported through onPayMoneyChange, so the callback fires only when the resolved
	 * amount really changes.
	 */
	private int mCurrentMoney = 0;
	/**
	 * Ids put on the three EditTexts so the shared editor-action listener can tell which field
	 * raised the action.
	 */
	private int ID_EDIT_MONEY = 500001;
	private int ID_EDIT_CARD = 500002;
	private int ID_EDIT_PSW = 500003;
	/** 选中的代金券 */
	private int selectedCoupon = 0;
	
	/**
	 * Empty means no coupon chosen; when non-empty, onDoSubmit sends the coupon value instead of
	 * the grid value as cardMoney.
	 */
	private String couponSerialInfo = "";
	
	private TextView coupontTip;
	
	
	/**
	 * Set by initTabAndGrid; its value is the key suffix for the saved tab and grid indexes.
	 */
	private PayGroup mGroup = null;
	private ViewPayTab.OnViewPayTabListener mOnViewPayTabListener = new ViewPayTab.OnViewPayTabListener()
	{
		@Override
		public void onSelected(boolean isClicked,int idx)
		{
			// Card errors are cleared first because a different pay item may validate the fields
			// differently. The tab index is then saved, the subclass hook runs, and the grid is
			// rebuilt for the new item.
			mViewPayInputCardNum.clearError();
			mViewPayInputCardPsw.clearError();
			saveTabIdx(mGroup.value, idx);
			onTabSelected(idx);
			updateGrid(mGroup, idx);
		}
	};
	
	private ViewPayGrid.OnViewPayGridListener mOnViewPayGridListener = new ViewPayGrid.OnViewPayGridListener()
	{
		@Override
		public void onSelected(int idx)
		{
			LogUtil.i(TAG, "onSelected "+idx);
			// A negative index means nothing is selected, so the saved index and the typed amount
			// are left alone.
			if(idx>=0)
			{
				if(mGroup!=null) saveGridIdx(mGroup.value,idx);
				// The typed amount wins over the grid in getCurrentMoney, so it is emptied for the
				// grid choice to count.
				mViewPayInputMoney.setText("");
				mViewPayInputMoney.clearFocus();
			}
			updateTipsGrid();
			//只有最终的金额改变时才回调
			int m = getCurrentMoney();
			if(mCurrentMoney != m)
			{
				if(mOnPayPageBaseListener!=null)mOnPayPageBaseListener.onPayMoneyChange(mCurrentMoney, m);
				mCurrentMoney = m;
			}

		}
	};
	
	private ViewPayBtn.OnViewPayBtnListener mOnViewPayBtnListener = new ViewPayBtn.OnViewPayBtnListener()
	{
		@Override
		public void onClick()
		{
			onDoSubmit();
		}
	};
	
	/**
	 * Despite its name, this one listener is attached to all three input boxes.
	 */
	private ViewPayInput.OnViewPayInputListener mOnViewPayInputMoneyListener = new ViewPayInput.OnViewPayInputListener()
	{
		@Override
		public void onEditTextChange(ViewPayInput view, String text)
		{
			if(view == mViewPayInputCardNum){
				mViewPayInputCardNum.clearError();
			}else if(view == mViewPayInputCardPsw){
				mViewPayInputCardPsw.clearError();
			}
			int m = getCurrentMoney();
			if(mCurrentMoney != m)
			{
				if(mOnPayPageBaseListener!=null)mOnPayPageBaseListener.onPayMoneyChange(mCurrentMoney, m);
				mCurrentMoney = m;
			}
		}
		@Override
		public void onEditFocus(ViewPayInput view, boolean hasFocus)
		{
			LogUtil.i(TAG, "onEditFocus "+hasFocus);
			if(hasFocus)
			{
				mCurrentFocusViewPayInput = view;
				// Focusing the visible amount box deselects the grid, so the typed text becomes
				// the amount.
				if(view == mViewPayInputMoney && mViewPayInputMoney.isShowing())
				{
					mViewPayGrid.setSelected(-1);
				}
			}
			else
			{
				mCurrentFocusViewPayInput = null;
			}
		}
		@Override
		public void onBtnClick(ViewPayInput view)
		{
		}
	};
	
	private TextView.OnEditorActionListener mOnEditorAction = new TextView.OnEditorActionListener()
	{
		@Override
		public boolean onEditorAction(TextView v, int actionId, KeyEvent event)
		{
			boolean ret = false;
			int id = v.getId();
			if(actionId==EditorInfo.IME_ACTION_NEXT)
			{
				if(id==ID_EDIT_MONEY)
				{
					mViewPayInputCardNum.requestFocus();
					ret = true;
				}
				else if(id==ID_EDIT_CARD)
				{
					mViewPayInputCardPsw.requestFocus();
					ret = true;
				}
			}
			else if(event!=null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER)
			{
				showInputMethod(getContext(),(EditText)v,false);
			}
			return ret;
		}
	};
	
	private View.OnClickListener OnCouponClickListener = new View.OnClickListener(){

		@Override
		public void onClick(View v)
		{
			// Resolves the amount like onDoSubmit but raises no errors. Order: product money, then
			// the typed amount if the box is shown, then the grid value if the grid is shown and
			// the box is unfocused, else the typed text again. Example: no product, empty box,
			// grid "50" selected gives 50.
			int money = 0;
			if(mProduct == null){
			}else{
				money = mProduct.money;
			}
			
			if(money <= 0)
			{
				if(mViewPayInputMoney.isShowing()){
					money = TextUtil.toInt(mViewPayInputMoney.getText(),0);
				}
				if(money <= 0){
					if(mViewPayGrid.isShowing() && !mViewPayInputMoney.isFocused())
					{
						String gridMoney = mViewPayGrid.getSelectedValue();
						if(TextUtil.isNotEmpty(gridMoney))
						{
							money = TextUtil.toInt(gridMoney,0);
						}
					}else{
						money = TextUtil.toInt(mViewPayInputMoney.getText(),0);
					}
					
				}
			}
	
				// Clamped to 0..9999 before being stored and reported, e.g. a typed value that
				// parses below 0 becomes 0.
				if(money<0)
				{
					money = 0;
				}
				if(money>9999)
				{
					money = 9999;
				}
			
			if(mOnPayPageBaseListener!=null){
				mCurSelectedMoney = money;
				// noCouponSelected is true while selectedCoupon is still 0.
				mOnPayPageBaseListener.onClickCoupon(money, selectedCoupon == 0 ? true : false);
			}
		}
	};
	
	
	interface OnPayPageBaseListener
	{
		/**
		 * money is the amount to pay, clamped to 1..9999; cardMoney is the grid value (0..10000)
		 * or the coupon value when a coupon is chosen.
		 */
		void onClickSubmit(PayPageBase page,PayItem item,int money, int cardMoney, String couponSerialInfo);
		void onPayMoneyChange(int oldMoney, int newMoney);
		/**
		 * 
		 * @param money 当前的充值面额
		 * @param noCouponSelected 是否尚未选择代金券
		 */
		void onClickCoupon(int money, boolean noCouponSelected);
	}
	private OnPayPageBaseListener mOnPayPageBaseListener = null;

	/**
	 * The whole layout is built here, so every widget field is non-null once construction ends.
	 */
	PayPageBase(Context context)
	{
		super(context);
		init(context);
	}
	
	/**
	 * Children are added to mLayoutAll in the order they appear on screen; -1 and -2 are
	 * MATCH_PARENT and WRAP_CONTENT.
	 */
	private void init(Context context)
	{	
		mLayoutAll = new LinearLayout(context);
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(-1, -1);
		params.width = -1;
		mLayoutAll.setLayoutParams(params);
		mLayoutAll.setOrientation(LinearLayout.VERTICAL);
		
		// The logged-in user is read once here for the account row's username.
		mUserInfo = LoginManager.getInstance().getUser();
		
		mViewPayTab = new ViewPayTab(context);
		mViewPayTab.setOnViewPayTabListener(mOnViewPayTabListener);
		mLayoutAll.addView(mViewPayTab.getView());
		
		mViewPayName = new ViewPayName(context);
		LinearLayout.LayoutParams params1 = (LinearLayout.LayoutParams)mViewPayName.getView().getLayoutParams();
		params1.topMargin = dpToPx(15);
		mViewPayName.setText("充值帐号", mUserInfo.username);
		mLayoutAll.addView(mViewPayName.getView());
		
		mViewPayMoneyQuota = new ViewPayName(context);
		LinearLayout.LayoutParams params2 = (LinearLayout.LayoutParams)mViewPayMoneyQuota.getView().getLayoutParams();
		// A negative margin of one border width pulls the quota row up against the account row.
		params2.topMargin = -dpToPx(WIDTH_BORDER_DP);
		mViewPayMoneyQuota.setTextMoney(30);
		mLayoutAll.addView(mViewPayMoneyQuota.getView());
		
	
		TextView tv = newTextView(SIZE_TEXT_NORMAL_DP,COLOR_TEXT_GRAY);
		tv.setText("充值金额");
		tv.setPadding(0, dpToPx(15), 0, dpToPx(10));
		mTvGridTitle = tv;
		mLayoutAll.addView(tv);
		
		mViewPayGrid = new ViewPayGrid(context);
		// Initial entries only; updateGrid replaces them with the selected pay item's amounts.
		ArrayList<String> list = new ArrayList<String>();
		list.add("10元");
		list.add("20元");
		list.add("30元");
		list.add("50元");
		list.add("100元");
		list.add("1000元");
		list.add("10000元");
		mViewPayGrid.setList(list);
		mViewPayGrid.setOnViewPayGridListener(mOnViewPayGridListener);
		mLayoutAll.addView(mViewPayGrid.getView());
		
		mViewPayGridTips = new ViewPayTips(context);
		LinearLayout.LayoutParams params3 = (LinearLayout.LayoutParams)mViewPayGridTips.getView().getLayoutParams();
		params3.topMargin = dpToPx(10);
		mViewPayGridTips.setText("");
		// Stays hidden until getGridTips returns text.
		mViewPayGridTips.hide();
		mViewPayGridTips.tv.setTextColor(COLOR_TEXT_RED);
		mLayoutAll.addView(mViewPayGridTips.getView());
		
		mViewPayInputMoney = new ViewPayInput(context);
		LinearLayout.LayoutParams params4 = (LinearLayout.LayoutParams)mViewPayInputMoney.getView().getLayoutParams();
		params4.topMargin = dpToPx(15);
		mViewPayInputMoney.setRightButtonType(2);
		mViewPayInputMoney.setHint("其他金额");
		mViewPayInputMoney.setOnViewPayInputListener(mOnViewPayInputMoneyListener);
		mViewPayInputMoney.edt.setOnEditorActionListener(mOnEditorAction);
		mViewPayInputMoney.edt.setId(ID_EDIT_MONEY);
		// At most four digits, so a typed amount never exceeds 9999, matching the later clamps.
		mViewPayInputMoney.setMaxInputLen(4);
		mViewPayInputMoney.setInputFilterType(1);
		mLayoutAll.addView(mViewPayInputMoney.getView());
		
		mLayoutCardInput = new LinearLayout(context);
		LinearLayout.LayoutParams params5 = new LinearLayout.LayoutParams(-1, -2);
		params5.topMargin = dpToPx(15);
		mLayoutCardInput.setLayoutParams(params5);
		mLayoutCardInput.setGravity(Gravity.CENTER);
		// isHorizontal decides whether the card fields sit side by side or stacked; the margins
		// below follow the same choice.
		mLayoutCardInput.setOrientation(isHorizontal() ? LinearLayout.HORIZONTAL : LinearLayout.VERTICAL);
		mLayoutAll.addView(mLayoutCardInput);
		
		mViewPayInputCardNum = new ViewPayInput(context);
		LinearLayout.LayoutParams params6 = (LinearLayout.LayoutParams)mViewPayInputCardNum.getView().getLayoutParams();
		params6.weight = 1;
		if(isHorizontal())
		{
			params6.rightMargin = dpToPx(5);
		}
		mViewPayInputCardNum.setMaxInputLen(20);
		mViewPayInputCardNum.setInputFilterType(1);
		mViewPayInputCardNum.setRightButtonType(1);
		mViewPayInputCardNum.edt.setId(ID_EDIT_CARD);
		mViewPayInputCardNum.edt.setOnEditorActionListener(mOnEditorAction);
		mViewPayInputCardNum.setOnViewPayInputListener(mOnViewPayInputMoneyListener);
		mViewPayInputCardNum.setTitle("充值卡号");
		mViewPayInputCardNum.setHint("点击输入卡号");
		mLayoutCardInput.addView(mViewPayInputCardNum.getView());
		
		mViewPayInputCardPsw = new ViewPayInput(context);
		LinearLayout.LayoutParams params7 = (LinearLayout.LayoutParams)mViewPayInputCardPsw.getView().getLayoutParams();
		params7.weight = 1;
		if(isHorizontal())
		{
			params7.leftMargin = dpToPx(5);
		}
		else
		{
			params7.topMargin = dpToPx(10);
		}
		mViewPayInputCardPsw.setMaxInputLen(20);
		mViewPayInputCardPsw.setInputFilterType(1);
		mViewPayInputCardPsw.setRightButtonType(1);
		mViewPayInputCardPsw.setOnViewPayInputListener(mOnViewPayInputMoneyListener);
		mViewPayInputCardPsw.edt.setId(ID_EDIT_PSW);
		mViewPayInputCardPsw.edt.setOnEditorActionListener(mOnEditorAction);
		mViewPayInputCardPsw.setTitle("充值卡密码");
		mViewPayInputCardPsw.setHint("点击输入密码");
		mLayoutCardInput.addView(mViewPayInputCardPsw.getView());
		
		mViewCouponBtn = new ViewPayCounpon(context);
		LinearLayout.LayoutParams mViewCouponBtnParams = (LinearLayout.LayoutParams)mViewCouponBtn.getView().getLayoutParams();
		mViewCouponBtnParams.topMargin = dpToPx(15);
		mViewCouponBtn.setLeftText("可用代金券");
		mViewCouponBtn.setTitle(" ");
		mViewCouponBtn.setOnClickListener(OnCouponClickListener);
		mLayoutAll.addView(mViewCouponBtn.getView());
		
		LinearLayout submitLayout = new LinearLayout(context);
		LinearLayout.LayoutParams submitLayoutPms = new LinearLayout.LayoutParams(-1, -2);
		submitLayoutPms.topMargin = dpToPx(15);
		submitLayout.setLayoutParams(submitLayoutPms);
		submitLayout.setOrientation(LinearLayout.VERTICAL);
		
		coupontTip = newTextView(SIZE_TEXT_SMALL_DP,COLOR_TEXT_GRAY);
		coupontTip.setVisibility(View.GONE);
		submitLayout.addView(coupontTip);
		
		mViewPayBtn = new ViewPayBtn(context);
		LinearLayout.LayoutParams params9 = (LinearLayout.LayoutParams)mViewPayBtn.getView().getLayoutParams();
		params9.topMargin = dpToPx(6);
		mViewPayBtn.setText("立即充值");
		mViewPayBtn.setOnViewPayBtnListener(mOnViewPayBtnListener);
		submitLayout.addView(mViewPayBtn.getView());
		mLayoutAll.addView(submitLayout);
		
		mViewPayTips = new ViewPayTips(context);
		LinearLayout.LayoutParams params10 = (LinearLayout.LayoutParams)mViewPayTips.getView().getLayoutParams();
		params10.topMargin = dpToPx(10);
		mViewPayTips.setText("");
		mLayoutAll.addView(mViewPayTips.getView());
		
		View v = new View(context);
		// params7 is reused here for a 15dp spacer at the bottom of the page.
		params7 = new LinearLayout.LayoutParams(-1, -1);
		params7.height = dpToPx(15);
		v.setLayoutParams(params7);
		mLayoutAll.addView(v);
		
		// No field starts focused, so the grid selection governs the amount at first.
		mViewPayInputMoney.clearFocus();
		mViewPayInputCardNum.clearFocus();
		mViewPayInputCardPsw.clearFocus();
	}
	
	@Override
	View getView()
	{
		return mLayoutAll;
	}
	
	protected void reInitCoupon(){
		// Resets coupon state; afterwards onDoSubmit sends the grid value and an empty serial
		// again.
		couponSerialInfo = "";
		selectedCoupon = 0;
		coupontTip.setVisibility(View.GONE);
	}
	/**
	 * 
	 * @param val
	 *            代金券的面额
	 * @param serialInfo
	 *            代金券的CODE
	 */
	protected void setSelectedCoupon(int val,String serialInfo)
	{
		// Example: last coupon click resolved 50 and val is 10, so the tip reads "还需支付：40 元". The
		// spans run from head.length() to sb.length() before the tail is appended, so only the
		// number is enlarged to 1.5 times the small size, coloured orange and made bold.
		selectedCoupon = val;
		couponSerialInfo = serialInfo;
		mViewCouponBtn.setRightText("已抵用"+val+"元");
		SpannableStringBuilder  sb = new SpannableStringBuilder();
		String head = "还需支付：",src = "" + (mCurSelectedMoney-val), tail = " 元";
		sb.append(head);
		sb.append(src);
		sb.setSpan(new AbsoluteSizeSpan(dpToPx((float)(SIZE_TEXT_SMALL_DP*1.5))), head.length(),sb.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);  //设置字体大小
		sb.setSpan(new ForegroundColorSpan(0xFFFF6F00), head.length(),sb.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
		sb.setSpan(new StyleSpan(android.graphics.Typeface.BOLD), head.length(),sb.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
		sb.append(tail);
		coupontTip.setText(sb);
		coupontTip.setVisibility(View.VISIBLE);
	}
	
	void setPayProduct(PayProduct product)
	{
		mProduct = product;
	}
	
	void initTabAndGrid(PayGroup group)
	{
		// The group is stored before the null checks, so a null group also clears mGroup.
		this.mGroup = group;
		if(group==null) return;
		if(group.items==null) return;
		// A saved index outside 0..size-1 falls back to 0, e.g. after the group's item list
		// shrinks.
		int tabIdx = getTabIdx(group.value);
		if(tabIdx<0 || tabIdx> group.items.size()-1)
		{
			tabIdx = 0;
		}
		// The listener is detached while the list and selection are set, so any callback from
		// setSelected is not delivered; updateGrid is called directly at the end instead.
		mViewPayTab.setOnViewPayTabListener(null);
		mViewPayTab.setList(group.items);
		mViewPayTab.setSelected(tabIdx);
		mViewPayTab.setOnViewPayTabListener(mOnViewPayTabListener);
		if(group.items.size()<2)
		{
			//只要一个单元时隐藏
			mViewPayTab.hide();
		}
		else
		{
			mViewPayTab.show();
		}
		
		// updateGrid only applies its grid index while the amount box is unfocused, so focus is
		// cleared first.
		mViewPayInputMoney.clearFocus();
		updateGrid(group,tabIdx);
	}
	
	private void updateTipsBottom()
	{
		// Shows the pay type's warning text under a fixed heading, or hides the tips when there is
		// none.
		PayItem curItem = getCurPayItem();
		String tips = null;
		if(curItem!=null)
		{
			tips = PayIcon.getWarningText(curItem.payType);
		}
		if(TextUtil.isNotEmpty(tips))
		{
			mViewPayTips.show();
			mViewPayTips.setText("温馨提示：\n" + tips);
		}
		else
		{
			mViewPayTips.hide();
		}
	}
	
	PayItem getCurPayItem()
	{
		int tabIdx = mViewPayTab.getSelected();
		// Returns null when the tab index is out of range, e.g. -1 with nothing selected.
		return tabIdx<0||tabIdx>=mGroup.items.size() ? null:mGroup.items.get(tabIdx);
	}
	
	@Override
	void show()
	{
		super.show();
		mViewPayInputCardNum.clearError();
		mViewPayInputCardPsw.clearError();
	}
	
	/**
	 * With no grid selection the amount box takes focus; otherwise the grid is only redrawn.
	 */
	void updateFocused()
	{
		int idx = mViewPayGrid.getSelectedIdx();
		if(idx<0)
		{
			mViewPayInputMoney.requestFocus();
		}
		else
		{
			mViewPayGrid.refresh();
		}
	}
	
	void clearInputMoneyFocus()
	{
		mViewPayInputMoney.clearFocus();
		// Leaving the amount box restores the grid's previous selection.
		mViewPayGrid.setLastSelected();
	}
	
	private void updateGrid(PayGroup group,int tabIdx)
	{
		if(group!=null)
		{
			// Replaces the grid with the amounts of the pay item at tabIdx. The title hides for an
			// empty list and shows only if the grid is set to show.
			List<String> gridList = group.items.get(tabIdx).getMoneys();
			
			mViewPayGrid.setList(gridList);
			if(gridList== null || gridList.size() ==0){
				mTvGridTitle.setVisibility(View.GONE);
			}
			else if(mViewPayGrid.isSetShow())
			{
				mTvGridTitle.setVisibility(View.VISIBLE);
			}
			if(gridList == null) gridList = new ArrayList<String>();
			
			// Without a valid saved index, the default is the first entry whose digits are at
			// least 30, else the middle one. Example: ["10元","20元","50元","100元"] picks index 2.
			// ["10元","20元"] gives 2/2 = 1, and an empty list gives 0.
			int gridIdx = getGridIdx(group.value);
			if(gridIdx<0 || gridIdx>gridList.size()-1)
			{
				//默认选中第一个不小于30元的面额
				gridIdx = gridList.size() / 2;
				int compareVal = 30;
				int listVal =0;
				for(int i=0;i<gridList.size();i++){
					listVal = TextUtil.toInt(TextUtil.pickNum(gridList.get(i)),0);
					if(listVal >= compareVal){
						gridIdx = i;
						break;
					}	
				}
			}
			
			// A product overrides even a saved index: the first entry at or above its money, else
			// the last. Example: product 60 with 10,20,30,50,100 picks 100 at index 4; product 200
			// also ends on index 4.
			if(mProduct!=null && mProduct.money> 0) //套餐
			{
				gridIdx = gridList.size() - 1;
				int compareVal = mProduct.money;
				int listVal = 0;
				for(int i=0;i<gridList.size();i++){
					listVal = TextUtil.toInt(TextUtil.pickNum(gridList.get(i)),0);
					if(listVal >= compareVal){
						gridIdx = i;
						break;
					}
				}
			}
			
			// While a custom amount is being typed the grid selection is left untouched.
			if(mViewPayInputMoney.isFocused())
			{
			}
			else
			{
				mViewPayGrid.setSelected(gridIdx);
			}
			updateTipsBottom();		
			updateTipsGrid();
		}
	}
	
	
	private void updateTipsGrid()
	{
		String g = getGridTips();
		if(TextUtil.isNotEmpty(g))
		{
			mViewPayGridTips.setText(g);
			mViewPayGridTips.show();
		}
		else
		{
			mViewPayGridTips.setText("");
			mViewPayGridTips.hide();
		}
	}
	
	private String getGridTips()
	{
		String ret = null;

		// Tips appear only with a product amount; they compare the grid value with it for the
		// listed group values. Equal amounts, group "20" and any other group give null, which
		// hides the tip.
		if (mProduct != null && mProduct.money > 0)
		{

			int selectMoney = TextUtil.toInt(mViewPayGrid.getSelectedValue(), 0);
			int quotaMoney = mProduct.money;
			if ("28_30_41".equals(mGroup.value) || "31".equals(mGroup.value))
			{
				if (selectMoney > quotaMoney)
				{
					ret = "您的充值卡面额 大于 充值金额，超出部分将充入您的4399手游币。";
				}
				else if (selectMoney < quotaMoney)
				{
					ret = "您的充值卡面额 小于 充值金额，本次充值将充入您的4399手游币。您可以分批充入手游币，再通过手游币兑换的方式完成大额充值。";
				}
			}
			else if ("20".equals(mGroup.value))
			{
			}
			else if ("32_33_34".equals(mGroup.value))
			{
				if (selectMoney > quotaMoney)
				{
					ret = "您支付的金额 大于 充值金额，超出部分将充入您的4399手游币。";
				}
				else if (selectMoney < quotaMoney)
				{
					ret = "您支付的金额 小于 充值金额，本次充值将充入您的4399手游币。您可以分批充入手游币，再通过手游币兑换的方式完成大额充值。";
				}
			}
			
			if (ret != null)
				ret = "充值注意：\n" + ret;
		}
		return ret;
	}
	
	/**
	 * Called on every tab change, before the grid is rebuilt.
	 */
	protected abstract void onTabSelected(int idx);
	
	protected abstract void pay(PayGroup group, PayProduct product);
	
	void onDoSubmit()
	{
		// Nothing happens without a listener. The amount follows the same order as the coupon
		// click, but the grid path fails with "请选择金额！" when it yields nothing, and the box path
		// fails with "请输入正确金额！" and refocuses the box if the box is visible.
		if(mOnPayPageBaseListener!=null)
		{
			PayItem item = mGroup.items.get(mViewPayTab.getSelected());
			
			String moneyGrid = mViewPayGrid.getSelectedValue();
			int selectMoney = TextUtil.toInt(moneyGrid, 0);
			
			int money = 0;
			if(mProduct == null){
			}else{
				money = mProduct.money;
			}
			
			String errMsg = null;
			if(money <= 0){//面额为0
				if(mViewPayInputMoney.isShowing()){
					money = TextUtil.toInt(mViewPayInputMoney.getText(),0);
				}
				if(money <= 0){
					if(mViewPayGrid.isShowing() && !mViewPayInputMoney.isFocused())
					{
						String gridMoney = mViewPayGrid.getSelectedValue();
						if(TextUtil.isNotEmpty(gridMoney))
						{
							money = TextUtil.toInt(gridMoney,0);
						}
						if(money<=0)
						{
							errMsg = "请选择金额！";
						}
					}else{
						money = TextUtil.toInt(mViewPayInputMoney.getText(),0);
						if(money<=0 && mViewPayInputMoney.isShowing()){
							errMsg = "请输入正确金额！";
							mViewPayInputMoney.requestFocus();
						}
					}
				}else{									//输入面额
					mViewPayInputMoney.requestFocus();
				}
			}
			
			if(errMsg!=null)
			{
				MsgUtil.toastClear(getContext(), errMsg);
			}
			else
			{
				// checkInput runs only after the amount has passed, so the card fields are checked
				// last.
				if(checkInput(item.payType))
				{
					// If the box is hidden and the grid path is skipped, no error is raised and
					// money becomes 1 here. cardMoney may reach 10000, so a 10000 coupon face
					// value still fits.
					if(money<1)money = 1;
					if(money>9999)money = 9999;
					if(selectMoney<0)selectMoney = 0;
					if(selectMoney>10000)selectMoney = 10000; //兼容10000的代金券
					
					if(!TextUtil.isEmpty(couponSerialInfo)){
						selectMoney = selectedCoupon;
					}
					mOnPayPageBaseListener.onClickSubmit(this,item, money,selectMoney,couponSerialInfo);
				}
			}
		}
	}
	
	protected boolean checkInput(String payType)
	{
		// Always true here, so submit proceeds unless an override rejects the pay type.
		return true;
	}
	
	/**
	 * 获取当前金额
	 * @return 
	 */
	protected int getCurrentMoney()
	{
		int ret = 0;
		if(mProduct == null){
		}else{
			ret = mProduct.money;
		}
		// Product money is clamped to 1..9999. Without it, the typed amount is read if the box is
		// shown, then the grid value if the grid is shown; unlike onDoSubmit, box focus is ignored
		// and these values are not clamped.
		if(ret <= 0){
			//先看输入框，再看选择框
			if(mViewPayInputMoney.isShowing())
			{
				ret = TextUtil.toInt(mViewPayInputMoney.getText(), 0);
			}
			
			if(ret <= 0){
				if(mViewPayGrid.isShowing())
				{
					String gridMoney = mViewPayGrid.getSelectedValue();
					if(TextUtil.isNotEmpty(gridMoney))
					{
						ret = TextUtil.toInt(gridMoney,0);
					}
				}
			}
		}else{
			if(ret<1) ret = 1;
			if(ret>9999) ret = 9999;
		}
		return ret;
	}
	
	void setOnPayPageBaseListener(OnPayPageBaseListener listener)
	{
		mOnPayPageBaseListener = listener;
	}
	
	private String getString(String key)
	{
        // Reads from a private preferences file; a missing key yields "".
        return getContext().getSharedPreferences("ssjjsysdkpay", Context.MODE_PRIVATE).getString(key,"");
        
	}
	
	private void saveString(String key,String val)
	{
        // commit writes synchronously, so the index is stored before the tab or grid refresh
        // continues.
        getContext().getSharedPreferences("ssjjsysdkpay", Context.MODE_PRIVATE).edit().putString(key, val).commit();
	}
	
	protected int getTabIdx(String group)
	{
		String idxStr = getString("last_tab"+group);
        int idx = 0;
        try
        {
        	// An empty or non-numeric value throws NumberFormatException and falls back to 0.
        	idx = Integer.valueOf(idxStr);
        }
        catch(NumberFormatException e)
        {
        	idx = 0;
        }
        return idx;
    }
	
	protected void saveTabIdx(String group,int idx)
	{
		saveString("last_tab"+group, ""+idx);
	}
	
	protected void saveGridIdx(String payType,int idx)
	{
		saveString("last_money_idx"+payType, ""+idx);
	}
	
	/**
	 * Keyed by the group value that callers pass. A missing value yields -1, which makes
	 * updateGrid pick its default index.
	 */
	protected int getGridIdx(String payType)
	{
		String idxStr =getString("last_money_idx"+payType);
        int idx = -1;
        try
        {
        	idx = Integer.valueOf(idxStr);
        }
        catch(NumberFormatException e)
        {
        	idx = -1;
        }
        return idx;
	}

	
	public void couponBtnShowLoading()
	{
		mViewCouponBtn.setRightText("加载中...");
	}

	public void couponBtnShowFailed()
	{
		mViewCouponBtn.setRightText("");
	}

	public void setCouponBtnCount(int num)
	{
		mViewCouponBtn.setRightText(num + "张");
	}
	
	protected boolean isShowingCouponBtn(){
		// True only for VISIBLE; INVISIBLE and GONE both count as not showing.
		return mViewCouponBtn!=null && mViewCouponBtn.getView().getVisibility() == View.VISIBLE;
	}
	
	public interface onCouponClickListener
	{
		void onCouponBtnClick(int money, int paytype);
	}
}
