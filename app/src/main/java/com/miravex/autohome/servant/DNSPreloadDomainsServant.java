/*
 * Fetches the list of hostnames for the DNS layer to preload. getDNSPreloadDomains races a
 * background DNS lookup against a task delayed by 1000 ms, and whichever first flips mUseIP sends
 * the single request. When the lookup wins with a usable IP, the URL targets that IP and
 * getHeaders adds a Host header because ipStr is non-empty. parseData turns the reply into a list
 * of host strings, or null on any failure. The servant also returns false for its reverse-proxy,
 * HTTP DNS and anti-hijack switches.
 */
package com.miravex.autohome.servant;

import android.text.TextUtils;
import android.util.Log;

import com.calbedor.mainlib.common.constant.AHClientConfig;
import com.calbedor.mainlib.common.net.BaseServant;
import com.calbedor.mainlib.common.util.LogUtil;
import com.calbedor.mainlib.utils.AHLogSystemUtil;
import com.calbedor.mainlib.utils.ColdStartupUtil;
import com.calbedor.net.core.ResponseListener;
import com.calbedor.net.dns.bean.DNSDomain;
import com.calbedor.net.dns.bean.DNSIP;
import com.calbedor.net.dns.query.QueryManager;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicBoolean;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * get domains that the DNS preloads.
 *
 */
public class DNSPreloadDomainsServant extends BaseServant<List<String>> {

    /**
     * Volatile because the lookup thread and the delayed task write it while getHeaders reads it
     * on the request path. A non-empty value means the request URL carries an IP instead of the
     * host.
     */
    private volatile String ipStr = null;
    private static final String TAG = "AHBaseServant";

    /**
     * The lookup thread sets mUseIP when it finishes. The timer requests by host only if that has
     * not happened within 1000 ms, and it then sets mUseIP and mUseHost so the lookup thread skips
     * its own request. Only whichever of them sets mUseIP first sends a request.
     */
    private AtomicBoolean mUseHost = new AtomicBoolean(false);
    private AtomicBoolean mUseIP = new AtomicBoolean(false);

    @Override
    public boolean isReverseProxyEnable() {
        return false;
    }

    @Override
    public boolean isHttpDNSEnable() {
        return false;
    }

    @Override
    public boolean isAntiHijackEnable() {
        return false;
    }

    /**
     * requests the domain list via the resolved IP, falling back to the host after a delay
     */
    public void getDNSPreloadDomains(final ResponseListener<List<String>> responseListener) {
        // Set before either path starts, because both of them call getData.
        setMethod(0);
        new Thread(new Runnable() {

            @Override
            public void run() {

                long time = System.currentTimeMillis();
                DNSDomain dnsDomain = null;
                try {
                    // Any Throwable from the lookup is reported and leaves dnsDomain null, so
                    // getIP returns "" and the host URL is used.
                    dnsDomain = QueryManager.getInstance().queryIP("comm.app.example");
                } catch (Throwable e) {
                    AHLogSystemUtil.reportAHSystemDebugLog(138500, 138603,
                        Log.getStackTraceString(e));
                }
                ipStr = getIP(dnsDomain);
                // Succeeds only if the delayed task has not claimed mUseIP first. The result is
                // kept in a local so the decision is fixed before logging.
                final boolean ownRequest = mUseIP.compareAndSet(false, true);
                if(AHClientConfig.getInstance().isDebug()) {
                    LogUtil.d(TAG, "useIP time = " + String.valueOf(System.currentTimeMillis() - time )
                        + " ip = " + ipStr
                        + " host = comm.app.example  mUseHost = " + String.valueOf(mUseHost));
                }
                if (ownRequest) {
                    LogUtil.e(TAG, "useIP");
                    // An empty ipStr, meaning no lookup result or no active IP, falls back to the
                    // host URL.
                    if (!TextUtils.isEmpty(ipStr)) {
                        getData("https://" + ipStr + "/comm_v1.0.0/ashx/getappdomainname.json", responseListener);
                    } else {
                        getData("https://comm.app.example/comm_v1.0.0/ashx/getappdomainname.json", responseListener);
                    }
                }
            }
        }).start();

        ColdStartupUtil.postDelayed(new Runnable() {
            @Override
            public void run() {
                // If the lookup thread has already claimed mUseIP, this fails and nothing is sent.
                // For example, a lookup taking 1500 ms loses to this task at 1000 ms.
                if (mUseIP.compareAndSet(false, true)) {
                    LogUtil.e(TAG, "useHost");
                    mUseHost.set(true);
                    // Cleared so that getHeaders adds no Host header to this host-based request at
                    // the time it is built.
                    ipStr = null;
                    getData("https://comm.app.example/comm_v1.0.0/ashx/getappdomainname.json", responseListener);
                }
            }
        }, 1000L);
    }

    @Override
    public Map<String, String> getHeaders() {
        Map<String, String> map = super.getHeaders();
        // The Host header is added only for IP-based URLs, so the server still receives the real
        // hostname. The map returned by super.getHeaders is modified in place.
        if (!TextUtils.isEmpty(ipStr)) {
            map.put("Host", "comm.app.example");
        }
        return map;
    }

    /**
     * Returns the first IP not marked suspended, for example the second entry of [suspended,
     * active]. A null domain, a null list, or an all-suspended list gives "".
     */
    private String getIP(DNSDomain pIPDomain) {
        if (null != pIPDomain) {
            List<DNSIP> ipList = pIPDomain.getIps();
            if (null == ipList) {
                return "";
            } else {
                LogUtil.d(TAG, "getIP size = " + ipList.size());
            }
            Iterator<DNSIP> iterator = ipList.iterator();
            while (iterator.hasNext()) {
                DNSIP dnsIP = iterator.next();
                if (!dnsIP.isSuspended()) {
                    return dnsIP.getIP();
                }
            }
        }
        return "";
    }

    @Override
    public List<String> parseData(String json) throws Exception {
        // A null reply yields null instead of an exception.
        if (json == null) {
            LogUtil.w("fetch preload domainlist fail");
            return null;
        }
        try {
            JSONObject root = new JSONObject(json);
            int returncode = root.getInt("returncode");
            // Any non-zero returncode yields null, so callers cannot tell it apart from a parse
            // failure.
            if (returncode != 0) {
                LogUtil.w("MyApplication", "returncode:" + returncode);
                return null;
            }

            List<String> hostList = new ArrayList<String>();
            JSONObject object = root.getJSONObject("result");
            // outtime and intime are only logged and never stored.
            if(object.has("outtime")){

                int outTime = object.getInt("outtime");
                LogUtil.i("MyApplication", "out time:" + outTime);
            }

            if(object.has("intime")){

                int inTime = object.getInt("intime");
                LogUtil.i("MyApplication", "in time:" + inTime);
            }

            // Each element's host is collected in order. For example, [{"host":"a"},{"host":"b"}]
            // gives ["a","b"], and an empty array gives an empty list.
            JSONArray array = object.getJSONArray("list");
            int length = array.length();
            for (int i = 0; i < length; i++) {
                JSONObject obj = array.getJSONObject(i);
                hostList.add(obj.getString("host"));
            }
            return hostList;
        } catch (Exception e) {
            // A missing result, list or host key, or malformed JSON, yields null rather than an
            // exception.
            return null;
        }
    }
}
