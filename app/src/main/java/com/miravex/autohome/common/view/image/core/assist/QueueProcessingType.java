package com.miravex.autohome.common.view.image.core.assist;

/**
 * Defines queue type for image loading tasks.
 */
public enum QueueProcessingType {
    /** Loading tasks are put in the queue. First added objects get processed first */
    FIFO,
    /** Loading tasks are put in the LIFO queue. Recently added objects get processed first */
    LIFO
}
