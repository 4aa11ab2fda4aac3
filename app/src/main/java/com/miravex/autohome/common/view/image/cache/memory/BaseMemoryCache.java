package com.miravex.autohome.common.view.image.cache.memory;

/**
 * The image library's reference-keeping memory cache under this package's name; a subclass says
 * which kind of reference holds each bitmap.
 */
public abstract class BaseMemoryCache extends com.nostra13.universalimageloader.cache.memory.BaseMemoryCache
        implements MemoryCache {
}
