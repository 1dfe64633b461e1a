/*
 * Hosts the manual remittance flow as one vertical container whose content is swapped between a
 * step picker, a bank-account page, an entry form and a history list. pay() must run first: it
 * stores the group and parses the bank accounts that the bank and form pages receive each time
 * they are shown. Each sub-page is created on its first show and then reused. Every show method
 * clears the container, re-adds the tab bar with the matching tab selected (except for the step
 * picker), and scrolls the enclosing PayPage.PageScrollView back to the top.
 */
package com.welvaren.sdk.base.pay2;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.LinearLayout;

import com.welvaren.sdk.EventLog;
import com.welvaren.sdk.pay.PayGroup;
import com.welvaren.sdk.pay.PayProduct;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PayPageManual extends ViewPayBase {
	private LinearLayout mLayoutAll;
	private PayGroup mPayGroup;
	private PayProduct mPayProduct;

	ViewPayTab mViewPayTab = null;
	/**
	 * True only while the history list is on screen; showList sets it and every other show method
	 * clears it.
	 */
	private boolean isShowingListView = false;
	
	PayPageManualShowStep mPayPageManualShowStep= null;
	PayPageManualShowBank mPayPageManualShowBank = null;
	PayPageManualShowEdit mPayPageManualShowEdit = null;
	PayPageManualShowList mPayPageManualShowList = null;
	
	PayPageManual(Context context) {
		super(context);
		init(context);
	}

	private void init(Context context) {
		mLayoutAll = new LinearLayout(context);
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(-1, -1);
		params.width = LinearLayout.LayoutParams.MATCH_PARENT;
		mLayoutAll.setLayoutParams(params);
		mLayoutAll.setOrientation(LinearLayout.VERTICAL);
		
		// Tab labels come from the name of each PayItem in the list set below; tab 0 leads to the
		// bank page and tab 1 to the history list.
		mViewPayTab = new ViewPayTab(context) {
			@Override
			String onGetTabText(int idx) {
				return ((PayItem) getList().get(idx)).name;
			}
		};
		mViewPayTab.setOnViewPayTabListener(mOnViewPayTabListener);
		List<PayItem> list = new ArrayList<PayItem>();
		PayItem item = new PayItem();
		item.name = "我要汇款";
		list.add(item);
		PayItem item1 = new PayItem();
		item1.name = "汇款查询";
		list.add(item1);
		mViewPayTab.setList(list);
		
		isShowingListView = false;
	}
	
	boolean isShowingListView() {
		return isShowingListView;
	}
	
	/**
	 * Entry screen without the tab bar: step 0 opens the bank page, 1 the entry form and 2 the
	 * history list, while other indexes do nothing.
	 */
	protected void showStep() {
		isShowingListView = false;
		if(mPayPageManualShowStep == null) {
			mPayPageManualShowStep = new PayPageManualShowStep(getContext()) {
				@Override
				void onClickStep(int idx) {
					switch (idx) {
					case 0:
						showBank();
						break;
					case 1:
						showEdit();
						break;
					case 2:
						showList();
						break;
					default:
						break;
					}
				}
			};
		}
		mLayoutAll.removeAllViews();
		mLayoutAll.addView(mPayPageManualShowStep.getView());
		
		scrollToStart();
	}
	
	private void showBank() {
		EventLog.record(getContext(), "pay", "s_manual_bank", "");
		isShowingListView = false;
		if(mPayPageManualShowBank == null) {
			mPayPageManualShowBank = new PayPageManualShowBank(getContext()) {
				@Override
				void onClickNext() {
					showEdit();
				}
			};
		}
		mPayPageManualShowBank.setBankData(mBankDatas);
		
		
		mLayoutAll.removeAllViews();
		mViewPayTab.setSelected(0);
		mLayoutAll.addView(mViewPayTab.getView());
		mLayoutAll.addView(mPayPageManualShowBank.getView());
		
		scrollToStart();
	}
	
	void showEdit() {
		EventLog.record(getContext(), "pay", "s_manual_edit", "");
		isShowingListView = false;
		if(mPayPageManualShowEdit == null) {
			mPayPageManualShowEdit = new PayPageManualShowEdit(getContext());
		}
		// Bank data and listener are handed over on every show, so a listener set after this call
		// only reaches the form the next time it is shown.
		mPayPageManualShowEdit.setBankData(mBankDatas);
		mPayPageManualShowEdit.setOnPayPageManualShowEditListener(mOnPayPageManualShowEditListener);
		
		mLayoutAll.removeAllViews();
		mViewPayTab.setSelected(0);
		mLayoutAll.addView(mViewPayTab.getView());
		mLayoutAll.addView(mPayPageManualShowEdit.getView());
		
		mPayPageManualShowEdit.mViewPayInputMoney.requestFocus();
		resetEdit();
		
		scrollToStart();
	}
	void resetEdit() {
		if(mPayPageManualShowEdit != null) {
			mPayPageManualShowEdit.resetEdit();
		}
	}
	void showList() {
		EventLog.record(getContext(), "pay", "s_manual_list", "");
		isShowingListView = true;
		if(mPayPageManualShowList == null) {
			mPayPageManualShowList = new PayPageManualShowList(getContext());
		}
		mLayoutAll.removeAllViews();
		mViewPayTab.setSelected(1);
		mPayPageManualShowList.update();
		mPayPageManualShowList.getList();
		mLayoutAll.addView(mViewPayTab.getView());
		mLayoutAll.addView(mPayPageManualShowList.getView());
		
		scrollToStart();
	}

	/**
	 * Climbs three levels from the container (parent, grandparent, great-grandparent) and scrolls
	 * only if that view is a PayPage.PageScrollView; no scroll happens when a level is missing or
	 * the third view is of another type.
	 */
	void scrollToStart() {
		ViewParent viewParent = mLayoutAll.getParent();
		ViewGroup viewGroup = null;
		if(viewParent != null) {
			viewGroup = (ViewGroup) viewParent;
		}
		if (viewGroup != null) {
			viewGroup = (ViewGroup) viewGroup.getParent();
		}
		if (viewGroup != null) {
			viewGroup = (ViewGroup) viewGroup.getParent();
		}
		if (viewGroup != null && viewGroup instanceof PayPage.PageScrollView) {
			PayPage.PageScrollView sv = (PayPage.PageScrollView) viewGroup;
			sv.scrollTo(0, 0);
		}
	}
	

	private ViewPayTab.OnViewPayTabListener mOnViewPayTabListener = new ViewPayTab.OnViewPayTabListener() {
		@Override
		public void onSelected(boolean isClicked, int idx) {
			// Only user clicks switch pages; index 1 opens the list and any other index falls back
			// to the bank page. The soft keyboard is hidden first so it does not stay open over
			// the new page.
			if (isClicked) {
				ViewPayInput.hideInputMethod();
				switch (idx) {
				case 0:
					showBank();
					break;
				case 1:
					showList();
					break;
				default:
					showBank();
					break;
				}
			}
		}
	};
	
	private PayPageManualShowEdit.OnPayPageManualShowEditListener mOnPayPageManualShowEditListener = null;
	void setOnPayPageManualShowEditListener(PayPageManualShowEdit.OnPayPageManualShowEditListener listener) {
		mOnPayPageManualShowEditListener = listener;
	}

	
	@Override
	View getView() {
		return mLayoutAll;
	}

	
	List<BankData> mBankDatas = null;
	
	/**
	 * Must be called before the bank or form page is shown; otherwise they receive null bank data
	 * and the bank page shows its empty placeholder.
	 */
	void pay(PayGroup group, PayProduct product) {
		mPayGroup = group;
		mPayProduct = product;
		mBankDatas = parseBanks(group);
	}
	
	List<BankData> parseBanks(PayGroup group) {
		List<BankData> ret = null;
		
		// Only group value "104" with at least one item is parsed; the first item's ext must be a
		// JSON array of objects, each carrying the string fields tag, name, card, icon and
		// address.
		if(group != null && "104".equals(group.value) && group.items != null && group.items.size() > 0) {
			PayItem item = group.items.get(0);
			try {
				JSONArray jsonArr = new JSONArray(item.ext);
				ret = new ArrayList<BankData>();
				for (int i = 0; i < jsonArr.length(); i++) {
					JSONObject jsonBank = jsonArr.getJSONObject(i);
					BankData bank = new BankData();
					bank.tag = jsonBank.getString("tag");
					bank.name = jsonBank.getString("name");
					bank.card = jsonBank.getString("card");
					bank.icon = jsonBank.getString("icon");
					bank.address = jsonBank.getString("address");
					ret.add(bank);
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		
		return ret;
	}
	
	class BankData {
		String tag;
		String name;
		String card;
		String icon;
		String address;
	}
	
}
