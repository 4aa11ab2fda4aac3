/*
 * Hook with defaults: onIntercept returns false, and requestResourece ignores the content it
 * receives.
 */
package com.calbedor.mainlib.business.voicesdk.base;

public abstract class ResourceInterceptListener {

    /**
     * 是否拦截
     */
    public boolean onIntercept() {
        return false;
    }

    /**
     * 请求返回
     */
    public void requestResourece(String content) {

    }

}
