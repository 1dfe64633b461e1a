/*
 * Shows a non-cancelable dialog with a header title and a centred message over a white panel sized
 * from the screen dimensions. The constructor initialises Config, creates the dialog and builds
 * the view tree; after that, callers only show and dismiss it.
 */
package com.welvaren.sdk.base.ctrl;

import android.app.Dialog;
import android.content.Context;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.welvaren.sdk.base.ui.Config;
import com.welvaren.sdk.base.ui.SdkDialog;

/**
 * @文件名:BindingDialogCtrl.java
 * @描述:是否绑定手机选择对话框类
 */
public class BindingDialogCtrl {

    private Dialog mDialog = null;
    private TextView mTvTitle;
    private TextView mTvMsg;
    private Button mBtnBind;
    private Button mBtnClose;

    public BindingDialogCtrl(Context context) {
        Config.init(context);
        mDialog = SdkDialog.getDialog(context);
        mDialog.setCancelable(false);

        initContentView(context);
    }

    /**
     * Sizes the panel from Config's screen size. Landscape takes 80% of both width and height;
     * otherwise the panel takes 90% of the width and 80% of the height. For example, 1920x1080
     * gives 1536x864, and 1080x1920 gives 972x1536. A square screen takes the portrait branch.
     */
    private static FrameLayout.LayoutParams getContentLayoutParams() {
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(-2, -2);
        if (Config.screenWidth > Config.screenHeight) {
            params.width = (int)(Config.screenWidth * 0.8);
            params.height = (int)(Config.screenHeight * 0.8);
        } else {
            params.width = (int) (Config.screenWidth * 0.9);
            params.height = (int) (Config.screenHeight * 0.8);
        }
        params.gravity = Gravity.CENTER;
        return params;
    }

    /** 初始化顯示內容  */
    private void initContentView(Context context) {
        // 外層
        FrameLayout layout = new FrameLayout(context);

        //內容
        FrameLayout layoutContent = new FrameLayout(context);
        // The panel is the first child of the outer FrameLayout, so the title and message added
        // afterwards are drawn on top of it rather than inside it.
        layout.addView(layoutContent);
        int padding = Config.dpiToPx(10);
        FrameLayout.LayoutParams params = getContentLayoutParams();
        layoutContent.setLayoutParams(params);
        layoutContent.setPadding(padding, padding, padding, padding);
        layoutContent.setBackgroundDrawable(Config.getDrawable("bg_white.9.png"));

        mTvTitle = new TextView(context);
        FrameLayout.LayoutParams titleParams = new FrameLayout.LayoutParams(-1, -2);
        titleParams.gravity = Gravity.TOP | Gravity.CENTER;
        // The header is a fixed 42 units tall, and its width fills the outer layout.
        titleParams.height = Config.dpiToPx(42);
        mTvTitle.setLayoutParams(titleParams);
        mTvTitle.setGravity(Gravity.LEFT | Gravity.CENTER);
        mTvTitle.setTextSize(TypedValue.COMPLEX_UNIT_PX, Config.dpiToPx(18));
        mTvTitle.setBackgroundDrawable(Config.getDrawable("bg_header.9.png"));
        mTvTitle.setTextColor(0xffeeeeee);//灰色
        // Leading spaces indent the text from the header's left edge.
        mTvTitle.setText("    Hello");
        layout.addView(mTvTitle);

        mTvMsg = new TextView(context);
        FrameLayout.LayoutParams msgParams = new FrameLayout.LayoutParams(-1, -2);
        msgParams.gravity= Gravity.CENTER;
        mTvMsg.setLayoutParams(msgParams);
        mTvMsg.setGravity(Gravity.CENTER);
        mTvMsg.setTextSize(TypedValue.COMPLEX_UNIT_PX, Config.dpiToPx(18));
        //设置消息
        mTvMsg.setTextColor(0xff666666);
        mTvMsg.setText("This is message~!");
        layout.addView(mTvMsg);

        mDialog.setContentView(layout);
    }

    public void show() {
        mDialog.show();
    }

    public void dismiss() {
        mDialog.dismiss();
    }
}
