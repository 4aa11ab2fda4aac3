/*
 * Names the source that supplied an image: network, disk cache or memory cache.
 */
package com.calbedor.advertsdk.common.universalimageloader.core.assist;

public enum LoadedFrom {

    NETWORK, DISC_CACHE, MEMORY_CACHE;
}
