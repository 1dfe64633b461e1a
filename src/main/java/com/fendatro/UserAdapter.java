package com.fendatro;

/**
 * A channel user plug-in, loaded by PluginFactory as plug-in type 1. Every call does nothing until
 * a channel overrides it.
 */
public class UserAdapter {

    public void login() {
    }

    public void logout() {
    }

    public void exit() {
    }

    public boolean isSupportMethod(String method) {
        return false;
    }

    public void submitExtraData(UserExtraData data) {
    }

    public void startGameCenter(String channel) {
    }
}
