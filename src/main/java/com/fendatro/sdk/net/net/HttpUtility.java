/*
 * Sends one HTTP request through HttpURLConnection and returns the status code and body text in an
 * HttpCallResult. The public call methods all lead to the five-argument
 * callHttpRequestAndResponse. It sets the headers and timeouts, writes any parameters as the body
 * through the inner UTFwriter, then reads the body by Content-Encoding: gzip (readZipResponse then
 * decompressGZIPContent), deflate (readDeflateResponse) or plain (readTextResponse). Exceptions
 * become CALLRESULT_TIMEOUT or CALLRESULT_USER_ERROR, and getErrMsg/getErrMsgInner turn those
 * states into message text. Both call overloads are synchronized, so one instance runs one request
 * at a time.
 */
package com.fendatro.sdk.net.net;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.webkit.WebSettings;

import com.fendatro.sdk.net.exception.NetworkException;
import com.fendatro.sdk.net.status.BaseInfo;
import com.fendatro.sdk.net.utilss.RuntimeContext;
import com.fendatro.sdk.net.utilss.StringHelper;
import com.fendatro.sdk.utils.CommonUtils;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UTFDataFormatException;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.SocketTimeoutException;
import java.net.URL;
import java.net.URLDecoder;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.zip.GZIPInputStream;
import java.util.zip.InflaterInputStream;

/**
 * 系统HTTP工具类
 *
 */
@SuppressLint("NewApi")
public class HttpUtility {
    /**
     * 成功
     */
    public static final int CALLRESULT_OK = 200;
    /**
     * 客户端错误
     */
    public static final int CALLRESULT_USER_ERROR = 444;
    /**
     * 服务器错误
     */
    public static final int CALLRESULT_SERVER_ERROR = 555;
    /**
     * 连接超时
     */
    public static final int CALLRESULT_TIMEOUT = 408;
    /**
     * 默认请求超时时间（毫秒）
     */
    protected final static int REQUEST_HTTP_TIMEOUT = 10000;
    String proxyHost;
    String proxyPort;
    /**
     * 异常类型注册表
     */
    private TreeMap<Integer, Class<? extends Exception>> m_dicExceptionClass = new TreeMap<>();

    /**
     * Passing null leaves the initial empty map in place.
     */
    public HttpUtility() {
        registerException(null);
    }

    /**
     * 解压gz文件内容（解压内存内的字节数据流（gz流）直接为字符串）
     *
     * @param gzipContent ZIP文件内容
     * @return 解压之后的文件内容
     * @throws IOException 数据读取异常
     */
    private static String decompressGZIPContent(byte[] gzipContent) throws IOException {
        // The result array is reallocated for each chunk read, so a 300-byte stream read as 128,
        // 128 and 44 bytes grows through arrays of 128, 256 and 300 bytes.
        byte[] content = new byte[0];
        GZIPInputStream zipIS = null;
        try {
            ByteArrayInputStream bais = new ByteArrayInputStream(gzipContent);
            zipIS = new GZIPInputStream(bais);

            byte[] tempBuf = new byte[128];

            while (true) {
                int size = 0;
                size = zipIS.read(tempBuf);
                if (size == -1) {
                    break;
                }

                int newLen = content.length + size;
                byte[] newBytes = new byte[newLen];

                System.arraycopy(content, 0, newBytes, 0, content.length);
                System.arraycopy(tempBuf, 0, newBytes, content.length, size);
                content = newBytes;
            }
        } catch (IOException e) {
            // The exception is rethrown unchanged; the catch only lets the finally block close the
            // GZIP stream first.
            throw e;
        } finally {
            if (zipIS != null) {
                zipIS.close();
            }
        }

        // The text is always decoded as UTF-8, whatever charset was asked for in Accept-Charset.
        return new String(content, "utf8");
    }

