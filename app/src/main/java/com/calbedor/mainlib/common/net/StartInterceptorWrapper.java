/*
 * Wraps a start interceptor. Each request first has a "start "-tagged header added through
 * ApisignUtils.addHeader, then goes to the wrapped interceptor if there is one. If there is none,
 * the request is returned unchanged.
 */
package com.calbedor.mainlib.common.net;

import com.calbedor.mainlib.common.util.ApisignUtils;
import com.calbedor.net.antihijack.interceptor.InterceptRequest;
import com.calbedor.net.antihijack.interceptor.StartInterceptor;

class StartInterceptorWrapper implements StartInterceptor {
    private StartInterceptor baseInterceptor;

    public StartInterceptorWrapper(StartInterceptor baseInterceptor) {
        this.baseInterceptor = baseInterceptor;
    }

    @Override
    public InterceptRequest intercept(InterceptRequest sourceFile) {
        ApisignUtils.addHeader("start ",sourceFile);
        if (baseInterceptor != null) {
            return baseInterceptor.intercept(sourceFile);
        }
        return sourceFile;
    }
}
