package com.fendatro.sdk.net.http;

import com.fendatro.sdk.net.utilss.AES;

/**
 * 带加密信息的请求参数
 */
public class ParamsBus extends ParamsBean {
    private AES.EncryptBus encryptBus;

    public void setEncryptBus(AES.EncryptBus encryptBus) {
        this.encryptBus = encryptBus;
    }
}
