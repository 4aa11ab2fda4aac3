package com.calbedor.video.net.http;

import org.json.JSONObject;

/**
 * Outcome of one upload request: the http status (or a negative client-side code), the server's
 * request id and error text.
 */
public final class ResponseInfo {
    public static final int ZeroSizeFile = -6;
    public static final int InvalidToken = -5;
    public static final int InvalidArgument = -4;
    public static final int InvalidFile = -3;
    public static final int Cancelled = -2;
    public static final int NetworkError = -1;

    public final int statusCode;
    public final String reqId;
    public final String error;
    public final double duration;
    public final String host;
    public final JSONObject response;

    public ResponseInfo(JSONObject response, int statusCode, String reqId, String error, String host, double duration) {
        this.response = response;
        this.statusCode = statusCode;
        this.reqId = reqId;
        this.error = error;
        this.host = host;
        this.duration = duration;
    }

    public static ResponseInfo cancelled() {
        return new ResponseInfo(null, Cancelled, "", "cancelled by user", "", 0);
    }

    public static ResponseInfo invalidArgument(String message) {
        return new ResponseInfo(null, InvalidArgument, "", message, "", 0);
    }

    public static ResponseInfo fileError(Exception e) {
        return new ResponseInfo(null, InvalidFile, "", e != null ? e.getMessage() : "file error", "", 0);
    }

    public static ResponseInfo zeroSize() {
        return new ResponseInfo(null, ZeroSizeFile, "", "file or data size is zero", "", 0);
    }

    public static ResponseInfo networkError(String host, Exception e) {
        return new ResponseInfo(null, NetworkError, "", e != null ? e.getMessage() : "network error", host, 0);
    }

    public boolean isOK() {
        return statusCode == 200 && error == null && reqId != null && response != null;
    }

    public boolean isCancelled() {
        return statusCode == Cancelled;
    }

    public boolean isNetworkBroken() {
        return statusCode == NetworkError;
    }

    public boolean isServerError() {
        return (statusCode >= 500 && statusCode < 600 && statusCode != 579) || statusCode == 996;
    }

    /**
     * Worth trying again (another chunk attempt or host): network or server trouble, not a refusal.
     */
    public boolean needRetry() {
        return !isCancelled() && (isNetworkBroken() || isServerError() || statusCode == 406
                || (statusCode == 200 && error != null));
    }

    @Override
    public String toString() {
        return "{ResponseInfo status:" + statusCode + ", reqId:" + reqId + ", host:" + host + ", error:" + error + "}";
    }
}
