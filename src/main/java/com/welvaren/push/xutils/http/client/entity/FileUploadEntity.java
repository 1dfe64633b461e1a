/*
 * File-backed HTTP entity that streams the file to the output in chunks of up to 4096 bytes. After
 * each chunk it reports progress to the handler given through setCallBackHandler. The total it
 * reports is the file length taken in the constructor. A false reply from the handler aborts the
 * write with InterruptedIOException, and the file stream is still closed in finally.
 */
package com.welvaren.push.xutils.http.client.entity;

import com.welvaren.xutils.http.callback.RequestCallBackHandler;
import com.welvaren.xutils.http.client.entity.UploadEntity;
import com.welvaren.xutils.util.IOUtils;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InterruptedIOException;
import java.io.OutputStream;

import org.apache.http.entity.FileEntity;

/**
 * 带上传进度回调的文件HttpEntity
 */
public class FileUploadEntity extends FileEntity implements UploadEntity {
	private long uploadedSize = 0L;
	/**
	 * Read once at construction, so it is not updated if the file changes before writeTo.
	 */
	private long fileSize;
	private RequestCallBackHandler callBackHandler = null;

	public FileUploadEntity(File file, String contentType) {
		super(file, contentType);
		fileSize = file.length();
	}

	public void writeTo(OutputStream outStream) throws IOException {
		if (outStream == null) {
			throw new IllegalArgumentException("Output stream may not be null");
		}
		BufferedInputStream inStream = null;
		uploadedSize = 0L;
		try {
			inStream = new BufferedInputStream(new FileInputStream(this.file));
			byte[] tmp = new byte[4096];
			int len;
			while ((len = inStream.read(tmp)) != -1) {
				outStream.write(tmp, 0, len);
				// uploadedSize is reset at the start of each writeTo, so a repeated write
				// counts from zero.
				uploadedSize += len;

				if (this.callBackHandler != null && !this.callBackHandler.updateProgress(this.fileSize, this.uploadedSize, false)) {
					// Throwing, rather than returning, makes the cancel visible to whoever called
					// writeTo as an IOException.
					throw new InterruptedIOException("cancel");
				}
			}
			outStream.flush();
			if (this.callBackHandler != null) {
				// The final report, with true, is made only after the whole file has been written
				// and flushed.
				this.callBackHandler.updateProgress(this.fileSize, this.uploadedSize, true);
			}
		} finally {
			IOUtils.closeQuietly(inStream);
		}
	}

	@Override
	public void setCallBackHandler(RequestCallBackHandler callBackHandler) {
		this.callBackHandler = callBackHandler;
	}
}
