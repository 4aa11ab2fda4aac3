/*
 * Base class for requests built on HttpURLConnection: subclasses fill the shared `parameter`
 * through the abstract fluent setters, then run the protected steps in `execute()`, and the parse
 * steps copy results into the shared `response`, which the public getters read. `setRequestParams`
 * rewrites `parameter.url` and so must run before `createConnection`, which reads it. Every other
 * request step needs `connection` to exist already. Headers, cookies, timeouts and redirects must
 * be set before `setRequestBody`, because that step opens the output stream and so connects.
 * Static global headers are shared by all instances and merged beneath each request's own headers.
 */
package com.calbedor.advertsdk.common.net.http;

import android.text.TextUtils;

import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpCookie;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.zip.GZIPInputStream;
import java.util.zip.Inflater;
import java.util.zip.InflaterInputStream;

public abstract class Http {
    // 用户参数
    protected HttpParameter parameter = new HttpParameter();
    // 响应信息
    protected HttpResponse response = new HttpResponse();
    
    // HTTP 链接对象
    protected HttpURLConnection connection;

    /**
     * Shared by every instance and merged into each request in `setRequestHeaders`; insertion
     * order is kept.
     */
    private static final Map<String, String> globalHeaders = new LinkedHashMap<String, String>();

    /**
     * A null value removes the key, so passing null is how a global header is cleared.
     */
    public static void setGlobalHeaders(String key, String value) {
        if (value != null) {
            globalHeaders.put(key, value);
        } else {
            globalHeaders.remove(key);
        }
    }
    
    /**
     * Http 构造器
     */
    Http() {}

    /**
     * 创建链接对象
     * @throws IOException
     */
    public void createConnection() throws IOException {
        connection = (HttpURLConnection) (new URL(parameter.url)).openConnection();
    }

    /**
     * 设置请求方式：GET, HEAD, POST, PUT, DELETE, TRACE, OPTIONS
     */
    protected void setRequestMethod(String method) throws Exception {
        connection.setRequestMethod(method);
    }

    /**
     * 设置请求请求头
     */
    protected void setRequestHeaders() {
        // May be null when there are no global headers and no request headers; the loop is then
        // skipped.
        Map<String, String> headers = mergeHeaders(parameter.requestHeaders);

        if (headers != null) {
            for (Map.Entry<String, String> entry : headers.entrySet()) {
                String name = entry.getKey();
                // Control and non-ASCII characters become spaces; a null or empty result skips the
                // header, so it is not sent empty.
                String value = HttpUtil.filterValue(entry.getValue());
                if (!TextUtils.isEmpty(value)) {
                    connection.setRequestProperty(name, value);
                }
            }
        }
    }

    /**
     * Global headers go in first and request headers are put after them, so a request header
     * overrides a global one with the same key. With no global headers, the caller's own map is
     * returned rather than a copy. The result is null when both are absent.
     */
    private Map<String, String> mergeHeaders(Map<String, String> headers) {
        Map<String, String> mergedHeaders = null;
        if (!globalHeaders.isEmpty()) {
            mergedHeaders = new LinkedHashMap<String, String>();
            mergedHeaders.putAll(globalHeaders);
        }
        if (headers != null) {
            if (mergedHeaders == null) {
                mergedHeaders = headers;
            } else {
                mergedHeaders.putAll(headers);
            }
        }
        return mergedHeaders;
    }

    /**
     * 设置 COOKIE
     */
    protected void setCookies() {
        if (parameter.cookies != null) {
            StringBuilder builder = new StringBuilder();
            for (HttpCookie cookie : parameter.cookies) {
                // Only name and value are sent; for example, cookies a=1 and b=2 build "a=1;b=2;",
                // and the regex below trims the final ';' to give "a=1;b=2".
                builder.append(String.format("%s=%s;", cookie.getName(), cookie.getValue()));
            }

            // An empty cookie list still sets a Cookie header, with an empty value.
            String cookieValue = builder.toString().replaceAll(";$", "");
            connection.setRequestProperty("Cookie", cookieValue);
        }
    }

    /**
     * 在 URL 之后追加请求参数
     */
    protected void setRequestParams() {
        if (!(parameter.requestParams == null || parameter.requestParams.isEmpty())) {
            parameter.url = HttpUtil.appendQueryString(parameter.url, parameter.requestParams);
        }
        
        if (!(parameter.requestMultiParams == null || parameter.requestMultiParams.isEmpty())) {
            parameter.url = HttpUtil.appendMultiQueryString(parameter.url, parameter.requestMultiParams);
        }  
    }
    
    /**
     * 设置连接超时时间
     */
    protected void setConnectionTimeout() {
        // Zero means "not set" and leaves the connection's default in place; a negative value
        // reaches `setConnectTimeout`, which rejects it.
        if (parameter.connectionTimeout != 0) {
            connection.setConnectTimeout(parameter.connectionTimeout);
        }
    }

