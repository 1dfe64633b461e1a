/*
 * Shows the server's gift bag list and lets the user claim a code for each gift. The root view is
 * inflated once, kept in a field and reused across view recreations. Each creation of the view
 * builds a new adapter and requests the list again. A row tap opens a detail dialog. A button tap
 * asks for a code; on success it reloads the list, posts the gift on EventBus and shows the code
 * in a dialog.
 */
package com.fendatro.sdk.dialog;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.Toast;

import com.fendatro.SDK;
import de.greenrobot.event.EventBus;
import com.fendatro.logreport.LogReportUtils;
import com.fendatro.sdk.adapter.CommonAdapter;
import com.fendatro.sdk.adapter.ViewHolder;
import com.fendatro.sdk.floatView.FloatView;
import com.fendatro.sdk.log.Log;
import com.fendatro.sdk.model.GiftCodeJBean;
import com.fendatro.sdk.model.GiftDatas;
import com.fendatro.sdk.model.GiftFragmentJBean;
import com.fendatro.sdk.model.LoginIntConfig;
import com.fendatro.sdk.net.http.Callback;
import com.fendatro.sdk.utils.HttpUtils;
import com.fendatro.sdk.utils.RUtils;

/**
 * 说明：礼包大厅的fragment
 */

public class GiftBagFragment extends Fragment{
    /**
     * Set in onAttach and used by the adapter and the error toasts, so it is null until the
     * fragment is attached.
     */
    private Context mContext;
    private ListView fendatro_lv_gift_bag;
    /**
     * Cached root view, inflated on the first onCreateView and returned again on later calls.
     */
    private View mConvertView;
    /**
     * Rebuilt on every initView; initData replaces its rows when the response arrives.
     */
    private CommonAdapter<GiftDatas> commonAdapter;

    @Override
    public void onAttach(Activity context) {
        super.onAttach(context);
        mContext = context;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if(mConvertView == null) {
            // Inflated with a null root, so the view is not attached to any container here.
            mConvertView = inflater.inflate(RUtils.addRInfo("layout","fendatro_fragment_gift_bag"),null);
        }
        // A reused view can still be attached to its previous container, and Android throws if a
        // view with a parent is added again, so it is detached first.
        ViewGroup mViewGroup = (ViewGroup) mConvertView.getParent();
        if (mViewGroup != null) {
            mViewGroup.removeView(mConvertView);
        }
        // Runs on every view creation, so each one gets a new adapter, new listeners and a new
        // network load.
        initView();
        return mConvertView;
    }

