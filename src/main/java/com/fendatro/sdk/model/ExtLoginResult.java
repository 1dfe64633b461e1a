package com.fendatro.sdk.model;

/**
 * Reply of do=extLogin: the user to hand to the game.
 */
public class ExtLoginResult extends BaseData {

    private SDKUser info;

    public SDKUser getInfo() {
        return info;
    }
}
