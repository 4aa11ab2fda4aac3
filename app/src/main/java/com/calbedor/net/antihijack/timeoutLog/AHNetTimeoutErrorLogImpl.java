/*
 * Reports connection-timeout errors enriched with ping and telnet results for the strategy
 * request's host. report wraps the call in a TimeoutLogItem and, if fresh probe results are cached
 * for that host, reports at once on the caller's thread. Otherwise it lazily sets up a network
 * observer and a single-thread executor and queues the item, which checks the cache again, probes
 * only on a miss, caches the results per host and then reports. The static host cache is shared by
 * all instances and emptied on every network change.
 */
package com.calbedor.net.antihijack.timeoutLog;

import android.content.Context;
import android.text.TextUtils;

import com.android.volley.Request;
import com.calbedor.net.AHNetConfigs;
import com.calbedor.net.NetConfigs;
import com.calbedor.net.antihijack.engine.AntiHijackEngine;
import com.calbedor.net.antihijack.networkObserver.NetWorkObservable;
import com.calbedor.net.antihijack.strategy.common.AntiHijackStrategy;
import com.calbedor.net.tools.L;
import com.calbedor.net.tools.Ping;
import com.calbedor.net.tools.TelnetClient;

import java.net.URL;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.json.JSONArray;
import org.json.JSONObject;

public class AHNetTimeoutErrorLogImpl extends AHNetTimeoutErrorLog {

    private ExecutorService service;
    /**
     * Probe results keyed by host name; each read, write and clear synchronizes on this map
     * because the caller thread, the worker thread and the network callback all use it.
     */
    private static HashMap<String,TimeoutLogResult> hashMap = new HashMap<>();

    private NetWorkObservable observable;

    @Override
    public void report(Request<?> baseRequest, int errorCode, Map<String, String> headers, AntiHijackStrategy strategy, JSONObject extraInfo) {
        TimeoutLogItem timeoutLogItem = new TimeoutLogItem()
                .setResCode(errorCode)
                .setRequest(baseRequest)
                .setExtraInfo(extraInfo)
                .setStrategy(strategy)
                .setResHeaders(headers);
        // On a hit the cached data is already in extraInfo, so nothing slow remains and the log is
        // sent without the executor.
        if (timeoutLogItem.check()) {
            timeoutLogItem.report();
            return;
        }

        initNetWorkObserver();
        initService();

        service.execute(timeoutLogItem);
    }

    private void initService() {
        if (service == null) {
            synchronized (this) {
                if (service == null) {
                    // One worker runs items in submission order, so an item queued behind another
                    // for the same host can find the first one's results cached instead of probing
                    // again.
                    service = Executors.newSingleThreadExecutor();
                }
            }
        }
    }

    private void initNetWorkObserver() {
        if (observable == null) {
            synchronized (this) {
                if (observable == null) {
                    Context context = NetConfigs.getInstance().getContext();
                    // Without a Context no observer is registered and observable stays null, so
                    // the next queued report tries again.
                    if(context != null) {
                        observable = NetWorkObservable.getInstance(context);
                        NetWorkObservable.NetWorkObserver observer = new NetWorkObservable.NetWorkObserver() {
                            @Override
                            public void updateNetWork(NetWorkObservable.NetType netType) {
                                try {
                                    synchronized (hashMap) {
                                        // Any network change drops every entry, so results
                                        // gathered on one network are never reused on another.
                                        hashMap.clear();
                                    }
                                } catch (Exception e) {
                                    L.e("AHNetTimeoutErrorLog.initNetWorkObserver.updateNetWork.clear", e);
                                }
                            }
                        };
                        observable.register(observer);
                    }
                }
            }
        }
    }

    /**
     * One host's probe outcome plus the time it was taken; create replaces null inputs with empty
     * JSON values so check can call length() on both without null tests.
     */
    private static class TimeoutLogResult{
        public JSONArray ping;
        public JSONObject telnet;
        public long lastTime;

        public static TimeoutLogResult create(JSONArray ping,JSONObject telnet){
            TimeoutLogResult result = new TimeoutLogResult();
            result.ping = ping==null ? new JSONArray() : ping;
            result.telnet = telnet==null ? new JSONObject() : telnet;
            result.lastTime = System.currentTimeMillis();
            return result;
        }
    }

    private static class TimeoutLogItem implements Runnable {

        private final String keyPingInfo = "pinginfo";
        private final String keyTelnetInfo = "telnetinfo";

        private int resCode;
        private JSONObject extraInfo;
        /**
         * Never reassigned in this class, so every report here carries the CONNECT_TIMEOUT name
         * and codes.
         */
        private AntiHijackEngine.ErrorType errorType = AntiHijackEngine.ErrorType.CONNECT_TIMEOUT;
        private Request<?> request;
        private Map<String, String> resHeaders;
        private AntiHijackStrategy strategy;

        private TimeoutLogItem setResCode(int resCode) {
            this.resCode = resCode;
            return this;
        }

        private TimeoutLogItem setRequest(Request<?> request) {
            this.request = request;
            return this;
        }

