package com.fendatro.sdk.floatView;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;

import com.fendatro.sdk.utils.RUtils;

/**
 * 悬浮球停靠右侧时弹出的菜单：左侧菜单的镜像，条目相同、顺序相反（账号靠近悬浮球），位置由 FloatView 计算
 */
public class MenuRight extends MenuLeft {

    public MenuRight(Context context, ImageButton floatView) {
        super(context, floatView);
        ViewGroup items = (ViewGroup) getContentView().findViewById(RUtils.addRInfo("id", "fendatro_rg_float_radiogroup_left"));
        for (int i = items.getChildCount() - 2; i >= 0; i--) {
            View item = items.getChildAt(i);
            items.removeViewAt(i);
            items.addView(item);
        }
    }
}
