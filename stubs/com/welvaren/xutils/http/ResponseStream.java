/*
 * Stands in for the repackaged xUtils 2 synchronous response (com.welvaren.xutils): the body of an
 * httpclient response with the URL it was requested from.
 */
package com.welvaren.xutils.http;

import java.io.IOException;

import org.apache.http.HttpEntity;
import org.apache.http.util.EntityUtils;

public class ResponseStream {
    private final HttpEntity entity;
    private final String requestUrl;

    public ResponseStream(HttpEntity entity, String requestUrl) {
        this.entity = entity;
        this.requestUrl = requestUrl;
    }

    public String getRequestUrl() {
        return requestUrl;
    }

    /** The body as text, in the response's charset or else UTF-8. */
    public String readString() throws IOException {
        return EntityUtils.toString(entity, "UTF-8");
    }

    /** Releases the connection, reading away whatever is left of the body. */
    public void close() throws IOException {
        EntityUtils.consume(entity);
    }
}
