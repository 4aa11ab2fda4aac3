/*
 * Builds a Cronet engine with the HTTP cache off and the network quality estimator on, with HTTP/2
 * as an option. When a target is given, create gets a host-to-target resolver rule from
 * getHostResolverRules and wraps it under HostResolverRules in the experimental options. Each
 * engine logs RTT, throughput and connection type on this helper's one executor.
 */
package com.android.cronet;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

import org.chromium.net.CronetEngine;
import org.chromium.net.ExperimentalCronetEngine;
import org.chromium.net.NetworkQualityRttListener;
import org.json.JSONException;
import org.json.JSONObject;

public class CronetEngineHelper {
    private static final String TAG = "CronetHelper";
    /**
     * Created once per helper, this executor is shared by the RTT listeners of every engine that
     * helper creates, so their callbacks run one at a time on one thread.
     */
    private Executor executor = Executors.newSingleThreadExecutor();

    public ExperimentalCronetEngine create(Context context, String host, String target, boolean enableHttp2) {
        ExperimentalCronetEngine.Builder builder = new ExperimentalCronetEngine.Builder(context);
        // With the cache disabled, the 102400-byte (100 KiB) limit has no effect.
        builder.enableHttpCache(CronetEngine.Builder.HTTP_CACHE_DISABLED, 102400L).enableNetworkQualityEstimator(true);
        if (enableHttp2) {
            builder.enableHttp2(true);
        }
        // A null or empty target skips resolver rules, and host is then ignored.
        if (!TextUtils.isEmpty(target)) {
            List<String> arrayList = new ArrayList<>();
            arrayList.add(target);
            JSONObject hostResolverRules = getHostResolverRules(host, arrayList);
            if (hostResolverRules != null) {
                try {
                    builder.setExperimentalOptions(new JSONObject().put("HostResolverRules", hostResolverRules).toString());
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
        // engine is final so that the listener below can read its throughput and connection type
        // in each callback.
        final ExperimentalCronetEngine engine = builder.build();
        engine.addRttListener(new NetworkQualityRttListener(this.executor) {
            @Override
            public void onRttObservation(int rttMs, long whenMs, int source) {
                Log.d(CronetEngineHelper.TAG, "Rtt info: i = " + rttMs + " l = " + whenMs + " i1 = " + source);
                Log.d(CronetEngineHelper.TAG, "kbps = " + engine.getDownstreamThroughputKbps());
                Log.d(CronetEngineHelper.TAG, "type = " + engine.getEffectiveConnectionType());
            }
        });
        return engine;
    }

    private JSONObject getHostResolverRules(String host, List<String> list) {
        // Returns null when host is empty or no targets are given; null or empty entries are
        // skipped, so a list holding only such entries yields an empty rule string, not null.
        if (TextUtils.isEmpty(host) || list == null || list.size() == 0) {
            return null;
        }
        JSONObject jSONObject = null;
        StringBuilder stringBuilder = new StringBuilder();
        int size = list.size();
        for (int i = 0; i < size; i++) {
            String target = list.get(i);
            if (!(target == null || TextUtils.isEmpty(target))) {
                stringBuilder.append("MAP ");
                stringBuilder.append(host);
                stringBuilder.append(" ");
                stringBuilder.append(target);
                stringBuilder.append(",");
            }
        }
        try {
            return new JSONObject().put("host_resolver_rules", stringBuilder);
        } catch (JSONException e) {
            e.printStackTrace();
            return jSONObject;
        }
    }
}