    /**
     * 设置响应超时时间
     */
    protected void setReadTimeout() {
        if (parameter.readTimeout != 0) {
            connection.setReadTimeout(parameter.readTimeout);
        }
    }    
    
    /**
     * 设置请求数据
     * 1、Form 表单数据
     * 2、字符串
     * 3、字节流
     * 4、二进制文件
     */
    protected void setRequestBody() throws IOException {
        Map<String, String> requestParams = parameter.requestParams;
        Object requestBody = parameter.requestBody;
        String contentType = "";
        // Non-empty form params take priority for Content-Type. Any request body is then still
        // appended after the encoded params in the same stream.
        if (requestParams != null && !requestParams.isEmpty()) {
            connection.setDoOutput(true);
            
            contentType = "application/x-www-form-urlencoded; charset=utf-8";
            connection.addRequestProperty("Content-Type", contentType);
        } else if (requestBody == null) {
            connection.setDoOutput(false);
            return;
        } else {
            connection.setDoOutput(true);

            if (requestBody instanceof String) {
                contentType = "text/plain";
            } else {
                contentType = "application/octet-stream";
            }
            connection.addRequestProperty("Content-Type", contentType);
        }

        // `contentLength` stays -1 when there are neither params nor a body; that value, or a
        // total of 0, selects chunked mode below.
        byte[] param_body = null;
        byte[] request_body = null;
        long contentLength = -1;

        if (requestParams != null) {
            // `getBytes()` uses the platform default charset. The param values are already
            // percent-encoded as UTF-8.
            param_body = HttpUtil.queryString(requestParams).getBytes();
            contentLength = param_body.length;
        }

        if (requestBody != null) {
            if (requestBody instanceof File) {
                // The whole file or stream is read into memory before sending, and the stream is
                // closed here even when the caller supplied it.
                FileInputStream inputStream = new FileInputStream((File) requestBody);
                request_body = HttpUtil.readBytes(inputStream);
                HttpUtil.close(inputStream);
            } else if (requestBody instanceof InputStream) {
                InputStream inputStream = (InputStream) requestBody;
                request_body = HttpUtil.readBytes(inputStream);
                HttpUtil.close(inputStream);
            } else if (requestBody instanceof byte[]) {
                request_body = (byte[]) requestBody;
            } else if (requestBody instanceof String) {
                request_body = ((String) requestBody).getBytes();
            }

            if (contentLength == -1) {
                contentLength = 0;
            }
            // 添加 byte[] 参数长度
            contentLength += request_body == null ? 0 : request_body.length;
        }

        if (contentLength <= Integer.MAX_VALUE && contentLength > 0) {
            // Fixed-length mode requires exactly this many bytes to be written below; the params
            // and body lengths match what is written.
            connection.setFixedLengthStreamingMode((int) contentLength);
        } else {
            // A negative chunk length makes HttpURLConnection use its default chunk size.
            connection.setChunkedStreamingMode(-1);
        }

        DataOutputStream outputStream = new DataOutputStream(connection.getOutputStream());
        if (param_body != null) {
            outputStream.write(param_body);
        }
        if (request_body != null) {
            outputStream.write(request_body);
        }
        outputStream.flush();
        outputStream.close();
    }
    
    /**
     * 设置是否允许自动重定向
     */
    protected void setFollowRedirects() {
        // Only false is applied; otherwise the connection keeps its default (HttpURLConnection's
        // global setting).
        if (!parameter.followRedirects) {
            connection.setInstanceFollowRedirects(parameter.followRedirects);
        }
    }

    public abstract int execute() throws Exception;
    
    /**
     * 设置请求地址
     */
    public abstract Http setUrl(String url);
    
    /**
     * 设置请求头
     */
    public abstract Http setHeader(String name, String value);
    
    /**
     * 设置请求报文体
     */
    public abstract Http setBody(String body);

    /**
     * 设置 Http Cookies
     */
    public abstract Http setCookie(HttpCookie Cookie);

    /**
     * 设置是否允许重定向
     */
    public abstract Http setFollowRedirects(boolean allow);

    /**
     * 设置请求参数
     */
    public abstract Http setMultiParams(String name, String[] values);

    /**
     * 设置请求参数
     */
    public abstract Http setMultiParams(Map<String, String[]> params);

    /**
     * 设置请求参数
     */
    public abstract Http setParams(String name, String value);

    /**
     * 设置请求参数
     */
    public abstract Http setParams(Map<String, String> params);

    /**
     * 设置 COOKIE 集合
     */
    public abstract Http setCookies(List<HttpCookie> cookies);

    /**
     * 设置请求头
     */
    public abstract Http setHeaders(Map<String, String> headers);

