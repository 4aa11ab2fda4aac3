package com.calbedor.net.antihijack;

/**
 * The proxy settings the start-up call returns: which errors are reported or handled (nonzero
 * means on), and the encrypted url mapping that lists the reverse proxies.
 */
public class ProxyItem {

    private int dataoverdue;
    private int errorstatus;
    private int hashdismatch;
    private int parsingerror;
    private int httpErrHandle;
    private int networkErroHandle;
    private String urlmapping;

    public int getDataoverdue() {
        return dataoverdue;
    }

    public void setDataoverdue(int dataoverdue) {
        this.dataoverdue = dataoverdue;
    }

    public int getErrorstatus() {
        return errorstatus;
    }

    public void setErrorstatus(int errorstatus) {
        this.errorstatus = errorstatus;
    }

    public int getHashdismatch() {
        return hashdismatch;
    }

    public void setHashdismatch(int hashdismatch) {
        this.hashdismatch = hashdismatch;
    }

    public int getParsingerror() {
        return parsingerror;
    }

    public void setParsingerror(int parsingerror) {
        this.parsingerror = parsingerror;
    }

    public int getHttpErrHandle() {
        return httpErrHandle;
    }

    public void setHttpErrHandle(int httpErrHandle) {
        this.httpErrHandle = httpErrHandle;
    }

    public int getNetworkErroHandle() {
        return networkErroHandle;
    }

    public void setNetworkErroHandle(int networkErroHandle) {
        this.networkErroHandle = networkErroHandle;
    }

    public String getUrlmapping() {
        return urlmapping;
    }

    public void setUrlmapping(String urlmapping) {
        this.urlmapping = urlmapping;
    }

    /**
     * One reverse proxy host, and whether it failed and when.
     */
    public static class ProxyBean {
        private String host;
        private boolean networkBroken;
        private boolean suspend;
        private long lastCheckTimeMiles;

        public String getHost() {
            return host;
        }

        public void setHost(String host) {
            this.host = host;
        }

        public boolean isNetworkBroken() {
            return networkBroken;
        }

        public void setNetworkBroken(boolean networkBroken) {
            this.networkBroken = networkBroken;
        }

        public boolean isSuspend() {
            return suspend;
        }

        public void setSuspend(boolean suspend) {
            this.suspend = suspend;
        }

        public long getLastCheckTimeMiles() {
            return lastCheckTimeMiles;
        }

        public void setLastCheckTimeMiles(long lastCheckTimeMiles) {
            this.lastCheckTimeMiles = lastCheckTimeMiles;
        }
    }
}
