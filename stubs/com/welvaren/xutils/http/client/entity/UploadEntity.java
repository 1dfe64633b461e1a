/*
 * Stands in for the repackaged xUtils 2 upload body (com.welvaren.xutils): a request body that
 * reports its upload progress.
 */
package com.welvaren.xutils.http.client.entity;

import com.welvaren.xutils.http.callback.RequestCallBackHandler;

public interface UploadEntity {
    void setCallBackHandler(RequestCallBackHandler callBackHandler);
}
