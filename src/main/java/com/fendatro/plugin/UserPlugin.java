package com.fendatro.plugin;

import com.fendatro.PluginFactory;
import com.fendatro.SDK;
import com.fendatro.UserAdapter;
import com.fendatro.UserExtraData;

public class UserPlugin {

    private static UserPlugin instance;
    private UserAdapter userPlugin;

    private UserPlugin() {
    }

    public static UserPlugin getInstance() {
        if (instance == null) {
            instance = new UserPlugin();
        }
        return instance;
    }

    /**
     * Type 1 asks the factory for the channel user plugin. Without one, init is reported as failed (2).
     */
    public void init() {
        userPlugin = (UserAdapter) PluginFactory.getInstance().initPlugin(1);
        if (userPlugin == null) {
            SDK.getInstance().onResult(2, "no user plugin");
        }
    }

    public boolean isSupport(String method) {
        return userPlugin != null && userPlugin.isSupportMethod(method);
    }

    public void login() {
        if (userPlugin != null) {
            userPlugin.login();
        }
    }

    public void logout() {
        if (userPlugin != null) {
            userPlugin.logout();
        }
    }

    public void exit() {
        if (userPlugin != null) {
            userPlugin.exit();
        }
    }

    public void submitExtraData(UserExtraData extraData) {
        if (userPlugin != null) {
            userPlugin.submitExtraData(extraData);
        }
    }

    public void startGameCenter(String channel) {
        if (userPlugin != null) {
            userPlugin.startGameCenter(channel);
        }
    }
}
