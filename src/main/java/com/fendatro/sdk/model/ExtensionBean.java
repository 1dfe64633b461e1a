package com.fendatro.sdk.model;

/**
 * Extension message passed to the game's onExtension: the channel and its message.
 */
public class ExtensionBean {

    private String channel;
    private String msg;

    public ExtensionBean(String channel, String msg) {
        this.channel = channel;
        this.msg = msg;
    }

    public String getChannel() {
        return channel;
    }

    public String getMsg() {
        return msg;
    }
}
