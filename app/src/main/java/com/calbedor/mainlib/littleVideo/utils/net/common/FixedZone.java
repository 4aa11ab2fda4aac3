package com.calbedor.mainlib.littleVideo.utils.net.common;

/**
 * An upload zone given by its host names; the first one is used.
 */
public final class FixedZone {
    private final String[] upDomains;

    public FixedZone(String[] upDomains) {
        this.upDomains = upDomains;
    }

    /**
     * The upload address: a host gets the scheme put before it, a full URL stays as it is.
     */
    public String upHost(boolean useHttps) {
        if (upDomains == null || upDomains.length == 0 || upDomains[0] == null) {
            return null;
        }
        String host = upDomains[0];
        if (host.startsWith("http://") || host.startsWith("https://")) {
            return host;
        }
        return (useHttps ? "https://" : "http://") + host;
    }
}
