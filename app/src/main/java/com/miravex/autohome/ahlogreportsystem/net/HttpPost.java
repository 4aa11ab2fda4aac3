/*
 * Sends one HTTP POST per call to post and returns its status code and body. Callers first set the
 * URL, headers and body on the instance. post then opens the connection, copies the stored headers
 * onto it, writes the body, reads the status and the decoded body, and disconnects in its finally
 * block. An exception on that path is logged and turns the result code into CODE_EXCEPTION.
 */
package com.miravex.autohome.ahlogreportsystem.net;

import android.os.Build;
import android.text.TextUtils;
import android.util.Log;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.HashMap;
import java.util.Map;
import java.util.zip.GZIPInputStream;
import java.util.zip.GZIPOutputStream;
import java.util.zip.Inflater;
import java.util.zip.InflaterInputStream;

/**
 * API HTTP请求封装.
 */
public final class HttpPost {

    private static final String DEFAULT_CONTENT_TYPE = "text/plain;charset=UTF-8";
    private static final String DEFAULT_CONTENT_ENCODING = "gzip";
    private static final int CONNECTION_TIMEOUT_MILLS = 30000;
    private static final int READ_TIMEOUT_MILLS = 30000;
    private static String sDefaultUserAgent;

    private byte[] mPostDataBytes;
    /**
     * Headers later copied onto the connection; the body setters put Content-Type here, so a later
     * setHeader or setRequestHeaders call with the same key replaces it.
     */
    private Map<String, String> mHeaders = new HashMap<>();
    private String mUrl;
    private HttpURLConnection mConnection;

    public HttpPost() {
    }


    public void setUrl(String url) {
        this.mUrl = url;
    }

    public void setPostDataBytes(byte[] data) {
        if (data != null) {
            mHeaders.put("Content-Type", DEFAULT_CONTENT_TYPE);
            mPostDataBytes = data;
        }
    }

    public void setHeader(String key, String value) {
        mHeaders.put(key, value);
    }

    /**
     * Compresses the UTF-8 bytes of the string with GZIP and marks the request with
     * Content-Encoding gzip; for an empty string the headers are still set but the body is null,
     * so post writes no body.
     */
    public void setPostDataBytesByGZIP(String data) {
        if (data != null) {
            mHeaders.put("Content-Type", DEFAULT_CONTENT_TYPE);
            mHeaders.put("Content-Encoding", DEFAULT_CONTENT_ENCODING);
            mPostDataBytes = compressByGZIP(data, "UTF-8");
        }

    }

    public void setRequestHeaders(Map<String, String> headers) {

        if (headers != null) {
            for (String key : headers.keySet()) {
                mHeaders.put(key, headers.get(key));
            }
        }
    }

    /**
     * setRequestBody must follow createConnection because it uses the stored connection, and the
     * status is read before the body because parseResponseBody picks the normal or error stream
     * from it.
     */
    public HttpResponse post() {
        HttpResponse res = new HttpResponse();
        try {
            createConnection();
            setRequestBody(mPostDataBytes);
            res = parseResponseCode(res);
            res = parseResponseBody(res);
        } catch (Exception e) {
            Log.e("ad_pv", "post exception:", e);
            res.code = HttpResponse.CODE_EXCEPTION;
        } finally {
            if (mConnection != null) {
                mConnection.disconnect();
            }
        }

        return res;
    }

    private void createConnection() throws Exception {
        URL url = checkAndParseUrl(mUrl);
        mConnection = (HttpURLConnection) url.openConnection();
        mConnection.setRequestMethod("POST");
        mConnection.setDoOutput(true);
        mConnection.setConnectTimeout(CONNECTION_TIMEOUT_MILLS);
        mConnection.setReadTimeout(READ_TIMEOUT_MILLS);

        // Added before the custom headers, so a User-Agent entry in mHeaders, applied with
        // setRequestProperty, replaces this one.
        mConnection.addRequestProperty("User-Agent", getDefaultUserAgent());

        if (mHeaders != null) {
            for (Map.Entry<String, String> entry : mHeaders.entrySet()) {
                String key = entry.getKey();
                String value = filterValue(entry.getValue());
                // Values that are null, or empty after filtering, are not sent.
                if (!TextUtils.isEmpty(value)) {
                    mConnection.setRequestProperty(key, value);
                }
            }
        }
    }

    /**
     * Built once per process from build properties in the form (manufacturer model; Android
     * release/SDK level) and cached in the static field.
     */
    private String getDefaultUserAgent() {
        if (sDefaultUserAgent == null) {
            sDefaultUserAgent = "(" + Build.MANUFACTURER + " " + Build.MODEL + "; Android "
                    + Build.VERSION.RELEASE + "/" + Build.VERSION.SDK_INT + ")";
        }
        return sDefaultUserAgent;
    }

    private URL checkAndParseUrl(String strUrl) throws Exception {
        URL url = null;
        try {
            url = new URL(strUrl);
        } catch (MalformedURLException e) {
            throw new Exception("attempts to create an URL from an incorrect specification.");
        }
        return url;
    }

