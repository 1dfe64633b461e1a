package com.welvaren.example;

import android.app.Activity;
import android.os.Bundle;

import com.welvaren.sdk.WelvarenSDK;
import com.welvaren.sdk.base.data.UserInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * The example game on the Welvaren SDK: it initialises the SDK when it starts and logs in when the player asks
 * (login()), printing each callback ("[welvaren] ...") and keeping it in results.
 */
public class WelvarenGameActivity extends Activity {

    /** The SDK's callbacks, in order: "onLoginSuccess <username>", "onLoginCancel", "onLogout". */
    public final List<String> results = new ArrayList<String>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        WelvarenSDK.getInstance().init(this, "1001", "example_client_key");
    }

    /** The player taps "log in". */
    public void login() {
        WelvarenSDK.getInstance().login(this, new WelvarenSDK.OnLoginListener() {
            @Override
            public void onLoginSuccess(UserInfo user) {
                result("onLoginSuccess " + user.username);
            }

            @Override
            public void onLoginCancel() {
                result("onLoginCancel");
            }

            @Override
            public void onLogout() {
                result("onLogout");
            }
        });
    }

    private void result(String line) {
        results.add(line);
        System.out.println("[welvaren] " + line);
    }

    @Override
    protected void onResume() {
        super.onResume();
        WelvarenSDK.getInstance().onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        WelvarenSDK.getInstance().onPause(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        WelvarenSDK.getInstance().onDestroy();
    }
}
