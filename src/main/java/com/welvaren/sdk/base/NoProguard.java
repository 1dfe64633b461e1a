package com.welvaren.sdk.base;

/**
 * Marks classes whose names must survive code shrinking (they are found by name).
 */
public interface NoProguard {
}
