/*
 * Abstract callback that asks for main-thread delivery; subclasses implement
 * onAsyncOperationCompleted.
 */
package com.calbedor.commondb.async;

public abstract class AsyncOperationCallback implements IAsyncOperationCallback {

    @Override
    public boolean isInMainThread() {
        return true;
    }

}
