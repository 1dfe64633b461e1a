/*
 * Stands in for the repackaged xUtils 2 request (com.welvaren.xutils): an Apache httpclient request
 * with the RequestParams on it (query string pairs, form body, headers).
 */
package com.welvaren.xutils.http.client;

import com.welvaren.xutils.exception.HttpException;
import com.welvaren.xutils.http.RequestParams;

import java.io.IOException;
import java.net.URI;

import org.apache.http.Consts;
import org.apache.http.Header;
import org.apache.http.HttpResponse;
import org.apache.http.StatusLine;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpEntityEnclosingRequestBase;
import org.apache.http.client.utils.URLEncodedUtils;
import org.apache.http.util.EntityUtils;

public class HttpRequest extends HttpEntityEnclosingRequestBase {

    public enum HttpMethod {
        GET, POST
    }

    private final HttpMethod method;

    public HttpRequest(HttpMethod method, String url, RequestParams params) {
        this.method = method;
        if (params != null) {
            if (!params.getQueryStringParams().isEmpty()) {
                url += (url.contains("?") ? "&" : "?") + URLEncodedUtils.format(params.getQueryStringParams(), Consts.UTF_8);
            }
            if (!params.getBodyParams().isEmpty()) {
                setEntity(new UrlEncodedFormEntity(params.getBodyParams(), Consts.UTF_8));
            }
            for (Header header : params.getHeaders()) {
                addHeader(header);
            }
        }
        setURI(URI.create(url));
    }

    @Override
    public String getMethod() {
        return method.name();
    }

    /** Runs this request; a status of 300 or more, like an I/O error, ends as an HttpException. */
    public HttpResponse execute(HttpClient client) throws HttpException {
        try {
            HttpResponse response = client.execute(this);
            StatusLine status = response.getStatusLine();
            if (status.getStatusCode() < 300) {
                return response;
            }
            EntityUtils.consume(response.getEntity());
            throw new HttpException(status.getStatusCode() + " " + status.getReasonPhrase());
        } catch (IOException e) {
            throw new HttpException(e);
        }
    }
}
