// Stand-in for the WFT mini-program pay library's request: holds what the SDK sets.
package com.commom.paywftlibrary.bean;

public class RequestParm {
    private String appId;
    private String programId;
    private String tokenId;

    public void setAppId(String appId) { this.appId = appId; }
    public void setProgramId(String programId) { this.programId = programId; }
    public void setTokenId(String tokenId) { this.tokenId = tokenId; }
}
