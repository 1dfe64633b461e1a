/*
 * Shows a notice page in a WebView inside a fragment. The layout is inflated once and reused: each
 * onCreateView detaches it from any old parent and reapplies the WebView settings. The fragment
 * registers with the default EventBus when its view is created and unregisters in onDestroy. A
 * NoticeBean posted on the bus makes the WebView load the URL of its first data entry, and links
 * tapped in that page open in CommonWebActivity.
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
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import de.greenrobot.event.EventBus;
import com.fendatro.sdk.activity.CommonWebActivity;
import com.fendatro.sdk.model.NoticeBean;
import com.fendatro.sdk.net.status.BaseInfo;
import com.fendatro.sdk.utils.RUtils;

public class NewMessageFragment extends Fragment {

    /**
     * Set by whichever onAttach overload runs, and used as the Intent context when a link is
     * tapped.
     */
    private Context mContext;
    private View mConvertView;
    /**
     * Assigned in initView, so it exists only after onCreateView has run.
     */
    private WebView fendatro_wv_notice;
    private String noticeUrl;


    private void initView(View view) {

        fendatro_wv_notice = (WebView) view.findViewById(RUtils.addRInfo("id", "fendatro_wv_notice"));
        fendatro_wv_notice.getSettings().setJavaScriptEnabled(true);//设置使用够执行JS脚本
        fendatro_wv_notice.getSettings().setSupportZoom(true);//设置是否可以缩放
        fendatro_wv_notice.getSettings().setRenderPriority(WebSettings.RenderPriority.HIGH);// 设置webview优先级
        // Cached copies are used whenever present, even if stale, and the network is used only on
        // a miss.
        fendatro_wv_notice.getSettings().setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
        fendatro_wv_notice.setWebViewClient(new NewWebViewClient());


        fendatro_wv_notice.getSettings().setBuiltInZoomControls(false);//设置是否支持双击或二指捏住缩放
        fendatro_wv_notice.getSettings().setUseWideViewPort(true);//设置是否自适应屏幕
        // The value is a percentage, so the page first shows at 70% zoom.
        fendatro_wv_notice.setInitialScale(70);// 初始加载缩放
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
        // onCreateView can run more than once for the same fragment, and EventBus throws on a
        // second register.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        if (mConvertView == null) {
            mConvertView = inflater.inflate(RUtils.addRInfo("layout", "fendatro_fragment_notice_newmessage"), null);
        }
        // The cached view may still belong to the previous container, and a view that has a parent
        // cannot be added again.
        ViewGroup parent = (ViewGroup) mConvertView.getParent();
        if (parent != null) {
            parent.removeView(mConvertView);
        }
        initView(mConvertView);
        return mConvertView;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);

    }


    public void onEventMainThread(NoticeBean noticeBean) {

        // A null bean or an empty data list ends handling without loading anything; otherwise only
        // index 0 is used.
        if (noticeBean != null && noticeBean.getData().size() > 0) {
            noticeUrl = noticeBean.getData().get(0).getURL();
        } else {
            return;
        }
        String url = noticeBean.getData().get(0).getURL();
        if (BaseInfo.gSessionObj != null && BaseInfo.gSessionObj.getInfo().getUid() != null) {
            fendatro_wv_notice.loadUrl(url);
        } else {
            fendatro_wv_notice.loadUrl(url);
        }


    }

    class NewWebViewClient extends WebViewClient {

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // Returning true stops the WebView from navigating, so the notice stays shown while
            // the link opens under the "url" extra.
            startActivity(new Intent(mContext, CommonWebActivity.class)
                    .putExtra("url", url)
            );
            return true;
        }
    }

}
