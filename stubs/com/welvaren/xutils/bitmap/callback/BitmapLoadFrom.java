/*
 * Stands in for the repackaged xUtils 2 image source (com.welvaren.xutils). Images are always
 * fetched from their URI, as nothing is cached.
 */
package com.welvaren.xutils.bitmap.callback;

public enum BitmapLoadFrom {
    URI
}
