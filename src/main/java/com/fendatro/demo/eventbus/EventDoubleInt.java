package com.fendatro.demo.eventbus;

/**
 * A picked year and month.
 */
public class EventDoubleInt {

    private int year;
    private int moon;

    public int getYear() {
        return year;
    }

    public void setYear(int year) {
        this.year = year;
    }

    public int getMoon() {
        return moon;
    }

    public void setMoon(int moon) {
        this.moon = moon;
    }
}
