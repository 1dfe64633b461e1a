/*
 * Builds the in-game-currency exchange page on top of PayPageBase: init hides the quota, coupon,
 * card-input and grid controls and inserts a balance row directly under the name row.
 * setBalanceType shows the "loading" or "fetch failed" state of that row, and setBalance stores
 * the fetched amount and renders it with its yuan equivalent. pay fills the page from the chosen
 * product. onDoSubmit refuses to submit until setBalance has stored a positive balance.
 */
package com.welvaren.sdk.base.pay2;

import android.content.Context;
import android.graphics.Typeface;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.view.View;
import android.widget.LinearLayout;

import com.welvaren.sdk.base.util.MsgUtil;
import com.welvaren.sdk.pay.PayGroup;
import com.welvaren.sdk.pay.PayProduct;

//手游币兑换页
public class PayPageExchange extends PayPageBase {
	
    PayPageExchange(Context context) {
        super(context);
        
        init();
    }

	
    private void init() {
    	
        mViewPayMoneyQuota.hide();
		mViewCouponBtn.getView().setVisibility(View.GONE);//没有任何形式的打折
		
		mLayoutCardInput.setVisibility(View.GONE);
        
        mViewPayGrid.hide();
        mTvGridTitle.setVisibility(View.GONE);
        
        //在mViewPayName下面，再加一个余额文本
        LinearLayout paNode = (LinearLayout)getView();
        // Look for the name row among the root's direct children so the balance row lands right
        // after it; if it is not found, mViewPayBalance stays null and the setBalance methods only
        // update the stored value.
        for(int i = 0; i < paNode.getChildCount(); ++i){
            if(paNode.getChildAt(i) == mViewPayName.getView()){
                mViewPayBalance = new ViewPayName(getContext());
                ( (LinearLayout.LayoutParams)mViewPayBalance.getView().getLayoutParams() ).topMargin = -dpToPx(WIDTH_BORDER_DP);
                paNode.addView(mViewPayBalance.getView(), i+1);
                break;
            }
        }
		
		mViewPayInputMoney.setTitle("兑换金额");
        mViewPayInputMoney.setHint("请输入兑换金额");
	}
    
//////////////////////////////////////////////////////////////////////////////////////////
//手游币余额显示
	
	static int BALANCE_NORMAL = 0;      //正常显示，有余额
	static int BALANCE_GETTING = -1;    //获取余额中
	static int BALANCE_GET_FAILED = -2; //获取余额失败

	private ViewPayName mViewPayBalance = null;
	
	int mCurState = BALANCE_GET_FAILED;//默认是获取失败状态
	
	/**
	 * Only the GETTING and FAILED states change the text; any other value, BALANCE_NORMAL
	 * included, just re-attaches the click listener and leaves the text as it was.
	 */
	void setBalanceType(String mBalanceName, int emBalance){
		if(mViewPayBalance != null){
			// The listener is attached first so that the GETTING branch below can clear it again
			// and leave the row unclickable while loading.
			mViewPayBalance.getView().setOnClickListener(onClickBalance);
			if(emBalance == BALANCE_GETTING){
				String tempBalance = "获取中...";
				
				SpannableStringBuilder sb = new SpannableStringBuilder();
				String name = mBalanceName + "：";
				sb.append(name);
				sb.append(tempBalance);
				// Spans start at name.length(), so only the status text after "name：" is styled,
				// never the label.
				sb.setSpan(new StyleSpan(Typeface.BOLD), name.length(), sb.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);//余额文本加粗
				sb.setSpan(new ForegroundColorSpan(COLOR_TEXT_GRAY), name.length(), sb.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
				
				mViewPayBalance.getView().setOnClickListener(null);//获取期间不允许点击
				mViewPayBalance.setText(sb);
				
			}else if(emBalance == BALANCE_GET_FAILED){
				String tempBalance = "点击重新获取";
				
				SpannableStringBuilder sb = new SpannableStringBuilder();
				String name = mBalanceName + "：";
				sb.append(name);
				sb.append(tempBalance);
				sb.setSpan(new StyleSpan(Typeface.BOLD), name.length(), sb.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);//余额文本加粗
				sb.setSpan(new ForegroundColorSpan(0xFF2AB5F5), name.length(), sb.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
				
				mViewPayBalance.setText(sb);
			}
		}
	}
	
	void onGetBalance(){
	    
	}
	
	private View.OnClickListener onClickBalance = new View.OnClickListener() {
        public void onClick(View v) {
        	onGetBalance();
        }
    };
	
	/**要保存兑换时的手游币数量*/
	private int mBalance = -1;//默认-1表示未获取到余额
	
	int getBalance(){
		return mBalance;
	}

	//如：余额：100
	void setBalance(String mBalanceName, int emBalance){
		// Stored even when there is no balance row, because onDoSubmit checks this value rather
		// than the view.
		mBalance = emBalance;
		
		if(mViewPayBalance != null){
			// The number is drawn at 1.5 times the normal text size.
			final float size = (float)(SIZE_TEXT_NORMAL_DP*1.5);
			
			String tempBalance = "" + emBalance;
			
			SpannableStringBuilder sb = new SpannableStringBuilder();
			String name = mBalanceName + "：";
			sb.append(name);
			sb.append(tempBalance);
			sb.setSpan(new AbsoluteSizeSpan(dpToPx(size)), name.length(), sb.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);//余额数字尺寸要大一点
			sb.setSpan(new ForegroundColorSpan(0xFFFF6F00), name.length(), sb.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);//颜色不一样
			sb.setSpan(new StyleSpan(Typeface.BOLD), name.length(), sb.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);//加粗
			
			sb.append("   ");//隔三个空格
			// The tip repeats the same number as yuan, so a balance of 100 renders as "余额：100
			// (等值于100元)".
			String tip = "(等值于"+ emBalance + "元)";
			sb.append(tip);
			// The tip's range is counted back from the end of the builder because the spaces and
			// tip were appended after the number's spans.
			sb.setSpan(new ForegroundColorSpan(0xFFD5D5D5), sb.length()-tip.length(), sb.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);//颜色不一样
			mViewPayBalance.setText(sb);
			
			mViewPayBalance.getView().setOnClickListener(onClickBalance);
		}
	}

	@Override
	protected void onTabSelected(int idx) {}
	
	//////////////////////////////////////////////////////////////////////////////////////////

	@Override
	protected void pay(PayGroup pg, PayProduct pp) {
		// A null group or product returns without touching the page.
		if(pg == null || pp == null)
			return;
		
		setPayProduct(pp);
		
		//初始化手游币表面值
		if(pp.money > 0){
			mViewPayMoneyQuota.show();
			mViewPayMoneyQuota.setTextMoney(pp.money);
			
			mViewPayInputMoney.hide();//无输入框，直接确认
			mViewPayGrid.hide();
			mTvGridTitle.setVisibility(View.GONE);
		}
		initTabAndGrid(pg);
	}

    @Override
    void onDoSubmit(){
		// Covers both the default -1 (balance never fetched) and a zero balance: a toast is shown
		// and the base submit is not called.
		if(getBalance() <= 0){
			MsgUtil.toastClear(getContext(), "您的手游币余额不足");
			return;
		}
		super.onDoSubmit();
	}
	
}
