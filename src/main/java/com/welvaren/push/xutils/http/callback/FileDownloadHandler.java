/*
 * Copies an HTTP response entity into a file on disk and returns that file, possibly renamed. When
 * resuming, it appends to the existing file, and progress counts the bytes already there. After
 * the initial check and after each read of up to 4096 bytes it reports progress to a
 * RequestCallBackHandler; a false reply stops the copy and returns the target file without
 * renaming it. Both streams are closed in the finally block on every path. After a full copy, the
 * file is renamed to the last path part of responseFileName when that is given.
 */
package com.welvaren.push.xutils.http.callback;

import android.text.TextUtils;

import com.welvaren.xutils.http.callback.RequestCallBackHandler;
import com.welvaren.xutils.util.IOUtils;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import org.apache.http.HttpEntity;

public class FileDownloadHandler {

	/**
	 * 处理HTTP响应实体
	 * 
	 * @param entity
	 *            HTTP实体
	 * @param handler
	 *            回调
	 * @param target
	 *            要写入的目标文件路径
	 * @param isResume
	 *            是否接着上次的文件进行断点续传
	 * @param responseFileName
	 *            响应结果中包含的文件名称，用于重新命名下载的文件
	 * @return 写入的文件（取消时不重命名），实体为空或目标路径为空时返回<tt>null</tt>
	 * @throws java.io.IOException
	 *             写文件出错
	 */
	public File handleEntity(HttpEntity entity, RequestCallBackHandler handler, String target, boolean isResume, String responseFileName) throws IOException {
		File result = null;

		// A null entity or an empty target returns null without touching the disk.
		if (entity != null && !TextUtils.isEmpty(target)) {
			File targetFile = new File(target);
			if (!targetFile.exists()) {
				File dir = targetFile.getParentFile();
				// If the parent directory can neither be found nor created, no file is created
				// here, and opening the FileOutputStream below then throws FileNotFoundException.
				if (dir.exists() || dir.mkdirs()) {
					targetFile.createNewFile();
				}
			}
			BufferedInputStream in = null;
			BufferedOutputStream out = null;
			long current = 0;
			try {
				FileOutputStream fileOut;
				if (isResume) {
					// The bytes already on disk become the starting progress, so the handler sees
					// the whole transfer rather than only this part.
					current = targetFile.length();
					fileOut = new FileOutputStream(target, true);
				} else {
					fileOut = new FileOutputStream(target);
				}

				// For example, 300 bytes already on disk and an entity length of 700 give total
				// 1000, and progress starts at 300.
				long total = entity.getContentLength() + current;
				in = new BufferedInputStream(entity.getContent());
				out = new BufferedOutputStream(fileOut);
				// 取消时返回未重命名的目标文件
				if (handler != null && !handler.updateProgress(total, current, true)) {
					return targetFile;
				}

				byte[] tmp = new byte[4096];
				int l;

				while ((l = in.read(tmp)) != -1) {
					out.write(tmp, 0, l);
					current += l;
					if (handler != null && !handler.updateProgress(total, current, false)) {
						return targetFile;
					}
				}
				out.flush();
				if (handler != null) {
					handler.updateProgress(total, current, true);
				}
			} finally {
				IOUtils.closeQuietly(in);
				IOUtils.closeQuietly(out);
			}
			result = targetFile;

			// getName drops any directory parts, so "a/b/app.apk" becomes "app.apk" and the rename
			// stays in the target's directory.
			String fileName = TextUtils.isEmpty(responseFileName) ? null : new File(responseFileName).getName();
			if (result.exists() && !TextUtils.isEmpty(fileName)) {

				File newFile = new File(result.getParent(), fileName);
				// While the name is taken, the current millisecond clock value is prefixed to it,
				// giving a name like "1234567app.apk".
				while (newFile.exists()) {
					newFile = new File(result.getParent(), String.valueOf(System.currentTimeMillis()) + fileName);
				}
				boolean isRenamed = result.renameTo(newFile);

				// If renameTo fails, the caller still gets the original, existing file.
				if (!isRenamed) {
					newFile = result;
				}
				result = newFile;
			}
		}
		return result;
	}

}
