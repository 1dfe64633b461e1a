package com.fendatro.sdk.model;

/**
 * Reply of the report actions: success is 1 when the report was taken.
 */
public class ReportResult extends BaseData {

    private ReportResultInfo info;

    public ReportResultInfo getInfo() {
        return info;
    }

    public static class ReportResultInfo {

        private int success;

        public int getSuccess() {
            return success;
        }
    }
}
