/*
 * Stands in for the repackaged xUtils 2 display options (com.welvaren.xutils), handed to
 * BitmapLoadCallBack.onLoadCompleted. The SDK sets no option.
 */
package com.welvaren.xutils.bitmap;

public class BitmapDisplayConfig {
}
