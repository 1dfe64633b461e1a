/*
 * Stands in for the repackaged xUtils 2 request error (com.welvaren.xutils): an HTTP status of 300
 * or more, or the I/O error that ended the request.
 */
package com.welvaren.xutils.exception;

public class HttpException extends Exception {

    public HttpException(String detailMessage) {
        super(detailMessage);
    }

    public HttpException(Throwable cause) {
        super(cause);
    }
}
