/*
 * Shows notices as a list: rows arrive through an EventBus NoticeBean event delivered on the main
 * thread and are handed to a CommonAdapter that colours each row by its read flag. Tapping a row
 * opens its URL in CommonWebActivity and reports the notice as read with the notice_read action.
 * On success it posts RedPointShowEvent("0") so listeners can recount unread notices, then redraws
 * the list. The fragment registers with EventBus when its view is created and unregisters when the
 * view is destroyed, so events reach it only while its view exists.
 */
package com.fendatro.sdk.dialog.fragment;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.content.Intent;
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
 * 带有列表的消息中心
 */
public class NoticeListFragment extends Fragment {

    private View mConvertView;
    private Context mContext;
    private CommonAdapter<NoticeBean.DataBean> commonAdapter;
    private String noticeUrl;
    private String urlHead;
    private WebView fendatro_wv_notice;
    private ListView listView;
    /**
     * Values of the flag returned by getRead(): 0 marks an unread notice, drawn in orange, and 1 a
     * read one, drawn in grey.
     */
    private final int READ = 1;
    private final int NOREAD = 0;
    /**
     * Both attach overloads store the host as mContext, so the adapter and the click handler have
     * a context whichever overload the platform calls; on newer platforms the framework's Context
     * overload also calls the Activity one, which stores the same object again.
     */
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        mContext=context;
    }
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        mContext=activity;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Paired with the unregister in onDestroyView, so a NoticeBean posted while no view exists
        // never reaches this fragment.
        EventBus.getDefault().register(this);
        // The inflated view is kept in a field and reused when the view is created again, instead
        // of inflating a fresh layout each time.
        if (mConvertView == null) {
            mConvertView =inflater.inflate(RUtils.addRInfo("layout","fendatro_fragment_notice_list"),null);
        }
        // The reused view may still be attached to its previous container, and adding a view that
        // already has a parent throws, so it is detached before being returned.
        ViewGroup parent = (ViewGroup) mConvertView.getParent();
        if (parent != null) parent.removeView(mConvertView);
        initView();
        return mConvertView;
    }

    private void initView() {
        listView = (ListView) mConvertView.findViewById(RUtils.addRInfo("id","listView"));
        if (listView!=null){
            listView.setBackgroundColor(0xffffffff);
            listView.setCacheColorHint(0xffffffff);
            listView.setVerticalFadingEdgeEnabled(false);//去除边缘阴影
            listView.setHorizontalFadingEdgeEnabled(false);//去除边缘阴影
        }
        // Each row shows the notice date and title; a read value of 0 paints both orange, 1 paints
        // both grey, and any other value leaves the text colours unchanged.
        commonAdapter = new CommonAdapter<NoticeBean.DataBean>(mContext,
                RUtils.addRInfo("layout","fendatro_item_notice")) {
            @Override
            public void convert(ViewHolder holder, NoticeBean.DataBean t, int position, View convertView) {
                holder.setText(RUtils.addRInfo("id","fendatro_tv_time"),t.getTdate());
                holder.setText(RUtils.addRInfo("id","fendatro_tv_title"),t.getTitle());
                if (t.getRead()==NOREAD){
                    Log.i("fendatro","第"+position+"条消息未读");
                    holder.setTextColor(RUtils.addRInfo("id","fendatro_tv_time"),0xFFFF9A17);
                    holder.setTextColor(RUtils.addRInfo("id","fendatro_tv_title"),0xFFFF9A17);
                }else if(t.getRead()== READ){
                    Log.i("fendatro","第"+position+"条消息已读");
                    holder.setTextColor(RUtils.addRInfo("id","fendatro_tv_time"),0xFF616161);
                    holder.setTextColor(RUtils.addRInfo("id","fendatro_tv_title"),0xFF616161);
                }
            }
        };
        listView.setAdapter(commonAdapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The bean is taken from the adapter at the tapped position, so it is the same
                // item that was drawn in that row.
                final NoticeBean.DataBean  dataBean= (NoticeBean.DataBean) parent.getAdapter().getItem(position);
                // The web page opens at once; the read report below runs alongside it, and its
                // result does not affect navigation.
                mContext.startActivity(new Intent(mContext, CommonWebActivity.class).putExtra("url",dataBean.getURL()));
                HttpUtils.getInstance().postBASE_URL().addDo("notice_read").addParams("notice_id",dataBean.getNotice_id())
                        .build().execute(new Callback<BaseData>(BaseData.class) {
                    @Override
                    protected void onError(int ret, String msg) {
                        Log.e("fendatro","已读消息上报成功onError : "+ret);
                    }

                    @Override
                    protected void onNext(BaseData t) {
                        Log.i("fendatro","已读消息上报成功 : "+dataBean.getNotice_id());
                        // The value "0" is what UserCenterDialog's RedPointShowEvent handler
                        // checks before re-querying the unread count for its red dot.
                        EventBus.getDefault().post(new RedPointShowEvent("0"));
                        // Redraws the rows from the current beans, so colours change only where a
                        // bean's read flag has changed.
                        if (commonAdapter!=null){
                            commonAdapter.notifyDataSetChanged();
                        }
                    }
                });
            }
        });

    }

    @Override
    public void onDestroyView() {
        EventBus.getDefault().unregister(this);
        super.onDestroyView();
    }

    /**
     * Delivered on the main thread, so the adapter can be updated directly; a null event is
     * ignored, otherwise the event's data list is handed to the adapter.
     */
    public void onEventMainThread(NoticeBean t) {
        if (t!=null){
            commonAdapter.setDatas(t.getData());
        }
    }
}
