/*
 * Adds ping and telnet diagnostics to an image-timeout error JSON before passing it to
 * AHImageReporter. report() takes the request URL, falling back to the original URL; with no
 * request info or no URL the error is sent unchanged. Otherwise a TimeoutLogRunnable first looks
 * for diagnostics cached for the same host within five minutes and reports at once. On a miss it
 * runs on a lazily created single-thread executor that pings and telnets the host, caches the
 * result and reports. The static per-host cache is shared by all instances, and a network-change
 * listener registered on the first miss empties it.
 */
package com.miravex.autohome.statistic;

import android.content.Context;
import android.text.TextUtils;

import com.calbedor.image.LogUtils;
import com.calbedor.net.NetConfigs;
import com.calbedor.net.antihijack.networkObserver.NetWorkObservable;
import com.calbedor.net.img.OverallRequestMonitor;
import com.calbedor.net.tools.Ping;
import com.calbedor.net.tools.TelnetClient;

import java.net.URL;
import java.util.HashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 图片超时ping、telnet日志
 */

public class AHImageTimeoutReporter {

    /**
     * Created on the first cache miss; having one thread means probes run one at a time, in
     * submission order.
     */
    private ExecutorService service;

    /**
     * Stays null while NetConfigs has no context, so registration is tried again on the next cache
     * miss.
     */
    private NetWorkObservable observable;

    public void report(OverallRequestMonitor.ResInfo info, JSONObject errorJson) {
        if (info.reqInfo() != null) {
            String reqUrl = info.reqInfo().reqUrl();
            if (TextUtils.isEmpty(reqUrl)) {
                reqUrl = info.reqInfo().orgUrl();
            }
            if (TextUtils.isEmpty(reqUrl)) {
                AHImageReporter.getInstance().reportError(errorJson);
            } else {
                TimeoutLogRunnable runnable = new TimeoutLogRunnable(errorJson, reqUrl);
                // check() runs on the caller's thread; when it returns true, errorJson already
                // holds the cached pinginfo and telnetinfo, so no probe is queued.
                if (runnable.check()) {// 内存中取缓存
                    runnable.report();
                } else {
                    // The listener is registered before the first probe is queued, so any later
                    // network change empties the cache that probes fill.
                    initNetWorkObserver();
                    initService();
                    service.execute(runnable);
                }
            }
        } else {
            AHImageReporter.getInstance().reportError(errorJson);
        }
    }

    /**
     * 初始化线程池
     */
    private void initService() {
        if (service == null) {
            // Double-checked on this, so concurrent report() calls share a single executor.
            synchronized (this) {
                if (service == null) {
                    service = Executors.newSingleThreadExecutor();
                }
            }
        }
    }

