package com.fendatro.demo.eventbus;

/**
 * Posted when a notice was read ("0"): the unread marks are refreshed.
 */
public class RedPointShowEvent {

    private String read;

    public RedPointShowEvent(String read) {
        this.read = read;
    }

    public String getRead() {
        return read;
    }
}
