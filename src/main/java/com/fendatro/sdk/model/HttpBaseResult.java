package com.fendatro.sdk.model;

/**
 * Reply of the error-log upload; only the envelope is read.
 */
public class HttpBaseResult extends BaseData {
}
