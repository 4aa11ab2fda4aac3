package com.calbedor.video.net.common;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/**
 * An upload zone with fixed up hosts, e.g. the host the video token request returned. Hosts may
 * be given with or without a scheme; the first one is used, the others are fallbacks.
 */
public final class FixedZone {
    private final List<String> upHosts;

    public FixedZone(String[] upHosts) {
        this.upHosts = upHosts != null ? Arrays.asList(upHosts) : Collections.<String>emptyList();
    }

    public List<String> getUpHosts() {
        return upHosts;
    }

    /**
     * The host at index (clamped to the last one) as a url with the scheme: https when useHttps
     * and the host has none. Null when there are no hosts.
     */
    public String upHost(int index, boolean useHttps) {
        if (upHosts.isEmpty()) {
            return null;
        }
        String host = upHosts.get(Math.min(Math.max(0, index), upHosts.size() - 1));
        if (host == null) {
            return null;
        }
        host = host.trim();
        while (host.endsWith("/")) {
            host = host.substring(0, host.length() - 1);
        }
        if (host.startsWith("http://") || host.startsWith("https://")) {
            return host;
        }
        return (useHttps ? "https://" : "http://") + host;
    }
}
