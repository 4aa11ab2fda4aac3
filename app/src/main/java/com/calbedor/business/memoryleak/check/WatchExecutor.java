package com.calbedor.business.memoryleak.check;

/**
 * Executes the {@link RefWatcher} retry routine.
 */
public interface WatchExecutor {
    /** Will not attempt to watch references. */
    WatchExecutor NONE = new WatchExecutor() {
        // No-op: retries never run, and posted runnables are dropped.
        @Override public void execute(Retryable retryable) {}


        @Override public void threadPostDelayed(Runnable runnable, long delayMillis) {
        }

    };

    /**
     * Calls the passed {@link Retryable#retry()} method immediately or after a delay (using whatever
     * execution mechanism is relevant).
     */
    void execute(Retryable retryable);

    /**
     * NONE ignores this call, and the runnable never runs.
     */
    void threadPostDelayed(Runnable runnable, long delayMillis);

}
