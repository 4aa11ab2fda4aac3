/*
 * Callback for checking whether a video URL is cached and recording a newly cached file.
 */
package com.calbedor.business.videopreload;

public interface PreloadCallback {
    //是否缓存了视频链接
    boolean isCacheFileExist(String rUrl);

    //缓存视频链接
    void savePreLoadCache(String localFilePath,String location,long duration,long fileSize);
}
