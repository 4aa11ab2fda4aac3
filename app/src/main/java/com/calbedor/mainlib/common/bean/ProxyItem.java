package com.calbedor.mainlib.common.bean;

/**
 * 反向代理的配置：加密的域名映射（urlmapping），以及哪些错误时切到代理
 */
public class ProxyItem {

    private int dataoverdue;
    private int errorstatus;
    private int hashdismatch;
    private String urlmapping;
    private int parsingerror;
    private int httpErrHandle;
    private int networkErroHandle;

    public void setDataoverdue(int dataoverdue) {
        this.dataoverdue = dataoverdue;
    }

    public void setErrorstatus(int errorstatus) {
        this.errorstatus = errorstatus;
    }

    public void setHashdismatch(int hashdismatch) {
        this.hashdismatch = hashdismatch;
    }

    public String getUrlmapping() {
        return urlmapping;
    }

    public void setUrlmapping(String urlmapping) {
        this.urlmapping = urlmapping;
    }

    public void setParsingerror(int parsingerror) {
        this.parsingerror = parsingerror;
    }

    public void setHttpErrHandle(int httpErrHandle) {
        this.httpErrHandle = httpErrHandle;
    }

    public void setNetworkErroHandle(int networkErroHandle) {
        this.networkErroHandle = networkErroHandle;
    }

    /**
     * 一个代理域名，以及是否暂停使用
     */
    public static class ProxyBean {

        private String host;
        private boolean suspend;

        public void setHost(String host) {
            this.host = host;
        }

        public void setSuspend(boolean suspend) {
            this.suspend = suspend;
        }
    }
}
