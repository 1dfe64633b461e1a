/*
 * Stands in for the repackaged xUtils 2 progress sink (com.welvaren.xutils): what writes or reads a
 * body reports its progress here.
 */
package com.welvaren.xutils.http.callback;

public interface RequestCallBackHandler {
    /** Returns false once the request is cancelled, which stops the transfer. */
    boolean updateProgress(long total, long current, boolean forceUpdateUI);
}
