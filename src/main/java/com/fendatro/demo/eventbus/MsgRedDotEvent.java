package com.fendatro.demo.eventbus;

/**
 * Whether the message red dot shows.
 */
public class MsgRedDotEvent {

    private boolean show;

    public MsgRedDotEvent(boolean show) {
        this.show = show;
    }
}
