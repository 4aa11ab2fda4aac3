/*
 * Holds one URI string, which the constructor sets and any code can change later.
 */
package com.calbedor.mainlib.business.memory.bean;

public class ImageLoaderCacheInfo {
    public String uri;
    public ImageLoaderCacheInfo(String uri)
    {
        this.uri=uri;
    }
}
