package com.pingan.mini.library.event;

/**
 * The thread in which a subscriber method is to be called.
 */
public enum ThreadMode {
    /**
     * Declaration order fixes ordinal values, so keep it if ordinals are stored.
     */
    PostThread,
    MainThread,
    BackgroundThread,
    Async;
}
