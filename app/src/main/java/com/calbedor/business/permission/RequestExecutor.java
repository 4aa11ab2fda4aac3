package com.calbedor.business.permission;

/**
 * Permission execution way.
 */
public interface RequestExecutor {

    /**
     * Permission execution.
     */
    void execute();

    /**
     * Cancel permission.
     */
    void cancel();
}