    private void initView() {
        fendatro_lv_gift_bag = (ListView) mConvertView.findViewById(RUtils.addRInfo("id", "fendatro_lv_gift_bag"));
        if (fendatro_lv_gift_bag != null) {
            fendatro_lv_gift_bag.setVerticalFadingEdgeEnabled(false);
            fendatro_lv_gift_bag.setHorizontalFadingEdgeEnabled(false);
        }
        commonAdapter = new CommonAdapter<GiftDatas>(mContext, RUtils.addRInfo("layout", "fendatro_item_gift_bag")) {
            @Override
            public void convert(ViewHolder holder, final GiftDatas t, int position, View convertView) {
                holder.setText(RUtils.addRInfo("id", "fendatro_tv_gift_name"), t.getName());
                holder.setText(RUtils.addRInfo("id", "fendatro_main_text_content"), t.getContent());
                holder.setText(RUtils.addRInfo("id", "fendatro_tv_gift_surplus"), "剩余量:" + t.getNum());
                holder.setText(RUtils.addRInfo("id", "fendatro_tv_gift_deadline"), "截止日期:" + t.getE_date());
                holder.setImageUrl(RUtils.addRInfo("id", "fendatro_gift_gameicon"), t.getImg());

                // "Claimed" wins over "none left": a gift with had == 1 shows as claimed even when
                // its total is 0.
                if (t.getHad() == 1) { //已领取
                    holder.setText(RUtils.addRInfo("id", "fendatro_btn_getgift"), "已领取");
                    holder.setEnable(RUtils.addRInfo("id", "fendatro_btn_getgift"), false);
                } else {
                    // A total of 0 with had != 1 disables the button as "all claimed"; any other
                    // total leaves it enabled.
                    if (t.getTotal() == 0) { //礼品已被领完
                        holder.setText(RUtils.addRInfo("id", "fendatro_btn_getgift"), "已领完");
                        holder.setEnable(RUtils.addRInfo("id", "fendatro_btn_getgift"), false);
                    } else {
                        holder.setText(RUtils.addRInfo("id", "fendatro_btn_getgift"), "领取");
                        holder.setEnable(RUtils.addRInfo("id", "fendatro_btn_getgift"), true);
                    }
                }

                // The listener is set again on every bind, so a recycled row always claims the
                // gift it currently shows.
                holder.setOnClickListener(RUtils.addRInfo("id", "fendatro_btn_getgift"), new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Reports an interval event before the code request is sent.
                        LogReportUtils.getDefault().onReportInterval("430");
                        getGiftCode(t);
                    }
                });
            }
        };
        fendatro_lv_gift_bag.setAdapter(commonAdapter);

        fendatro_lv_gift_bag.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // 礼品详情
                LogReportUtils.getDefault().onReportInterval("420");
                // The gift is read back from the adapter at the tapped position and passed to the
                // detail dialog.
                GiftDatas giftDatas = (GiftDatas) parent.getAdapter().getItem(position);

                GiftContentDialog mGiftContentDialog = new GiftContentDialog(giftDatas);
                mGiftContentDialog.show(getFragmentManager(), "giftContentDialog");
            }
        });

        initData(true);
    }

    private void initData(boolean isGetRedPoint) {
        // Posts the "gamecode" action; an error shows the server message as a toast and leaves the
        // current rows in place.
        HttpUtils.getInstance().postBASE_URL().addDo("gamecode").build().execute(new Callback<GiftFragmentJBean>(GiftFragmentJBean.class) {
            @Override
            protected void onError(int code, String errMsg) {
                Toast.makeText(mContext, errMsg, Toast.LENGTH_SHORT).show();
            }

            @Override
            protected void onNext(GiftFragmentJBean giftFragmentJBean) {
                // Replaces the whole adapter data set with the response's list.
                commonAdapter.setDatas(giftFragmentJBean.getData());
            }
        });
    }

    private void setFloatViewRedPoint(){
        HttpUtils.getInstance().postBASE_URL().addDo("loginInitConfig").addParams("uname",
                SDK.getInstance().getUser().getUsername()).build().execute(new Callback<LoginIntConfig>(LoginIntConfig.class) {
            @Override
            protected void onError(int code, String errMsg) {
            }

            @Override
            protected void onNext(LoginIntConfig t) {
                int isDInt = t.getData().getRed_tip();
                if (isDInt == 1) {
                    FloatView.getInstance().setRedPoint(true);
                } else {
                    FloatView.getInstance().setRedPoint(false);
                }
            }
        });
    }

    private void getGiftCode(final GiftDatas giftDatas){
        // The gift id is turned into a string by concatenating it with an empty string and is sent
        // as giftbag_id.
        HttpUtils.getInstance().postBASE_URL().addDo("get_gamecode").addParams("giftbag_id", giftDatas.getHd() + "").build().execute(new Callback<GiftCodeJBean>(GiftCodeJBean.class) {
            @Override
            protected void onError(int code, String errMsg) {
                Toast.makeText(mContext, errMsg, Toast.LENGTH_SHORT).show();
            }

            @Override
            protected void onNext(GiftCodeJBean giftCodeJBean) {
                // Reloads the list so that the claimed state and remaining count reflect the new
                // claim.
                initData(false);
                Log.i("giftDatas",giftCodeJBean.getInfo().getCode());
                // Posts the claimed GiftDatas object itself to any EventBus subscribers.
                EventBus.getDefault().post(giftDatas);
                GetGiftCodeDialog mGetGiftCodeDialog = new GetGiftCodeDialog(giftCodeJBean.getInfo().getCode());
                // Shown only while the gift bag is open.
                if (isAdded()) {
                    // The response can arrive after the fragment is detached, so the dialog is
                    // added only while isAdded() holds, and commitAllowingStateLoss avoids an
                    // exception if the activity state is already saved.
                    getFragmentManager().beginTransaction().add(mGetGiftCodeDialog, "getGiftCodeDialog").commitAllowingStateLoss();
                }
            }
        });
    }
}
