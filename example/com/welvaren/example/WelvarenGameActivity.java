package com.welvaren.example;

import android.app.Activity;
import android.content.DialogInterface;
import android.os.Bundle;

import com.welvaren.sdk.WelvarenMoreAccountListener;
import com.welvaren.sdk.WelvarenSDK;
import com.welvaren.sdk.base.data.UserInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * The example game on the Welvaren SDK: it initialises the SDK when it starts, and logs in, enters a server with
 * its role, switches account, opens the more-accounts picker and logs out when the player asks, printing each
 * callback ("[welvaren] ...") and keeping it in results.
 */
public class WelvarenGameActivity extends Activity {

    /**
     * The SDK's callbacks, in order: "onLoginSuccess <username>", "onLoginCancel", "onLogout", "onChanged <module>
     * <event> <data>", and the picker's "onSelected <uid> <name>", "onBindAccount <uid> <name>", "onDelAccount <uid>",
     * "onNewAccount", "onCancel"; "onSplashDismiss".
     */
    public final List<String> results = new ArrayList<String>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        WelvarenSDK.getInstance().init(this, "1001", "example_client_key");
        WelvarenSDK.getInstance().setOnChangedListener(new WelvarenSDK.OnChangedListener() {
            @Override
            public void onChanged(String module, String event, Object data) {
                result("onChanged " + module + " " + event + " " + data);
            }
        });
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

    /** The game's start screen: the SDK's splash for a moment. */
    public void splash() {
        WelvarenSDK.getInstance().showSplash(this, 2000, new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                result("onSplashDismiss");
            }
        });
    }

    /** The player enters a server with a role. */
    public void enterGame(String serverId, String roleName, String roleLevel) {
        WelvarenSDK.getInstance().setServerId(serverId);
        WelvarenSDK.getInstance().setRoleName(roleName);
        WelvarenSDK.getInstance().setRoleLevel(roleLevel);
    }

    /** The player taps the game's own "switch account". */
    public void switchAccount() {
        WelvarenSDK.getInstance().switchAccount();
    }

    public void logout() {
        WelvarenSDK.getInstance().logout();
    }

    /** The player opens the list of saved accounts. */
    public void moreAccounts() {
        WelvarenSDK.getInstance().showMoreAccount(this, new WelvarenMoreAccountListener() {
            @Override
            public void onCancel() {
                result("onCancel");
            }

            @Override
            public void onSelected(String uid, String name) {
                result("onSelected " + uid + " " + name);
            }

            @Override
            public void onBindAccount(String uid, String name) {
                result("onBindAccount " + uid + " " + name);
            }

            @Override
            public void onDelAccount(String uid) {
                result("onDelAccount " + uid);
            }

            @Override
            public void onNewAccount() {
                result("onNewAccount");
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
