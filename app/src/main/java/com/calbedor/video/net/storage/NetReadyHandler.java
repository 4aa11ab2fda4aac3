/*
 * Exposes a single hook, waitReady, which takes no arguments and returns nothing.
 */
package com.calbedor.video.net.storage;

public interface NetReadyHandler {
    public void waitReady();
}
