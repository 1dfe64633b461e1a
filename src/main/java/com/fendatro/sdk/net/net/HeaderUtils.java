package com.fendatro.sdk.net.net;

import java.net.HttpURLConnection;
import java.net.URLConnection;

/**
 * Utility methods for dealing with {@link Header}s.
 */
public final class HeaderUtils {
    /**
     * Prevents objects being constructed
     */
    private HeaderUtils() {
    }

    /**
     * Extracts header information from a {@code URLConnection} object.
     *
     * @param conn the URLConnection to use
     * @return the extracted headers
     */
    public static Header extractHeaders(URLConnection conn) {
        if (conn == null) {
            throw new IllegalArgumentException("Null URLConnection");
        }

        Header ret = new Header();
        // Field 0 is the status line, which has no key, so the key walk starts at index 1.
        ret.setTopLine(conn.getHeaderField(0));
        int n = 1;
        // The walk stops at the first index whose key is null.
        while (conn.getHeaderFieldKey(n) != null) {
            ret.add(conn.getHeaderFieldKey(n), conn.getHeaderField(n));
            n++;
        }
        return ret;
    }

    /**
     * Sets the headers in a {@code HttpURLConnection} object.
     *
     * @param conn    The connection object to use
     * @param headers The headers to set
     */
    public static void setHeaders(HttpURLConnection conn, Header headers) {
        if (conn == null) {
            throw new IllegalArgumentException("Null URLConnection");
        }

        // A null or empty header set leaves the connection unchanged.
        if (headers == null)
            return;

        if (headers.isEmpty())
            return;

        for (HeaderEntry e : headers) {
            // setRequestProperty overwrites an earlier value with the same key, so for a repeated
            // key only the last entry is sent.
            conn.setRequestProperty(e.getKey(), e.getValue());
        }
    }

    /**
     * Sets the headers in a {@code URLConnection} object.
     *
     * @param conn    The connection object to use
     * @param headers The headers to set
     */
    public static void setHeaders(URLConnection conn, Header headers) {
        if (conn == null) {
            throw new IllegalArgumentException("Null URLConnection");
        }

        if (headers == null)
            return;

        if (headers.isEmpty())
            return;

        for (HeaderEntry e : headers) {
            conn.setRequestProperty(e.getKey(), e.getValue());
        }
    }
}
