package com.fendatro.sdk.model;

import java.util.List;

/**
 * Reply of do=getuuid: the accounts this device logged in with.
 */
public class GetUuidAccount extends BaseData {

    private List<LoginInfo> lists;

    public List<LoginInfo> getLists() {
        return lists;
    }
}
