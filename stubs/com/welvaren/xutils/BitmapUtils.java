/*
 * Stands in for the repackaged xUtils 2 image loader (com.welvaren.xutils): it fetches the image
 * through Apache httpclient on HttpUtils' pool, decodes it and hands it to the callback on the main
 * looper.
 */
package com.welvaren.xutils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

import com.welvaren.xutils.bitmap.BitmapDisplayConfig;
import com.welvaren.xutils.bitmap.callback.BitmapLoadCallBack;
import com.welvaren.xutils.bitmap.callback.BitmapLoadFrom;
import com.welvaren.xutils.http.client.HttpRequest;
import com.welvaren.xutils.http.client.HttpRequest.HttpMethod;

import org.apache.http.HttpEntity;
import org.apache.http.util.EntityUtils;

public class BitmapUtils {
    private final Handler main = new Handler(Looper.getMainLooper());

    public BitmapUtils(Context context) {
    }

    /**
     * Nothing is stored on disk here, which is what the only caller asks for by turning it off.
     */
    public void configDiskCacheEnabled(boolean enabled) {
    }

    /** A body that is not an image, like any request error, ends in onLoadFailed. */
    public <T extends View> void display(final T container, final String uri, final BitmapLoadCallBack<T> callBack) {
        HttpUtils.EXECUTOR.execute(new Runnable() {
            public void run() {
                Bitmap bitmap = null;
                try {
                    HttpEntity entity = new HttpRequest(HttpMethod.GET, uri, null).execute(new HttpUtils().getHttpClient()).getEntity();
                    bitmap = BitmapFactory.decodeStream(entity.getContent());
                    EntityUtils.consume(entity);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                final Bitmap result = bitmap;
                main.post(new Runnable() {
                    public void run() {
                        if (result != null) {
                            callBack.onLoadCompleted(container, uri, result, new BitmapDisplayConfig(), BitmapLoadFrom.URI);
                        } else {
                            callBack.onLoadFailed(container, uri, null);
                        }
                    }
                });
            }
        });
    }
}