    /**
     * 读取联网返回的字符串
     *
     * @param oHttpConnection HTTP连接对象
     * @return 字符串
     * @throws UnsupportedEncodingException 编码转换错误
     * @throws IOException                  IO错误
     * @throws NetworkException             网络异常错误
     */
    public static String readTextResponse(HttpURLConnection oHttpConnection) throws IOException,
            UnsupportedEncodingException, NetworkException {
        String strResult;
        // getContentLength gives -1 when the length is unknown, which sends the read to the else
        // branch below.
        int nBufferSize = oHttpConnection.getContentLength();
        byte[] gBuffer;
        int nBuffered = 0;
        int count;

        RuntimeContext.writeDebugMsg("HttpUtility",
                String.format("readResponse http length %s", String.valueOf(nBufferSize)));

        InputStream inStream = oHttpConnection.getInputStream();
        // Example with Content-Length 1000 read as 600 then 400 bytes: the first chunk's array
        // becomes totalBuffer and a fresh gBuffer is made. The second chunk is copied into indices
        // 600 to 999, nBuffered reaches 1000 and the loop ends.
        if (nBufferSize > 0) {
            gBuffer = new byte[nBufferSize];
            byte[] totalBuffer = null;
            while (true) {
                // Each read goes into offset 0 of gBuffer with the full declared length, so the
                // check below must reject a chunk bigger than the space left in totalBuffer.
                count = inStream.read(gBuffer, 0, nBufferSize);
                RuntimeContext.writeDebugMsg("HttpUtility",
                        String.format("InputStream read length %s", String.valueOf(count)));
                // A read of 0 bytes changes nothing, and the loop goes round again.
                if (count > 0) {
                    if (count > nBufferSize - nBuffered) {
                        throw new NetworkException("读取网络数据时出现数据逻辑错误");
                    } else {
                        if (totalBuffer == null) {
                            totalBuffer = gBuffer;
                            gBuffer = new byte[nBufferSize];
                        } else {
                            for (int n = 0; n < count; n++) {
                                totalBuffer[nBuffered + n] = gBuffer[n];
                                // The staging bytes are zeroed after copying, so stale data cannot
                                // carry over into a later, shorter read.
                                gBuffer[n] = 0;
                            }
                        }
                        nBuffered += count;
                    }
                }

                if (nBuffered >= nBufferSize || count == -1)
                    break;
            }

            inStream.close();

            if (totalBuffer == null) {
                totalBuffer = gBuffer;
            }

            // A stream that ends early, including one with no bytes at all, leaves nBuffered short
            // of the declared length and is reported as an error instead of returning partial
            // text.
            if (nBuffered != nBufferSize) {
                throw new NetworkException("读取网络数据时出现数据不一致的缺陷");
            }
            strResult = new String(totalBuffer, "utf-8");
        } else {
            BufferedReader oBufReader = new BufferedReader(new InputStreamReader(inStream, "utf-8"));
            // With no declared length, the whole body is read until the stream ends, and null is
            // returned for an empty body.
            StringBuilder sb = new StringBuilder();
            char[] cbuf = new char[1024];
            int nRead;
            while ((nRead = oBufReader.read(cbuf)) != -1) {
                sb.append(cbuf, 0, nRead);
            }
            strResult = sb.length() > 0 ? sb.toString() : null;
            inStream.close();
        }

        return strResult;
    }

    /**
     * 读取压缩文件的字符串
     *
     * @param oHttpConnection HTTP连接对象
     * @return 字符串
     * @throws IOException IO错误处理
     */
    public static String readZipResponse(HttpURLConnection oHttpConnection)
            throws IOException {
        // The whole compressed body is buffered in memory before decompressing, using the same
        // copy-per-chunk growth as decompressGZIPContent.
        byte[] content = new byte[0];
        byte[] tempBuf = new byte[128];

        InputStream is = oHttpConnection.getInputStream();
        while (true) {
            int size = is.read(tempBuf, 0, tempBuf.length);

            if (size == -1)
                break;

            int newLen = content.length + size;
            byte[] newBytes = new byte[newLen];

            System.arraycopy(content, 0, newBytes, 0, content.length);
            System.arraycopy(tempBuf, 0, newBytes, content.length, size);
            content = newBytes;
        }

        is.close();

        return decompressGZIPContent(content);
    }

    private static String readDeflateResponse(HttpURLConnection oHttpConnection)
            throws IOException {
        // InflaterInputStream with its default Inflater expects zlib-wrapped data. Closing it in
        // the finally block also closes the connection's input stream.
        InputStream is = new InflaterInputStream(oHttpConnection.getInputStream());
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        byte[] tempBuf = new byte[128];
        int size;
        try {
            while ((size = is.read(tempBuf, 0, tempBuf.length)) != -1) {
                baos.write(tempBuf, 0, size);
            }
        } finally {
            is.close();
        }
        return new String(baos.toByteArray(), "utf-8");
    }

