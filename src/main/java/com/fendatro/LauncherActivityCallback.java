package com.fendatro;

import android.app.Activity;
import android.content.Intent;

/**
 * Launcher (splash) activity events, passed on by SDK to each registered channel adapter.
 */
public interface LauncherActivityCallback {

    void onNewIntent(Intent intent);

    void onResume(Activity launcher);
}
