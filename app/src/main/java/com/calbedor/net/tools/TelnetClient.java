/*
 * Tests whether a connection can be opened to the host of a given URL on a chosen port. The
 * constructor parses the URL once. execute builds a fresh inner telnet client and connects with a
 * 5-second timeout, disconnecting in every case. It turns the outcome and the elapsed milliseconds
 * into a TelnetEntity. asyncExecute runs the same probe on an AsyncTask and passes the entity to
 * the callback on the main thread, and cancel and isCancelled act on the most recently started
 * task.
 */
package com.calbedor.net.tools;

import android.annotation.SuppressLint;
import android.os.AsyncTask;
import android.text.TextUtils;

import com.calbedor.net.dns.util.LogUtil;

import java.io.IOException;
import java.io.Serializable;
import java.net.MalformedURLException;
import java.net.URL;

/**
 * 通过Telnet检测连接的类
 */
public class TelnetClient {

    private final String TAG = getClass().getSimpleName();

    private String urlString;
    private URL url;

    private com.calbedor.net.dns.util.telnet.TelnetClient telnetClient;

    public static TelnetClient createClient(String urlString) {
        return new TelnetClient(urlString);
    }

    /**
     * A malformed URL is only logged and leaves url null, so getProtocol then returns an empty
     * string.
     */
    private TelnetClient(String urlString) {
        this.urlString = urlString;
        try {
            url = new URL(this.urlString);
        } catch (MalformedURLException e) {
            LogUtil.e(TAG, e.getMessage());
        }
    }

    /**
     * Each asyncExecute call replaces this task, so cancel and isCancelled only see the latest
     * one.
     */
    private AsyncTask<Integer, Void, TelnetEntity> asyncTask;

    @SuppressLint("StaticFieldLeak")
    public void asyncExecute(int port, OnTelnetCallback callback) {
        asyncTask = new AsyncTask<Integer, Void, TelnetEntity>() {
            @Override
            protected TelnetEntity doInBackground(Integer... params) {
                return TelnetClient.this.execute(params[0]);
            }

            // After cancellation AsyncTask calls onCancelled instead of onPostExecute, so the
            // callback is not invoked, and the client is disconnected here.
            @Override
            protected void onCancelled(TelnetEntity entity) {
                disConnect();
                super.onCancelled(entity);
            }

            @Override
            protected void onCancelled() {
                disConnect();
                super.onCancelled();
            }

            @Override
            protected void onPostExecute(TelnetEntity entity) {
                super.onPostExecute(entity);
                if (callback != null)
                    callback.onResponse(entity);
            }
        };
        asyncTask.execute(port);
    }

    public TelnetEntity execute(int port) {
        // Replaced on every call, so disConnect, including one triggered by cancellation, acts on
        // the client from the most recent execute.
        telnetClient = new com.calbedor.net.dns.util.telnet.TelnetClient();

        long startTime = System.currentTimeMillis();
        String host = "";
        try {
            host = url.getHost();
            telnetClient.setConnectTimeout(5000);//连接超时时间
            telnetClient.connect(host, port);
            // The remote address string is passed to the success entity, which splits it into host
            // and ip.
            String address = telnetClient.getRemoteAddress().toString();
            return TelnetEntity.createSuccess(urlString, host, getProtocol(), address, port, getRunTime(startTime));
        } catch (IOException e) {
            LogUtil.e(TAG, e.getMessage());
            return TelnetEntity.createFailed(urlString, host, getProtocol(), port, getRunTime(startTime));
        } catch (Exception e) {
            LogUtil.e(TAG, e.getMessage());
            return TelnetEntity.createFailed(urlString, host, getProtocol(), port, getRunTime(startTime));
        } finally {
            disConnect();
        }
    }

    private long getRunTime(long startTime) {
        long endTime = System.currentTimeMillis();
        return endTime - startTime;
    }

    public String getProtocol() {
        return url == null ? "" : url.getProtocol();
    }

    /**
     * Both return true when no asynchronous task has been started, so a client used only
     * synchronously reads as cancelled.
     */
    public final boolean isCancelled() {
        return asyncTask == null || asyncTask.isCancelled();
    }

    public final boolean cancel(boolean cancelled) {
        return asyncTask == null || asyncTask.cancel(cancelled);
    }

    /**
     * Errors from disconnecting are logged and swallowed, so the finally block in execute cannot
     * throw over the returned entity.
     */
    private void disConnect() {
        try {
            telnetClient.disconnect();
        } catch (Exception e) {
            LogUtil.e(TAG, e.getMessage());
        }
    }

    /**
     * telnet的反馈实体
     */
    public static class TelnetEntity implements Serializable {

        public String url;//测试的url
        public String ip;//IP
        public String host;//域名
        public String address;//连接的地址
        public String protocol;//协议
        public int port;//端口
        public long time;//运行时间
        /**
         * Stored as 1 for success and 0 for failure; isSuccess tests for 1.
         */
        public int request;//是否连接成功

        private TelnetEntity(String url, String host, String protocol, String address, int port, long time, boolean request) {
            this(url, host, protocol, port, time, request);
            this.address = address;
            if (!TextUtils.isEmpty(address)) {
                int index = address.indexOf('/');
                if (index >= 0) {
                    if (index > 0)
                        this.host = address.substring(0, index);
                    this.ip = address.substring(index + 1);
                }
            }
        }

        private TelnetEntity(String url, String host, String protocol, int port, long time, boolean request) {
            this.url = url;
            this.address = "";
            this.host = host;
            this.ip = "";
            this.protocol = protocol;
            this.time = time;
            this.port = port;
            this.request = request ? 1 : 0;
        }

        public boolean isSuccess() {
            return request == 1;
        }

        public static TelnetEntity createSuccess(String url, String host, String protocol, String address, int port, long time) {
            return new TelnetEntity(url, host, protocol, address, port, time, true);
        }

        public static TelnetEntity createFailed(String url, String host, String protocol, int port, long time) {
            return new TelnetEntity(url, host, protocol, port, time, false);
        }
    }

    public interface OnTelnetCallback {
        void onResponse(TelnetEntity entity);
    }

}