        private TimeoutLogItem setExtraInfo(JSONObject extraInfo) {
            this.extraInfo = extraInfo;
            return this;
        }

        private TimeoutLogItem setStrategy(AntiHijackStrategy strategy) {
            this.strategy = strategy;
            return this;
        }

        private TimeoutLogItem setResHeaders(Map<String, String> resHeaders) {
            this.resHeaders = resHeaders;
            return this;
        }

        @Override
        public void run() {
            // The cache is checked again on the worker thread because an earlier queued item may
            // have probed the same host meanwhile; the report is sent whether or not probing
            // succeeded.
            if (!check()) {
                ping();
            }
            report();
        }

        /**
         * Counts as a hit only for an entry younger than 300000 ms holding some ping or telnet
         * data: stored at time t, it is reused at t+299999 but probed again at t+300000 since the
         * test is >=. A malformed URL or any exception counts as a miss.
         */
        private boolean check() {
            try {
                URL requestUrl = new URL(strategy.getStrategyRequest().getUrl());

                TimeoutLogResult timeoutLogResult;
                synchronized (hashMap) {
                    timeoutLogResult = hashMap.get(requestUrl.getHost());
                }

                // cached probe results are reused for five minutes per host
                if (null==timeoutLogResult || System.currentTimeMillis() - timeoutLogResult.lastTime >= 5 * 60 * 1000 ) {
                    return false;
                }

                JSONArray pingInfo = timeoutLogResult.ping;
                JSONObject telnetInfo = timeoutLogResult.telnet;

                // An entry with no data at all is a miss, so the host is probed again rather than
                // reported empty.
                if (pingInfo.length() == 0 && telnetInfo.length() == 0) {
                    return false;
                }

                extraInfo.put(keyPingInfo, pingInfo);
                extraInfo.put(keyTelnetInfo, telnetInfo);

                return true;

            } catch (Exception e) {
                L.e("timeout.check", e);
            }
            return false;
        }

        private void ping() {
            try {
                URL requestUrl = new URL(strategy.getStrategyRequest().getUrl());

                // Ping results go into extraInfo right away, so they are still reported if the
                // telnet step below throws.
                JSONArray results = Ping.ping(requestUrl.getHost(), 4, 3 * 1000);
                extraInfo.put(keyPingInfo, results);

                TelnetClient failResult = TelnetClient.createClient(strategy.getStrategyRequest().getUrl());
                TelnetClient.TelnetEntity telnetEntity = null;
                // Only http and https get a telnet probe, on ports 80 and 443; any other protocol
                // leaves telnetEntity null.
                if (TextUtils.equals(failResult.getProtocol(), "http")) {
                    telnetEntity = failResult.execute(80);
                } else if (TextUtils.equals(failResult.getProtocol(), "https")) {
                    telnetEntity = failResult.execute(443);
                }

                JSONObject telnetInfo = new JSONObject();
                // telnetinfo is added to extraInfo only when a probe ran, yet the possibly empty
                // object is still cached below.
                if (null != telnetEntity) {
                    telnetInfo.put("host", TextUtils.isEmpty(telnetEntity.ip) ? telnetEntity.host : telnetEntity.ip);
                    telnetInfo.put("port", telnetEntity.port);
                    telnetInfo.put("protocol", telnetEntity.protocol);
                    telnetInfo.put("result", telnetEntity.request);
                    extraInfo.put(keyTelnetInfo, telnetInfo);
                }

                // Reached only when nothing above threw, so a failed probe leaves the host
                // uncached and the next report probes again.
                TimeoutLogResult result = TimeoutLogResult.create(results,telnetInfo);
                synchronized (hashMap) {
                    hashMap.put(requestUrl.getHost(), result);
                }
            } catch (Exception e) {
                L.e("timeout.ping", e);
            }
        }

        private void report() {
            try {
                Request<?> strategyRquest = strategy.getStrategyRequest();

                String type = errorType.name();
                String err = strategy.getErrorInfo();
                if (!TextUtils.isEmpty(err)) {
                    // With error text the type becomes the enum name, a fixed separator character
                    // and that text; without it, the bare name.
                    type = errorType.name() + "\u32a3" + err;
                }
                // An extraInfo with no keys is sent as an empty string rather than "{}".
                String extraInfoStr = extraInfo.length() == 0 ? "" : extraInfo.toString();
                // With no callback configured the item is probed but nothing is sent; any
                // exception here, such as from a null extraInfo, is only logged.
                if (AHNetConfigs.getInstance().getLogReportCallback() != null) {
                    AHNetConfigs.getInstance().getLogReportCallback().reportErrorLog(
                            request.getUrl(),
                            strategyRquest.getUrl(),
                            strategyRquest.getHeaders(),
                            resCode,
                            resHeaders,
                            null,
                            errorType.getSupTypeCode(),
                            errorType.getTypeCode(),
                            type,
                            extraInfoStr
                    );
                }
            } catch (Exception e) {
                L.e("timeout.report", e);
            }
        }
    }

}
