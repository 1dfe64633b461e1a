package com.fendatro.sdk.net.net;

import java.util.ArrayList;

/**
 * HTTP头：状态行与按顺序排列的头字段
 */
public class Header extends ArrayList<HeaderEntry> {

    private String topLine;

    public String getTopLine() {
        return topLine;
    }

    public void setTopLine(String topLine) {
        this.topLine = topLine;
    }

    public void add(String key, String value) {
        add(new HeaderEntry(key, value));
    }
}
