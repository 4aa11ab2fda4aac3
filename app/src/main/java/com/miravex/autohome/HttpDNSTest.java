/*
 * A singleton that, once init has run, repeatedly fetches a text address from an HTTP endpoint and
 * then sends a report request to that address. init submits a polling task that reschedules itself
 * every 3 seconds on the shared pool. On each pass with the app in the foreground, it submits a
 * fetch that runs doHttpDNS and then increments mCounter. doHttpDNS keeps the last non-empty
 * answer in mLastIp and hands every result to reportLog. mCounter and mLastIp are shared by all
 * pool threads.
 */
package com.miravex.autohome;

import android.content.Context;
import android.text.TextUtils;

import com.calbedor.mainlib.common.util.LogUtil;
import com.calbedor.net.dns.net.HttpManager;
import com.calbedor.uianalysis.AHUIAnalysis;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ScheduledThreadPoolExecutor;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * httpDns性能测试
 */
public class HttpDNSTest {

    private static final String TAG = "HttpDNSTest";

    private static HttpDNSTest sHttpDNSTest = new HttpDNSTest();

    /**
     * One pool runs both the polling task and each fetch it submits.
     */
    private ScheduledThreadPoolExecutor mScheduledExecutor = new ScheduledThreadPoolExecutor(8, new ThreadPoolExecutor.DiscardOldestPolicy());

    /**
     * Counts finished fetches only; background passes add nothing, so the cap of 1440 fetches is
     * 72 minutes of foreground polling at one pass every 3 seconds.
     */
    private AtomicInteger mCounter = new AtomicInteger(0);

    private OkHttpClient mClient;

    private Context mContext;

    private String mLastIp;

    private HttpDNSTest() {
        // Each fetch blocks its pool thread in execute(), so these timeouts bound how long one
        // fetch can hold a thread.
        mClient = new OkHttpClient.Builder()
                .connectTimeout(5, TimeUnit.SECONDS)
                .readTimeout(15, TimeUnit.SECONDS)
                .writeTimeout(15, TimeUnit.SECONDS)
                .build();
    }

    public static HttpDNSTest getInstance() {
        return sHttpDNSTest;
    }

    public void init(Context context) {
        mContext = context;
        mScheduledExecutor.execute(new Runnable() {

            @Override
            public void run() {
                if (!AHUIAnalysis.getInstance().isAppBackground()) {
                    mScheduledExecutor.execute(new Runnable() {
                        @Override
                        public void run() {
                            // hashCode() here is the inner Runnable's, used only to tie the log
                            // lines of one fetch together.
                            doHttpDNS(hashCode());
                            mCounter.incrementAndGet();
                        }
                    });
                    // Returning without rescheduling ends polling for good once 1440 fetches have
                    // finished.
                    if (mCounter.get() >= 24 * 60) {
                        return;
                    }
                    mScheduledExecutor.schedule(this, 3, TimeUnit.SECONDS);
                } else {
                    // In the background no fetch is made, but polling continues so fetches resume
                    // when the app returns to the foreground.
                    if (mCounter.get() >= 24 * 60) {
                        return;
                    }
                    mScheduledExecutor.schedule(this, 3, TimeUnit.SECONDS);
                }
            }
        });
    }

    private void doHttpDNS(int code) {
        LogUtil.i(TAG, "doHttpDNS " + code);
        String dnsIp = null;
        int resultCode = -1;
        try {
            // The random _g value makes every request URL distinct.
            Request request = new Request.Builder().url("http://httpdns.example/dns?_g=" + UUID.randomUUID()).build();
            Response response = mClient.newCall(request).execute();
            resultCode = response.code();
            if (resultCode == 200) {
                dnsIp = new String(response.body().bytes());
            }
            response.close();
        } catch (Exception e) {
            LogUtil.e(TAG, null, e);
        }
        LogUtil.i(TAG, "doHttpDNS " + code + " dnsIp：" + dnsIp);
        // An empty or failed answer never replaces a previous good address.
        if (!TextUtils.isEmpty(dnsIp)) {
            mLastIp = dnsIp;
        }
        reportLog(dnsIp, resultCode, code);
    }

    private void reportLog(String ip, int resultCode, int code) {
        LogUtil.i(TAG, "reportLog " + code);
        // With neither a fresh nor an earlier address there is no host to report to.
        if (TextUtils.isEmpty(ip) && TextUtils.isEmpty(mLastIp)) {
            return;
        }
        boolean isCodeError = false;
        // On failure the report goes to the last good address and carries the code, e.g. a 503
        // sends code=503, and an exception before any response sends code=-1.
        if (TextUtils.isEmpty(ip) || resultCode != 200) {
            isCodeError = true;
            ip = mLastIp;
        }
        try {
            Map<String, String> parmMap = new HashMap<>();
            parmMap.put("_g", UUID.randomUUID() + "");
            parmMap.put("os", "Android");
            if (isCodeError) {
                parmMap.put("code", resultCode + "");
            }
            // The fetched body is used verbatim as the host part of this URL.
            HttpManager.doHttpGet("http://" + ip + "/dnstest", parmMap);
        } catch (Exception e) {
            LogUtil.e(TAG, null, e);
        }
    }

}
