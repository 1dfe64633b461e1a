/*
 * Stands in for the repackaged xUtils 2 multipart body (com.welvaren.xutils). The SDK makes no
 * multipart upload; the files name only CallBackInfo, which a ContentBody is given.
 */
package com.welvaren.xutils.http.client.multipart;

public class MultipartEntity {

    public static class CallBackInfo {
    }
}
