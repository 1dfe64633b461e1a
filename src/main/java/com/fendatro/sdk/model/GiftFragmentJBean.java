package com.fendatro.sdk.model;

import java.util.List;

/**
 * Reply of do=gamecode: the game's gift packs.
 */
public class GiftFragmentJBean extends BaseData {

    private List<GiftDatas> data;

    public List<GiftDatas> getData() {
        return data;
    }
}
