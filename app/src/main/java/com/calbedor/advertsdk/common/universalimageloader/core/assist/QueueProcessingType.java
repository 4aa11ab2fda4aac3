package com.calbedor.advertsdk.common.universalimageloader.core.assist;

/**
 * Type of image processing queue.
 */
public enum  QueueProcessingType {
    /**
     * FIFO handles the oldest queued task first, and LIFO the newest.
     */
    FIFO,
    LIFO
}
