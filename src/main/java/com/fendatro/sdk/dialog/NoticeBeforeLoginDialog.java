package com.fendatro.sdk.dialog;

import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;

import com.fendatro.sdk.utils.RUtils;

/**
 * Announcement shown around login (do=news with show == 1). The page address comes as the tag
 * that the dialog is shown with: show(fragmentManager, url).
 */
public class NoticeBeforeLoginDialog extends BaseDialogFragment {

    @Override
    public String getLayoutId() {
        return "fendatro_dialog_notice_before_login";
    }

    @Override
    public void initView(View view) {
        WebView webView = (WebView) view.findViewById(RUtils.addRInfo("id", "fendatro_wv_notice"));
        webView.getSettings().setJavaScriptEnabled(true);
        webView.setWebViewClient(new WebViewClient());
        webView.loadUrl(getTag());
        ImageView close = (ImageView) view.findViewById(RUtils.addRInfo("id", "fendatro_iv_close_dia"));
        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismissAllowingStateLoss();
            }
        });
    }
}
