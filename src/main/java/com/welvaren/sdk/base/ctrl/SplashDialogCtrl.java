/*
 * Shows a full-screen, non-cancelable splash dialog built from asset images, hides it after a
 * delay the caller chooses, and then calls a dismiss listener. show() creates the content frame
 * and schedules two callbacks on one Handler. After 5 ms, init() builds and shows the dialog;
 * after dismissDelayMS, the dismiss runnable hides it and notifies the listener. dismiss() clears
 * every pending callback on that Handler before hiding, so a caller can end the splash early. The
 * Handler binds to the looper of the thread that constructs this object, so construction and
 * show() need a thread with a Looper, normally the UI thread.
 */
package com.welvaren.sdk.base.ctrl;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.Toast;

import com.welvaren.sdk.base.ui.Config;
import com.welvaren.sdk.base.ui.SdkDialog;

public class SplashDialogCtrl {
    private Dialog mDialog = null;
    private FrameLayout mContentView = null;
    private Context mContext = null;
    private Thread mDelayThread = null;
    // Posts through a Handler: a view that is not attached yet runs nothing posted to it.
    private final Handler mHandler = new Handler();

    public SplashDialogCtrl(Context context) {
        mContext = context;
    }

    private void init(Context context) {
        Config.init(context);
        mDialog = SdkDialog.getDialog(context);
        mDialog.setCancelable(false);

        // Relies on show() having already created mContentView; init() has no frame of its own to
        // fall back on.
        FrameLayout root = mContentView;
        FrameLayout.LayoutParams inflateLayoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
        inflateLayoutParams.width = Config.screenWidth;
        inflateLayoutParams.height = Config.screenHeight;

        root.setLayoutParams(inflateLayoutParams);
        root.setBackgroundColor(0xff0f4675);
        String name = "splash_image";
        Drawable bg = Config.getDrawableFromAssets(name + ".png");
        if (bg == null)
            bg = Config.getDrawableFromAssets(name + ".jpg");

        name = "splash_logo";
        Drawable logo = Config.getDrawableFromAssets(name + ".png");
        if (logo == null)
            logo = Config.getDrawableFromAssets(name + ".jpg");

        if (logo == null) {
            String msg = "找不到启动页图片 assets/"+name+".png";
            Toast.makeText(context, msg, Toast.LENGTH_LONG).show();
        }

        ImageView iv = new ImageView(context);
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
        params.width = Config.screenWidth;
        params.height = Config.screenHeight;

        iv.setLayoutParams(params);
        // In landscape the padding is a quarter of the height, and in portrait a tenth of the
        // width: 1920x1080 gives 270 px and 1080x1920 gives 108 px.
        int padding =
                (int)(Config.screenWidth > Config.screenHeight ? Config.screenHeight * 0.25 : Config.screenWidth * 0.1);
        iv.setPadding(padding, padding, padding, padding);
        iv.setImageDrawable(logo);
        iv.setBackgroundDrawable(bg);

        root.addView(iv);
        mDialog.getWindow().setWindowAnimations(0);

        mDialog.setContentView(root);
    }

    public void show(int dismissDelayMS, DialogInterface.OnDismissListener listener) {
        mContentView = new FrameLayout(mContext);
        // These Thread objects are never started; postDelayed only calls their run() on the
        // handler's looper thread.
        mHandler.postDelayed(new Thread() {
            public void run() {
                init(mContext);
                mDialog.show();
            }
        }, 5L);
        mDelayThread = new Thread() {
            public void run() {
                // dismiss() runs first and clears pending callbacks, and the listener then
                // receives null as the dialog. If dismissDelayMS is under 5, this removes the init
                // callback, so the listener fires although no dialog was ever shown.
                dismiss();
                listener.onDismiss(null);
            }
        };
        mHandler.postDelayed(mDelayThread, dismissDelayMS);
    }

    public void dismiss() {
        mHandler.removeCallbacksAndMessages(null);
        if (mDialog != null)
            mDialog.dismiss();
    }
}
