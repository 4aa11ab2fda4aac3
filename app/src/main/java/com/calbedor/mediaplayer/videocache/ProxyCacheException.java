package com.calbedor.mediaplayer.videocache;

/**
 * A failure of the video cache: reading, writing or fetching a cached source.
 */
public class ProxyCacheException extends Exception {

    public ProxyCacheException(String message) {
        super(message);
    }

    public ProxyCacheException(String message, Throwable cause) {
        super(message, cause);
    }
}
