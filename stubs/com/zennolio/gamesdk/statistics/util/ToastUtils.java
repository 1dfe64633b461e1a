// Stand-in for the XX SDK's toast helper (com.zennolio.gamesdk.statistics.util.ToastUtils), whose core
// is not in the repo.
package com.zennolio.gamesdk.statistics.util;

import android.content.Context;
import android.widget.Toast;

public class ToastUtils {

    public static void toastShow(Context context, String msg) {
        Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
    }
}
