/*
 * Wraps a retry interceptor. Each request first has a "retry "-tagged header added through
 * ApisignUtils.addHeader, then goes to the wrapped interceptor if there is one. If there is none,
 * the request is returned as it is.
 */
package com.calbedor.mainlib.common.net;

import com.calbedor.mainlib.common.util.ApisignUtils;
import com.calbedor.net.antihijack.interceptor.InterceptRequest;
import com.calbedor.net.antihijack.interceptor.RetryInterceptor;

class RetryInterceptorWrapper implements RetryInterceptor {

    private RetryInterceptor baseInterceptor;

    public RetryInterceptorWrapper(RetryInterceptor baseInterceptor) {
        this.baseInterceptor = baseInterceptor;
    }

    @Override
    public InterceptRequest intercept(InterceptRequest sourceFile) {
        ApisignUtils.addHeader("retry ",sourceFile);
        if (baseInterceptor != null) {
            return baseInterceptor.intercept(sourceFile);
        }
        return sourceFile;
    }
}
