package com.fendatro.sdk.model;

/**
 * Reply of the verification-code and password actions; only the envelope and its session are read.
 */
public class GetVerificationCodeResult extends BaseData {
}
