/*
 * Stands in for the repackaged xUtils 2 decompressing body (com.welvaren.xutils): a response body
 * whose content is read through decorate (e.g. a GZIPInputStream).
 */
package com.welvaren.xutils.http.client.entity;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import org.apache.http.HttpEntity;
import org.apache.http.entity.HttpEntityWrapper;

public abstract class DecompressingEntity extends HttpEntityWrapper {
    private InputStream content;

    public DecompressingEntity(HttpEntity wrapped) {
        super(wrapped);
    }

    protected abstract InputStream decorate(InputStream wrapped) throws IOException;

    /** The decompressed content, made once so that a second call continues the same stream. */
    @Override
    public InputStream getContent() throws IOException {
        if (content == null) {
            content = decorate(wrappedEntity.getContent());
        }
        return content;
    }

    /** The decompressed length is not known. */
    @Override
    public long getContentLength() {
        return -1;
    }

    @Override
    public void writeTo(OutputStream out) throws IOException {
        InputStream in = getContent();
        try {
            byte[] buffer = new byte[4096];
            int n;
            while ((n = in.read(buffer)) != -1) {
                out.write(buffer, 0, n);
            }
        } finally {
            in.close();
        }
    }
}