    private byte[] compressByGZIP(String str, String encoding) {
        if (str == null || str.length() == 0) {
            return null;
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        GZIPOutputStream gzip = null;
        try {
            gzip = new GZIPOutputStream(out);
            gzip.write(str.getBytes(encoding));
            // Closing finishes the GZIP stream and writes its trailer into out before the bytes
            // are taken; if writing throws, whatever already reached out is returned.
            gzip.close();
        } catch (IOException e) {
            Log.e("ad_pv", "GZIP exception:", e);
        }
        return out.toByteArray();
    }

    /**
     * Replaces each character outside printable ASCII (codes 32 to 126) with a space, so "a\tb"
     * becomes "a b"; null is returned unchanged.
     */
    private String filterValue(String value) {
        if (value != null) {
            StringBuilder sb = new StringBuilder();
            int len = value.length();
            for (int i = 0; i < len; i++) {
                char c = value.charAt(i);
                if (c > 31 && c < 127) {
                    sb.append(c);
                } else {
                    sb.append(" ");
                }
            }
            value = sb.toString();
        }
        return value;
    }

    private void setRequestBody(byte[] contentBody) throws IOException {
        if (contentBody == null) {
            return;
        }
        long contentLength;
        if (contentBody == null) {
            contentLength = 0;
        } else {
            contentLength = contentBody.length;
        }
        // A positive length lets the body stream with a fixed Content-Length; otherwise chunked
        // mode with -1 asks for the default chunk size.
        if (contentLength <= Integer.MAX_VALUE && contentLength > 0) {
            mConnection.setFixedLengthStreamingMode((int) contentLength);
        } else {
            mConnection.setChunkedStreamingMode(-1);
        }

        OutputStream out = new DataOutputStream(mConnection.getOutputStream());
        if (contentBody != null) {
            out.write(contentBody);
        }
        out.flush();
        out.close();
    }

    private HttpResponse parseResponseCode(HttpResponse res) {
        try {
            res.code = mConnection.getResponseCode();
        } catch (IOException e) {
            Log.e("ad_pv", "parseResponseCode exception:", e);
            res.code = HttpResponse.CODE_EXCEPTION;
        }
        return res;
    }

    private HttpResponse parseResponseBody(HttpResponse res) throws IOException {
        if (res.code == 0) {
            res = parseResponseCode(res);
        }
        InputStream rawIn = null;
        InputStream in = null;
        String contentEncoding = mConnection.getContentEncoding();
        // A 2xx status reads the normal stream; any other status reads the error stream.
        if (res.isSuccess()) {
            rawIn = mConnection.getInputStream();
        } else {
            rawIn = mConnection.getErrorStream();
        }
        // The stream is decoded according to the response Content-Encoding header; deflate uses an
        // Inflater that expects zlib headers, with a 512-byte input buffer.
        if ("gzip".equalsIgnoreCase(contentEncoding)) {
            in = new GZIPInputStream(rawIn);
        } else if ("deflate".equalsIgnoreCase(contentEncoding)) {
            Inflater inflater = new Inflater(false);
            in = new InflaterInputStream(rawIn, inflater, 512);
        } else {
            in = rawIn;
        }
        // Only a successful response keeps its body; a failed read turns the code into
        // CODE_EXCEPTION, and a non-2xx body is read to the end and discarded.
        if (res.isSuccess()) {
            if (in != null) {
                try {
                    res.body = readBytes(in);
                } catch (IOException e) {
                    parseErrorResponse(in);
                    res.code = HttpResponse.CODE_EXCEPTION;
                }
            }
        } else {
            parseErrorResponse(in);
        }

        return res;
    }

    private byte[] readBytes(InputStream in) throws IOException {
        if (in == null) {
            return null;
        }

        ByteArrayOutputStream out = new ByteArrayOutputStream();
        copyStream(in, out);
        return out.toByteArray();
    }


    private void copyStream(InputStream in, OutputStream out) throws IOException {
        byte[] buffer = new byte[1024];
        // Copies 1 KB at a time until read returns -1 at end of stream.
        for (int count = -1; (count = in.read(buffer)) != -1; ) {
            out.write(buffer, 0, count);
        }
    }

    private void parseErrorResponse(InputStream in) {

        if (in != null) {
            try {
                byte[] buf = new byte[1024];
                while (in.read(buf) != -1) {
                    // NOTHING
                }
            } catch (IOException e) {
            }
        }

    }

    public static class HttpResponse {

        public static final int CODE_EXCEPTION = -1;

        public int code;

        public byte[] body;

        public boolean isSuccess() {
            // Integer division keeps the hundreds digit, so 204 gives 2 and counts as success,
            // while 199, 301 or CODE_EXCEPTION (-1 / 100 gives 0) do not.
            return code / 100 == 2;
        }

        /**
         * Decodes with the platform default charset; an empty or missing body gives null.
         */
        public String getStringResponseBody() {
            if (body != null && body.length > 0) {
                return new String(body);
            }
            return null;
        }

    }

}
