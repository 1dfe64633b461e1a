/*
 * Service-side downloader for update packages, handing out one DownloadBinder per url and target
 * file. A client binds with the url and file as intent extras, then calls startDownload on the
 * binder with a progress Handler and a DownloadItem. The download runs into a temp file and is
 * renamed to the final .apk path on success. Each progress, finish or failure reaches that handler
 * as message 1, 2 or 3. Binders stay in the map for the handler's lifetime, so binding again
 * returns the same binder with its progress.
 */
package com.welvaren.sdk.base.update;

import android.app.Service;
import android.content.Intent;
import android.os.Binder;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;

import com.welvaren.sdk.base.handler.ServiceHandler;
import com.welvaren.sdk.base.util.LogUtil;
import com.welvaren.sdk.base.util.TextUtil;
import com.welvaren.xutils.HttpUtils;
import com.welvaren.xutils.exception.HttpException;
import com.welvaren.xutils.http.HttpHandler;
import com.welvaren.xutils.http.ResponseInfo;
import com.welvaren.xutils.http.callback.RequestCallBack;

import java.io.File;
import java.util.HashMap;

/**version update*/
public class DownloadServiceHandler extends ServiceHandler {
	
	private static String TAG = DownloadServiceHandler.class.getSimpleName();
	private HttpUtils http = new HttpUtils();
	private HashMap<String, DownloadBinder> mDownloadMap;

	public DownloadServiceHandler(Service service) {
		super(service);
		mDownloadMap = new HashMap<String, DownloadBinder>();
	}
	
	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		
		int ret = super.onStartCommand(intent, flags, startId);
		return ret;
	}
	
	@Override
	public IBinder onBind(Intent intent) {
		DownloadBinder b = null;
		LogUtil.i(TAG, "onBind, "	 + intent);
		if (intent != null) {
			String url = intent.getStringExtra("_ssjj_url_");
			String localFile = intent.getStringExtra("_ssjj_file_");
			if (!TextUtil.isEmpty(url) && !TextUtil.isEmpty(localFile)) {
				// Reusing the binder stored under this key lets a client that binds again see an
				// ongoing download; missing extras make onBind return null.
				String key = this.getKey(url, localFile);
				b = mDownloadMap.get(key);
				if (b == null) {
					b = new DownloadBinder();
					b.url = url;
					b.localFile = localFile;
					mDownloadMap.put(key, b);
				}
				LogUtil.i(TAG, "onBind, return "	 + b);
			}
		}
		return b;
	}
	
	String getKey(String url, String localFile) {
		return url + localFile;
	}

	/**下载文件*/
	private void downloadFile(final DownloadBinder binder) {
		LogUtil.i(TAG, "downloadFile, " + binder);
		if (binder != null) {
			// An earlier request on this binder is cancelled so each binder runs one download at a
			// time.
			if (binder.httpHandler != null) {
				binder.httpHandler.cancel();
			}
			// The target comes from binder.item, so startDownload must have set it first;
			// binder.localFile plays no part here.
			String localFile = DownloadUtil.getFullPathSaveTempFile(binder.item);
			binder.httpHandler = http.download(binder.url, localFile, true, false, new RequestCallBack<File>() {

				@Override
				public void onStart() {
					LogUtil.i(TAG, "download: start");
				}

				@Override
				public void onLoading(long total, long current, boolean isUploading) {
					LogUtil.i(TAG, "download: onLoading, " + current + "/" + total);
					if (binder != null) {
						binder.setProgress(current, total);
					}
				}

				@Override
				public void onSuccess(ResponseInfo<File> responseInfo) {
					String fileName = responseInfo.result.getPath();
					LogUtil.i(TAG, "download: onSuccess, " + fileName);
					File f = new File(fileName);
					// Moves the finished temp file to the .apk name that installApk expects.
					f.renameTo(new File(DownloadUtil.getFullPathSaveFile(binder.item)));
					
					if (binder != null) {
						binder.onDownloadFinish(fileName);
					}
					// Clearing the handle makes isDownloading false and stopDownload a no-op.
					binder.httpHandler = null;
				}
				
				@Override
				public void onFailure(HttpException error, String msg) {
					LogUtil.i(TAG, "download: onFailure, " + msg);
					if (binder != null) {
						binder.onDownloadFailed(msg);
					}
					binder.httpHandler = null;
				}
		});
		}

	}
	
	public class DownloadBinder extends Binder {
		String url = "";
		String localFile = "";
		long total, current;
		Handler progressHandler;
		HttpHandler httpHandler = null;
		DownloadItem item;
		
		long getTotal() {
			return total;
		}
		long getCurrent() {
			return current;
		}
		void setProgress(long current, long total) {
			this.current = current;
			this.total = total;
			// handleMessage is called directly instead of the message being queued, so it runs at
			// once on the calling thread; progressHandler must already be set, which startDownload
			// does.
			Message msg = progressHandler.obtainMessage();
			msg.what = 1;
			// Byte counts are cast to int for arg1 and arg2, while getCurrent and getTotal keep
			// the long values.
			msg.arg1 = (int)current;
			msg.arg2 = (int)total;
			progressHandler.handleMessage(msg);
		}
		void onDownloadFinish(String fileName) {
			Message msg = progressHandler.obtainMessage();
			msg.what = 2;
			progressHandler.handleMessage(msg);
		}
		void onDownloadFailed(String msgText) {
			Message msg = progressHandler.obtainMessage();
			msg.what = 3;
			progressHandler.handleMessage(msg);
		}
		void stopDownload() {
			if (httpHandler != null) {
				httpHandler.cancel();
				httpHandler = null;
			}
		}
		boolean isDownloading() {
			return httpHandler != null && !httpHandler.isCancelled() && !httpHandler.isPaused(); 
		}
		void startDownload(Handler progressHandler, DownloadItem item) {
			this.item = item;
			url = item.downloadUrl;
			localFile = item.localFile;
			this.progressHandler = progressHandler;
			downloadFile(this);
		}
	}
}
