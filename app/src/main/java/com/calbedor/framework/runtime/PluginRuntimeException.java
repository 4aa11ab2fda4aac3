/*
 * Unchecked exception whose message is the fixed prefix "FrameworkRuntime Exception:" followed
 * directly by the caller's text, with no space, plus an optional cause.
 */
package com.calbedor.framework.runtime;

public class PluginRuntimeException extends RuntimeException{


    private static final String TINKER_RUNTIME_EXCEPTION_PREFIX = "FrameworkRuntime Exception:";
    private static final long serialVersionUID = 1L;

    public PluginRuntimeException(String detailMessage) {
        super(TINKER_RUNTIME_EXCEPTION_PREFIX + detailMessage);
    }


    public PluginRuntimeException(String detailMessage, Throwable throwable) {
        super(TINKER_RUNTIME_EXCEPTION_PREFIX + detailMessage, throwable);
    }

 
}
