/*
 * Builds and sends the request that fetches the A/B test variable list. requestABTestList appends
 * the stored parameters to the URL as query parameters and records its host. On the platform
 * network executor it then may resolve that host to an IP, first through HTTP DNS, then through
 * IPv6 and IPv4 queries each checked with a TCP probe, before calling getData with the stored
 * listener. Resolution is only tried when the test variable "10130_ABTEST_ENABLE_HTTPDNS" is "B"
 * and the static sFirstRequest is still true. getHeaders sends the original host as the Host
 * header even when the URL now holds an IP, and parseData turns the response JSON into TestItem
 * objects.
 */
package com.calbedor.mainlib.utils.abtest;

import android.text.TextUtils;

import com.calbedor.abtest.ABLogReporter;
import com.calbedor.abtest.AHABTesting;
import com.calbedor.abtest.constant.AHABTestConst;
import com.calbedor.abtest.entity.TestItem;
import com.calbedor.commontools.android.concurrent.AHPlatformNetworkExecutor;
import com.calbedor.mainlib.common.net.BaseServant;
import com.calbedor.mainlib.common.util.LogUtil;
import com.calbedor.mainlib.common.util.URLFormatter;
import com.calbedor.net.core.ResponseListener;
import com.calbedor.net.dns.DNSManager;
import com.calbedor.net.dns.bean.DNSDomain;
import com.calbedor.net.dns.bean.DNSIP;
import com.calbedor.net.dns.query.QueryManager;

import java.net.InetSocketAddress;
import java.net.Socket;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * AB测试请求接口
 */
public class ABTestServant extends BaseServant<ArrayList<TestItem>> {

    public static final String TAG = "ABTestRequest";

    /**
     * Static and shared by every instance. It becomes false once a request reaches the end of its
     * background task, so any request that starts after that uses the hostname without IP
     * resolution.
     */
    private static boolean sFirstRequest = true;
    /**
     * Starts as the URL passed in. requestABTestList replaces it with the parameterised URL, and
     * later with the host swapped for the resolved IP.
     */
    private String mUrl;
    /**
     * Host of the formatted URL. It stays null if the URL cannot be parsed, and it is used both
     * for the DNS lookups and for the Host header.
     */
    private String mHost;
    private Map<String, String> mParams;
    private ResponseListener<ArrayList<TestItem>> mResponseListener;

    public ABTestServant(String url, Map<String, String> params) {
        this.mUrl = url;
        this.mParams = params;
    }

    /**
     * For AHABTestConfig: the configuration API with this client's parameters.
     */
    public ABTestServant() {
        // Uses the configured constant URL and the client fields from AHParamsGetter.
        this(AHABTestConst.CONFIG_URL, AHParamsGetter.create().getParams());
    }

    /**
     * Fetches the test list, as requestABTestList does.
     */
    public void requestPatch(ResponseListener<ArrayList<TestItem>> listener) {
        requestABTestList(listener);
    }

