package com.calbedor.net.antihijack.interceptor;

import java.util.Map;

/**
 * What an interceptor sees of a request before it is sent or retried: its url and headers, which
 * it may change, whether it runs as a background retry, and whether it is to be cancelled.
 */
public class InterceptRequest {

    private String url;
    private Map<String, String> headers;
    private boolean async;
    private boolean cancled;

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public Map<String, String> getHeaders() {
        return headers;
    }

    public void setHeaders(Map<String, String> headers) {
        this.headers = headers;
    }

    public boolean isAsync() {
        return async;
    }

    public void setAsync(boolean async) {
        this.async = async;
    }

    public boolean isCancled() {
        return cancled;
    }

    public void setCancled(boolean cancled) {
        this.cancled = cancled;
    }
}
