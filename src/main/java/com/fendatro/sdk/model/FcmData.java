package com.fendatro.sdk.model;

/**
 * Reply of do=setFcm: the verified age and adult flag.
 */
public class FcmData extends BaseData {

    private FcmDataInfo info;

    public FcmDataInfo getInfo() {
        return info;
    }

    public static class FcmDataInfo {

        private int adult;
        private int age;

        public int getAdult() {
            return adult;
        }

        public int getAge() {
            return age;
        }
    }
}
