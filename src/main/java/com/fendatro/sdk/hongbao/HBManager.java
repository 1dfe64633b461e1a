/*
 * Downloads the logo images named in BaseInfo on a thread pool and caches each one through
 * HBFileUtils. Once four saves have succeeded it calls FloatView.sethongbao on the main thread.
 * The constructor gathers the URLs and creates the pool only when at least one URL exists, and
 * downloadImg submits one task per URL on each call.
 */
package com.fendatro.sdk.hongbao;

import android.graphics.Bitmap;
import android.text.TextUtils;

import com.fendatro.SDK;
import com.fendatro.sdk.floatView.FloatView;
import com.fendatro.sdk.log.Log;
import com.fendatro.sdk.net.image.DownloadImgUtils;
import com.fendatro.sdk.net.status.BaseInfo;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

public class HBManager {

    /**
     * Holds only the non-empty BaseInfo logo URLs, so it has at most four entries.
     */
    List<String> urls = new ArrayList<>();
    /**
     * Counts successful saves across all pool threads and all downloadImg calls, so it must be
     * atomic.
     */
    private AtomicInteger overLoadNumber = new AtomicInteger(0);
    private ThreadPoolExecutor threadPoolExecutor;
    public HBManager() {
        if(!TextUtils.isEmpty(BaseInfo.logo_url_big)) {
            urls.add(BaseInfo.logo_url_big);
        }
        if(!TextUtils.isEmpty(BaseInfo.logo_url_big_red)) {
            urls.add(BaseInfo.logo_url_big_red);
        }
        if(!TextUtils.isEmpty(BaseInfo.logo_url_small)) {
            urls.add(BaseInfo.logo_url_small);
        }
        if(!TextUtils.isEmpty(BaseInfo.logo_url_small_red)) {
            urls.add(BaseInfo.logo_url_small_red);
        }
        if(urls.size()!=0) {
            // Four core threads take the at most four URLs at once; the queue holds two more
            // tasks, and idle threads above the core size end after one second.
            threadPoolExecutor = new ThreadPoolExecutor(4, 5, 1, TimeUnit.SECONDS,
                    new LinkedBlockingQueue<Runnable>(2));
        }
    }

    public void downloadImg() {

            if(urls.size() != 0){
                for(int index = 0 ; index < urls.size() ; index ++){
                final String hbUrl = urls.get(index);
                if (TextUtils.isEmpty(hbUrl)) {
                    Log.i("hongbao url is empty , so return");
                    return;
                }
                if (threadPoolExecutor == null) {
                    return;
                }
                threadPoolExecutor.execute(new Runnable() {
                    @Override
                    public void run() {
                        Bitmap bitmap = DownloadImgUtils
                                .downloadImgByUrl(hbUrl);
                        if (bitmap != null) {
                            if (HBFileUtils.save(bitmap, hbUrl)) {
                                // The test is >=, not ==, so every save after the fourth posts
                                // again: a second downloadImg call takes the count from 4 to 8,
                                // posting each time.
                                if (overLoadNumber.incrementAndGet() >= 4) {
                                    // Without a current activity there is nothing to post to, so
                                    // the UI update is skipped for this save.
                                    if(SDK.getInstance().getActivity() == null){
                                        return;
                                    }
                                    synchronized (HBManager.class) {
                                        SDK.getInstance().runOnMainThread(SDK.getInstance().getActivity(), new Runnable() {
                                            @Override
                                            public void run() {
                                                FloatView.getInstance().sethongbao();
                                            }
                                        });
                                    }
                                }
                            }
                        }
                    }
                });
            }
        }
    }
}
