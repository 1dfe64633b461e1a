// Stand-in for the XX SDK's dialog manager (com.zennolio.gamesdk.dialog.DialogManager), whose core is
// not in the repo: it shows the prevent-indulgence tip that a heartbeat reply asks for, on the main
// thread.
package com.zennolio.gamesdk.dialog;

import android.app.AlertDialog;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.zennolio.gamesdk.net.model.HeartArrivedBean;

public class DialogManager {
    private static DialogManager instance;

    public static DialogManager getDefault() {
        if (instance == null)
            instance = new DialogManager();
        return instance;
    }

    public void showPreventIndulgenceTipsDialog(final Context context, HeartArrivedBean bean) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                new AlertDialog.Builder(context)
                        .setTitle("防沉迷提示")
                        .setPositiveButton("确定", null)
                        .show();
            }
        });
    }
}
