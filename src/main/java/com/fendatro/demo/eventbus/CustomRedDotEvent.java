package com.fendatro.demo.eventbus;

/**
 * Whether the customer-service red dot shows.
 */
public class CustomRedDotEvent {

    private boolean show;

    public CustomRedDotEvent(boolean show) {
        this.show = show;
    }

    public boolean isRedDot() {
        return show;
    }
}
