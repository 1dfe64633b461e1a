package com.welvaren.net;

/**
 * The same log as com.welvaren.sdk.SLog, under the name some files import.
 */
public class SLog extends com.welvaren.sdk.SLog {
}
