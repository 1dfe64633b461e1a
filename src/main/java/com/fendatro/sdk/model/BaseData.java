package com.fendatro.sdk.model;

import java.io.Serializable;

/**
 * Reply envelope of every server action: {"ret":1,"msg":"...","info":{...},"sessionid":"..."}; ret 1 is success.
 */
public class BaseData implements Serializable {

    private int ret;
    private String msg;
    private String sessionid;

    public int getRet() {
        return ret;
    }

    public void setRet(int ret) {
        this.ret = ret;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public String getSessionid() {
        return sessionid;
    }
}
