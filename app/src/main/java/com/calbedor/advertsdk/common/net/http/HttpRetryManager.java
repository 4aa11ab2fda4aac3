/*
 * Decides whether a failed request should be retried, either from its HTTP status code or from the
 * exception it threw, and sleeps between attempts using a table of doubling intervals. The caller
 * supplies the number of retries left; that number picks the wait. `DEFAULT` is a shared instance
 * for callers that need no custom rules.
 */
package com.calbedor.advertsdk.common.net.http;

import com.calbedor.advertsdk.common.util.L;

import java.io.EOFException;
import java.net.SocketException;
import java.net.SocketTimeoutException;

import javax.net.ssl.SSLException;

public class HttpRetryManager {
    /**
     * 重试间隔时间，单位：秒
     */
    static final int[] RETRY_INTERVAL = new int[] { 1, 2, 4, 8, 16, 32, 64, 128 };
    
    static final HttpRetryManager DEFAULT = new HttpRetryManager();
    
    /**
     * 带有特定返回状态码的业务类型重试接口回调
     */
    public static interface RetryCallBack {
        public String retry(String params);
    }
    
    /**
     * 判断是否允许重试访问
     */
    public boolean isAllowRetry(int httpCode) {
        // Integer division keeps the hundreds digit: 404 → 4 → true, while 503 → 5 and 200 → 2 →
        // false. Negative codes such as -1 give 0 → false.
        int group = httpCode / 100;

        if (4 == group) {
            return true;
        }

        return false;
    }
    
    /**
     * 检查设备网络错误是否可以重试
     */
    public boolean isRecoverable(Exception e) {
        // Without a cause only socket and SSL errors go on to the message check; others are not
        // recoverable.
        Throwable cause = e.getCause();
        if (cause == null && !(e instanceof SocketException || e instanceof SSLException)) {
            return false;
        }

        // A wrapped EOF or socket timeout is retryable whatever the outer type is.
        if (cause instanceof EOFException || cause instanceof SocketTimeoutException) {
            L.e(cause.getMessage() + "--> Connection retry again.");
            return true;
        }

        // Socket and SSL errors count only when their message shows a reset or broken connection.
        if (e instanceof SocketException || e instanceof SSLException) {
            String message = e.getMessage();
            if (message != null
                && (message.contains("Connection reset")
                || message.contains("Connection reset by peer")
                || message.contains("Broken pipe"))) {
                L.e(message + "--> Connection retry again.");
                return true;
            }
        }

        return false;
    }
    
    /**
     * 等待再次下发
     */
    public void wait(int leftRetryTimes) throws Exception {
        if (leftRetryTimes <= 0) {
            return;
        }

        // The index is capped at 7, so 3 retries left waits 8 s and 10 left waits 128 s. Values of
        // 0 or less return at once, so the shortest wait used is 2 s.
        int index = Math.min(leftRetryTimes, RETRY_INTERVAL.length - 1);
        long interval = RETRY_INTERVAL[index] * 1000L;
        try {
            Thread.sleep(interval);
        } catch (InterruptedException e) {
            // Restores the interrupt flag before rethrowing, so callers further up can still see
            // the interruption.
            Thread.currentThread().interrupt();
            throw e;
        }

    }
}
