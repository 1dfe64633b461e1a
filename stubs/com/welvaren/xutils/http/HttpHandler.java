/*
 * Stands in for the repackaged xUtils 2 request task (com.welvaren.xutils): one request of
 * HttpUtils.send or download, run through Apache httpclient on a pool thread. Its callbacks come
 * back on the main looper; a download is written by FileDownloadHandler.
 */
package com.welvaren.xutils.http;

import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

import com.welvaren.push.xutils.http.callback.FileDownloadHandler;
import com.welvaren.xutils.exception.HttpException;
import com.welvaren.xutils.http.callback.RequestCallBack;
import com.welvaren.xutils.http.callback.RequestCallBackHandler;
import com.welvaren.xutils.http.client.HttpRequest;

import java.io.File;

import org.apache.http.Header;
import org.apache.http.HeaderElement;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.NameValuePair;
import org.apache.http.client.HttpClient;
import org.apache.http.util.EntityUtils;

public class HttpHandler<T> implements RequestCallBackHandler, Runnable {
    /** Least time between two progress reports that are not forced. */
    private static final long PROGRESS_RATE = 1000;

    private final Handler main = new Handler(Looper.getMainLooper());
    private final HttpClient client;
    private final HttpRequest request;
    private final RequestCallBack<T> callBack;
    private final String target;
    private final boolean autoResume;
    private final boolean autoRename;
    private volatile boolean cancelled;
    private long lastProgress;

    /** target is the file to download into, or null for a text response. */
    public HttpHandler(HttpClient client, HttpRequest request, RequestCallBack<T> callBack, String target, boolean autoResume, boolean autoRename) {
        this.client = client;
        this.request = request;
        this.callBack = callBack;
        this.target = target;
        this.autoResume = autoResume;
        this.autoRename = autoRename;
    }

    /** Stops the request; the callback then gets onCancelled instead of a result. */
    public void cancel() {
        cancelled = true;
        request.abort();
    }

    public boolean isCancelled() {
        return cancelled;
    }

    /** Nothing pauses a request here: it runs until it ends or is cancelled. */
    public boolean isPaused() {
        return false;
    }

    @Override
    @SuppressWarnings("unchecked")
    public void run() {
        if (!cancelled) {
            callBack.setRequestUrl(request.getURI().toString());
            main.post(new Runnable() {
                public void run() {
                    callBack.onStart();
                }
            });
            try {
                // A partial file is continued from its length; File.length() is 0 when it is missing.
                boolean resume = autoResume && target != null && new File(target).length() > 0;
                if (resume) {
                    request.setHeader("Range", "bytes=" + new File(target).length() + "-");
                }
                HttpResponse response = request.execute(client);
                Object result = target == null ? EntityUtils.toString(response.getEntity(), "UTF-8")
                        : new FileDownloadHandler().handleEntity(response.getEntity(), this, target,
                                resume && response.getStatusLine().getStatusCode() == HttpStatus.SC_PARTIAL_CONTENT,
                                autoRename ? fileName(response) : null);
                if (!cancelled) {
                    final ResponseInfo<T> info = new ResponseInfo<T>((T) result);
                    main.post(new Runnable() {
                        public void run() {
                            callBack.onSuccess(info);
                        }
                    });
                    return;
                }
            } catch (Exception e) {
                if (!cancelled) {
                    final HttpException error = e instanceof HttpException ? (HttpException) e : new HttpException(e);
                    main.post(new Runnable() {
                        public void run() {
                            callBack.onFailure(error, error.getMessage());
                        }
                    });
                    return;
                }
            }
        }
        main.post(new Runnable() {
            public void run() {
                callBack.onCancelled();
            }
        });
    }

    /** Reports progress at most once a second unless forced; false once cancelled, which stops the transfer. */
    @Override
    public boolean updateProgress(final long total, final long current, boolean forceUpdateUI) {
        long now = SystemClock.uptimeMillis();
        if (!cancelled && (forceUpdateUI || now - lastProgress >= PROGRESS_RATE)) {
            lastProgress = now;
            main.post(new Runnable() {
                public void run() {
                    callBack.onLoading(total, current, false);
                }
            });
        }
        return !cancelled;
    }

    /** The file name that the response's Content-Disposition gives, or null. */
    private static String fileName(HttpResponse response) {
        Header disposition = response.getFirstHeader("Content-Disposition");
        if (disposition != null) {
            for (HeaderElement element : disposition.getElements()) {
                NameValuePair name = element.getParameterByName("filename");
                if (name != null) {
                    return name.getValue();
                }
            }
        }
        return null;
    }
}
