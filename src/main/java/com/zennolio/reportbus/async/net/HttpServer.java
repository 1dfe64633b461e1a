/*
 * Sends report data over HTTP and returns the reply as a JSON string. get puts the map from
 * MilitaryBox.getParams into the URL as query parameters and passes it to access, which reads a
 * JSON body on status 200 and adds an http_code field. post sends the same map through
 * OkHttpManger. Both block, and both report failures as a JSON message instead of throwing.
 */
package com.zennolio.reportbus.async.net;

import android.net.Uri;
import android.support.annotation.NonNull;
import android.support.annotation.WorkerThread;
import android.text.TextUtils;

import com.zennolio.gamesdk.okhttp3.OkHttpManger;
import com.zennolio.gamesdk.utils.LogUtil;
import com.zennolio.reportbus.util.MilitaryBox;

import java.io.BufferedReader;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;
import java.util.Map;
import java.util.zip.GZIPInputStream;

import org.json.JSONException;
import org.json.JSONObject;

public final class HttpServer {

    /**
     * Indexed by the GET and POST constants, so those two values must match this order.
     */
    private static String[] methods = {"GET", "POST"};

    private static int GET = 0;
    private static int POST = 1;

    @WorkerThread
    public static String get(String url, HashMap<String, String> headMap, @NonNull HashMap<String, String> reportData) {
        LogUtil.d("http report data: " + reportData.get("data"));
        Uri.Builder builder = Uri.parse(url).buildUpon();
        for (Map.Entry<String, String> item : MilitaryBox.getParams(reportData).entrySet())
            builder.appendQueryParameter(item.getKey(), item.getValue());
        return access(GET, builder.build().toString(), headMap, null);
    }

    @WorkerThread
    public static String post(String url, HashMap<String, String> headMap, @NonNull HashMap<String, String> reportData) {
        String ret = null;
        try {
            LogUtil.d("http: " + url);
            // A failed call, or a reply that is not a JSON object, throws here, and the catch
            // replaces whatever ret held.
            ret = OkHttpManger.getInstance().syncExecute(url, OkHttpManger.PostMethod, MilitaryBox.getParams(reportData));
            JSONObject jsonObject = new JSONObject(ret);
            jsonObject.put("http_code", 200);
            ret = jsonObject.toString();
        } catch (Exception e) {
            try {
                // org.json drops a key whose value is null, so an exception with no message yields
                // "{}".
                ret = new JSONObject().put("message", e.getMessage()).toString();
                LogUtil.e(ret);
            } catch (JSONException e2) {
            }
        }
        LogUtil.d("http response: " + ret);
        return ret;
    }



    @WorkerThread
    private static String access(int method, String url, HashMap<String, String> headMap, byte[] data) {

        LogUtil.d("http: " + url);

        if (headMap != null) {
            for (Map.Entry<String, String> item : headMap.entrySet()) {
                if (!TextUtils.isEmpty(item.getKey()) && !TextUtils.isEmpty(item.getValue())) {
                    LogUtil.d("http header key:" + item.getKey() + " value:" + item.getValue());
                }
            }
        }
        if (data != null)
            LogUtil.d("http content length:" + data.length);

        String ret = null;
        DataOutputStream output = null;
        BufferedReader reader = null;
        HttpURLConnection http = null;

        try {
            http = (HttpURLConnection) new URL(url).openConnection();

            // The method and the request properties must be set before getOutputStream or
            // getResponseCode, because either call connects.
            if (method == GET)
                http.setDoOutput(false);
            else if (method == POST) {
                http.setDoOutput(true);
                http.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
            }
            http.setRequestMethod(methods[method]);

            if (headMap != null && !headMap.isEmpty()) {
                for (Map.Entry<String, String> item : headMap.entrySet()) {
                    if (!TextUtils.isEmpty(item.getKey()) && !TextUtils.isEmpty(item.getValue())) {
                        http.addRequestProperty(item.getKey(), item.getValue());
                    } else
                        LogUtil.d("the key and value of http headers should not be empty");
                }
            }
            // Since gzip is requested explicitly, the reader below checks Content-Encoding and
            // unwraps GZIPInputStream itself.
            http.setRequestProperty("Accept-Encoding","gzip");

            if (data != null && data.length > 0) {
                output = new DataOutputStream(http.getOutputStream());
                output.write(data);
                output.flush();
                output.close();
            }

            int code = http.getResponseCode();
            if (code == 200) {
                // getContentLength returns -1 when no length is sent, which passes this check. A
                // declared 10240 or more leaves ret null for the caller.
                if (http.getContentLength() < 10240) {
                    InputStream input = http.getInputStream();
                    String result = http.getContentEncoding();
                    if("gzip".equalsIgnoreCase(result)) {
                        reader = new BufferedReader(new InputStreamReader(new GZIPInputStream(input)));
                    } else {
                        reader = new BufferedReader(new InputStreamReader(input));
                    }

                    StringBuilder builder = new StringBuilder(input.available());
                    String line = null;
                    while ((line = reader.readLine()) != null) {
                        builder.append(line).append("\n");
                    }

                    // A body of {"ok":1} becomes {"ok":1,"http_code":200}. A non-object body
                    // throws into the catch below.
                    JSONObject root = new JSONObject(builder.toString());
                    root.put("http_code", code);
                    ret = root.toString();
                } else {
                    LogUtil.d("The data size of http response is more than 10m\n");
                }
            } else {
                // Any other status discards the body, so a 404 returns just {"http_code":404}.
                ret = new JSONObject().put("http_code", code).toString();
            }
        } catch (Throwable t) {
            try {
                ret = new JSONObject().put("message", t.getMessage()).toString();
            } catch (JSONException e) {
                e.printStackTrace();
            }
        } finally {
            // Each resource is closed separately, so one close failing does not skip the rest.
            if (output != null) {
                try {
                    output.close();
                } catch (IOException e) {
                }
            }
            if (reader != null) {
                try {
                    reader.close();
                } catch (IOException ex) {
                }
            }
            if (http != null) {
                http.disconnect();
            }
        }
        LogUtil.d("http response: " + ret);
        return ret;
    }
}
