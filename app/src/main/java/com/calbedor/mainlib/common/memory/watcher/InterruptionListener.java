/*
 * Single-method callback that receives an InterruptedException handed to it by its caller.
 */
package com.calbedor.mainlib.common.memory.watcher;

public interface InterruptionListener {

    void onInterrupted(InterruptedException ex);

}
