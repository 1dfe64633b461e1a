package com.fendatro;

/**
 * Captcha ticket posted back by the verify web page (JSON, read with Gson).
 */
public class TicketData {
    private String csession_id;
    private String sig;
    private String token;

    public String getCsession_id() {
        return csession_id;
    }

    public String getSig() {
        return sig;
    }

    public String getToken() {
        return token;
    }
}
