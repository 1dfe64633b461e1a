// Stand-in for the XX SDK's OkHttp helper (com.zennolio.gamesdk.okhttp3.OkHttpManger), whose core is
// not in the repo: it sends the params as a form through OkHttp 3 and returns the reply body.
package com.zennolio.gamesdk.okhttp3;

import java.io.IOException;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

public class OkHttpManger {
    public static final String PostMethod = "POST";

    private static OkHttpManger instance;
    private final OkHttpClient client = new OkHttpClient.Builder()
            .connectTimeout(10, TimeUnit.SECONDS)
            .readTimeout(10, TimeUnit.SECONDS)
            .build();

    public static synchronized OkHttpManger getInstance() {
        if (instance == null)
            instance = new OkHttpManger();
        return instance;
    }

    /**
     * Blocks until the reply arrives; a reply other than 2xx throws.
     */
    public String syncExecute(String url, String method, Map<String, String> params) throws IOException {
        FormBody.Builder form = new FormBody.Builder();
        for (Map.Entry<String, String> item : params.entrySet()) {
            if (item.getKey() != null && item.getValue() != null)
                form.add(item.getKey(), item.getValue());
        }
        Request request = new Request.Builder().url(url).method(method, form.build()).build();
        try (Response response = client.newCall(request).execute()) {
            if (!response.isSuccessful())
                throw new IOException("http " + response.code());
            return response.body().string();
        }
    }
}
