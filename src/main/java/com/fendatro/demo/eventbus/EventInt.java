package com.fendatro.demo.eventbus;

/**
 * A picked list position.
 */
public class EventInt {

    private int position;

    public EventInt(int position) {
        this.position = position;
    }

    public int getPosition() {
        return position;
    }
}
