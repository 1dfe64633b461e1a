/*
 * Sends form-encoded GET or POST requests and reports the outcome as a JSON string that callers
 * test with isSuccess. get appends the encoded params to the URL and post sends them as the body,
 * and both go through access, which opens an HttpURLConnection, asks for gzip and reads a 200
 * reply. A 200 body under 10240 bytes by its declared length is parsed and given an http_code of
 * 200. A non-200 reply becomes an object holding only http_code, an exception becomes one holding
 * only message, and a too-large body yields null, so only a parsed 200 reply can satisfy
 * isSuccess. The calls block and are marked for worker threads.
 */
package com.fendatro.reporter.async.net;

import android.support.annotation.NonNull;
import android.support.annotation.WorkerThread;
import android.text.TextUtils;

import com.fendatro.reporter.util.Logger;
import com.fendatro.reporter.util.ReportUtil;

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
     * Index into methods, so GET selects "GET" and POST selects "POST".
     */
    private static int GET = 0;
    private static int POST = 1;
    private static String[] methods = {"GET", "POST"};

    @WorkerThread
    public static String get(String url, HashMap<String, String> headers, @NonNull HashMap<String, String> params) {
        Logger.d("http report data: " + params.get("data"));
        String query = ReportUtil.getParams(params);
        if (!TextUtils.isEmpty(query)) {
            // For example, "path?a=1" with query "b=2" becomes "path?a=1&b=2", and "path" becomes
            // "path?b=2"; an empty query leaves the URL unchanged.
            url = url + (url.contains("?") ? "&" : "?") + query;
        }
        return access(GET, url, headers, null);
    }

    @WorkerThread
    public static String post(String url, HashMap<String, String> headers, @NonNull HashMap<String, String> params) {
        Logger.d("http report data: " + params.get("data"));
        // The encoded params become the body using the platform default charset.
        return access(POST, url, headers, ReportUtil.getParams(params).getBytes());
    }

    /**
     * True for an HTTP 200 reply whose "ret" is 1.
     */
    public static boolean isSuccess(String result) {
        // A null result, as from an oversized body, makes the constructor throw and gives false;
        // optInt returns 0 for a missing key, so error objects fail both checks.
        try {
            JSONObject jobject = new JSONObject(result);
            return jobject.optInt("http_code") == 200 && jobject.optInt("ret") == 1;
        } catch (Exception e) {
            return false;
        }
    }

    @WorkerThread
    private static String access(int method, String url, HashMap<String, String> headers, byte[] data) {
        if (Logger.DEBUG) {
            Logger.d("http: " + url);
        }
        if (Logger.DEBUG && headers != null) {
            for (Map.Entry<String, String> entry : headers.entrySet()) {
                if (!TextUtils.isEmpty(entry.getKey()) && !TextUtils.isEmpty(entry.getValue()))
                    Logger.d("http header key:" + entry.getKey() + " value:" + entry.getValue());
            }
        }

        if (Logger.DEBUG && data != null) {
            Logger.d("http content length:" + data.length);
        }

        String result = null;

        BufferedReader bufferedReader = null;
        DataOutputStream wr = null;
        HttpURLConnection conn = null;
        try {
            URL url2 = new URL(url);
            conn = (HttpURLConnection) url2.openConnection();


            // These settings must come before the connection is opened by writing or by reading
            // the response.
            if (method == GET) {
                conn.setDoOutput(false);
            } else if (method == POST) {
                conn.setDoOutput(true);
                conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
            }
            conn.setRequestMethod(methods[method]);

            // Entries with an empty key or value are skipped with a log; addRequestProperty adds
            // to any existing value instead of replacing it.
            if (headers != null && !headers.isEmpty()) {
                for (Map.Entry<String, String> entry : headers.entrySet()) {
                    if (!TextUtils.isEmpty(entry.getKey()) && !TextUtils.isEmpty(entry.getValue()))
                        conn.addRequestProperty(entry.getKey(), entry.getValue());
                    else
                        Logger.d("the key and value of http headers should not be empty");
                }
            }

            // Set after the caller's headers, so it replaces any Accept-Encoding they gave.
            conn.setRequestProperty("Accept-Encoding", "gzip");

            // Writing the body opens the connection; the finally block closes the stream again if
            // the write threw.
            if (data != null && data.length > 0) {
                wr = new DataOutputStream(conn.getOutputStream());
                wr.write(data);
                wr.flush();
                wr.close();
            }


            // Sends the request if no body write has done so yet.
            int code = conn.getResponseCode();
            if (code == 200) {
                // getContentLength returns -1 when the length is unknown, so such bodies pass this
                // check and are read in full.
                if (conn.getContentLength() < 1024 * 10) {
                    InputStream inputStream = conn.getInputStream();
                    if ("gzip".equalsIgnoreCase(conn.getContentEncoding())) {
                        bufferedReader = new BufferedReader(new InputStreamReader(new GZIPInputStream(inputStream)));
                    } else {
                        bufferedReader = new BufferedReader(new InputStreamReader(inputStream));
                    }
                    String line;
                    // available() only sizes the builder's starting capacity and does not limit
                    // the read.
                    StringBuilder buffer = new StringBuilder(inputStream.available());
                    while ((line = bufferedReader.readLine()) != null) {
                        buffer.append(line).append("\n");
                    }
                    // A body that is not a JSON object throws here and ends up as the message
                    // result below.
                    JSONObject jobject = new JSONObject(buffer.toString());
                    jobject.put("http_code", 200);
                    result = jobject.toString();

                } else {
                    Logger.d("The data size of http response is more than 10m\n");
                }
            } else {
                JSONObject jobject = new JSONObject();
                jobject.put("http_code", code);
                result = jobject.toString();
            }


        } catch (Throwable t) {
            try {
                // This object has no http_code, so isSuccess returns false for it.
                result = new JSONObject().put("message", t.getMessage()).toString();
            } catch (JSONException e) {
                e.printStackTrace();
            }

        } finally {
            if (wr != null) {
                try {
                    wr.close();
                } catch (IOException e) {
                    //ignore
                }
            }
            if (bufferedReader != null) {
                try {
                    bufferedReader.close();
                } catch (IOException e) {
                    //ignore
                }
            }
            if (conn != null) {
                // Runs on every path, including failures, to release the connection.
                conn.disconnect();
            }
        }

        Logger.d("http response: " + result);
        return result;
    }
}
