package com.letv.component.core.async;

/**
 * Stand-in for the Letv SDK's task: run on the SDK's thread pool (true when done), or cancelled
 * while still queued.
 */
public interface LetvBaseTask {

    boolean run();

    void cancel();

    boolean isCancelled();
}
