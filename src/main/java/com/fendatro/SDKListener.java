package com.fendatro;

import com.fendatro.sdk.model.SDKUser;

/**
 * Internal listener that SDK notifies of every result code and of each authenticated user.
 */
public interface SDKListener {

    void onResult(int code, String msg);

    void onAuthResult(SDKUser user, boolean callBack);
}
