/*
 * Shows the update prompt, taking its tip text, URL, update type and download type from the
 * arguments bundle. When the download type is "1", the confirm button opens the URL in a browser.
 * Otherwise it starts DownLoadService with the URL and update type, and for update types "2" and
 * "3" it also adds a DownLoadDialog. Update type "3" hides the close button and, on the browser
 * path, keeps the prompt open after confirming.
 */
package com.fendatro.sdk.versionupdates;

import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.fendatro.sdk.dialog.BaseDialogFragment;
import com.fendatro.sdk.utils.RUtils;
import com.fendatro.sdk.versionupdates.service.DownLoadService;

public class VersionUpdateDialog extends BaseDialogFragment {


    private TextView fendatro_tv_version_upgrade;
    private TextView fendatro_tv_confirm;
    public static final String UPDATETIP = "UpdateTip";
    public static final String DOWNLOADPATH = "downloadPath";
    public static final String UPDATETYPE = "UpdateType";
    public static final String VERSIONNAME = "versionName";
    private ImageView fendatro_iv_close_dia;


    @Override
    public String getLayoutId() {
        return "fendatro_view_versionundate";
    }

    @Override
    public void initView(View view) {
        // Back presses and outside taps do not dismiss it; only the buttons can.
        setCancelable(false);
        fendatro_tv_version_upgrade = (TextView) view.findViewById(RUtils.addRInfo("id", "fendatro_tv_version_upgrade"));
        fendatro_tv_version_upgrade.setText(getArguments().getString(UPDATETIP));
        fendatro_tv_confirm = (TextView) view.findViewById(RUtils.addRInfo("id", "fendatro_tv_confirm"));
        fendatro_tv_confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    // The getString results are compared directly, so a missing key throws inside
                    // the try. The exception is only printed, and the dialog stays shown.
                    if (getArguments().getString(DOWNLOADTYPE).equals("1")) {
                        openBrowser();

                        // For update type "3" the prompt stays up after the browser opens, and its
                        // close button is hidden below.
                        if (getArguments().getString(UPDATETYPE).equals("3")) {
                           return;
                        }
                    } else {
                        startDownLoad();
                    }
                    dismissAllowingStateLoss();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        fendatro_iv_close_dia = (ImageView) view.findViewById(RUtils.addRInfo("id", "fendatro_iv_close_dia"));
        fendatro_iv_close_dia.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismissAllowingStateLoss();
            }
        });

        if (getArguments().getString(UPDATETYPE).equals("3")) {
            fendatro_iv_close_dia.setVisibility(View.GONE);
        }

    }


    /**
     * Key for the download type, compared against "1" to choose the browser over DownLoadService.
     */
    public static String DOWNLOADTYPE = "downloadType";

    public void openBrowser() {
        try {
            Intent intent = new Intent();
            intent.setAction("android.intent.action.VIEW");
            Uri content_url = Uri.parse(getArguments().getString(DOWNLOADPATH));
            intent.setData(content_url);
            getActivity().startActivity(intent);
            // After handing off to the browser, a TwDownloadTipsDialog is added with the tag
            // "tipsDialog". commitAllowingStateLoss lets the transaction go through even after the
            // activity has saved its state.
            TwDownloadTipsDialog difTips = new TwDownloadTipsDialog();
            if (!difTips.isAdded() && !difTips.isVisible() && !difTips.isRemoving()) {
                getFragmentManager().beginTransaction().add(difTips, "tipsDialog").commitAllowingStateLoss();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }


    /**
     * The URL goes out under DOWNLOADTASKTAG and the update type under DOWNLOADTASKTYPE, the extra
     * keys that DownloadManagerUtils defines.
     */
    public void startDownLoad() {
        String updateType = getArguments().getString(UPDATETYPE);
        if (updateType != null && (updateType.equals("2") || updateType.equals("3"))) {
            DownLoadDialog downLoadDialog = new DownLoadDialog();
            downLoadDialog.setTextHint(getArguments().getString(UPDATETIP));
            if (!downLoadDialog.isAdded() && !downLoadDialog.isVisible() && !downLoadDialog.isRemoving()) {
                getFragmentManager().beginTransaction().add(downLoadDialog, "downLoadDialog").commitAllowingStateLoss();
            }
        }

        Intent intent = new Intent(mContext, DownLoadService.class);
        intent.putExtra(DownloadManagerUtils.DOWNLOADTASKTAG, getArguments().getString(DOWNLOADPATH));
        intent.putExtra(DownloadManagerUtils.DOWNLOADTASKTYPE, getArguments().getString(UPDATETYPE));
        mContext.startService(intent);
    }
}