    /**
     * Http访问调用
     *
     * @param fullurl       完整的URL地址（含参数）
     * @param encoding      编码方式
     * @param method        访问方式，取值为HttpMethod中的GET和POST
     * @param parameters    请求的参数
     * @return 调用结果，内容为字符串
     */
    @SuppressWarnings("deprecation")
    public synchronized HttpCallResult callHttpRequestAndResponse(
            String fullurl, String encoding, String parameters,
            HttpMethod method) {
        // Uses the default timeout of 10000 ms for both connecting and reading.
        return callHttpRequestAndResponse(fullurl, encoding, parameters, method, REQUEST_HTTP_TIMEOUT);
    }

    /**
     * Http访问调用
     *
     * @param fullURL        完整的URL地址（含参数）
     * @param encoding       编码方式
     * @param method         访问方式，取值为HttpMethod中的GET和POST
     * @param parameters     请求的参数
     * @param nTimeoutMillis 网络请求的超时时间，包含读及连接超时
     * @return 调用结果，内容为字符串
     */
    @SuppressWarnings("deprecation")
    public synchronized HttpCallResult callHttpRequestAndResponse(
            String fullURL,
            String encoding, String parameters,
            HttpMethod method, int nTimeoutMillis) {
        HttpCallResult rc = new HttpCallResult();
        HttpURLConnection httpConn = null;
        try {
            URL url = new URL(fullURL);
            httpConn = (HttpURLConnection) url.openConnection();
            httpConn.setDoInput(true);
            // The enum constant's name, GET or POST, is used as the request method.
            httpConn.setRequestMethod(method.toString());
            httpConn.setUseCaches(false);

            // The encoding argument is only sent as Accept-Charset. The body bytes are always
            // produced by UTFwriter and responses are decoded as UTF-8.
            httpConn.setRequestProperty("Accept-Charset", encoding);
            // Advertises exactly the two encodings that have decoders below.
            httpConn.setRequestProperty("Accept-Encoding", "gzip,deflate");
            httpConn.setRequestProperty("Accept", "text/html,application/xhtml+xml,application/xml;q=0.9,*/*;q=0.8");
            httpConn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
            // The context is cast to Activity for the API-level check. Above level 17 the WebView
            // default user agent is used with the suffix appended; otherwise a fixed agent string
            // is sent.
            if (CommonUtils.getAPIVersion((Activity) BaseInfo.gContext) > 17) {
                httpConn.setRequestProperty("User-Agent",
                        WebSettings.getDefaultUserAgent(BaseInfo.gContext) + "; JXTW");
            } else {
                httpConn.setRequestProperty("User-Agent",
                        "Mozilla/5.0 (Linux; U; Android 2.1-update1; de-de; HTC Desire 1.19.161.5 Build/ERE27) AppleWebKit/530.17 (KHTML, like Gecko) Version/4.0 Mobile Safari/530.17; JXTW");
            }

            httpConn.setRequestProperty("Cache-Control", "no-cache");
            httpConn.setRequestProperty("Pragma", "no-cache");

            // The same value bounds both the connect and the read phase.
            httpConn.setReadTimeout(nTimeoutMillis);
            httpConn.setConnectTimeout(nTimeoutMillis);
            httpConn.setInstanceFollowRedirects(true);

            // A body is written only for non-blank parameters.
            if (StringHelper.isNotBlank(parameters)) {
                httpConn.setDoOutput(true);

                DataOutputStream out = new DataOutputStream(httpConn.getOutputStream());
                // 转换成字节
                new UTFwriter(out).writeUTF(parameters);
                out.close();
            }

            // Reading the response code completes the request. rc.state keeps the real HTTP
            // status, not one of the CALLRESULT constants.
            rc.state = httpConn.getResponseCode();
            // Any status other than 200, including other 2xx codes, skips the body. The result is
            // the URL-decoded "Exception" response header, or an empty string if that header is
            // absent.
            if (rc.state != 200) {
                rc.result = httpConn.getHeaderField("Exception");
                rc.result = (rc.result == null) ? "" : URLDecoder.decode(rc.result,
                        "utf8");
            } else {
                Map<String, List<String>> responseCookies = httpConn.getHeaderFields();
                // Header map keys are case-sensitive, so both spellings are checked. Only "gzip"
                // and "deflate" are decoded; any other encoding leaves rc.result null.
                if (responseCookies.containsKey("Content-Encoding")
                        || responseCookies.containsKey("content-encoding")) {
                    List<String> zips = responseCookies.get("Content-Encoding");
                    if (zips == null) {
                        zips = responseCookies.get("content-encoding");
                    }
                    // Only the first listed encoding is examined, and the comparison is exact and
                    // case-sensitive.
                    if (zips.get(0).equals("gzip")) {
                        rc.result = readZipResponse(httpConn);
                    } else if (zips.get(0).equals("deflate")) {
                        rc.result = readDeflateResponse(httpConn);
                    }
                } else {
                    rc.result = readTextResponse(httpConn);
                }
            }
            httpConn.disconnect();
        } catch (Exception oErr) {
            // A timeout is recognized either by exception type or by a message containing "timed
            // out". State 408 makes getErrMsgInner return the timeout text.
            if (oErr instanceof SocketTimeoutException
                    || (oErr.getMessage() != null && oErr.getMessage().indexOf("timed out") >= 0)) {
                rc.state = CALLRESULT_TIMEOUT;
                rc.result = getErrMsgInner(rc);
                if (rc.result == null)
                    rc.result = oErr.getMessage();
            } else {
                // Every other failure, such as a malformed URL, an I/O error or a NetworkException
                // from readTextResponse, becomes state 444 with the exception's message, which may
                // be null.
                rc.state = CALLRESULT_USER_ERROR;
                rc.result = oErr.getMessage();
            }

            if (httpConn != null) {
                httpConn.disconnect();
            }
        }

        return rc;
    }

