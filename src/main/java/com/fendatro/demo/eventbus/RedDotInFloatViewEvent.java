package com.fendatro.demo.eventbus;

/**
 * Whether the float ball shows a red dot, with the dots of its two entries.
 */
public class RedDotInFloatViewEvent {

    private boolean show;
    private CustomRedDotEvent customRedDotEvent;
    private MsgRedDotEvent msgRedDotEvent;

    public RedDotInFloatViewEvent(boolean show, CustomRedDotEvent customRedDotEvent, MsgRedDotEvent msgRedDotEvent) {
        this.show = show;
        this.customRedDotEvent = customRedDotEvent;
        this.msgRedDotEvent = msgRedDotEvent;
    }

    public boolean isShow() {
        return show;
    }
}
