// Stand-in for Cronet, Chromium's network stack (a native engine that can't be had here). This stand-in sends requests through
// the served okhttp: host resolver rules ("MAP host address") given as experimental options are
// applied by its DNS, the HTTP cache is off, and no network quality is estimated (RTT and
// throughput are unknown).
package org.chromium.net;

import android.content.Context;

import org.chromium.net.impl.UrlRequestImpl;
import org.json.JSONObject;

import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.Executor;

import okhttp3.Dns;
import okhttp3.OkHttpClient;

public class ExperimentalCronetEngine {

    public static final int CONNECTION_METRIC_UNKNOWN = -1;
    public static final int EFFECTIVE_CONNECTION_TYPE_UNKNOWN = 0;

    public static class Builder {
        private String mExperimentalOptions;

        public Builder(Context context) {
        }

        public Builder enableHttpCache(int cacheMode, long maxSize) {
            return this;
        }

        public Builder enableNetworkQualityEstimator(boolean value) {
            return this;
        }

        public Builder enableHttp2(boolean value) {
            return this;
        }

        public Builder setExperimentalOptions(String options) {
            mExperimentalOptions = options;
            return this;
        }

        public ExperimentalCronetEngine build() {
            return new ExperimentalCronetEngine(hostRules(mExperimentalOptions));
        }

        /** The "MAP host address" rules of HostResolverRules.host_resolver_rules, by host. */
        private static Map<String, String> hostRules(String options) {
            Map<String, String> rules = new HashMap<String, String>();
            if (options == null) {
                return rules;
            }
            try {
                JSONObject resolver = new JSONObject(options).optJSONObject("HostResolverRules");
                String text = resolver == null ? "" : resolver.optString("host_resolver_rules");
                for (String rule : text.split(",")) {
                    String[] parts = rule.trim().split("\\s+");
                    if (parts.length == 3 && "MAP".equals(parts[0])) {
                        rules.put(parts[1], parts[2]);
                    }
                }
            } catch (Exception ignored) {
            }
            return rules;
        }
    }

    private final OkHttpClient mClient;
    private final List<RequestFinishedInfo.Listener> mFinishedListeners =
            new CopyOnWriteArrayList<RequestFinishedInfo.Listener>();

    private ExperimentalCronetEngine(final Map<String, String> hostRules) {
        mClient = new OkHttpClient.Builder().dns(new Dns() {
            @Override
            public List<InetAddress> lookup(String hostname) throws UnknownHostException {
                String mapped = hostRules.get(hostname);
                if (mapped == null) {
                    return Dns.SYSTEM.lookup(hostname);
                }
                List<InetAddress> addresses = new ArrayList<InetAddress>();
                addresses.add(InetAddress.getByName(mapped));
                return addresses;
            }
        }).build();
    }

    public ExperimentalUrlRequest.Builder newUrlRequestBuilder(String url, UrlRequest.Callback callback,
                                                               Executor executor) {
        return new UrlRequestImpl.Builder(this, mClient, url, callback, executor);
    }

    public void addRequestFinishedListener(RequestFinishedInfo.Listener listener) {
        mFinishedListeners.add(listener);
    }

    /** Tells every finished-request listener, each on its own executor. */
    public void reportFinished(final RequestFinishedInfo info) {
        for (final RequestFinishedInfo.Listener listener : mFinishedListeners) {
            listener.getExecutor().execute(new Runnable() {
                @Override
                public void run() {
                    listener.onRequestFinished(info);
                }
            });
        }
    }

    public void addRttListener(NetworkQualityRttListener listener) {
    }

    public int getHttpRttMs() {
        return CONNECTION_METRIC_UNKNOWN;
    }

    public int getDownstreamThroughputKbps() {
        return CONNECTION_METRIC_UNKNOWN;
    }

    public int getEffectiveConnectionType() {
        return EFFECTIVE_CONNECTION_TYPE_UNKNOWN;
    }
}
