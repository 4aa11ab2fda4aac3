package com.calbedor.mainlib.littleVideo.utils.net.http;

/**
 * The outcome of one upload request: the HTTP status, or a negative code for what happened
 * before an answer came (cancelled, no network), with the server's or the client's error text.
 */
public final class ResponseInfo {
    public static final int Cancelled = -2;
    public static final int NetworkError = -1;

    public final int statusCode;
    public final String error;

    public ResponseInfo(int statusCode, String error) {
        this.statusCode = statusCode;
        this.error = error;
    }

    public boolean isOK() {
        return statusCode == 200 && error == null;
    }

    @Override
    public String toString() {
        return "{ResponseInfo: status:" + statusCode + ", error:" + error + "}";
    }
}
