// Stand-in for Cronet's native engine (not served) behind the served cronet-api: requests go through
// the served okhttp; host resolver rules ("MAP host address") given as experimental options are
// applied by its DNS, the HTTP cache is off, and no network quality is estimated (the API's
// defaults: RTT and throughput unknown). No net log, bidirectional streams or URL connections.
package org.chromium.net.impl;

import org.chromium.net.BidirectionalStream;
import org.chromium.net.CronetEngine;
import org.chromium.net.ExperimentalBidirectionalStream;
import org.chromium.net.ExperimentalCronetEngine;
import org.chromium.net.ExperimentalUrlRequest;
import org.chromium.net.ICronetEngineBuilder;
import org.chromium.net.RequestFinishedInfo;
import org.chromium.net.UrlRequest;
import org.json.JSONObject;

import java.net.InetAddress;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLStreamHandlerFactory;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.Executor;

import okhttp3.Dns;
import okhttp3.OkHttpClient;

public class OkHttpCronetEngine extends ExperimentalCronetEngine {

    /** The engine builder that the API's builder hands its settings to. */
    public static class Builder extends ICronetEngineBuilder {
        private String mExperimentalOptions;

        @Override
        public Builder addPublicKeyPins(String hostName, Set<byte[]> pinsSha256, boolean includeSubdomains,
                                        Date expirationDate) {
            return this;
        }

        @Override
        public Builder addQuicHint(String host, int port, int alternatePort) {
            return this;
        }

        @Override
        public Builder enableHttp2(boolean value) {
            return this;
        }

        @Override
        public Builder enableHttpCache(int cacheMode, long maxSize) {
            return this;
        }

        @Override
        public Builder enablePublicKeyPinningBypassForLocalTrustAnchors(boolean value) {
            return this;
        }

        @Override
        public Builder enableQuic(boolean value) {
            return this;
        }

        @Override
        public Builder enableSdch(boolean value) {
            return this;
        }

        @Override
        public Builder setExperimentalOptions(String options) {
            mExperimentalOptions = options;
            return this;
        }

        @Override
        public Builder setLibraryLoader(CronetEngine.Builder.LibraryLoader loader) {
            return this;
        }

        @Override
        public Builder setStoragePath(String value) {
            return this;
        }

        @Override
        public Builder setUserAgent(String userAgent) {
            return this;
        }

        @Override
        public String getDefaultUserAgent() {
            return okhttp3.internal.Version.userAgent();
        }

        @Override
        public ExperimentalCronetEngine build() {
            return new OkHttpCronetEngine(hostRules(mExperimentalOptions));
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

    private OkHttpCronetEngine(final Map<String, String> hostRules) {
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

    @Override
    public ExperimentalUrlRequest.Builder newUrlRequestBuilder(String url, UrlRequest.Callback callback,
                                                               Executor executor) {
        return new UrlRequestImpl.Builder(this, mClient, url, callback, executor);
    }

    @Override
    public ExperimentalBidirectionalStream.Builder newBidirectionalStreamBuilder(String url,
            BidirectionalStream.Callback callback, Executor executor) {
        throw new UnsupportedOperationException("no bidirectional streams in this stand-in");
    }

    @Override
    public void addRequestFinishedListener(RequestFinishedInfo.Listener listener) {
        mFinishedListeners.add(listener);
    }

    @Override
    public void removeRequestFinishedListener(RequestFinishedInfo.Listener listener) {
        mFinishedListeners.remove(listener);
    }

    /** Tells every finished-request listener, each on its own executor. */
    void reportFinished(final RequestFinishedInfo info) {
        for (final RequestFinishedInfo.Listener listener : mFinishedListeners) {
            listener.getExecutor().execute(new Runnable() {
                @Override
                public void run() {
                    listener.onRequestFinished(info);
                }
            });
        }
    }

    @Override
    public String getVersionString() {
        return "Cronet/113.5672.61 (okhttp stand-in)";
    }

    @Override
    public void shutdown() {
    }

    @Override
    public void startNetLogToFile(String fileName, boolean logAll) {
    }

    @Override
    public void stopNetLog() {
    }

    @Override
    public byte[] getGlobalMetricsDeltas() {
        return new byte[0];
    }

    @Override
    public URLConnection openConnection(URL url) {
        throw new UnsupportedOperationException("no URL connections in this stand-in");
    }

    @Override
    public URLStreamHandlerFactory createURLStreamHandlerFactory() {
        throw new UnsupportedOperationException("no URL connections in this stand-in");
    }
}
