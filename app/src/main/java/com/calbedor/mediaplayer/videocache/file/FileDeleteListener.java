/*
 * Receives the path of a cache file when it is deleted.
 */
package com.calbedor.mediaplayer.videocache.file;

/**
 * 删除缓存时回调监听
 */
public interface FileDeleteListener {

    void onFileDeleted(String filePath);

}
