package com.fendatro.example;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;

import com.fendatro.SDKCallBack;
import com.fendatro.sdk.API;
import com.fendatro.sdk.model.ExtensionBean;
import com.fendatro.sdk.model.SDKUser;

import java.util.ArrayList;
import java.util.List;

/**
 * The example game's main Activity: it initialises the Fendatro SDK, hands it its lifecycle, and prints each
 * result the SDK gives back. Login, logout and exit are called by the player's actions (see FendatroExample).
 */
public class FendatroGameActivity extends Activity {

    /** The SDK's results, in order, as the game received them. */
    public final List<String> results = new ArrayList<String>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        API.getInstance().initSDK(this, savedInstanceState, new SDKCallBack() {
            @Override
            public void onInitResult(int code) {
                result("onInitResult " + code);
            }

            @Override
            public void onLoginResult(SDKUser user) {
                result("onLoginResult " + user.getUsername());
            }

            @Override
            public void onLogoutResult(int code) {
                result("onLogoutResult " + code);
            }

            @Override
            public void onPayResult(int code) {
                result("onPayResult " + code);
            }

            @Override
            public void onExitResult(boolean exit) {
                result("onExitResult " + exit);
            }

            @Override
            public void onExtension(ExtensionBean extension) {
                result("onExtension " + extension.getMsg());
            }
        });
    }

    protected void result(String line) {
        results.add(line);
        System.out.println("[game] " + line);
    }

    @Override
    protected void onStart() {
        super.onStart();
        API.getInstance().onStart(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        API.getInstance().onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        API.getInstance().onPause(this);
    }

    @Override
    protected void onStop() {
        super.onStop();
        API.getInstance().onStop(this);
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        API.getInstance().onRestart(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        API.getInstance().onDestroy(this);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        API.getInstance().onNewIntent(intent);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        API.getInstance().onSaveInstanceState(outState);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        API.getInstance().onConfigurationChanged(newConfig);
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        API.getInstance().onWindowFocusChanged(hasFocus);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        API.getInstance().onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        API.getInstance().onRequestPermissionsResult(requestCode, permissions, grantResults);
    }
}
