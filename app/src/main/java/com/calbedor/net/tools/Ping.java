package com.calbedor.net.tools;

import org.json.JSONArray;
import org.json.JSONObject;

import java.net.InetAddress;

/**
 * Probes a host a few times, for the timeout reports.
 */
public class Ping {

    /**
     * One object per try: its number, the address, whether the host answered in time and the
     * milliseconds it took. A host that can't be resolved gives one entry with its error.
     */
    public static JSONArray ping(String host, int count, int timeoutMillis) {
        JSONArray results = new JSONArray();
        try {
            InetAddress address = InetAddress.getByName(host);
            for (int i = 0; i < count; i++) {
                long start = System.currentTimeMillis();
                boolean reachable = address.isReachable(timeoutMillis);
                JSONObject item = new JSONObject();
                item.put("seq", i + 1);
                item.put("ip", address.getHostAddress());
                item.put("success", reachable);
                item.put("time", System.currentTimeMillis() - start);
                results.put(item);
            }
        } catch (Exception e) {
            try {
                JSONObject item = new JSONObject();
                item.put("host", host);
                item.put("error", e.toString());
                results.put(item);
            } catch (Exception ignored) {
            }
        }
        return results;
    }
}
