/*
 * Receives the AsyncInflateItem whose inflation has finished.
 */
package com.calbedor.mainlib.common.inflate;

public interface OnInflateFinishedCallback {
    void onInflateFinished(AsyncInflateItem item);
}
