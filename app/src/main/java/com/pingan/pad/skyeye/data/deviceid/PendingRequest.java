package com.pingan.pad.skyeye.data.deviceid;

/**
 * Represents a request to be posted over Internet.
 */
final class PendingRequest {
    String url = null;
    String path = null;
    String host = null;
    String action = null;
    String header = null;

    byte[] body = null;
    Object extra = null; // extra info to post in.
    boolean compressed = false;
    int retryCount = 0;   // Retry count.
}
