// Stand-in for React Native's Promise: a result handed back to JavaScript.
package com.facebook.react.bridge;

public interface Promise {
    void resolve(Object value);

    void reject(String code, String message);

    void reject(String code, Throwable e);

    void reject(String code, String message, Throwable e);

    void reject(Throwable reason);

    @Deprecated
    void reject(String message);
}
