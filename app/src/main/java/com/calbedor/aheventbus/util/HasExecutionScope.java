package com.calbedor.aheventbus.util;

/**
 * Encapsulates an execution scope, which is used to dynamically modify the EventBus instance used for subscribing or
 * posting an event. */
public interface HasExecutionScope {
    /**
     * The scope is typed Object, so any value can act as one.
     */
    Object getExecutionScope();

    void setExecutionScope(Object executionScope);
}
