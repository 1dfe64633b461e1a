/*
 * Stands in for the repackaged xUtils 2 response holder (com.welvaren.xutils): the result of a
 * request (the body text, or the downloaded file).
 */
package com.welvaren.xutils.http;

public class ResponseInfo<T> {
    public final T result;

    public ResponseInfo(T result) {
        this.result = result;
    }
}
