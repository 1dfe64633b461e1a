package com.fendatro.sdk.model;

import java.io.Serializable;
import java.util.List;

/**
 * Real-name pop-up fields that the server may add to a reply's info: is_sm_pop, sm_message, sm_buttons.
 */
public class AuthenMsg implements Serializable {

    private int is_sm_pop;
    private String sm_message;
    private List<String> sm_buttons;

    public int getIs_sm_pop() {
        return is_sm_pop;
    }

    public void setIs_sm_pop(int is_sm_pop) {
        this.is_sm_pop = is_sm_pop;
    }

    public String getSm_message() {
        return sm_message;
    }

    public void setSm_message(String sm_message) {
        this.sm_message = sm_message;
    }

    public List<String> getSm_buttons() {
        return sm_buttons;
    }

    public void setSm_buttons(List<String> sm_buttons) {
        this.sm_buttons = sm_buttons;
    }
}