    /**
     * Http访问调用
     *
     * @param fullurl        完整的URL地址（含参数）
     * @param encoding       编码方式
     * @param nTimeoutMillis 网络请求的超时时间，包含读及连接超时
     * @return 调用结果
     */
    @SuppressWarnings("deprecation")
    public HttpCallResult callHttpRequestAndResponseWithoutParameter(
            String fullurl, String encoding, int nTimeoutMillis,
            HttpMethod method) {
        // Delegates with an empty parameter string. The callee is synchronized, so this method is
        // serialized with the other calls too.
        return callHttpRequestAndResponse(fullurl, encoding, "", method,
                nTimeoutMillis);
    }

    public String getErrMsg(HttpCallResult rc) {
        // Any state outside 408, 444 and 555 (for example 200 or 404) gives the fallback "未知错误".
        String errmsg = getErrMsgInner(rc);
        if (errmsg == null)
            return "未知错误";
        return errmsg;
    }

    public String getErrMsgInner(HttpCallResult rc) {
        // Example: state 444 with result "x" gives "客户端调用服务的方法出错，x".
        switch (rc.state) {
            case CALLRESULT_TIMEOUT:
                return "访问网络超时";
            case CALLRESULT_USER_ERROR:
                return "客户端调用服务的方法出错，" + rc.result;
            case CALLRESULT_SERVER_ERROR:
                return "服务器出错," + rc.result;
        }
        return null;
    }

    public String getProxyHost() {
        return proxyHost;
    }

    public String getProxyPort() {
        return proxyPort;
    }

    /**
     * 注册异常映射表，传入null时保持原表不变
     *
     * @param dicExceptionClass dicExceptionClass
     */
    public void registerException(TreeMap<Integer, Class<? extends Exception>> dicExceptionClass) {
        // A non-null table replaces the current one by reference, not by copy. The old table
        // object is cleared first, so anyone still holding it sees it empty. Later entries from
        // registerExceptionEntry go into the caller's map.
        if (dicExceptionClass != null) {
            m_dicExceptionClass.clear();
            m_dicExceptionClass = dicExceptionClass;
        }
    }

    /**
     * 单条注册异常
     *
     * @param key 错误码
     * @param c   对应的异常类型
     */
    protected void registerExceptionEntry(int key, Class<? extends Exception> c) {
        m_dicExceptionClass.put(key, c);
    }

    public void setProxyHost(String proxyHost) {
        this.proxyHost = proxyHost;
    }

