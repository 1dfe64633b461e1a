/*
 * Reusable two-button message dialog configured through chained setters. Title, content, button
 * texts and listeners are stored in fields and applied only in initView, so they must be set
 * before show. A button without a listener just dismisses, and setShowOneBtn hides the right
 * button. getDefault hands out a shared instance and creates a new one whenever the current one is
 * not added. onStart replaces the base sizing with its own proportions.
 */
package com.fendatro.sdk.dialog;

import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.TextView;

import com.fendatro.sdk.utils.RUtils;

/**
 * 通用Dialog
 */

public class CommomDialog extends BaseCustomDialogFragment {
    // 标题
    private String title;
    private TextView fendatro_tv_dialog_title;
    /**
     * Shared instance returned by getDefault. It is replaced whenever it is not currently added to
     * an activity.
     */
    private static CommomDialog defaultInstance;
    private View.OnClickListener fendatro_Click_titleListern;
    // 是否显示一个按钮
    private boolean isShowOneBtn = false;
    // 内容
    private String content;
    private TextView fendatro_tv_dialog_content;

    private TextView fendatro_tv_dialog_lift;
    // 左边按钮事件
    private View.OnClickListener liftClickListener;
    // 左边按钮文本
    private String liftBtnStr = "取消";

    private TextView fendatro_tv_dialog_right;
    // 右边按钮事件
    private View.OnClickListener rightClickListener;
    // 右边按钮文本
    private String rightBtnStr = "确定";

    public static CommomDialog getDefault() {
        // Double-checked under the class lock. While an instance is added, callers get that same
        // object back. Otherwise a fresh dialog is created, so earlier setter calls on the old
        // instance are lost.
        if (defaultInstance == null || !defaultInstance.isAdded()) {
            synchronized (CommomDialog.class) {
                if (defaultInstance == null || !defaultInstance.isAdded()) {
                    defaultInstance = new CommomDialog();
                }
            }
        }
        return defaultInstance;
    }

    @Override
    public String getLayoutId() {
        return "fendatro_dialog_commom";
    }

    @Override
    public void initView(View view) {

        fendatro_tv_dialog_title = (TextView) view.findViewById(RUtils.addRInfo(
                getActivity(), "id", "fendatro_tv_dialog_title"));
        // A null or empty title keeps the text the layout defines.
        if (!TextUtils.isEmpty(title)) {
            fendatro_tv_dialog_title.setText(title);
        }
        if (fendatro_Click_titleListern != null) {
            fendatro_tv_dialog_title.setOnClickListener(fendatro_Click_titleListern);
        }

        fendatro_tv_dialog_content = (TextView) view.findViewById(RUtils.addRInfo(
                getActivity(), "id", "fendatro_tv_dialog_content"));
        // Content is set even when null, which leaves the text view empty.
        fendatro_tv_dialog_content.setText(content);

        fendatro_tv_dialog_lift = (TextView) view.findViewById(RUtils.addRInfo(
                getActivity(), "id", "fendatro_tv_dialog_lift"));
        fendatro_tv_dialog_lift.setText(liftBtnStr);
        // Without a custom listener the button just dismisses. A custom listener replaces that
        // behaviour, so it must dismiss the dialog itself if needed.
        if (liftClickListener != null) {
            fendatro_tv_dialog_lift.setOnClickListener(liftClickListener);
        } else {
            fendatro_tv_dialog_lift.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dismiss();
                }
            });
        }

        fendatro_tv_dialog_right = (TextView) view.findViewById(RUtils.addRInfo(
                getActivity(), "id", "fendatro_tv_dialog_right"));
        fendatro_tv_dialog_right.setText(rightBtnStr);
        if (rightClickListener != null) {
            fendatro_tv_dialog_right.setOnClickListener(rightClickListener);
        } else {
            fendatro_tv_dialog_right.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dismiss();
                }
            });

        }

        // Only the right button is hidden; the left one keeps its text and listener.
        if(isShowOneBtn){
            fendatro_tv_dialog_right.setVisibility(View.GONE);
        }

    }

    @Override
    public void onStart() {
        super.onStart();

        // 按屏幕方向设置窗口宽高
        DisplayMetrics outMetrics = new DisplayMetrics();
        getActivity().getWindowManager().getDefaultDisplay()
                .getMetrics(outMetrics);
        if (getDialog() != null && getDialog().getWindow() != null) {
            // Landscape derives both sides from the height, so 1920x1080 gives 702x486. Portrait
            // uses the width, so 1080x1920 gives 864x648. This runs after the base onStart, so
            // these sizes win.
            if (outMetrics.widthPixels > outMetrics.heightPixels) {// 横向时
                getDialog()
                        .getWindow()
                        .setLayout(
                                (int) (outMetrics.heightPixels * 0.65),
                                (int) (outMetrics.heightPixels * 0.45));
            } else {
                getDialog()
                        .getWindow()
                        .setLayout(
                                (int) (outMetrics.widthPixels * 0.8),
                                (int) (outMetrics.widthPixels * 0.6));
            }
        }
    }

    public  CommomDialog setClickTitleListern(
            View.OnClickListener fendatro_Click_titleListern) {
        this.fendatro_Click_titleListern = fendatro_Click_titleListern;
        return this;
    }

    public  CommomDialog setContent(String content) {
        this.content = content;
        return this;
    }

    /**
     * Takes effect at once through DialogFragment.setCancelable instead of being stored for
     * initView.
     */
    public  CommomDialog setDiaCancelable(boolean isCancelable) {
        super.setCancelable(isCancelable);
        return this;
    }

    public  CommomDialog setLiftClickListener(
            View.OnClickListener liftClickListener) {
        this.liftClickListener = liftClickListener;
        return this;
    }


    public  CommomDialog setLiftText(String liftBtnStr) {
        this.liftBtnStr = liftBtnStr;
        return this;
    }

    public  CommomDialog setRightClickListener(
            View.OnClickListener rightClickListener) {
        this.rightClickListener = rightClickListener;
        return this;
    }


    public  CommomDialog setRightText(String rightBtnStr) {
        this.rightBtnStr = rightBtnStr;
        return this;
    }

    public  CommomDialog setShowOneBtn(boolean isShowOneBtn) {
        this.isShowOneBtn = isShowOneBtn;
        return this;
    }


    public  CommomDialog setTitle(String title) {
        this.title = title;
        return this;
    }
}
