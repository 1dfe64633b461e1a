/*
 * Lists the gift packs the user has already claimed, showing name, end date, content and code, and
 * opens GetGiftCodeDialog with a row's code when it is tapped. Each onCreateView reuses one
 * inflated view, rebuilds the adapter and requests do=gamecode. The reply is filtered in place to
 * entries with had equal to 1 and handed to the adapter. Any GiftDatas posted on the EventBus
 * triggers the same request again. A global layout listener reports interval "450" once the
 * fragment is visible.
 */
package com.fendatro.sdk.dialog;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.Toast;

import de.greenrobot.event.EventBus;
import com.fendatro.logreport.LogReportUtils;
import com.fendatro.sdk.adapter.CommonAdapter;
import com.fendatro.sdk.adapter.ViewHolder;
import com.fendatro.sdk.model.GiftDatas;
import com.fendatro.sdk.model.GiftFragmentJBean;
import com.fendatro.sdk.net.http.Callback;
import com.fendatro.sdk.utils.HttpUtils;
import com.fendatro.sdk.utils.RUtils;

/**
 * 礼包箱 已领取列表
 */
public class NumberCaseFrgment extends Fragment implements ViewTreeObserver.OnGlobalLayoutListener {

    private ListView fendatro_lv_number_case;
    private View mConvertView;
    private Context mContext;

    protected CommonAdapter<GiftDatas> commonAdapter;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);

        mContext = activity;
    }

    /**
     * Runs on every layout pass; it reports only while visible and then removes itself, so one
     * report is sent per onCreateView, while an invisible fragment keeps the listener.
     */
    @Override
    public void onGlobalLayout() {
        if (this.isVisible()) {
            LogReportUtils.getDefault().onReportInterval("450");
            if (mConvertView != null) {
                mConvertView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
            }
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // onCreateView can run many times for one instance but unregister happens only in
        // onDestroy, and EventBus throws when an object registers twice.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        if (mConvertView == null) {
            mConvertView = inflater.inflate(RUtils.addRInfo("layout", "fendatro_fragment_number_case"), null);
        }
        // A view can have only one parent, so the kept view is detached from its old container
        // before being returned again.
        ViewGroup mViewGroup = (ViewGroup) mConvertView.getParent();
        if (mViewGroup != null) {
            mViewGroup.removeView(mConvertView);
        }

        // Runs on every onCreateView, so each returned view gets a new adapter and a new request.
        initView();
        mConvertView.getViewTreeObserver().addOnGlobalLayoutListener(this);
        return mConvertView;
    }

    private void initView() {

        fendatro_lv_number_case = (ListView) mConvertView.findViewById(RUtils.addRInfo("id", "fendatro_lv_number_case"));

        commonAdapter = new CommonAdapter<GiftDatas>(mContext, RUtils.addRInfo("layout", "fendatro_item_number_case")) {


            @Override
            public void convert(ViewHolder holder, GiftDatas giftDatas, int position, View convertView) {

                holder.setText(RUtils.addRInfo("id", "fendatro_tv_gift_name"), giftDatas.getName());
                holder.setText(RUtils.addRInfo("id", "fendatro_tv_end_time"), giftDatas.getE_date());
                holder.setText(RUtils.addRInfo("id", "fendatro_tv_gift_content"), giftDatas.getContent());
                holder.setText(RUtils.addRInfo("id", "fendatro_tv_gift_code"), giftDatas.getCode());


            }
        };


        fendatro_lv_number_case.setAdapter(commonAdapter);
        fendatro_lv_number_case.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                GiftDatas giftDatas = (GiftDatas) parent.getAdapter().getItem(position);

                new GetGiftCodeDialog(giftDatas.getCode()).show(getFragmentManager(), "getGiftCodeDialog");
            }
        });

        initData();

    }

    private void initData() {
        HttpUtils.getInstance().postBASE_URL().addDo("gamecode").build().execute(new Callback<GiftFragmentJBean>(GiftFragmentJBean.class) {
            @Override
            protected void onError(int code, String msg) {
                // Errors show the server message as a toast; the list keeps what it had.
                Toast.makeText(mContext, msg, Toast.LENGTH_SHORT).show();
            }

            @Override
            protected void onNext(GiftFragmentJBean giftFragmentJBean) {
                // A reply with null data leaves the adapter unchanged.
                if (giftFragmentJBean.getData() != null) {
                    // Iterating from the end keeps a removal from shifting entries not yet
                    // checked: for had values 1, 0, 0, indexes 2 and 1 are removed and one entry
                    // stays.
                    for (int i = giftFragmentJBean.getData().size() - 1; i >= 0; i--) {
                        if (((GiftDatas) giftFragmentJBean.getData().get(i)).getHad() != 1) {
                            giftFragmentJBean.getData().remove(i);
                        }
                    }
                    commonAdapter.setDatas(giftFragmentJBean.getData());
                }
            }
        });
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    public void onEventMainThread(GiftDatas fragmentGiftData) {
        initData();
    }

}
