package com.welvaren.push;

/**
 * Marks push classes whose names must stay as they are when the code is shrunk.
 */
public interface NoProguard {
}
