/*
 * Three static helpers fetch an image over HTTP. One streams the bytes into a file and reports
 * whether it finished, one decodes the whole stream into a Bitmap, and one reads the image bounds
 * first and then decodes a downsampled Bitmap sized for an ImageView. Any exception prints its
 * stack trace, and the method returns false or null.
 */
package com.fendatro.sdk.net.image;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.widget.ImageView;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 下载图片
 * 
 */

public class DownloadImgUtils {
	public static boolean downloadImgByUrl(String urlStr, File file) {

		FileOutputStream fos = null;
		InputStream is = null;

		try {
			URL url = new URL(urlStr);
			HttpURLConnection conn = (HttpURLConnection) url.openConnection();
			is = conn.getInputStream();

			// 3,文件存储
			fos = new FileOutputStream(file);
            // Copies in 512-byte chunks and writes only len bytes, since the last read can be
            // short.
            byte[] buf = new byte[512];
            int len = 0;
            while ((len = is.read(buf)) != -1) {
                fos.write(buf, 0, len);
            }
            fos.flush();

			// The finally block still closes both streams after this return.
			return true;
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			try {
				if (is != null)
					is.close();
			} catch (IOException e) {
			}
			try {
				if (fos != null)
					fos.close();
			} catch (IOException e) {
			}
		}
		return false;
	}

	public static Bitmap downloadImgByUrl(String urlStr) {
		try {
			HttpURLConnection conn = (HttpURLConnection) new URL(urlStr).openConnection();
			InputStream is = conn.getInputStream();
			// decodeStream yields null for undecodable data, and that null is returned as is.
			Bitmap bitmap = BitmapFactory.decodeStream(is);
			is.close();
			conn.disconnect();
			return bitmap;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}

	public static Bitmap downloadImgByUrl(String urlStr, ImageView imageView) {
		FileOutputStream fos = null;
		InputStream is = null;

		try {
			URL url = new URL(urlStr);
			HttpURLConnection conn = (HttpURLConnection) url.openConnection();
			is = new BufferedInputStream(conn.getInputStream());
			// Marking with Integer.MAX_VALUE keeps every byte read by the bounds pass buffered, so
			// reset can rewind for the second decode.
			is.mark(Integer.MAX_VALUE);
			BitmapFactory.Options options = new BitmapFactory.Options();
			// A bounds-only decode returns no bitmap and fills in outWidth and outHeight, which
			// the sample size is computed from.
			options.inJustDecodeBounds = true;
			Bitmap bitmap = BitmapFactory.decodeStream(is, null, options);

			ImageSizeUtil.ImageSize imageSize = ImageSizeUtil.getImageViewSize(imageView);
			options.inSampleSize = ImageSizeUtil.caculateInSampleSize(options, imageSize.width, imageSize.height);

			options.inJustDecodeBounds = false;
			// Rewinds to the mark so the full decode reads the image from its start.
			is.reset();
			bitmap = BitmapFactory.decodeStream(is, null, options);

			conn.disconnect();
			return bitmap;
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			try {
				if (is != null)
					is.close();
			} catch (IOException e) {
			}
			try {
				if (fos != null)
					fos.close();
			} catch (IOException e) {
			}
		}
		return null;
	}

}
