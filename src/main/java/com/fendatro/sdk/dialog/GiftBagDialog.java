/*
 * Hosts two child fragments, a gift list and a number-case view, in one frame and switches between
 * them with a two-button radio group. onCreate adds both children on first creation, or finds them
 * again by tag after recreation. onCheckedChanged then hides one child and shows the other. For
 * channel ids other than "1" and "68", the title and tab colours are overridden in code. Child
 * fragments are only handled on API 17 and above.
 */
package com.fendatro.sdk.dialog;

import android.annotation.TargetApi;
import android.app.FragmentTransaction;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.fendatro.logreport.LogReportUtils;
import com.fendatro.sdk.net.status.BaseInfo;
import com.fendatro.sdk.utils.RUtils;

public class GiftBagDialog extends BaseDialogFragment implements View.OnClickListener,RadioGroup.OnCheckedChangeListener {


    private RadioGroup fendatro_rg_select_gift;

    private RadioButton fendatro_rb_select_gift;

    private RadioButton fendatro_rb_select_case_number;

    private ImageView fendatro_iv_close_dia;

    private FrameLayout fendatro_fl_gift_content;


    private TextView fendatro_tv_top_title;
    private GiftBagFragment giftBagFragment;

    private NumberCaseFrgment numberCaseFrgment;

    @Override
    public String getLayoutId() {
        return "fendatro_dialog_gift_bag";
    }

    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    @Override
    public void initView(View view) {
        // The listener is attached before setChecked(true) below, so that call fires
        // onCheckedChanged and switches to the gift tab, hiding the number-case fragment, provided
        // initFragment has already created both children.
        fendatro_rg_select_gift = (RadioGroup) view.findViewById(RUtils.addRInfo("id","fendatro_rg_select_gift"));
        fendatro_rg_select_gift.setOnCheckedChangeListener(this);
        fendatro_rb_select_gift = (RadioButton) view.findViewById(RUtils.addRInfo("id","fendatro_rb_select_gift"));
        fendatro_rb_select_case_number = (RadioButton) view.findViewById(RUtils.addRInfo("id","fendatro_rb_select_case_number"));
        fendatro_rb_select_gift.setChecked(true);
        fendatro_iv_close_dia = view.findViewById(RUtils.addRInfo("id","fendatro_iv_close_dia"));
        fendatro_iv_close_dia.setOnClickListener(this);
        fendatro_fl_gift_content = (FrameLayout) view.findViewById(RUtils.addRInfo("id","fendatro_fl_gift_content"));
        fendatro_tv_top_title = view.findViewById(RUtils.addRInfo("id","fendatro_tv_top_title"));

        // For any channel other than these two, drops the layout background and paints the title
        // with an opaque ARGB colour instead.
        if (!BaseInfo.gChannelId.equals("1") && !BaseInfo.gChannelId.equals("68")){
            fendatro_tv_top_title.setBackground(null);
            fendatro_tv_top_title.setBackgroundColor(0xff3389ec);
        }
        onInflateFinishReport(view,"410");
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initFragment(savedInstanceState);
    }

    private void simulatedReport() {

    }


    /**
     * getChildFragmentManager exists only from API 17, so on older versions this returns early and
     * both fragment fields stay null.
     */
    private void initFragment(Bundle savedInstanceState) {
        FragmentTransaction fragmentTransaction = null;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            fragmentTransaction = getChildFragmentManager().beginTransaction();
        }
        if (fragmentTransaction == null) {
            return;
        }
        // After recreation the child manager restores both fragments itself, so they are only
        // looked up by tag; adding them again would put a second copy of each into the frame.
        if (savedInstanceState != null) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                giftBagFragment = (GiftBagFragment) getChildFragmentManager().findFragmentByTag("giftBagFragment");
            }
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                numberCaseFrgment = (NumberCaseFrgment) getChildFragmentManager().findFragmentByTag("numberCaseFrgment");
            }

        } else {
            giftBagFragment = new GiftBagFragment();
            numberCaseFrgment = new NumberCaseFrgment();
            // Both children go into the same container and overlap until onCheckedChanged hides
            // one of them.
            fragmentTransaction.add(RUtils.addRInfo("id", "fendatro_fl_gift_content"), giftBagFragment, "giftBagFragment");
            fragmentTransaction.add(RUtils.addRInfo("id", "fendatro_fl_gift_content"), numberCaseFrgment, "numberCaseFrgment");
        }
        // On the restore path this commits an empty transaction.
        fragmentTransaction.commit();
    }
    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        // Below API 17 the transaction stays null, so only the colours change and the visible
        // fragment does not switch.
        FragmentTransaction fragmentTransaction = null;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            fragmentTransaction = getChildFragmentManager().beginTransaction();
        }
        if (checkedId == fendatro_rb_select_gift.getId()){
            if (!BaseInfo.gChannelId.equals("1") && !BaseInfo.gChannelId.equals("68")){
                // The selected tab gets the coloured background with white text, and the other tab
                // gets the reverse.
                fendatro_rb_select_gift.setBackgroundColor(0xff3389ec);
                fendatro_rb_select_gift.setTextColor(0xffffffff);
                fendatro_rb_select_case_number.setBackgroundColor(0xffffffff);
                fendatro_rb_select_case_number.setTextColor(0xff3389ec);
            }
            if (fragmentTransaction != null) {
                fragmentTransaction.hide(numberCaseFrgment);
                fragmentTransaction.show(giftBagFragment);
                // commitAllowingStateLoss lets the switch go through even after state has been
                // saved, where commit would throw; a switch made then may be lost on restore.
                fragmentTransaction.commitAllowingStateLoss();
            }

        }else if (checkedId == fendatro_rb_select_case_number.getId()){
            // Only selecting the number-case tab reports an event; the gift tab reports nothing.
            LogReportUtils.getDefault().onReportInterval("440");
            if (!BaseInfo.gChannelId.equals("1") && !BaseInfo.gChannelId.equals("68")){
                fendatro_rb_select_case_number.setBackgroundColor(0xff3389ec);
                fendatro_rb_select_case_number.setTextColor(0xffffffff);
                fendatro_rb_select_gift.setBackgroundColor(0xffffffff);
                fendatro_rb_select_gift.setTextColor(0xff3389ec);
            }
            if (fragmentTransaction != null) {
                fragmentTransaction.show(numberCaseFrgment);
                fragmentTransaction.hide(giftBagFragment);
                fragmentTransaction.commitAllowingStateLoss();
            }
        }
    }

    @Override
    public void onClick(View v) {

        if (v == fendatro_iv_close_dia){
            dismiss();
        }
    }
}
