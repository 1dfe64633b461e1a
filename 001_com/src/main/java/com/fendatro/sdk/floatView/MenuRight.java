package com.fendatro.sdk.floatView;

import android.content.Context;
import android.widget.ImageButton;

/**
 * 悬浮球停靠右侧时弹出的菜单，条目与左侧菜单相同，位置由 FloatView 计算
 */
public class MenuRight extends MenuLeft {

    public MenuRight(Context context, ImageButton floatView) {
        super(context, floatView);
    }
}
