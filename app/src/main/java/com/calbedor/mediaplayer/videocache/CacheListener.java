package com.calbedor.mediaplayer.videocache;

import java.io.File;

/**
 * Receives cache progress for a URL, with percentsAvailable from 0 to 100.
 */
public interface CacheListener {

    /**
     * percentsAvailable
     *
     * @param cacheFile        source file.
     * @param url              url of source file.
     * @param percentsAvailable int 0-100
     */
    void onCacheAvailable(File cacheFile, String url, int percentsAvailable);
}
