package com.lanvelor.fn.common.realname.core.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * 防沉迷提示弹窗：标题提示、内容和关闭按钮，显示 disTime 毫秒后自动关闭
 */
public class ChenMiTipDialog extends Dialog {

    private final long mDisTime;

    private ChenMiTipDialog(Builder builder) {
        super(builder.context);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        Context context = builder.context;
        int pad = (int) (16 * context.getResources().getDisplayMetrics().density);
        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setPadding(pad, pad, pad, pad);
        root.setBackgroundColor(Color.WHITE);

        TextView tipView = new TextView(context);
        tipView.setText(builder.tip);
        tipView.setTextColor(Color.rgb(0xD0, 0x30, 0x30));
        tipView.setTypeface(Typeface.DEFAULT_BOLD);
        root.addView(tipView);

        TextView contentView = new TextView(context);
        contentView.setText(builder.content);
        contentView.setTextColor(Color.DKGRAY);
        contentView.setPadding(0, pad / 2, 0, pad / 2);
        root.addView(contentView);

        Button closeBtn = new Button(context);
        closeBtn.setText(builder.closeText);
        closeBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        root.addView(closeBtn);
        setContentView(root);
        mDisTime = builder.disTime;
    }

    @Override
    public void show() {
        super.show();
        if (mDisTime > 0) {
            new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (isShowing()) {
                        dismiss();
                    }
                }
            }, mDisTime);
        }
    }

    public static class Builder {
        private Context context;
        private String closeText;
        private String content;
        private String tip;
        private long disTime;

        public Builder context(Context context) {
            this.context = context;
            return this;
        }

        public Builder closeText(String closeText) {
            this.closeText = closeText;
            return this;
        }

        public Builder content(String content) {
            this.content = content;
            return this;
        }

        public Builder tip(String tip) {
            this.tip = tip;
            return this;
        }

        /* 显示时长，毫秒 */
        public Builder disTime(long disTime) {
            this.disTime = disTime;
            return this;
        }

        public ChenMiTipDialog build() {
            return new ChenMiTipDialog(this);
        }
    }
}
