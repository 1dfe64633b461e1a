package com.fendatro;

import android.app.Activity;

import com.fendatro.sdk.log.Log;
import com.fendatro.sdk.net.service.BaseService;

import java.net.HttpURLConnection;
import java.net.URL;
import java.util.List;

/**
 * Probes the server domains at init: for each domain list the first domain whose "/" answers an
 * HTTP GET with 200 becomes the common domain of that list. The result (true when every list has
 * a reachable domain) goes to the callback on the UI thread.
 */
public class DoMain {

    private static DoMain instance;

    public interface IDomainCallback {
        void onFinish(boolean success);
    }

    public static DoMain getInstance() {
        if (instance == null) {
            instance = new DoMain();
        }
        return instance;
    }

    public void doMain(final Activity activity, final IDomainCallback callback) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                String face = probe(BaseService.getDOMAIN_FACES());
                String adnotify = probe(BaseService.getDOMAIN_ADNOTIFYS());
                String poster = probe(BaseService.getDOMAIN_POSTERS());
                String image = probe(BaseService.getDOMAIN_IMAGES());
                String bdlogs = probe(BaseService.getDOMAIN_BDLOGSS());
                if (face != null) BaseService.COMMON_DOMAIN_FACE = face;
                if (adnotify != null) BaseService.COMMON_DOMAIN_ADNOTIFY = adnotify;
                if (poster != null) BaseService.COMMON_DOMAIN_POSTER = poster;
                if (image != null) BaseService.COMMON_DOMAIN_IMAGE = image;
                if (bdlogs != null) BaseService.COMMON_DOMAIN_BDLOGS = bdlogs;
                final boolean success = face != null && adnotify != null && poster != null
                        && image != null && bdlogs != null;
                Log.i("domain probe success : " + success);
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        callback.onFinish(success);
                    }
                });
            }
        }, "DoMain").start();
    }

    private String probe(List<String> domains) {
        for (String domain : domains) {
            HttpURLConnection conn = null;
            try {
                conn = (HttpURLConnection) new URL(domain + "/").openConnection();
                conn.setConnectTimeout(3000);
                conn.setReadTimeout(3000);
                if (conn.getResponseCode() == 200) {
                    return domain;
                }
            } catch (Exception e) {
                Log.e("domain " + domain + " unreachable: " + e);
            } finally {
                if (conn != null) {
                    conn.disconnect();
                }
            }
        }
        return null;
    }
}
