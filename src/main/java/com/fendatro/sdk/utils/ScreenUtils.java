package com.fendatro.sdk.utils;

import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.view.WindowInsets;

public class ScreenUtils {

    /** True when the window reports a display cutout (API 28+). */
    public static boolean hasNotch(Activity activity) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.P) {
            return false;
        }
        WindowInsets insets = activity.getWindow().getDecorView().getRootWindowInsets();
        return insets != null && insets.getDisplayCutout() != null;
    }

    /** Configuration orientation: 1 portrait, 2 landscape. */
    public static int getScreenDire(Context context) {
        return context.getResources().getConfiguration().orientation;
    }

    /** Status bar height in pixels, or 0. */
    public static int getStatusHeight(Context context) {
        int id = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
        return id > 0 ? context.getResources().getDimensionPixelSize(id) : 0;
    }
}
