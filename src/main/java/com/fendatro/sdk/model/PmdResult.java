package com.fendatro.sdk.model;

/**
 * Reply of do=pmd: the notice title shown in the pay dialog.
 */
public class PmdResult extends BaseData {

    private PmdResultInfo info;

    public PmdResultInfo getInfo() {
        return info;
    }

    public static class PmdResultInfo {

        private String title;

        public String getTitle() {
            return title;
        }
    }
}
