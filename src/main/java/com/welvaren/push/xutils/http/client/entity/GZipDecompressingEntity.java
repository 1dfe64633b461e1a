/*
 * Wraps a response entity so its content is read through a GZIPInputStream. It reports no
 * Content-Encoding header, because the bytes it hands out are already decompressed.
 */
package com.welvaren.push.xutils.http.client.entity;

import com.welvaren.xutils.http.client.entity.DecompressingEntity;

import java.io.IOException;
import java.io.InputStream;
import java.util.zip.GZIPInputStream;

import org.apache.http.Header;
import org.apache.http.HttpEntity;

public class GZipDecompressingEntity extends DecompressingEntity {

	public GZipDecompressingEntity(final HttpEntity entity) {
		super(entity);
	}

	@Override
	protected InputStream decorate(final InputStream wrapped) throws IOException {
		// GZIPInputStream reads the gzip header in its constructor, so a body that is not gzip
		// throws IOException here.
		return new GZIPInputStream(wrapped);
	}

	@Override
	public Header getContentEncoding() {

		/* This HttpEntityWrapper has dealt with the Content-Encoding. */
		return null;
	}

}
