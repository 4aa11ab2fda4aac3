package com.calbedor.business.permission;

/**
 * An operation used to notify the results of the authorization request such as allow, deny, etc.
 */
public interface Action<T> {
    /**
     * Receives the result of the request. T depends on the kind of request.
     */
    void onAction(T data);
}