    /**
     * Returns at once. The lookups and the network call happen on the executor thread, and results
     * reach the listener through getData.
     */
    public void requestABTestList(ResponseListener<ArrayList<TestItem>> listener) {
        mResponseListener = listener;
        List<NameValuePair> params = new LinkedList<NameValuePair>();
        // A null map leaves the list empty, so the URL is formatted without added parameters.
        if (mParams != null) {
            Iterator<Map.Entry<String, String>> entryIterator = mParams.entrySet().iterator();
            while (entryIterator.hasNext()) {
                Map.Entry<String, String> entry = entryIterator.next();
                NameValuePair parameter = new BasicNameValuePair(entry.getKey(), entry.getValue());
                params.add(parameter);
            }
        }
        URLFormatter formatter = new URLFormatter(URLFormatter.EParamType.URL_PARAM, URLFormatter.EParamInfo.NULL, params, mUrl);
        mUrl = formatter.getFormatUrl();
        LogUtil.i(TAG, "url:" + mUrl);

        // A malformed URL is swallowed here, which leaves mHost as it was (null on a new
        // instance).
        try {
            URL url = new URL(mUrl);
            mHost = url.getHost();
        } catch (Exception e){}
        LogUtil.i(TAG, "host:" + mHost);

        // Resolution and socket probes block, so they run on the executor rather than on the
        // calling thread.
        AHPlatformNetworkExecutor.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                //先使用HttpDns解析host
                String version = AHABTesting.get().getTestVersionWithVariable("10130_ABTEST_ENABLE_HTTPDNS");
                LogUtil.i(TAG, "ab version:" + version);
                boolean isEnableHttpDNs = false;
                // Only the exact version "B" turns resolution on. Null, empty or any other version
                // leaves isEnableHttpDNs false.
                if (!TextUtils.isEmpty(version) && "B".equals(version)) {
                    isEnableHttpDNs = true;
                }
                String requestIP = null;
                // requestIP is still null here, so this test depends only on the switch and the
                // first-request flag.
                if (TextUtils.isEmpty(requestIP) && isEnableHttpDNs && sFirstRequest) {
                    // A null result from the DNS manager leaves requestIP null, which lets the
                    // IPv6/IPv4 fallback below run.
                    DNSIP dnsip = DNSManager.getInstance().queryValidIP(mHost);
                    if (dnsip != null) {
                        requestIP = dnsip.getIP();
                    }
                }
                LogUtil.i(TAG, "request ip:" + requestIP);
                //如果解析不到，走tcp探测
                if (TextUtils.isEmpty(requestIP) && isEnableHttpDNs && sFirstRequest) {
                    //优先使用ipv6 通道
                    DNSDomain dnsDomain = null;
                    // ip starts empty, so the IPv6 query below always runs when this block is
                    // entered.
                    String ip = "";
                    if (TextUtils.isEmpty(ip)) {
                        dnsDomain = QueryManager.getInstance().queryIPV6IP(mHost);
                    }
                    // Only the first returned address is used. A null domain or an empty list
                    // leaves ip empty.
                    if (dnsDomain != null && dnsDomain.getIps().size() > 0) {
                        ip = dnsDomain.getIps().get(0).getIP();
                    }
                    LogUtil.i(TAG, "current ipv6:" + ip);
                    // If the probe fails, ip is cleared, which sends control to the IPv4 query. An
                    // IPv6 address that connects skips that query.
                    if (!TextUtils.isEmpty(ip) && !isIpConnAvailable(ip)) {
                        LogUtil.i(TAG, "current ipv6 not available");
                        ip = null;
                    }

                    //如果获取ipv6 ip 地址为空或者探测不到，走ipv4 通道
                    if (TextUtils.isEmpty(ip)) {
                        // If IPv6 gave a working address, this query is skipped but dnsDomain
                        // still holds the IPv6 result, so the next lines read and probe that same
                        // first address again.
                        dnsDomain = QueryManager.getInstance().queryIP(mHost);
                    }
                    if (dnsDomain != null && dnsDomain.getIps().size() > 0) {
                        ip = dnsDomain.getIps().get(0).getIP();
                    }
                    LogUtil.i(TAG, "current ipv4:" + ip);
                    if (!TextUtils.isEmpty(ip) && !isIpConnAvailable(ip)) {
                        LogUtil.i(TAG, "current ipv4 not available");
                        ip = null;
                    }
                    // Ends null or empty when neither address family gives a reachable address,
                    // and in that case the hostname URL is kept.
                    requestIP = ip;
                }
                LogUtil.i(TAG, "request ip:" + requestIP);

                if (!TextUtils.isEmpty(requestIP)) {
                    mUrl = mUrl.replace(mHost, requestIP);
                }

                LogUtil.i(TAG, "url:" + mUrl);
                getData(mUrl, mResponseListener);
                // Cleared after getData is called, whether or not resolution was tried or
                // succeeded.
                sFirstRequest = false;
            }
        });
    }

    @Override
    public int getMethod() {
        return 0;
    }

    @Override
    public Map<String, String> getHeaders() {
        // Starts from the base headers, or from an empty map when there are none, so adding Host
        // keeps any other headers.
        Map<String, String> header = super.getHeaders();
        if (header == null) {
            header = new HashMap<String, String>();
        }
        // Carries the original hostname, which tells the server the intended host even after the
        // URL's host has been replaced by an IP.
        header.put("Host", mHost);
        return header;
    }

    @Override
    public ArrayList<TestItem> parseData(String jsonText) throws Exception {
        LogUtil.i(TAG, "jsonText:" + jsonText);
        ArrayList<TestItem> testItems = new ArrayList<TestItem>();
        JSONObject jsonObject = new JSONObject(jsonText);
        // A missing returncode defaults to -1 and is treated as a failure.
        int code = jsonObject.optInt("returncode", -1);
        if (0 == code) {
            // A missing or non-array resultlist gives an empty list. Entries that are not objects
            // are skipped, and missing fields become empty strings through optString.
            JSONArray jsonArray = jsonObject.optJSONArray("resultlist");
            if (jsonArray != null) {
                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject jobj = jsonArray.optJSONObject(i);
                    if (jobj != null) {
                        String variable = jobj.optString("variable");
                        String version = jobj.optString("version");
                        testItems.add(new TestItem(variable, version));
                    }
                }
            }
        } else {
            // The code and message are reported joined by "&": code 5 with message "err" gives
            // "5&err". An empty list is still returned rather than an exception.
            String message = jsonObject.optString("message");
            ABLogReporter.getInstance().reportAHSystemLog(140124, code + "&" + message);
        }
        return testItems;
    }

    private boolean isIpConnAvailable(String ip) {
        return isIpConnAvailable(ip, 443);
    }

    /**
     * Opens a TCP socket with a 200 ms connect timeout, and a port of 0 becomes 443. Any
     * exception, such as a timeout or an unreachable address, gives false, and the socket is
     * closed in every case.
     */
    private boolean isIpConnAvailable(String ip, int port) {
        if (port == 0) {
            port = 443;
        }
        boolean res = false;
        Socket s = new Socket();
        try {
            s.connect(new InetSocketAddress(ip, port), 200);
            res = s.isConnected();
        } catch (Exception ignore) {
            LogUtil.e(TAG, null, ignore);
        } finally {
            try {
                s.close();
            } catch (Exception ignore) {
                LogUtil.e(TAG, null, ignore);
            }
        }
        return res;
    }

}
