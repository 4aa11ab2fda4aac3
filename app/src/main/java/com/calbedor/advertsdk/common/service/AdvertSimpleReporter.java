/*
 * Sends one GET to a tracking URL and returns the status code. On a 301 or 302 it starts a new
 * reporter for the Location target, either inline or through HttpTaskScheduler. A request that
 * fails with EOF or a reset or broken-pipe error is retried once. After each try the response body
 * is drained and the connection closed. With monitoring on, an exception or error status goes to
 * AdvertReportMonitor with the redirect depth and source tag.
 */
package com.calbedor.advertsdk.common.service;

import android.text.TextUtils;

import com.calbedor.advertsdk.common.net.http.HttpUtil;
import com.calbedor.advertsdk.common.net.schedule.HttpTaskScheduler;
import com.calbedor.advertsdk.common.util.AdvertSDKConfig;
import com.calbedor.advertsdk.common.util.L;

import java.io.EOFException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.SocketException;
import java.net.URL;

import javax.net.ssl.SSLException;

public class AdvertSimpleReporter implements Runnable {

    private String url;

    private HttpURLConnection connection;
    private InputStream inputStream;
    private boolean followRedirects;
    /**
     * redirectSequence is the depth along a redirect chain. It is 0 for the first request and
     * rises by one for each hop.
     */
    private int redirectSequence;
    private boolean enableMonitor;
    private byte[] buffer;

    /**
     * retryCount allows one retry for each instance. retryCode holds that retry's status, and
     * stays -1 if no retry ran.
     */
    private int retryCount = 0;
    private int retryCode = -1;
    /**
     * When this is set, the redirect target is requested on the current thread and its code
     * replaces this one's.
     */
    private boolean isSynchronizedRedirect;

    private String sourceTag = "";

    public AdvertSimpleReporter(String url) {
        this.url = url;
        this.followRedirects = true;
    }

    /**
     * Used only for redirect hops, to carry the depth forward.
     */
    private AdvertSimpleReporter(String url, int redirectSequence) {
        this.url = url;
        this.followRedirects = true;
        this.redirectSequence = redirectSequence;
    }

    public AdvertSimpleReporter(String url, boolean followRedirects) {
        this.url = url;
        this.followRedirects = followRedirects;
    }

    public AdvertSimpleReporter setSynchronizedRedirect(boolean sync) {
        isSynchronizedRedirect = sync;
        return this;
    }

    public AdvertSimpleReporter setSourceTag(String sourceTag) {
        if (sourceTag != null) {
            this.sourceTag = sourceTag;
        }
        return this;
    }

    public AdvertSimpleReporter enableMonitor(boolean value) {
        enableMonitor = value;
        return this;
    }

    @Override
    public void run() {
        runDirectly();
    }

    public static final int MAX_REDIRECT_COUNT = 10;

    /**
     * Returns -2 when the depth limit is reached without a request, -1 when an exception escapes,
     * and otherwise the HTTP status. The connection is released in finally even on error.
     */
    public int runDirectly() {
        int retCode = -1;
        Exception exception = null;

        try {

            if (redirectSequence >= MAX_REDIRECT_COUNT) {
                retCode = -2;
            } else {
                retCode = requestWithHardRetry();
            }
        } catch (Exception e) {
            exception = e;
            L.e("AdvertSimpleReporter error#1:" + e.getMessage() + ",url=" + url);
        } finally {
            releaseConnection();
        }

        if (enableMonitor && (exception != null || HttpUtil.isStatusCodeError(retCode))) {
            AdvertReportMonitor.reportPVError(url, retCode, exception, redirectSequence, sourceTag);
        }

        return retCode;
    }

    /**
     * The body or error stream is read to its end with a reused 1 KB buffer before the stream is
     * closed and the connection is disconnected.
     */
    private void releaseConnection() {
        try {
            if (connection != null) {
                if (inputStream != null) {
                    buffer = new byte[1024];
                    while (inputStream.read(buffer) != -1) ;
                    inputStream.close();
                    inputStream = null;
                }
                connection.disconnect();
                connection = null;
            }
        } catch (Exception e) {
            L.e("AdvertSimpleReporter error#2:" + e.getMessage());
        }
    }

    /**
     * An EOFException, or a SocketException or SSLException whose message mentions a connection
     * reset or broken pipe, leads to one retry. Other exceptions are rethrown. Once the retry is
     * used up, this returns -1.
     */
    private int requestWithHardRetry() throws Exception {
        try {
            return request();
        } catch (EOFException e) {
            L.e("java.io.EOFException retry again.");
            retry();
        } catch (Exception e) {
            String msg = e.getMessage();
            if (e instanceof SocketException || e instanceof SSLException) {
                if (msg.contains("Connection reset") || msg.contains("Connection reset by peer") || msg.contains("Broken pipe")) {
                    L.e("Connection reset retry again.");
                    retry();
                } else {
                    throw e;
                }
            } else {
                throw e;
            }
        }

        return retryCode;
    }

    private void retry() throws Exception {
        if (retryCount == 0) {
            retryCount++;
            // The failed connection is released before a new one is opened. Exceptions from the
            // second request pass up to runDirectly.
            releaseConnection();
            retryCode = request();
        }
    }

    private int request() throws Exception {
        connection = (HttpURLConnection) new URL(url).openConnection();
        String userAgent = HttpUtil.filterValue(AdvertSDKConfig.sUserAgent);
        if (!TextUtils.isEmpty(userAgent)) {
            connection.setRequestProperty("User-Agent", userAgent);
        }
        // Automatic redirects are turned off so that each hop is handled below, where it is
        // counted and monitored.
        connection.setInstanceFollowRedirects(false);
        connection.setRequestMethod("GET");
        connection.setConnectTimeout(15 * 1000);
        connection.setReadTimeout(15 * 1000);
        int respCode = connection.getResponseCode();
        logOutput(respCode);
        if (followRedirects && (respCode == HttpURLConnection.HTTP_MOVED_PERM || respCode == HttpURLConnection.HTTP_MOVED_TEMP)) {
            String locationValue = connection.getHeaderField("Location");
            // A Location equal to the current URL is not followed. The pre-increment also raises
            // this instance's depth, which is the value its own monitor report then uses.
            if (!url.equals(locationValue)) {
                if (isSynchronizedRedirect) {
                    // In sync mode the final hop's code is returned, e.g. 302 then 200 returns
                    // 200. In async mode this instance returns the 302.
                    respCode = new AdvertSimpleReporter(locationValue, ++redirectSequence).enableMonitor(enableMonitor).setSourceTag(sourceTag).runDirectly();
                } else {
                    HttpTaskScheduler.execute(new AdvertSimpleReporter(locationValue, ++redirectSequence).enableMonitor(enableMonitor).setSourceTag(sourceTag));
                }
            }
        }
        // Whichever stream is picked is stored, so releaseConnection can drain it.
        if (HttpUtil.isStatusCodeError(respCode)) {
            inputStream = connection.getErrorStream();
        } else {
            inputStream = connection.getInputStream();
        }
        return respCode;
    }

    private void logOutput(int respCode) {
        if (AdvertSDKConfig.sDebug) {
            // Logged only in debug mode, as "code#tag#url".
            L.d(respCode + "#" + sourceTag + "#" + url);
        }
    }
}
