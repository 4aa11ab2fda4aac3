package com.calbedor.commontools.android;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Map;

/**
 * 简单的 HTTP 请求与下载
 */
public class HttpManager {

    private static final int TIMEOUT = 15 * 1000;

    /**
     * Failures of every HttpDownloader go to this one monitor.
     */
    private static HttpDownloaderMonitor sHttpDownloaderMonitor = new HttpDownloaderMonitor() {
        @Override
        public void onFailed(String downloadUrl, String fileName, int errorCode, HttpMonitorParams params) {
            LogUtils.e("HttpManager download failed: " + downloadUrl + "; code:" + errorCode);
        }
    };

    public static void setHttpDownloaderMonitor(HttpDownloaderMonitor monitor) {
        if (monitor != null) {
            sHttpDownloaderMonitor = monitor;
        }
    }

    public static HttpDownloaderMonitor getHttpDownloaderMonitor() {
        return sHttpDownloaderMonitor;
    }

    /**
     * Downloads synchronously; the file, or null when the download failed.
     */
    public static File httpDownload(String url, String filePath, HttpDownloader.HttpDownloaderListener listener) {
        String path = new HttpDownloader().download(url, filePath, listener);
        return path == null ? null : new File(path);
    }

    public static String httpGetString(String url) {
        return request(url, null);
    }

    /**
     * Posts the params form-encoded; the response body, or null on failure.
     */
    public static String httpPostString(String url, Map<String, String> params) {
        StringBuilder body = new StringBuilder();
        try {
            if (params != null) {
                for (Map.Entry<String, String> entry : params.entrySet()) {
                    if (body.length() > 0) {
                        body.append('&');
                    }
                    body.append(URLEncoder.encode(entry.getKey(), "UTF-8")).append('=')
                            .append(URLEncoder.encode(entry.getValue() == null ? "" : entry.getValue(), "UTF-8"));
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return request(url, body.toString());
    }

    private static String request(String url, String postBody) {
        HttpURLConnection connection = null;
        try {
            connection = (HttpURLConnection) new URL(url).openConnection();
            connection.setConnectTimeout(TIMEOUT);
            connection.setReadTimeout(TIMEOUT);
            if (postBody != null) {
                connection.setRequestMethod("POST");
                connection.setDoOutput(true);
                connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
                OutputStream out = connection.getOutputStream();
                out.write(postBody.getBytes("UTF-8"));
                out.close();
            }
            if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                return null;
            }
            InputStream in = connection.getInputStream();
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            int len;
            while ((len = in.read(buffer)) != -1) {
                bytes.write(buffer, 0, len);
            }
            in.close();
            return bytes.toString("UTF-8");
        } catch (Exception e) {
            LogUtils.e("HttpManager request failed: " + url + "; " + e);
            return null;
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
    }

    public interface HttpDownloaderMonitor {
        void onFailed(String downloadUrl, String fileName, int errorCode, HttpMonitorParams params);
    }

    /**
     * What a failed download reports: its error type and sub-type, the error message and extra
     * information from the caller.
     */
    public static class HttpMonitorParams {
        private int errorType;
        private int subErrorType;
        private String extraInfo;
        private String errorMessage;

        public HttpMonitorParams(int errorType, int subErrorType, String extraInfo) {
            this.errorType = errorType;
            this.subErrorType = subErrorType;
            this.extraInfo = extraInfo;
        }

        public int getErrorType() {
            return errorType;
        }

        public int getSubErrorType() {
            return subErrorType;
        }

        public String getExtraInfo() {
            return extraInfo;
        }

        public String getErrorMessage() {
            return errorMessage;
        }

        public void setErrorMessage(String errorMessage) {
            this.errorMessage = errorMessage;
        }
    }
}
