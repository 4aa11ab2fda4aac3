package com.android.cronet;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

import org.chromium.net.ExperimentalCronetEngine;
import org.chromium.net.NetworkQualityRttListener;
import org.json.JSONException;
import org.json.JSONObject;

public class CronetEngineHelper {
    private static final String TAG = "CronetHelper";
    private Executor executor = Executors.newSingleThreadExecutor();

    public ExperimentalCronetEngine create(Context context, String str, String str2, boolean z) {
        ExperimentalCronetEngine.Builder enableNetworkQualityEstimator = new ExperimentalCronetEngine.Builder(context);
        // Cache mode 0 is HTTP_CACHE_DISABLED, so the 102400-byte (100 KiB) limit has no effect.
        enableNetworkQualityEstimator.enableHttpCache(0, 102400L).enableNetworkQualityEstimator(true);
        if (z) {
            enableNetworkQualityEstimator.enableHttp2(true);
        }
        // Host mapping is added only for a non-empty target. Otherwise no experimental options are
        // set.
        if (!TextUtils.isEmpty(str2)) {
            List<String> arrayList = new ArrayList<>();
            arrayList.add(str2);
            JSONObject hostResolverRules = getHostResolverRules(str, arrayList);
            if (hostResolverRules != null) {
                try {
                    enableNetworkQualityEstimator.setExperimentalOptions(new JSONObject().put("HostResolverRules", hostResolverRules).toString());
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
        final ExperimentalCronetEngine build = enableNetworkQualityEstimator.build();
        // The listener runs on this helper's single-thread executor, so observations are logged
        // one at a time in arrival order.
        build.addRttListener(new NetworkQualityRttListener(this.executor) {
            @Override
            public void onRttObservation(int i, long j, int i1) {
                Log.d(CronetEngineHelper.TAG, "Rtt info: i = " + i + " l = " + j + " i1 = " + i1);
                Log.d(CronetEngineHelper.TAG, "kbps = " + build.getDownstreamThroughputKbps());
                Log.d(CronetEngineHelper.TAG, "type = " + build.getEffectiveConnectionType());
            }
        });
        return build;
    }

    private JSONObject getHostResolverRules(String str, List<String> list) {
        // Returns null for an empty host or an empty list. The caller then skips experimental
        // options entirely.
        if (TextUtils.isEmpty(str) || list == null || list.size() == 0) {
            return null;
        }
        JSONObject jSONObject = null;
        StringBuilder stringBuilder = new StringBuilder();
        int size = list.size();
        for (int i = 0; i < size; i++) {
            String str2 = list.get(i);
            if (!(str2 == null || TextUtils.isEmpty(str2))) {
                stringBuilder.append("MAP ");
                stringBuilder.append(str);
                stringBuilder.append(" ");
                stringBuilder.append(str2);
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
