package com.calbedor.business.memoryleak.check;

/**
 * Something that can be retried if a condition is met.
 */
public interface Retryable {

    /** Whether or not a {@link Retryable} should be retried later. */
    enum Result {
        /** The condition was met. No need to call {@link Retryable#run()} again later. */
        DONE,
        /** The condition failed. Call {@link Retryable#run()} again later. */
        RETRY
    }

    /**
     * To be called periodically until it returns {@link Result#DONE}.
     * 对象引用监测
     * @return whether or not this should be retried later.
     */
    Result run();

}