    public void setProxyPort(String proxyPort) {
        this.proxyPort = proxyPort;
    }

    /**
     * The HTTP Method enume.
     */
    public enum HttpMethod {
        /**
         * Http GET 方式
         */
        GET,
        /**
         * Http Post方式
         */
        POST;
    }

    /**
     * UTF格式写入操作实现类
     */
    private class UTFwriter {

        public DataOutputStream dataOutputStream;

        // 初始化流
        public UTFwriter(DataOutputStream dataOutputStream) {
            this.dataOutputStream = dataOutputStream;
        }

        /**
         * Gives the size used to allocate the output array. It counts each surrogate half as 3
         * bytes, so a surrogate pair counts 6 even though writeUTFBytes writes 4 for it.
         */
        private long countUTFBytes(String str) {
            // 计算总utf8所占字节数
            int utfCount = 0;
            int length = str.length();
            for (int i = 0; i < length; i++) {
                int charValue = str.charAt(i);
                // Character 0 fails the first test and is counted as 2 bytes, matching the
                // two-byte form written for it.
                if (charValue > 0 && charValue <= 127) {
                    utfCount++;
                } else if (charValue <= 2047) {
                    utfCount += 2;
                } else {
                    utfCount += 3;
                }
            }
            return utfCount;
        }

        /**
         * 以UTF格式写入字符串
         *
         * @param utf 要写入的字符串
         * @throws UTFDataFormatException 编码后超过65535字节
         */
        public final void writeUTF(String utf) throws UTFDataFormatException {
            long utfCount = countUTFBytes(utf);
            // The 65535 limit is checked against the counted size, not against the bytes actually
            // written.
            if (utfCount > 65535) {
                throw new UTFDataFormatException("UTFwrite");
            }
            writeUTFBytes(utf, utfCount);
        }

        /**
         * 将字符串编码为UTF字节并写入流
         *
         * @param str      要写入的字符串
         * @param utfCount 编码后的字节数
         */
        void writeUTFBytes(String str, long utfCount) {
            int length = str.length();
            byte[] utfBytes = new byte[(int) utfCount];
            int utfIndex = 0;
            for (int i = 0; i < length; i++) {
                int charValue = str.charAt(i);
                // Character 0 falls through to the two-byte branch and is written as 0xC0 0x80.
                if (charValue > 0 && charValue <= 127) {
                    utfBytes[utfIndex++] = (byte) charValue;
                } else if (charValue <= 2047) {
                    // Example: 'é' (233) gives 0xC0|(233>>6)=0xC3, then 0x80|(233&0x3F)=0xA9.
                    utfBytes[utfIndex++] = (byte) (0xc0 | (0x1f & (charValue >> 6)));
                    utfBytes[utfIndex++] = (byte) (0x80 | (0x3f & charValue));
                } else if (Character.isHighSurrogate((char) charValue) && i + 1 < length
                        && Character.isLowSurrogate(str.charAt(i + 1))) {
                    int codePoint = Character.toCodePoint((char) charValue, str.charAt(++i));
                    utfBytes[utfIndex++] = (byte) (0xf0 | (0x07 & (codePoint >> 18)));
                    utfBytes[utfIndex++] = (byte) (0x80 | (0x3f & (codePoint >> 12)));
                    utfBytes[utfIndex++] = (byte) (0x80 | (0x3f & (codePoint >> 6)));
                    utfBytes[utfIndex++] = (byte) (0x80 | (0x3f & codePoint));
                } else {
                    // Other characters from 2048 upward, including an unpaired surrogate, take 3
                    // bytes.
                    utfBytes[utfIndex++] = (byte) (0xe0 | (0x0f & (charValue >> 12)));
                    utfBytes[utfIndex++] = (byte) (0x80 | (0x3f & (charValue >> 6)));
                    utfBytes[utfIndex++] = (byte) (0x80 | (0x3f & charValue));
                }
            }
            // 写数据
            try {
                // utfIndex is used instead of the array length because surrogate pairs leave
                // unused bytes at the end of the over-allocated array.
                dataOutputStream.write(utfBytes, 0, utfIndex);
            } catch (IOException e) {
                // A write failure is only printed, so callHttpRequestAndResponse goes on to read
                // the response code.
                e.printStackTrace();
            }
        }
    }
}
