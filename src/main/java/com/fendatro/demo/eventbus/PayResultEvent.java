package com.fendatro.demo.eventbus;

/**
 * Pay outcome (SDK result code 10/11/33) with its message.
 */
public class PayResultEvent {

    private int payCode;
    private String msg;

    public PayResultEvent(int payCode, String msg) {
        this.payCode = payCode;
        this.msg = msg;
    }

    public int getPayCode() {
        return payCode;
    }

    public String getMsg() {
        return msg;
    }
}
