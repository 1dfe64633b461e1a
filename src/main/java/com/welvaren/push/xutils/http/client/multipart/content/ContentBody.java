/*
 * Contract for one part of a multipart body. The part writes its own bytes, names its file, and
 * receives the progress callback info of MultipartEntity.
 */
package com.welvaren.push.xutils.http.client.multipart.content;

import com.welvaren.xutils.http.client.multipart.MultipartEntity;
import com.welvaren.xutils.http.client.multipart.content.ContentDescriptor;

import java.io.IOException;
import java.io.OutputStream;

public interface ContentBody extends ContentDescriptor {

	void writeTo(OutputStream out) throws IOException;

    String getFilename();

    void setCallBackInfo(MultipartEntity.CallBackInfo callBackInfo);
}
