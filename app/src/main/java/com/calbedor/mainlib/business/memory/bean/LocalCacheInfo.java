/*
 * Holds one URI string in a package-private field, so only code in this package can read it.
 */
package com.calbedor.mainlib.business.memory.bean;

public class LocalCacheInfo {
    String uri;
    public LocalCacheInfo(String uri)
    {
        this.uri=uri;
    }
}
