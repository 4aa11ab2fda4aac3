/*
 * Callback that receives a cache file, its url and an int percentage available.
 */
package com.calbedor.videoplayer.videocache;

import java.io.File;

public interface CacheListener {
    void onCacheAvailable(File cacheFile, String url, int percentsAvailable);
}
