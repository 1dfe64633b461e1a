/*
 * Notices arrive as NoticeBean events over EventBus and are shown through a CommonAdapter that
 * colors each row by its read flag. onCreateView registers for events and builds the list, and
 * onDestroyView unregisters, so the two calls pair up. A row tap opens the notice URL in
 * CommonWebActivity and posts a notice_read request. On success it posts RedPointShowEvent and
 * refreshes the adapter.
 */
package com.fendatro.sdk.dialog.fragment;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.ListView;

import com.fendatro.demo.eventbus.RedPointShowEvent;
import de.greenrobot.event.EventBus;
import com.fendatro.sdk.activity.CommonWebActivity;
import com.fendatro.sdk.adapter.CommonAdapter;
import com.fendatro.sdk.adapter.ViewHolder;
import com.fendatro.sdk.log.Log;
import com.fendatro.sdk.model.BaseData;
import com.fendatro.sdk.model.NoticeBean;
import com.fendatro.sdk.net.http.Callback;
import com.fendatro.sdk.utils.HttpUtils;
import com.fendatro.sdk.utils.RUtils;

/**
 * Notice list: unread rows are orange, read rows grey. Tapping a row opens its page and reports it
 * as read.
 */
public class NoticeListFragment extends Fragment {
    /**
     * These match the getRead() values tested in convert: 1 read, 0 unread.
     */
    private final int READ =1;
    private final int NOREAD =0;

    /**
     * Set in either onAttach overload; used for the adapter, the tap intent and startActivity, so
     * it must be set before onCreateView runs.
     */
    private Context mContext;
    private View mConvertView;
    private ListView listView;
    /**
     * Replaced on every initView; onEventMainThread pushes new data into whichever adapter is
     * current.
     */
    private CommonAdapter<NoticeBean.DataBean> commonAdapter;
    private WebView fendatro_wv_notice;
    private String noticeUrl;
    private String urlHead;

    private void initView() {
        listView = (ListView) mConvertView.findViewById(RUtils.addRInfo("id", "listView"));
        if (listView != null) {
            listView.setBackgroundColor(Color.WHITE);
            // The cache color hint matches the white background, so rows drawn while scrolling
            // keep the same color.
            listView.setCacheColorHint(Color.WHITE);
            listView.setVerticalFadingEdgeEnabled(false);
            listView.setHorizontalFadingEdgeEnabled(false);
        }
        commonAdapter = new CommonAdapter<NoticeBean.DataBean>
            (mContext, RUtils.addRInfo("layout", "fendatro_item_notice")) {
            @Override
            public void convert(ViewHolder viewHolder, NoticeBean.DataBean item, int position, View convertView) {

                viewHolder.setText(RUtils.addRInfo("id", "fendatro_tv_time"),item.getTdate());
                viewHolder.setText(RUtils.addRInfo("id", "fendatro_tv_title"),item.getTitle());
                //字体变色
                if(item.getRead()==0){
                    Log.i( "第" + position +"条消息未读");
                    viewHolder.setTextColor(RUtils.addRInfo("id","fendatro_tv_time"),0xFFFF9A17);  //#FFFF9A17
                    viewHolder.setTextColor(RUtils.addRInfo("id","fendatro_tv_title"),0xFFFF9A17);
                }else if(item.getRead()==1){
                    Log.i( "第" + position +"条消息已读");
                    viewHolder.setTextColor(RUtils.addRInfo("id","fendatro_tv_time"),0xFF616161);  //#FF616161
                    viewHolder.setTextColor(RUtils.addRInfo("id","fendatro_tv_title"),0xFF616161);
                }
            }
        };
        listView.setAdapter(commonAdapter);


        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // final so that the read-report callback below can log the same notice id.
                final NoticeBean.DataBean item= (NoticeBean.DataBean) parent.getAdapter().getItem(position);
                //新网页效果
                mContext.startActivity(new Intent(mContext,CommonWebActivity.class)
                        .putExtra("url",item.getURL()));
                //打点,设为已读
                HttpUtils.getInstance()
                        .postBASE_URL()
                        .addDo("notice_read")
                        .addParams("notice_id", item.getNotice_id())
                        .build()
                        .execute(new Callback<BaseData>(BaseData.class) {
                            @Override
                            protected void onError(int code, String response) {
                                // Only the error code is logged; no event is posted and the list
                                // is not refreshed, so the row keeps its unread color.
                                Log.e( "已读消息上报成功onError : " + code);
                            }
                            @Override
                            protected void onNext(BaseData baseData) {
                                Log.i( "已读消息上报成功 : " + item.getNotice_id());
                                // Makes UserCenterDialog fetch the unread count again.
                                EventBus.getDefault().post(new RedPointShowEvent("0"));
                                // notifyDataSetChanged only rebinds rows from the adapter's
                                // current data; nothing here changes the tapped item's read value.
                                if(commonAdapter!=null){
                                commonAdapter.notifyDataSetChanged();}
                            }});
            }
        });
    }


    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        mContext = activity;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        mContext = context;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        EventBus.getDefault().register(this);
        // The view is inflated once and kept across view rebuilds; with a null root, the layout
        // params of the XML root element are not applied at inflation.
        if (mConvertView == null) {
            mConvertView = inflater.inflate(RUtils.addRInfo("layout", "fendatro_fragment_notice_list"), null);

        }
        // The kept view may still sit in the container of an earlier view, and a view with a
        // parent cannot be added again.
        ViewGroup parent = (ViewGroup) mConvertView.getParent();
        if (parent != null) {
            parent.removeView(mConvertView);
        }
        // A new adapter is built each time, so rows held by an earlier adapter are not carried
        // over until the next NoticeBean event.
        initView();

        return mConvertView;
    }

    @Override
    public void onDestroyView() {
        // Unregisters when the view is torn down, matching the register in onCreateView, so events
        // stop reaching an adapter whose list is gone.
        EventBus.getDefault().unregister(this);
        super.onDestroyView();
    }

    /**
     * NewMessageFragment receives the same event; here the whole list is shown. A null bean leaves
     * the list unchanged.
     */
    public void onEventMainThread(NoticeBean noticeBean) {

        if (noticeBean != null) {
            // setDatas hands the whole list to the adapter; the rows are redrawn from it with
            // their read colors.
            commonAdapter.setDatas(noticeBean.getData());
        }

    }
}