    /**
     * 设置连接超时时长
     */
    public abstract Http setConnectionTimeout(int connectionTimeout);

    /**
     * 设置请求请求超时时长
     */
    public abstract Http setReadTimeout(int readTimeout);

    /**
     * 获取请求地址
     */
    protected String getRequestUrl() {
        return parameter.url;
    }
    
    /**
     * 解析返回状态码
     */
    protected void parseResponseCode() throws IOException {
        // Calling `getResponseCode` connects if needed and sends the request; it returns -1 when
        // the response is not valid HTTP.
        response.code = connection.getResponseCode();
    }

    /**
     * 返回 HTTP 状态码
     */
    public int getResponseCode() {
        return response.code;
    }

    /**
     * 解析返回的 Http 报文头
     */
    protected void parseResponseHeaders() {
        Map<String, List<String>> headers = connection.getHeaderFields();
        if (headers != null) {
            // `putAll` adds to the existing map, so repeated calls keep keys from earlier calls
            // unless they are overwritten.
            response.headers.putAll(headers);
        }
    }
    
    /**
     * 返回 Http 响应头
     */
    public Map<String, List<String>> getResponseHeaders() {
        return response.headers;
    }
    
    /**
     * 解析返回的 COOKIE
     */
    protected void parseResponseCookies() {
        Map<String, List<String>> headerFields = connection.getHeaderFields();
        List<String> cookies = headerFields.get("Set-Cookie");
        if (cookies != null) {
            for (String cookie : cookies) {
                // `HttpCookie.parse` can return several cookies for one header, but only the first
                // of each Set-Cookie line is kept.
                List<HttpCookie> cookieList = HttpCookie.parse(cookie);
                response.cookies.add(cookieList.get(0));
            }
        }
    }
    
    /**
     * 返回响应的 COOKIE
     */
    public List<HttpCookie> getResponseCookies() {
        return response.cookies;
    }
    
    /**
     * 解析重定向地址
     */
    protected void parseRedirectUrl() {
        Map<String, List<String>> headerFields = connection.getHeaderFields();
        List<String> redirects = headerFields.get("Location");
        if (redirects != null) {
            // Only the first Location value is stored; it stays null when the header is absent.
            response.redirectUrl = redirects.get(0);
        }
    }
    
    /**
     * 获取重定向地址,调用此方法前，请先设置 setFollowRedirects(false);
     */
    public String getRedirectUrl() {
        return response.redirectUrl;
    }
    
    /**
     * 解析返回 body 字节流
     */
    protected void parseResponseBody() throws IOException {
        // A code of 0 means `parseResponseCode` has not run yet, and `isSuccess` below depends on
        // the code.
        if (response.code == 0) {
            this.parseResponseCode();
        }

        String content_encoding = connection.getContentEncoding();
        InputStream inputStream = null;
        if (response.isSuccess()) {
            inputStream = connection.getInputStream();
        } else {
            inputStream = connection.getErrorStream();
        }

        Inflater inflater = null;
        // gzip wraps the stream in GZIPInputStream, which reads the gzip header at once. deflate
        // uses `Inflater(false)`, which expects zlib-wrapped data, with a 512-byte input buffer.
        if (inputStream != null && "gzip".equalsIgnoreCase(content_encoding)) {
            inputStream = new GZIPInputStream(inputStream);
        } else if (inputStream != null && "deflate".equalsIgnoreCase(content_encoding)) {
            inflater = new Inflater(false);
            inputStream = new InflaterInputStream(inputStream, inflater, 512);
        }

        if (response.isSuccess()) {
            if (inputStream != null) {
                try {
                    response.body = HttpUtil.readBytes(inputStream);
                } catch (IOException e) {
                    // On a read failure the rest of the stream is read and discarded, and `body`
                    // keeps its previous value.
                    this.parseErrorResponse(inputStream);
                }
            }
        } else {
            // For non-success codes the error stream (possibly null) is read to its end and
            // discarded, so `body` is not set.
            this.parseErrorResponse(inputStream);
        }

        if (inputStream != null) {
            HttpUtil.close(inputStream);
        }
        if (inflater != null) {
            // InflaterInputStream does not end an Inflater passed in by the caller, so its native
            // resources are freed here.
            inflater.end();
        }
    }
    
    /**
     * 返回响应报文体
     */
    public byte[] getResponseBody() {
        return response.body;
    }
    
    /**
     * 解析出现异常时的返回对象
     */
    protected void parseErrorResponse(InputStream errorStream) {
        // Reads and discards in 1 KB chunks until end of stream. Read errors are swallowed, so
        // this never throws.
        if (errorStream != null) {
            byte[] buffer = new byte[1024];
            try {
                while (errorStream.read(buffer) != -1) {}
            } catch (IOException e) {}
        }
    }
}
