// Stand-in for volley's HttpResponse (shadowing the served 1.2.1 class), in the changed form the
// app was written against: the raw response an HttpStack returns, with its unread body stream and
// the APM record of the exchange.
package com.android.volley.toolbox;

import java.io.InputStream;
import java.util.Map;

public class HttpResponse {

    private int mCode;
    private String mMessage;
    private Map<String, String> mHeaders;
    private InputStream mContent;
    private long mContentLength = -1;
    private String mContentEncoding;
    private String mContentType;
    private APMRecord mApmRecord;

    public int getCode() {
        return mCode;
    }

    public void setCode(int code) {
        mCode = code;
    }

    public String getMessage() {
        return mMessage;
    }

    public void setMessage(String message) {
        mMessage = message;
    }

    public Map<String, String> getHeaders() {
        return mHeaders;
    }

    public void setHeaders(Map<String, String> headers) {
        mHeaders = headers;
    }

    public InputStream getContent() {
        return mContent;
    }

    public void setContent(InputStream content) {
        mContent = content;
    }

    public long getContentLength() {
        return mContentLength;
    }

    public void setContentLength(long contentLength) {
        mContentLength = contentLength;
    }

    public String getContentEncoding() {
        return mContentEncoding;
    }

    public void setContentEncoding(String contentEncoding) {
        mContentEncoding = contentEncoding;
    }

    public String getContentType() {
        return mContentType;
    }

    public void setContentType(String contentType) {
        mContentType = contentType;
    }

    public APMRecord getAPMRecord() {
        return mApmRecord;
    }

    public void setApmRecord(APMRecord apmRecord) {
        mApmRecord = apmRecord;
    }
}
