/*
 * Builds a payment help page: a padded vertical container inside a ScrollView, and getView hands
 * that ScrollView to the host. update rebuilds the content on each call, so it must run before
 * anything shows. The content is a title that dials the customer-service number when tapped, and a
 * bordered box holding one expandable item per help topic. The topics are phone recharge cards, a
 * prepaid game card, SMS recharge and manual bank transfer, and SMS is included only when
 * hasOpenSMS is true.
 */
package com.welvaren.sdk.base.pay2;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.welvaren.sdk.base.util.PhoneUtil;
import com.welvaren.sdk.base.util.TextUtil;

/**
 * 支付帮助页面
 */
public class PayPageHelp extends ViewPayBase {

    /**
     * Outermost view returned by getView. It wraps mLayoutAll so that long help text can scroll.
     */
    private ScrollView mSv;
    /** 所有控件根节点 */
    private LinearLayout mLayoutAll;        

    private TextView mTvTitle;
    private LinearLayout mLayoutHelp;
    
    
    /**
     * Help bodies like this one become the expanded text of a ViewPayExpanded. Their titles are
     * paired with them in the helps table built in update.
     */
    private String helpCardPhone = "1. 请务必使用与选取面额相同的充值卡，否则会导致支付失败或支付金额丢失；\n" +
            "2. 移动充值卡支持的类型：\n" +
            "\ta)全国卡：卡号17位，密码18位，支持面额10, 20, 30, 50, 100, 300, 500元；\n" +
            "\tb)浙江地方卡：卡号10位，密码8位，支持面额10, 20, 30, 50, 100, 200, 300, 500元；\n" +
            "\tc)福建地方卡：卡16位，密码17位，支持面额50, 10元。\n" +
            "3. 联通充值卡支持的类型：\n" +
            "\ta)全国卡：卡号15位，密码19位，支持面额：20, 30, 50, 100, 300, 500元。\n" +
            "4. 电信充值卡支持的类型：\n" +
            "\ta)全国卡：卡号19位，密码18位，支持面额：50, 100元；\n" +
            "\tb)广东卡：卡号19位，密码18位，支持面额：50, 100元，（充值卡序列第四位为1的卡为全国卡，为2的则为地方卡）。\n" +
            "5. 充值失败不会扣除卡内金额，您可以稍后重试，不要频繁提交。您可以拔打运营商客服电话，确认卡内金额是否有效。(移动客服：10086；联通客服：10010；电信客服：10000)";
    private String helpCard4399 = "1. 4399一卡通为4399游戏发行的游戏类实体充值卡（卡号16位，密码16位），各地网吧，书报亭，电脑城，学校周边零售店等有售；可为4399游戏进行充值；4399一卡通充值快速安全且可提供密保卡功能，让您的帐号更安全。\n" +
            "2. 5元卡官方活动时发放的活动专属卡，市面上无售卖。";
    private String helpSms = "1. 运营商收取0.1元/条短信通讯费；\n" +
            "2. 短信发送成功请耐心等待充值结果（约两分钟），不要重复发送短信；\n" +
            "3. 订单提交成功后如果长时间未到账，请确认您是否拒绝了短信发送、您的手机话费余额是否不足或短信充值是否超过限额。不同运营商的限制，移动：每日100元，每月1000元；联通：单个游戏每日50元，每月200元；电信：每日120元，每月300元。\n" +
            "4. 中国移动的用户，收到运营商扣费短信后，请回复“Y”以完成本次充值。";
    private String helpManual = "1. 获取人工充值银行账号信息；\n" +
            "2. 向官方4399银行账号转账/汇款，单笔金额不能小于5元；\n" +
            "3. 请您保管好转账/汇款时的银行底单，以便查询核对相关信息。";
    
    
    PayPageHelp(Context context) {
        super(context);
        
        init(context);
    }