    /**
     * 注册网络变化监听
     */
    private void initNetWorkObserver() {
        if (observable == null) {
            synchronized (this) {
                if (observable == null) {
                    Context context = NetConfigs.getInstance().getContext();
                    if (context != null) {
                        observable = NetWorkObservable.getInstance(context);
                        observable.register(new NetWorkObservable.NetWorkObserver() {
                            @Override
                            public void updateNetWork(NetWorkObservable.NetType netType) {
                                try {
                                    // Locks on the same map monitor as check() and ping(), so
                                    // clearing cannot interleave with a lookup or store.
                                    synchronized (hashMap) {
                                        hashMap.clear();
                                    }
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        });
                    }
                }
            }
        }
    }

    /**
     * Maps a host name to its last probe result and is shared across instances. Every read and
     * write synchronizes on the map.
     */
    private static HashMap<String, TimeoutLogResult> hashMap = new HashMap<String, TimeoutLogResult>();

    /**
     * ping、telnet处理线程
     */
    private static class TimeoutLogRunnable implements Runnable {

        JSONObject errorJson;
        String reqUrl;

        private TimeoutLogRunnable(JSONObject errorJson, String reqUrl) {
            this.errorJson = errorJson;
            this.reqUrl = reqUrl;
        }

        @Override
        public void run() {
            // Checks again on the worker thread because an earlier queued runnable for the same
            // host may have filled the cache while this one waited.
            boolean check = check();
            if (!check) {
                ping();
            }
            // Reports even when the probe threw, sending whatever fields were already put into
            // errorJson.
            report();
        }

        // 查询缓存
        private boolean check() {
            boolean result = false;
            try {
                URL url = new URL(reqUrl);
                String host = url.getHost();
                TimeoutLogResult obj;
                synchronized (hashMap) {
                    obj = hashMap.get(host);
                }
                if (obj != null) {
                    // Five minutes, 300000 ms. For example, an entry stored at t=1000000 is used
                    // up to t=1299999 and ignored from t=1300000 on, which triggers a fresh probe.
                    int timeout = 5 * 60 * 1000;
                    if (System.currentTimeMillis() - obj.lastTime < timeout) {
                        JSONArray pingArray = obj.ping;
                        JSONObject telnetArray = obj.telnet;
                        int pingArraylength = 0;
                        if (pingArray != null) {
                            if (pingArray != null) {
                                pingArraylength = pingArray.length();
                            }
                        }
                        int telnetArraylength = 0;
                        if (telnetArray != null) {
                            if (telnetArray != null) {
                                telnetArraylength = telnetArray.length();
                            }
                        }
                        // An entry counts only if the ping array has elements or the telnet object
                        // has keys. An entry with both empty is skipped and the host is probed
                        // again.
                        if (pingArraylength != 0 || telnetArraylength != 0) {
                            errorJson.put("pinginfo", pingArray);
                            errorJson.put("telnetinfo", telnetArray);
                            result = true;
                        }
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            return result;
        }

        private void ping() {
            try {
                LogUtils.d("ImgReporter", "exe > ping");
                // ping
                URL url = new URL(reqUrl);
                String host = url.getHost();
                JSONArray pingArray = Ping.ping(host, 4, 3000);
                errorJson.put("pinginfo", pingArray);
                // telnet
                TelnetClient telnetClient = TelnetClient.createClient(reqUrl);
                TelnetClient.TelnetEntity entity = null;
                // Only http and https get a port (80 or 443). Any other scheme leaves entity null,
                // so no telnetinfo is added, but an empty telnet object is still cached.
                if (TextUtils.equals(telnetClient.getProtocol(), "http")) {
                    entity = telnetClient.execute(80);
                } else if (TextUtils.equals(telnetClient.getProtocol(), "https")) {
                    entity = telnetClient.execute(443);
                }
                JSONObject telnet = new JSONObject();
                if (entity != null) {
                    // Prefers the resolved IP and falls back to the host name when the IP is
                    // empty.
                    telnet.put("host", TextUtils.isEmpty(entity.ip) ? entity.host : entity.ip);
                    telnet.put("port", entity.port);
                    telnet.put("protocol", entity.protocol);
                    telnet.put("result", entity.request);
                    errorJson.put("telnetinfo", telnet);
                }
                // Cached even when telnet is empty; as long as the ping array has entries, later
                // check() calls still treat it as a hit.
                TimeoutLogResult logInfo = TimeoutLogResult.create(pingArray, telnet);
                synchronized (hashMap) {
                    hashMap.put(host, logInfo);
                }
            } catch (Exception e) {
                // An exception here skips the cache store, so the next request for this host
                // probes again; fields already added to errorJson stay.
                e.printStackTrace();
                LogUtils.e("ImgReporter", "exe > ping, " + e.getMessage());
            }
        }

        private void report() {
            if (LogUtils.isDebug) {
                LogUtils.d("ImgReporter", "report after ping,json=" + errorJson);
            }
            AHImageReporter.getInstance().reportError(errorJson);
        }

    }

    /**
     * Holds the diagnostics for one host and the time they were taken; lastTime drives the
     * five-minute window in check().
     */
    private static class TimeoutLogResult {
        public JSONArray ping;
        public JSONObject telnet;
        public long lastTime;

        public static TimeoutLogResult create(JSONArray ping, JSONObject telnet) {
            TimeoutLogResult ret = new TimeoutLogResult();
            // Null inputs are replaced with empty containers, so the cached fields are never null.
            if (ping == null) {
                ping = new JSONArray();
            }
            if (telnet == null) {
                telnet = new JSONObject();
            }
            ret.ping = ping;
            ret.telnet = telnet;
            ret.lastTime = System.currentTimeMillis();
            return ret;
        }
    }
}