    private void init(Context c) {
        mLayoutAll = new LinearLayout(c){
            /** 拦截触摸事件，不向下层传递 */ 
            public boolean onTouchEvent(MotionEvent event){
                // Returning true consumes every touch that reaches the container, so taps on the
                // page do not fall through to views beneath it.
                return true;
            }
        };
        // -1 and -2 are MATCH_PARENT and WRAP_CONTENT: full width, height fitted to the content.
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(-1, -2);
        lp.width = -1;
        mLayoutAll.setLayoutParams(lp);
        mLayoutAll.setOrientation(LinearLayout.VERTICAL);
        
        mSv = new ScrollView(getContext());
        LinearLayout.LayoutParams slp = new LinearLayout.LayoutParams(-1, -1);
        mSv.setLayoutParams(slp);
        mSv.addView(mLayoutAll);
        mSv.setFadingEdgeLength(0);//去掉ScrollView的Fading功能
        mSv.setVerticalScrollBarEnabled(false);
        if(isHorizontal()){
        }
            
        int p = dpToPx(10.0F);
        mLayoutAll.setPadding(p, p, p, p);
    }
    
    /**
     * Rebuilds the whole page from scratch, so calling it again with different arguments replaces
     * the old content.
     */
    public void update(boolean hasOpenSMS, String csPhone){
        String[][] helps = {
                { "手机充值卡", helpCardPhone },
                { "4399一卡通", helpCard4399 },
                { "短信充值", helpSms },
                { "人工充值", helpManual },
        };
        
        // Without SMS the table drops to three entries, so the box gets three items and two
        // separators.
        if(!hasOpenSMS){
            helps = new String[][]{
                { "手机充值卡", helpCardPhone },
                { "4399一卡通", helpCard4399 },
                { "人工充值", helpManual },
            };
        }

        // Clearing first keeps repeated update calls from stacking duplicate titles and boxes.
        mLayoutAll.removeAllViews();
        
        //标题，带客服电话时点击可拨打
        TextView tv = this.newTextView(SIZE_TEXT_NORMAL_DP, COLOR_TEXT_GRAY);
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(-2, -2);
        tv.setLayoutParams(lp);
        // The phone is embedded in the title text, for example "常见问题 （csPhone）", and the click
        // handler reads it back from there.
        if(TextUtil.isNotEmpty(csPhone)){
            tv.setText("常见问题 （" + csPhone + "）");
        }else{
            tv.setText("常见问题");
        }
        mTvTitle = tv;
        mTvTitle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The number is recovered from the displayed title rather than from csPhone, so
                // the title text must keep containing it.
                String phone = TextUtil.pickNum(mTvTitle.getText().toString());
                PhoneUtil.call(getContext(), phone);
            }
        });
        
        this.mLayoutAll.addView(tv);
        
        
        this.mLayoutHelp = new LinearLayout(getContext());
        LinearLayout.LayoutParams lpc = new LinearLayout.LayoutParams(-1, -1);
        lpc.width = -1;
        lpc.topMargin = dpToPx(5.0F);
        mLayoutHelp.setLayoutParams(lpc);
        mLayoutHelp.setOrientation(LinearLayout.VERTICAL);
            
        // Padding equal to the stroke width keeps the items inside the drawn border.
        int p = dpToPx(WIDTH_BORDER_DP);
        mLayoutHelp.setPadding(p, p, p, p);
        this.mLayoutAll.addView(mLayoutHelp);//主框
        
        
        
        //主框边框
        GradientDrawable gd = new GradientDrawable();
        gd.setColor(Color.TRANSPARENT);
        gd.setStroke(dpToPx(WIDTH_BORDER_DP), COLOR_BORDER_GRAY);
        mLayoutHelp.setBackgroundDrawable(gd);
        
        
        for(int i = 0; i < helps.length; ++i){
            ViewPayExpanded ve = new ViewPayExpanded(getContext());
            ve.setText(helps[i][0], helps[i][1]);
            mLayoutHelp.addView(ve.getView());
            // Separators go only between items: n topics give n-1 lines, for example 4 topics give
            // 3.
            if(i == helps.length-1)
                continue;
            
            //分隔线
            View av = new View(getContext());
            av.setBackgroundColor(COLOR_BORDER_GRAY);
            LinearLayout.LayoutParams lpav = new LinearLayout.LayoutParams(-1, -1);
            // The separator's MATCH_PARENT height is overridden to one border width, so it draws
            // as a thin line at full width.
            lpav.height = dpToPx(WIDTH_BORDER_DP);
            av.setLayoutParams(lpav);
            mLayoutHelp.addView(av);
        }
        
    }
    
    @Override
    View getView() {
        // The ScrollView is returned instead of mLayoutAll so the host attaches the scrolling
        // wrapper.
        return mSv;
    }
}
